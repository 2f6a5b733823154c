// Stand-in of Minecraft's Relative, for running the mod here.
package net.minecraft.world.entity;

/**
 * Teleport coordinates given relative to the current ones; the mod passes none, so all are
 * absolute.
 */
public enum Relative {
}
