/*
 * Registers the mod's items in a deferred register: a single-stack totem, block items for the
 * three blocks in ModBlocks, and four pieces of dyed leather armor made by camoArmor. Each item's
 * properties take a ResourceKey whose path matches its registry name. The block items share those
 * paths with their blocks but live in the item registry. The block-item suppliers read ModBlocks
 * entries, so they work only once the blocks are registered.
 */
package net.rallezo.affinitysmp;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "affinitysmp");
    private static final Identifier TOTEM_ID = Identifier.fromNamespaceAndPath("affinitysmp", "totem_of_affinity");
    private static final ResourceKey<Item> TOTEM_KEY = ResourceKey.create(Registries.ITEM, TOTEM_ID);
    private static final Identifier FIRE_STATUE_ID = Identifier.fromNamespaceAndPath("affinitysmp", "fire_stone_statue");
    private static final ResourceKey<Item> FIRE_STATUE_ITEM_KEY = ResourceKey.create(Registries.ITEM, FIRE_STATUE_ID);
    private static final Identifier NETHER_BED_ID = Identifier.fromNamespaceAndPath("affinitysmp", "nether_bed");
    private static final ResourceKey<Item> NETHER_BED_ITEM_KEY = ResourceKey.create(Registries.ITEM, NETHER_BED_ID);
    private static final Identifier DIMENSIONAL_SWITCH_ID = Identifier.fromNamespaceAndPath("affinitysmp", "dimensional_switch");
    private static final ResourceKey<Item> DIMENSIONAL_SWITCH_ITEM_KEY = ResourceKey.create(Registries.ITEM, DIMENSIONAL_SWITCH_ID);
    /**
     * Packed RGB value stored as the dyed color of every camo piece.
     */
    private static final int NATURE_CAMO_COLOR = 0x2F6B2F;
    private static final Identifier NATURE_CAMO_HELMET_ID = Identifier.fromNamespaceAndPath("affinitysmp", "nature_camo_helmet");
    private static final Identifier NATURE_CAMO_CHESTPLATE_ID = Identifier.fromNamespaceAndPath("affinitysmp", "nature_camo_chestplate");
    private static final Identifier NATURE_CAMO_LEGGINGS_ID = Identifier.fromNamespaceAndPath("affinitysmp", "nature_camo_leggings");
    private static final Identifier NATURE_CAMO_BOOTS_ID = Identifier.fromNamespaceAndPath("affinitysmp", "nature_camo_boots");
    /**
     * Equipment asset that all four camo pieces render with, applied through the EQUIPPABLE
     * component in camoArmor.
     */
    private static final ResourceKey<EquipmentAsset> NATURE_CAMO_ASSET = ResourceKey.create(EquipmentAssets.ROOT_ID, Identifier.fromNamespaceAndPath("affinitysmp", "nature_camo"));
    private static final ResourceKey<Item> NATURE_CAMO_HELMET_KEY = ResourceKey.create(Registries.ITEM, NATURE_CAMO_HELMET_ID);
    private static final ResourceKey<Item> NATURE_CAMO_CHESTPLATE_KEY = ResourceKey.create(Registries.ITEM, NATURE_CAMO_CHESTPLATE_ID);
    private static final ResourceKey<Item> NATURE_CAMO_LEGGINGS_KEY = ResourceKey.create(Registries.ITEM, NATURE_CAMO_LEGGINGS_ID);
    private static final ResourceKey<Item> NATURE_CAMO_BOOTS_KEY = ResourceKey.create(Registries.ITEM, NATURE_CAMO_BOOTS_ID);

    /**
     * Uncommon rarity changes the name color; stacksTo(1) keeps each totem in its own slot.
     */
    public static final RegistryObject<Item> TOTEM_OF_AFFINITY = ITEMS.register("totem_of_affinity", () -> new Item(new Item.Properties()
            .stacksTo(1)
            .rarity(Rarity.UNCOMMON)
            .setId(TOTEM_KEY)));

    /**
     * The supplier calls ModBlocks.FIRE_STONE_STATUE.get(), so this item cannot be built before
     * the block exists. It keeps the default stack size, unlike the other two block items.
     */
    public static final RegistryObject<Item> FIRE_STONE_STATUE = ITEMS.register("fire_stone_statue", () -> new BlockItem(
            ModBlocks.FIRE_STONE_STATUE.get(),
            new Item.Properties().setId(FIRE_STATUE_ITEM_KEY)
    ));

    public static final RegistryObject<Item> NETHER_BED = ITEMS.register("nether_bed", () -> new BlockItem(
            ModBlocks.NETHER_BED.get(),
            new Item.Properties().stacksTo(1).setId(NETHER_BED_ITEM_KEY)
    ));

    /**
     * One per stack with rare rarity; it places the block that DimensionalSwitchBlock uses as both
     * departure and arrival point.
     */
    public static final RegistryObject<Item> DIMENSIONAL_SWITCH = ITEMS.register("dimensional_switch", () -> new BlockItem(
            ModBlocks.DIMENSIONAL_SWITCH.get(),
            new Item.Properties().stacksTo(1).rarity(Rarity.RARE).setId(DIMENSIONAL_SWITCH_ITEM_KEY)
    ));

    /**
     * All four pieces go through camoArmor and differ only in their key and armor type.
     */
    public static final RegistryObject<Item> NATURE_CAMO_HELMET = ITEMS.register("nature_camo_helmet", () -> camoArmor(NATURE_CAMO_HELMET_KEY, ArmorType.HELMET));
    public static final RegistryObject<Item> NATURE_CAMO_CHESTPLATE = ITEMS.register("nature_camo_chestplate", () -> camoArmor(NATURE_CAMO_CHESTPLATE_KEY, ArmorType.CHESTPLATE));
    public static final RegistryObject<Item> NATURE_CAMO_LEGGINGS = ITEMS.register("nature_camo_leggings", () -> camoArmor(NATURE_CAMO_LEGGINGS_KEY, ArmorType.LEGGINGS));
    public static final RegistryObject<Item> NATURE_CAMO_BOOTS = ITEMS.register("nature_camo_boots", () -> camoArmor(NATURE_CAMO_BOOTS_KEY, ArmorType.BOOTS));

    private ModItems() {
    }

    /**
     * Builds one camo piece from leather armor values for the given type, the dye color, and an
     * EQUIPPABLE component for that type's slot. That component is set after humanoidArmor, so the
     * item keeps its leather equip sound, the camo asset and setSwappable(false).
     * setSwappable(false) stops a player from swapping the piece on by using it from the hand.
     */
    private static Item camoArmor(ResourceKey<Item> key, ArmorType type) {
        return new Item(new Item.Properties()
                .stacksTo(1)
                .humanoidArmor(ArmorMaterials.LEATHER, type)
                .component(DataComponents.DYED_COLOR, new DyedItemColor(NATURE_CAMO_COLOR))
                .component(DataComponents.EQUIPPABLE, Equippable.builder(type.getSlot())
                        .setEquipSound(SoundEvents.ARMOR_EQUIP_LEATHER)
                        .setAsset(NATURE_CAMO_ASSET)
                        .setSwappable(false)
                        .build())
                .setId(key));
    }
}
