// Stand-in of Minecraft's FriendlyByteBuf, for running the mod here.
package net.minecraft.network;

/**
 * The bytes of one message on its way between server and client; the mod's only message has none.
 */
public class FriendlyByteBuf {
}
