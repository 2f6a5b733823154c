// Stand-in of Minecraft's Component, for running the mod here.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * A piece of chat text with an optional colour.
 */
public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    String getString();

    ChatFormatting getColor();
}
