// Stand-in of Minecraft's Item, for running the mod here.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.Equippable;

/**
 * A kind of item: its id, stack size, enchantability and default data.
 */
public class Item {
    private final ResourceKey<Item> id;
    private final int maxStackSize;
    private final int enchantmentValue;
    private final Map<DataComponentType<?>, Object> components;

    public Item(Properties properties) {
        this.id = properties.id;
        this.maxStackSize = properties.maxStackSize;
        this.enchantmentValue = properties.enchantmentValue;
        this.components = Map.copyOf(properties.components);
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public int getEnchantmentValue() {
        return enchantmentValue;
    }

    Object getDefaultComponent(DataComponentType<?> type) {
        return components.get(type);
    }

    @Override
    public String toString() {
        return id == null ? "item" : id.identifier().toString();
    }

    /**
     * An item's settings.
     */
    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();
        private ResourceKey<Item> id;
        private int maxStackSize = 64;
        private int enchantmentValue;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            // The rarity is dropped here, while Minecraft stores it as the item's rarity
            // component.
            return this;
        }

        public Properties enchantable(int enchantmentValue) {
            this.enchantmentValue = enchantmentValue;
            return this;
        }

        /**
         * Armour worn in the type's slot, enchantable as its material allows.
         */
        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            // This sets no durability, repair item or armour attribute modifiers, which
            // Minecraft's version also adds.
            return stacksTo(1)
                    .enchantable(material.enchantmentValue())
                    .component(DataComponents.EQUIPPABLE, Equippable.builder(type.getSlot()).build());
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }
    }
}
