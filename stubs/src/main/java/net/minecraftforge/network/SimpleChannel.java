// Stand-in of Forge's SimpleChannel, for running the mod here.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.Identifier;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * A mod channel: each message type is encoded, decoded and handed to its consumer on the side
 * it travels to. Only the local client is connected, so a client-bound message arrives when it
 * is sent to the local player.
 */
public class SimpleChannel {
    private final Identifier name;
    private final Map<Class<?>, MessageBuilder<?>> messages = new HashMap<>();

    SimpleChannel(Identifier name) {
        this.name = name;
    }

    /**
     * The id is ignored and messages are keyed by class, unlike Forge, which uses it as the
     * message's discriminator.
     */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type);
    }

    public SimpleChannel build() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public void send(Object message, PacketDistributor.PacketTarget target) {
        MessageBuilder<Object> builder = (MessageBuilder<Object>) messages.get(message.getClass());
        if (builder == null) {
            throw new IllegalArgumentException("Unregistered message on " + name + ": " + message.getClass());
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        builder.encoder.accept(message, buffer);
        // Nothing crosses a connection: the message is encoded and decoded in place, and a
        // client-bound one for the local player reaches its consumer at once on the sending
        // thread, unlike Forge's consumerMainThread.
        Object decoded = builder.decoder.apply(buffer);
        Minecraft client = Minecraft.getInstance();
        if (builder.direction == PacketFlow.CLIENTBOUND && client != null && client.getConnection() != null
                && client.getConnection().isLocalPlayer(target.player())) {
            builder.consumer.accept(decoded, new CustomPayloadEvent.Context(true));
        }
    }

    /**
     * Describes one message type of the channel.
     */
    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private PacketFlow direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, CustomPayloadEvent.Context> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type) {
            this.channel = channel;
            this.type = type;
        }

        public MessageBuilder<M> direction(PacketFlow direction) {
            this.direction = direction;
            return this;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, CustomPayloadEvent.Context> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            channel.messages.put(type, this);
        }
    }
}
