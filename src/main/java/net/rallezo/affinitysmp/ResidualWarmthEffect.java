/*
 * Neutral mob effect with a fixed color; it adds no behavior of its own.
 */
package net.rallezo.affinitysmp;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class ResidualWarmthEffect extends MobEffect {
    public ResidualWarmthEffect() {
        super(MobEffectCategory.NEUTRAL, 0xE05A24);
    }
}
