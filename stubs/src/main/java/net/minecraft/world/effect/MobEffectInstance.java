// Stand-in of Minecraft's MobEffectInstance, for running the mod here.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/**
 * One running effect: its level, the ticks left, and whether it is ambient (from a source
 * such as a beacon rather than a potion).
 */
public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private final int amplifier;
    private final boolean ambient;
    private int duration;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean isAmbient() {
        return ambient;
    }

    /**
     * Counts one tick down; false once the effect has run out.
     */
    public boolean tickDown() {
        return --duration > 0;
    }
}
