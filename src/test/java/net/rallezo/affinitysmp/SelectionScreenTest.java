/*
 * Checks the client side through the fixture's client: the server's open-screen message and its
 * delayed retry, the /affinitygui chat command, the selection screen's buttons and drawn text, the
 * sneaking empty-hand click, and the launcher run as its own process. Local players join through
 * joinLocal followed by ten ticks. Screen state is read from CLIENT.screen and from the text a
 * render pass draws.
 */
package net.rallezo.affinitysmp;

import static net.rallezo.affinitysmp.GameFixture.CLIENT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.WindCharge;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.rallezo.affinitysmp.client.AffinitySelectionScreen;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The client side: the open-screen message and its retry, /affinitygui, the selection screen,
 * the sneaking empty-hand click and the launcher's screen output.
 */
class SelectionScreenTest {
    @AfterEach
    void leave() {
        // Also clears the client's player and screen, so no screen carries over into the next
        // test.
        GameFixture.reset();
    }

    private static ServerPlayer local(double x, boolean admin) {
        ServerPlayer player = GameFixture.joinLocal(GameFixture.SERVER.overworld(), x + 0.5, 64, 0.5, admin);
        // As StartTest shows, the join prompt opens the screen on its retry ten ticks later, so
        // after this the selection screen is already open; screenCyclesConfirmsAndSendsTheChoice
        // relies on that.
        GameFixture.tick(10);
        return player;
    }

