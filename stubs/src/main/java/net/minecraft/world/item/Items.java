// Stand-in of Minecraft's Items, for running the mod here.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * The vanilla items the mod names.
 */
public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item WIND_CHARGE = register("wind_charge", new Item.Properties());
    public static final Item BLAZE_POWDER = register("blaze_powder", new Item.Properties());
    public static final Item WATER_BUCKET = register("water_bucket", new Item.Properties().stacksTo(1));
    public static final Item BUCKET = register("bucket", new Item.Properties().stacksTo(16));
    /**
     * These are plain items here, while in Minecraft sand, leaves and the ores are BlockItems tied
     * to their blocks.
     */
    public static final Item SAND = register("sand", new Item.Properties());
    public static final Item OAK_LEAVES = register("oak_leaves", new Item.Properties());
    public static final Item ENDER_EYE = register("ender_eye", new Item.Properties());
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item.Properties());
    public static final Item POTION = register("potion", new Item.Properties().stacksTo(1));
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item.Properties());
    public static final Item RAW_IRON = register("raw_iron", new Item.Properties());
    public static final Item RAW_GOLD = register("raw_gold", new Item.Properties());
    public static final Item RAW_COPPER = register("raw_copper", new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", new Item.Properties());
    public static final Item GOLD_INGOT = register("gold_ingot", new Item.Properties());
    public static final Item COPPER_INGOT = register("copper_ingot", new Item.Properties());
    public static final Item IRON_ORE = register("iron_ore", new Item.Properties());
    public static final Item DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", new Item.Properties());
    public static final Item GOLD_ORE = register("gold_ore", new Item.Properties());
    public static final Item DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", new Item.Properties());
    public static final Item NETHER_GOLD_ORE = register("nether_gold_ore", new Item.Properties());
    public static final Item COPPER_ORE = register("copper_ore", new Item.Properties());
    public static final Item DEEPSLATE_COPPER_ORE = register("deepslate_copper_ore", new Item.Properties());

    private Items() {
    }

    private static Item register(String name, Item.Properties properties) {
        // Only builds the item; Minecraft also registers it in the item registry under this id.
        return new Item(properties.setId(ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name))));
    }
}
