// Stand-in of Minecraft's Structure, for running the mod here.
package net.minecraft.world.level.levelgen.structure;

/**
 * A kind of generated structure; levels only keep where the tagged ones stand.
 */
public final class Structure {
    private Structure() {
    }
}
