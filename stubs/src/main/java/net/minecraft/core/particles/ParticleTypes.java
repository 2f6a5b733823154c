// Stand-in of Minecraft's ParticleTypes, for running the mod here.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

/**
 * The particles the mod sends.
 */
public final class ParticleTypes {
    /**
     * These are plain id records here, not the registered particle types the game uses.
     */
    public static final ParticleOptions PORTAL = new ParticleOptions(Identifier.withDefaultNamespace("portal"));
    public static final ParticleOptions HAPPY_VILLAGER = new ParticleOptions(Identifier.withDefaultNamespace("happy_villager"));
    public static final ParticleOptions ELECTRIC_SPARK = new ParticleOptions(Identifier.withDefaultNamespace("electric_spark"));
    public static final ParticleOptions BUBBLE = new ParticleOptions(Identifier.withDefaultNamespace("bubble"));
    public static final ParticleOptions DUST_PLUME = new ParticleOptions(Identifier.withDefaultNamespace("dust_plume"));

    private ParticleTypes() {
    }
}
