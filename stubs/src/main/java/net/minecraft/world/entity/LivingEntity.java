// Stand-in of Minecraft's LivingEntity, for running the mod here.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

/**
 * An entity with health, max health, effects that run out, equipment, and damage that goes through
 * LivingDamageEvent and ends in LivingDeathEvent.
 */
public abstract class LivingEntity extends Entity {
    public int hurtTime;

    private final AttributeInstance maxHealth = new AttributeInstance(Attributes.MAX_HEALTH.value().defaultValue());
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health = (float) maxHealth.getValue();

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        if (hurtTime > 0) {
            hurtTime--;
        }
        Iterator<MobEffectInstance> it = effects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().tickDown()) {
                it.remove();
            }
        }
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) maxHealth.getValue();
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // Only max health is kept here, so any other attribute gives null; the game returns an
        // instance for each attribute the entity's type supports.
        return attribute.equals(Attributes.MAX_HEALTH) ? maxHealth : null;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0F;
    }

    /**
     * A new instance replaces the one running.
     */
    public boolean addEffect(MobEffectInstance instance) {
        // The game merges the new instance into a running one and may refuse the effect; this stub
        // always stores it and answers true.
        effects.put(instance.getEffect(), instance);
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return effects.remove(effect) != null;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    /**
     * The arm swing is only seen on clients.
     */
    public void swing(InteractionHand hand, boolean updateSelf) {
    }

    /**
     * A hit within 10 ticks of the last is ignored unless it is a kill command. LivingDamageEvent
     * may change the amount before health drops; at 0 health the entity dies.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // The game still applies the part of a repeated hit above the last hit's amount; this stub
        // drops the whole hit.
        if (!isAlive() || invulnerableTime > 10 && !source.is(DamageTypes.GENERIC_KILL)) {
            return false;
        }
        LivingDamageEvent event = new LivingDamageEvent(this, source, amount);
        MinecraftForge.EVENT_BUS.post(event);
        invulnerableTime = 20;
        hurtTime = 10;
        if (event.getAmount() <= 0.0F) {
            return false;
        }
        setHealth(health - event.getAmount());
        if (health <= 0.0F) {
            die(source);
        }
        return true;
    }

    protected void die(DamageSource source) {
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
    }
}
