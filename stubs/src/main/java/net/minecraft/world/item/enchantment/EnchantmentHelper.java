// Stand-in of Minecraft's EnchantmentHelper, for running the mod here.
package net.minecraft.world.item.enchantment;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/**
 * Enchants enchantable items: a roll picks one enchantment, stronger at higher levels.
 */
public final class EnchantmentHelper {
    private static final List<Identifier> ENCHANTMENTS = List.of(
            Identifier.withDefaultNamespace("unbreaking"),
            Identifier.withDefaultNamespace("protection"),
            Identifier.withDefaultNamespace("mending"));

    private EnchantmentHelper() {
    }

    /**
     * Every stack carries an enchantments component, so any non-empty stack can store them.
     */
    public static boolean canStoreEnchantments(ItemStack stack) {
        return !stack.isEmpty();
    }

    /**
     * A copy of the stack with one enchantment; an item with no enchantment value cannot take any
     * and comes back as it was.
     */
    public static ItemStack enchantItem(RandomSource random, ItemStack stack, int level, RegistryAccess access, Optional<?> options) {
        ItemStack result = stack.copy();
        if (stack.getItem().getEnchantmentValue() > 0 && level > 0) {
            int strength = 1 + Math.min(2, random.nextInt(1 + level / 10));
            result.set(DataComponents.ENCHANTMENTS, Map.of(ENCHANTMENTS.get(random.nextInt(ENCHANTMENTS.size())), strength));
        }
        return result;
    }

    public static boolean hasAnyEnchantments(ItemStack stack) {
        return !stack.getOrDefault(DataComponents.ENCHANTMENTS, Map.of()).isEmpty();
    }
}
