/*
 * Sets up one network channel whose single message, sent from server to client, tells a player's
 * client to open the affinity selection screen. register adds that message and builds the channel
 * once, and openSelection sends it to one player. The encoder writes nothing and the decoder makes
 * a fresh packet, so the message carries no data.
 */
package net.rallezo.affinitysmp;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

public final class AffinityNetwork {
    private static final SimpleChannel CHANNEL = ChannelBuilder
            .named(Identifier.fromNamespaceAndPath("affinitysmp", "main"))
            .networkProtocolVersion(1)
            .simpleChannel();

    /**
     * Guards register so a second call cannot add message id 0 or build the channel again.
     */
    private static boolean registered;

    private AffinityNetwork() {
    }

    public static void register() {
        if (registered) {
            return;
        }
        CHANNEL.messageBuilder(OpenAffinityScreenPacket.class, 0)
                .direction(PacketFlow.CLIENTBOUND)
                .encoder(AffinityNetwork::encodeOpenScreen)
                .decoder(AffinityNetwork::decodeOpenScreen)
                .consumerMainThread(OpenAffinityScreenPacket::handle)
                .add();
        CHANNEL.build();
        registered = true;
    }

    /**
     * Relies on register having run first, since that is where this message type is added to the
     * channel.
     */
    public static void openSelection(ServerPlayer player) {
        CHANNEL.send(new OpenAffinityScreenPacket(), PacketDistributor.PLAYER.with(player));
    }

    private static void encodeOpenScreen(OpenAffinityScreenPacket packet, FriendlyByteBuf buffer) {
    }

    private static OpenAffinityScreenPacket decodeOpenScreen(FriendlyByteBuf buffer) {
        return new OpenAffinityScreenPacket();
    }
}
