/*
 * Neutral mob effect whose color is set by the caller; it adds no other behavior.
 */
package net.rallezo.affinitysmp;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class SimpleVisibleEffect extends MobEffect {
    public SimpleVisibleEffect(int color) {
        super(MobEffectCategory.NEUTRAL, color);
    }
}
