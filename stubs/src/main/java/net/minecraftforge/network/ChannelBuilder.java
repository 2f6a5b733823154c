// Stand-in of Forge's ChannelBuilder, for running the mod here.
package net.minecraftforge.network;

import net.minecraft.resources.Identifier;

/**
 * Names a channel and its protocol version.
 */
public final class ChannelBuilder {
    private final Identifier name;
    private int version;

    private ChannelBuilder(Identifier name) {
        this.name = name;
    }

    public static ChannelBuilder named(Identifier name) {
        return new ChannelBuilder(name);
    }

    public ChannelBuilder networkProtocolVersion(int version) {
        this.version = version;
        return this;
    }

    public SimpleChannel simpleChannel() {
        return new SimpleChannel(name, version);
    }
}
