/*
 * Registers two mob effects in the affinitysmp namespace: residual warmth, which has its own
 * class, and hydrated, built from SimpleVisibleEffect with a fixed color.
 */
package net.rallezo.affinitysmp;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEffects {
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "affinitysmp");

    public static final RegistryObject<MobEffect> RESIDUAL_WARMTH = EFFECTS.register("residual_warmth", ResidualWarmthEffect::new);
    public static final RegistryObject<MobEffect> HYDRATED = EFFECTS.register("hydrated", () -> new SimpleVisibleEffect(0x2B8CFF));

    private ModEffects() {
    }
}
