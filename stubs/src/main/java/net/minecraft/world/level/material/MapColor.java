// Stand-in of Minecraft's MapColor, for running the mod here.
package net.minecraft.world.level.material;

/**
 * The colour a block shows on maps.
 */
public record MapColor(int col) {
    public static final MapColor STONE = new MapColor(0x707070);
    public static final MapColor NETHER = new MapColor(0x700200);
    public static final MapColor COLOR_PURPLE = new MapColor(0x7F3FB2);
}
