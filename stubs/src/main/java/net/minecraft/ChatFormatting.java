// Stand-in of Minecraft's ChatFormatting, for running the mod here.
package net.minecraft;

/**
 * The chat colours the mod uses.
 */
public enum ChatFormatting {
    DARK_PURPLE,
    GOLD,
    BLUE,
    GREEN,
    AQUA,
    RED,
    LIGHT_PURPLE,
    YELLOW
}
