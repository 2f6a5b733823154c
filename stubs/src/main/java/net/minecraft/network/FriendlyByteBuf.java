// Stand-in of Minecraft's FriendlyByteBuf, for running the mod here.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

/**
 * The bytes of one message on its way between server and client.
 */
public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public int readableBytes() {
        return bytes.size();
    }
}
