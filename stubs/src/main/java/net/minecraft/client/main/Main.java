// Stand-in of Minecraft's client launcher, for running the mod here.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * Starts singleplayer with cheats: loads the mods, starts the integrated server, joins one local
 * player with admin rights, then reads standard input a line at a time. "/..." is a chat command,
 * a visible button's label presses it while a screen is open, "sneak" toggles crouching, "use"
 * right-clicks, and "screenshot [file]" saves the open screen as a PNG. After each line 20 ticks
 * run, a dead player respawns, and the new chat, the open screen and a status line are printed.
 */
public final class Main {
    private static final DecimalFormat NUMBER = new DecimalFormat("0.##");

    private static ServerPlayer shownPlayer;
    private static int shownMessages;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        ModLoader.load(Dist.CLIENT);
        MinecraftServer server = new MinecraftServer(args.length > 0 ? Long.parseLong(args[0]) : 20260801L);
        Minecraft minecraft = new Minecraft(server);
        // Minecraft's launcher takes the player's name and UUID from its command-line options;
        // here both are fixed, and the UUID is built from the bytes of the name.
        ServerPlayer player = new ServerPlayer(server.overworld(), "Player", UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)));
        player.setPos(0.5D, 64.0D, 0.5D);
        player.setPermissionLevel(4);
        minecraft.joinSingleplayer(player);
        runTicks(server, minecraft);
        show(server, minecraft);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.trim();
            System.out.println("> " + line);
            ServerPlayer self = server.getPlayers().get(0);
            if (line.startsWith("/")) {
                minecraft.chat(line);
            } else if (line.equals("sneak")) {
                self.setShiftKeyDown(!self.isShiftKeyDown());
            } else if (line.equals("use")) {
                minecraft.startUseItem();
            } else if (line.startsWith("screenshot")) {
                saveScreenshot(minecraft, line.length() > "screenshot".length() ? line.substring("screenshot".length()).trim() : "screenshot.png");
            } else if (!pressButton(minecraft, line)) {
                System.out.println("Type /command, a button's label, sneak, use or screenshot [file].");
            }
            runTicks(server, minecraft);
            show(server, minecraft);
        }
        server.removePlayer(server.getPlayers().get(0));
    }

    /**
     * 20 ticks; a player who died is respawned, as a click on Respawn would.
     */
    private static void runTicks(MinecraftServer server, Minecraft minecraft) {
        for (int i = 0; i < 20; i++) {
            server.tick();
            minecraft.tick();
            ServerPlayer self = server.getPlayers().get(0);
            if (!self.isAlive()) {
                printChat(self);
                System.out.println("[Game] You died! Respawning.");
                server.respawn(self, false);
            }
        }
    }

    private static boolean pressButton(Minecraft minecraft, String label) {
        if (minecraft.screen == null) {
            return false;
        }
        for (Button button : new ArrayList<>(minecraft.screen.children())) {
            if (button.visible && button.getMessage().getString().equals(label)) {
                return button.onPress();
            }
        }
        return false;
    }

    private static GuiGraphicsExtractor render(Minecraft minecraft) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(minecraft.guiWidth, minecraft.guiHeight);
        minecraft.screen.extractRenderState(graphics, 0, 0, 0.0F);
        return graphics;
    }

    private static void saveScreenshot(Minecraft minecraft, String file) throws Exception {
        if (minecraft.screen == null) {
            System.out.println("No screen is open.");
            return;
        }
        ImageIO.write(render(minecraft).getImage(), "png", new File(file));
        System.out.println("Saved " + file);
    }

    private static void printChat(ServerPlayer player) {
        if (player != shownPlayer) {
            shownPlayer = player;
            shownMessages = 0;
        }
        for (; shownMessages < player.getMessages().size(); shownMessages++) {
            System.out.println("[Chat] " + player.getMessages().get(shownMessages).getString());
        }
    }

    private static void show(MinecraftServer server, Minecraft minecraft) {
        ServerPlayer player = server.getPlayers().get(0);
        printChat(player);
        if (minecraft.screen != null) {
            System.out.println("[Screen] " + minecraft.screen.getTitle().getString());
            for (String text : render(minecraft).getDrawnText()) {
                System.out.println("    " + text);
            }
        }
        List<String> effects = new ArrayList<>();
        for (MobEffectInstance effect : player.getActiveEffects()) {
            int seconds = effect.getDuration() / 20;
            effects.add(effect.getEffect().unwrapKey().orElseThrow().identifier().getPath() + " " + (effect.getAmplifier() + 1)
                    + " " + seconds / 60 + ":" + String.format("%02d", seconds % 60));
        }
        System.out.println("[Status] " + player.level().dimension().identifier().getPath()
                + " " + NUMBER.format(player.getX()) + " " + NUMBER.format(player.getY()) + " " + NUMBER.format(player.getZ())
                + " | health " + NUMBER.format(player.getHealth()) + "/" + NUMBER.format(player.getMaxHealth())
                + (player.isShiftKeyDown() ? " | sneaking" : "")
                + " | effects: " + (effects.isEmpty() ? "none" : String.join(", ", effects)));
    }
}
