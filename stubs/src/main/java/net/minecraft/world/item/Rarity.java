// Stand-in of Minecraft's Rarity, for running the mod here.
package net.minecraft.world.item;

/**
 * How rare an item is, which colours its name.
 */
public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE
}
