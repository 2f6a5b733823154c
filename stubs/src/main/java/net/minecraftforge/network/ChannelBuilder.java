// Stand-in of Forge's ChannelBuilder, for running the mod here.
package net.minecraftforge.network;

import net.minecraft.resources.Identifier;

/**
 * Names a channel.
 */
public final class ChannelBuilder {
    private final Identifier name;

    private ChannelBuilder(Identifier name) {
        this.name = name;
    }

    public static ChannelBuilder named(Identifier name) {
        return new ChannelBuilder(name);
    }

    /**
     * Both sides run the same mod here, so their versions always match.
     */
    public ChannelBuilder networkProtocolVersion(int version) {
        return this;
    }

    public SimpleChannel simpleChannel() {
        return new SimpleChannel(name);
    }
}
