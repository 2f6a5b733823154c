// Stand-in of Minecraft's MobEffectCategory, for running the mod here.
package net.minecraft.world.effect;

/**
 * Whether an effect helps, harms or neither.
 */
public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
