// Stand-in of Minecraft's Mob, for running the mod here.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/**
 * A mob with an attack target; a new target goes through LivingChangeTargetEvent.
 */
public class Mob extends LivingEntity {
    private LivingEntity target;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity getTarget() {
        return target;
    }

    /**
     * A cancelled event keeps the old target; otherwise the event's (maybe changed) target is
     * taken.
     */
    public void setTarget(LivingEntity newTarget) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            target = event.getNewTarget();
        }
    }

    /**
     * Sight runs eye to eye in the same level; a solid block on the way blocks it.
     */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) {
            return false;
        }
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        int steps = (int) Math.ceil(Math.sqrt(from.distanceToSqr(to)) * 4.0D);
        for (int i = 1; i < steps; i++) {
            if (level().getBlockState(BlockPos.containing(from.lerp(to, i / (double) steps))).isSolid()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void die(net.minecraft.world.damagesource.DamageSource source) {
        super.die(source);
        discard();
    }
}
