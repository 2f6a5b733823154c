// Stand-in of Minecraft's ServerPlayer, for running the mod here.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelData;

/**
 * A player on the server: its name, operator level, respawn point, and the chat it was sent.
 */
public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);

    private final String name;
    private final List<Component> messages = new ArrayList<>();
    private int permissionLevel;
    private RespawnConfig respawnConfig;

    public ServerPlayer(ServerLevel level, String name, UUID uuid) {
        super(level);
        this.name = name;
        setUUID(uuid);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public MinecraftServer getServer() {
        return level().getServer();
    }

    public String getName() {
        return name;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public PermissionSet permissions() {
        return new PermissionSet(permissionLevel);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this::sendSystemMessage, this, permissions());
    }

    @Override
    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    /**
     * The chat messages this player was sent, oldest first.
     */
    public List<Component> getMessages() {
        return messages;
    }

    /**
     * Moves the player, into another level too; all coordinates are absolute.
     */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relative, float yRot, float xRot, boolean setCamera) {
        if (level != level()) {
            level().removeEntity(this);
            level.addFreshEntity(this);
        }
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        return true;
    }

    public RespawnConfig getRespawnConfig() {
        return respawnConfig;
    }

    public void setRespawnPosition(RespawnConfig respawnConfig, boolean sendMessage) {
        if (sendMessage && respawnConfig != null && !respawnConfig.equals(this.respawnConfig)) {
            sendSystemMessage(Component.literal("Respawn point set"));
        }
        this.respawnConfig = respawnConfig;
    }

    /**
     * Where the player respawns; forced means the point is used without a bed or anchor there.
     */
    public record RespawnConfig(LevelData.RespawnData respawnData, boolean forced) {
    }
}
