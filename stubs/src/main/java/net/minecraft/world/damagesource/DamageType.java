// Stand-in of Minecraft's DamageType, for running the mod here.
package net.minecraft.world.damagesource;

/**
 * A kind of damage, named by its key in DamageTypes.
 */
public final class DamageType {
    private DamageType() {
    }
}
