// Stand-in of Minecraft's Potion, for running the mod here.
package net.minecraft.world.item.alchemy;

/**
 * A kind of potion, named by its holder.
 */
public final class Potion {
    Potion() {
    }
}
