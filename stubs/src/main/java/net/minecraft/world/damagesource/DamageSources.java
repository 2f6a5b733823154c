// Stand-in of Minecraft's DamageSources, for running the mod here.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/**
 * Makes the damage sources the mod deals.
 */
public class DamageSources {
    public DamageSource generic() {
        return new DamageSource(DamageTypes.GENERIC);
    }

    public DamageSource genericKill() {
        return new DamageSource(DamageTypes.GENERIC_KILL);
    }

    public DamageSource drown() {
        return new DamageSource(DamageTypes.DROWN);
    }

    public DamageSource dryOut() {
        return new DamageSource(DamageTypes.DRY_OUT);
    }

    public DamageSource indirectMagic(Entity directEntity, Entity causingEntity) {
        return new DamageSource(DamageTypes.INDIRECT_MAGIC, directEntity, causingEntity);
    }
}
