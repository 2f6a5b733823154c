// Stand-in of Minecraft's PacketFlow, for running the mod here.
package net.minecraft.network.protocol;

/**
 * Which way a message travels.
 */
public enum PacketFlow {
    SERVERBOUND,
    CLIENTBOUND
}
