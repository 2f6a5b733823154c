// Stand-in of Minecraft's Biome, for running the mod here.
package net.minecraft.world.level.biome;

/**
 * A biome; levels name biomes by key alone.
 */
public final class Biome {
    private Biome() {
    }
}
