// Stand-in of Minecraft's Inventory, for running the mod here.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * A player's 36 main slots (slot 0 is the selected one, held in the main hand), then slots 36-40,
 * which read and write the owner's feet, legs, chest, head and off-hand equipment.
 */
public class Inventory {
    private static final EquipmentSlot[] EQUIPMENT = {
        EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};

    private final ItemStack[] items = new ItemStack[36];
    private final Player player;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length + EQUIPMENT.length;
    }

    public ItemStack getItem(int slot) {
        return slot < items.length ? items[slot] : player.getItemBySlot(EQUIPMENT[slot - items.length]);
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot < items.length) {
            items[slot] = stack;
        } else {
            player.setItemSlot(EQUIPMENT[slot - items.length], stack);
        }
    }

    /**
     * Tops up main-slot stacks of the same item first, then fills the first empty main slot; false
     * when some of the stack found no room.
     */
    public boolean add(ItemStack stack) {
        for (ItemStack existing : items) {
            if (!stack.isEmpty() && !existing.isEmpty() && existing.getItem() == stack.getItem()) {
                int moved = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                if (moved > 0) {
                    existing.setCount(existing.getCount() + moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) {
                items[i] = stack.copy();
                stack.setCount(0);
            }
        }
        return stack.isEmpty();
    }

    /**
     * Marks the inventory for sending to the client, which reads the slots directly here.
     */
    public void setChanged() {
    }
}
