// Stand-in of Minecraft's ClientPacketListener, for running the mod here.
package net.minecraft.client.multiplayer;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The client's connection to the integrated server, as the local player.
 */
public class ClientPacketListener {
    private final MinecraftServer server;
    private final UUID localId;

    public ClientPacketListener(MinecraftServer server, UUID localId) {
        this.server = server;
        this.localId = localId;
    }

    /**
     * Runs a command (without its slash) on the server as the local player.
     */
    public void sendCommand(String command) {
        ServerPlayer player = server.getPlayer(localId);
        if (player != null) {
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        }
    }

    public boolean isLocalPlayer(ServerPlayer player) {
        return player != null && player.getUUID().equals(localId);
    }

    public UUID getLocalId() {
        return localId;
    }
}
