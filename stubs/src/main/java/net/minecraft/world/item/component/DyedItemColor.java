// Stand-in of Minecraft's DyedItemColor, for running the mod here.
package net.minecraft.world.item.component;

/**
 * The RGB dye of a dyeable item.
 */
public record DyedItemColor(int rgb) {
}
