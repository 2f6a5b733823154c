// Stand-in of Minecraft's InteractionResult, for running the mod here.
package net.minecraft.world;

/**
 * How a use ended: SUCCESS consumes the click, PASS lets the game go on.
 */
public enum InteractionResult {
    SUCCESS,
    PASS
}
