// Stand-in of Minecraft's Heightmap, for running the mod here.
package net.minecraft.world.level.levelgen;

/**
 * Which blocks count when a column's height is read.
 */
public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        MOTION_BLOCKING_NO_LEAVES
    }
}
