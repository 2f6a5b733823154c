// Stand-in of Forge's TickEvent, for running the mod here.
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

/**
 * The events fired at the end of a player's, the server's and the client's tick.
 */
public final class TickEvent {
    private TickEvent() {
    }

    /**
     * A player's tick.
     */
    public static final class PlayerTickEvent {
        private PlayerTickEvent() {
        }

        public record Post(Player player) implements Event {
        }
    }

    /**
     * The server's tick.
     */
    public static final class ServerTickEvent {
        private ServerTickEvent() {
        }

        public record Post(MinecraftServer server) implements Event {
        }
    }

    /**
     * The client's tick.
     */
    public static final class ClientTickEvent {
        private ClientTickEvent() {
        }

        public record Post() implements Event {
        }
    }
}
