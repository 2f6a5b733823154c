// Stand-in of Minecraft's Inventory, for running the mod here.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

/**
 * A player's 36 slots; slot 0 is the selected one, held in the main hand.
 */
public class Inventory {
    private final ItemStack[] items = new ItemStack[36];

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    /**
     * Tops up stacks of the same item first, then fills the first empty slot; false when some of
     * the stack found no room.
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