    private static Button button(String label) {
        // Matches hidden buttons too, and throws if no child has that label.
        return CLIENT.screen.children().stream().filter(b -> b.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    private static List<String> drawn() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(CLIENT.guiWidth, CLIENT.guiHeight);
        // Renders with the mouse at 0, 0 and partial tick 0; the result is every text in draw
        // order.
        CLIENT.screen.extractRenderState(g, 0, 0, 0);
        return g.getDrawnText();
    }

    @Test
    void openMessageOpensTheScreenOrRetriesTenTicksLater() {
        ServerPlayer player = local(70000, true);
        CLIENT.setScreen(null);
        GameFixture.run(player, "affinity clear");
        // With no screen open, the message opens the selection screen at once.
        assertInstanceOf(AffinitySelectionScreen.class, CLIENT.screen);
        Screen busy = new Screen(Component.literal("Busy")) {
            @Override
            public boolean canInterruptWithAnotherScreen() {
                return false;
            }
        };
        CLIENT.setScreen(busy);
        GameFixture.run(player, "affinity clear");
        GameFixture.tick(10);
        // After 10 ticks the busy screen is still open, because it refuses to be replaced.
        assertSame(busy, CLIENT.screen);
        CLIENT.setScreen(null);
        GameFixture.tick(9);
        assertNull(CLIENT.screen);
        GameFixture.tick(1);
        // After the busy screen closes, nine ticks are not enough; the screen opens only on the
        // 20th tick after the message, which makes it a further 10-tick retry.
        assertInstanceOf(AffinitySelectionScreen.class, CLIENT.screen);
    }

    @Test
    void affinityGuiCommandOpensTheScreen() {
        ServerPlayer player = local(70100, false);
        CLIENT.setScreen(null);
        // Typed with its slash by a non-operator player, and the screen still opens.
        CLIENT.chat("/affinitygui");
        assertInstanceOf(AffinitySelectionScreen.class, CLIENT.screen);
        assertEquals("Opened Affinity selection.", GameFixture.lastMessage(player));
    }

    /** Arrows wrap both ways through all six; Confirm hides the picker; No goes back; Yes sets it. */
    @Test
    void screenCyclesConfirmsAndSendsTheChoice() {
        ServerPlayer player = local(70200, false);
        Affinity[] all = Affinity.values();
        // Pressing "<" from the first affinity wraps to all[5], so the loop from 5 to 13 checks
        // all six affinities and wraps forward past the end.
        button("<").onPress();
        for (int i = 5; i < 14; i++) {
            Affinity a = all[i % 6];
            List<String> d = drawn();
            assertEquals(List.of("[item " + a.icon + "]", a.display), d.subList(0, 2));
            // The drawn list is the icon, the name, the description lines, then three more entries
            // at the end.
            List<String> lines = d.subList(2, d.size() - 3);
            assertEquals(a.description, String.join(" ", lines));
            // The description must wrap into several lines, each within 252 px at 6 px per
            // character.
            assertTrue(lines.size() > 1 && lines.stream().allMatch(l -> l.length() * 6 <= 252));
            button(">").onPress();
        }
        button("Confirm").onPress();
        List<String> d = drawn();
        assertTrue(d.contains("Are you sure?"));
        assertEquals(List.of("Yes", "No"), d.subList(d.size() - 2, d.size()));
        for (String label : List.of("<", "Confirm", ">")) {
            // When the confirmation is showing, the arrows and Confirm are hidden and pressing
            // them returns false.
            assertFalse(button(label).visible || button(label).onPress());
        }
        button("No").onPress();
        assertFalse(drawn().contains("Are you sure?") || button("Yes").visible);
        button("Confirm").onPress();
        button("Yes").onPress();
        assertNull(CLIENT.screen);
        // After the loop the choice is all[14 % 6], which is all[2], and Yes sends it to the
        // server as WATER.
        assertEquals(Affinity.WATER, AffinitySMP.getAffinity(player));
    }

    private static List<WindCharge> charges(ServerPlayer player) {
        List<WindCharge> list = new ArrayList<>();
        for (Entity e : player.level().getAllEntities()) {
            // Counts only wind charges owned by this player, anywhere in the level.
            if (e instanceof WindCharge w && w.getOwner() == player) {
                list.add(w);
            }
        }
        return list;
    }

    @Test
    void sneakingEmptyClickSendsTheAbilityOnce() {
        ServerPlayer player = local(70300, true);
        GameFixture.run(player, "affinity air");
        player.setPos(70300.5, 300, 0.5);
        player.setShiftKeyDown(true);
        // Posting the server's empty-click event directly fires nothing; only the client's click
        // sends the ability.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickEmpty(player, InteractionHand.OFF_HAND));
        assertEquals(0, charges(player).size());
        CLIENT.startUseItem();
        assertEquals(1, charges(player).size());
        GameFixture.tick(25);
        // The count is taken after 25 ticks, because earlier charges may have gone by then.
        int before = charges(player).size();
        player.setShiftKeyDown(false);
        CLIENT.startUseItem();
        assertEquals(before, charges(player).size());
        charges(player).forEach(Entity::discard);
    }

    @Test
    void launcherPrintsTheScreenAndSavesAPng(@TempDir File dir) throws Exception {
        File png = new File(dir, "screen.png");
        File log = new File(dir, "out.txt");
        Process process = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
                "-Djava.awt.headless=true", "net.minecraft.client.main.Main").redirectErrorStream(true).redirectOutput(log).start();
        process.getOutputStream().write(("/affinitygui\nscreenshot " + png + "\n").getBytes(StandardCharsets.UTF_8));
        // Closing stdin ends the command input after the screenshot line.
        process.getOutputStream().close();
        boolean done = process.waitFor(60, TimeUnit.SECONDS);
        // Killed in any case; done records whether it exited within 60 seconds, and the log serves
        // as the failure message.
        process.destroyForcibly();
        String out = Files.readString(log.toPath());
        assertTrue(done, out);
        assertTrue(out.contains("[Chat] Opened Affinity selection.\n[Screen] Choose Your Affinity\n    [item minecraft:wind_charge]\n    Air Affinity"), out);
        // The saved PNG is as wide as the GUI.
        assertEquals(CLIENT.guiWidth, ImageIO.read(png).getWidth());
    }
}
