// Stand-in of Minecraft's InteractionHand, for running the mod here.
package net.minecraft.world;

/**
 * The hand a use is made with.
 */
public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
