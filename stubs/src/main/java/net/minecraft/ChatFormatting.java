// Stand-in of Minecraft's ChatFormatting, for running the mod here.
package net.minecraft;

/**
 * Chat colours with their RGB values.
 */
public enum ChatFormatting {
    DARK_PURPLE(0xAA00AA),
    GOLD(0xFFAA00),
    BLUE(0x5555FF),
    GREEN(0x55FF55),
    AQUA(0x55FFFF),
    RED(0xFF5555),
    LIGHT_PURPLE(0xFF55FF),
    YELLOW(0xFFFF55);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }
}
