// Stand-in of Minecraft's Player, for running the mod here.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * A player: inventory (the main hand is its slot 0), experience levels, game mode, and the
 * chat messages it was sent.
 */
public abstract class Player extends LivingEntity {
    public int experienceLevel;

    private final Inventory inventory = new Inventory(this);
    private boolean creative;
    private boolean spectator;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    @Override
    public float getEyeHeight() {
        return 1.62F;
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        // The main hand is always inventory slot 0 here, while Minecraft reads the selected hotbar
        // slot.
        return slot == EquipmentSlot.MAINHAND ? inventory.getItem(0) : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.setItem(0, stack);
        } else {
            super.setItemSlot(slot, stack);
        }
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
    }

    public boolean isCreative() {
        return creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    public boolean isSpectator() {
        return spectator;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    public abstract void sendSystemMessage(Component message);

    /**
     * Mining speed with the bare hand (1), as PlayerEvent.BreakSpeed leaves it.
     */
    public float getDestroySpeed(BlockState state) {
        // The speed starts from 1 whatever the held tool, enchantments or effects, whereas
        // Minecraft applies those before it posts the event.
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(this, state, 1.0F);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getNewSpeed();
    }
}
