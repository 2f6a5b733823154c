// Stand-in of Forge's LivingDeathEvent, for running the mod here.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

/**
 * Fired when an entity's health reaches 0.
 */
public record LivingDeathEvent(LivingEntity getEntity, DamageSource getSource) implements Event {
}
