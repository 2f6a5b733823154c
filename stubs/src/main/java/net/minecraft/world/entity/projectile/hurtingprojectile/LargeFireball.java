// Stand-in of Minecraft's LargeFireball, for running the mod here.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A ghast-style fireball, shot by an owner at the owner's position; it does not fly here.
 */
public class LargeFireball extends Entity {
    private final LivingEntity owner;

    public LargeFireball(Level level, LivingEntity owner, Vec3 movement, int explosionPower) {
        super(EntityType.FIREBALL, level);
        this.owner = owner;
        setPos(owner.getX(), owner.getY(), owner.getZ());
        setDeltaMovement(movement);
    }

    public LivingEntity getOwner() {
        return owner;
    }
}
