package net.rallezo.affinitysmp;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * Boots the stand-in game once for all tests, as the launcher does: the loader loads the mod,
 * then the integrated server and the client start. Tests join their own players and leave them
 * again with reset().
 */
final class GameFixture {
    static final MinecraftServer SERVER;
    static final Minecraft CLIENT;

    static {
        try {
            ModLoader.load(Dist.CLIENT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        SERVER = new MinecraftServer(20260801L);
        CLIENT = new Minecraft(SERVER);
    }

    private GameFixture() {
    }

    /**
     * A new player joins the server at x, y, z of the level; admins have operator level 4.
     */
    static ServerPlayer join(ServerLevel level, double x, double y, double z, boolean admin) {
        ServerPlayer player = newPlayer(level, x, y, z, admin);
        SERVER.placeNewPlayer(player);
        return player;
    }

    /**
     * Like join, but as the client's local player, so messages to it reach the client.
     */
    static ServerPlayer joinLocal(ServerLevel level, double x, double y, double z, boolean admin) {
        ServerPlayer player = newPlayer(level, x, y, z, admin);
        CLIENT.joinSingleplayer(player);
        return player;
    }

    private static ServerPlayer newPlayer(ServerLevel level, double x, double y, double z, boolean admin) {
        ServerPlayer player = new ServerPlayer(level, "Tester", UUID.randomUUID());
        player.setPos(x, y, z);
        player.setPermissionLevel(admin ? 4 : 0);
        return player;
    }

    /**
     * Runs server and client ticks, as the game loop does.
     */
    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            SERVER.tick();
            CLIENT.tick();
        }
    }

    /**
     * Types a command (without its slash) as the player.
     */
    static int run(ServerPlayer player, String command) {
        return SERVER.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    static String lastMessage(ServerPlayer player) {
        List<Component> messages = player.getMessages();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1).getString();
    }

    /**
     * Every player leaves and the client is back at no screen, so the next test starts alone.
     */
    static void reset() {
        for (ServerPlayer player : new ArrayList<>(SERVER.getPlayers())) {
            SERVER.removePlayer(player);
        }
        CLIENT.player = null;
        CLIENT.setScreen(null);
    }
}
