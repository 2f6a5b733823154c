// Stand-in of Minecraft's FormattedCharSequence, for running the mod here.
package net.minecraft.util;

/**
 * One line of text as the font hands it out after wrapping.
 */
public record FormattedCharSequence(String text) {
}
