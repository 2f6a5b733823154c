// Stand-in of Forge's PacketDistributor, for running the mod here.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

/**
 * Says who a message goes to.
 */
public final class PacketDistributor {
    public static final PlayerTarget PLAYER = new PlayerTarget();

    private PacketDistributor() {
    }

    /**
     * Sends to one player.
     */
    public static final class PlayerTarget {
        public PacketTarget with(ServerPlayer player) {
            return new PacketTarget(player);
        }
    }

    public record PacketTarget(ServerPlayer player) {
    }
}
