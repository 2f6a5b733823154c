// Stand-in of Minecraft's MutableComponent, for running the mod here.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Literal text whose colour can be set.
 */
public class MutableComponent implements Component {
    private final String text;
    private ChatFormatting color;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent withStyle(ChatFormatting formatting) {
        this.color = formatting;
        return this;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public ChatFormatting getColor() {
        return color;
    }

    @Override
    public String toString() {
        return text;
    }
}
