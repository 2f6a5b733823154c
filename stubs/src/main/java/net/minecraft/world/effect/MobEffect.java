// Stand-in of Minecraft's MobEffect, for running the mod here.
package net.minecraft.world.effect;

/**
 * A kind of status effect with its category and colour.
 */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }
}
