// Stand-in of Minecraft's DataComponents, for running the mod here.
package net.minecraft.core.component;

import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.equipment.Equippable;

/**
 * The item data the mod and the stand-in read: dye, equip slot, potion and enchantments.
 */
public final class DataComponents {
    public static final DataComponentType<DyedItemColor> DYED_COLOR = new DataComponentType<>("dyed_color");
    public static final DataComponentType<Equippable> EQUIPPABLE = new DataComponentType<>("equippable");
    public static final DataComponentType<PotionContents> POTION_CONTENTS = new DataComponentType<>("potion_contents");
    public static final DataComponentType<Map<Identifier, Integer>> ENCHANTMENTS = new DataComponentType<>("enchantments");

    private DataComponents() {
    }
}
