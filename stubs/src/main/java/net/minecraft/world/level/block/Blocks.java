// Stand-in of Minecraft's Blocks, for running the mod here.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The vanilla blocks the mod places or reads, with their tags; liquids, fire and plants have no
 * collision.
 */
public final class Blocks {
    public static final Block AIR = register("air", props().air());
    /**
     * Tags are set only through tag() calls in this file, and most blocks get none, so checks for
     * ores, logs, flowers or pickaxe-mineable come out false, unlike Minecraft, where data-pack
     * tag files give these blocks many more tags.
     */
    public static final Block STONE = register("stone", props());
    public static final Block DIRT = register("dirt", props());
    public static final Block GRASS_BLOCK = new GrassBlock(props().setId(key("grass_block")));
    public static final Block SAND = register("sand", props());
    public static final Block RED_SAND = register("red_sand", props());
    public static final Block SANDSTONE = register("sandstone", props());
    public static final Block WATER = register("water", props().noCollision());
    public static final Block LAVA = register("lava", props().noCollision());
    public static final Block FIRE = register("fire", props().noCollision());
    public static final Block SOUL_FIRE = register("soul_fire", props().noCollision());
    public static final Block CAMPFIRE = register("campfire", props());
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", props());
    public static final Block MAGMA_BLOCK = register("magma_block", props());
    public static final Block NETHERRACK = register("netherrack", props());
    public static final Block END_STONE = register("end_stone", props());
    public static final Block MOSS_BLOCK = register("moss_block", props()).tag(BlockTags.MINEABLE_WITH_HOE);
    public static final Block VINE = register("vine", props().noCollision());
    public static final Block OAK_LEAVES = register("oak_leaves", props()).tag(BlockTags.LEAVES).tag(BlockTags.MINEABLE_WITH_HOE);
    public static final Block BIRCH_LEAVES = register("birch_leaves", props()).tag(BlockTags.LEAVES).tag(BlockTags.MINEABLE_WITH_HOE);
    public static final Block BIRCH_LOG = register("birch_log", props());
    public static final Block BEE_NEST = register("bee_nest", props());
    /**
     * A plain block with one state, while Minecraft's wheat is a crop block with a growth age.
     */
    public static final Block WHEAT = register("wheat", props().noCollision()).tag(BlockTags.CROPS);
    public static final Block COAL_ORE = register("coal_ore", props());
    public static final Block COPPER_ORE = register("copper_ore", props());
    public static final Block IRON_ORE = register("iron_ore", props());
    public static final Block GOLD_ORE = register("gold_ore", props());
    public static final Block REDSTONE_ORE = register("redstone_ore", props());
    public static final Block LAPIS_ORE = register("lapis_ore", props());
    public static final Block EMERALD_ORE = register("emerald_ore", props());
    public static final Block DIAMOND_ORE = register("diamond_ore", props());
    public static final Block DANDELION = register("dandelion", props().noCollision());
    public static final Block POPPY = register("poppy", props().noCollision());
    public static final Block AZURE_BLUET = register("azure_bluet", props().noCollision());
    public static final Block OXEYE_DAISY = register("oxeye_daisy", props().noCollision());
    public static final Block CORNFLOWER = register("cornflower", props().noCollision());
    public static final Block ALLIUM = register("allium", props().noCollision());
    public static final Block WHITE_TULIP = register("white_tulip", props().noCollision());
    public static final Block PINK_TULIP = register("pink_tulip", props().noCollision());

    private Blocks() {
    }

    private static BlockBehaviour.Properties props() {
        return BlockBehaviour.Properties.of();
    }

    private static ResourceKey<Block> key(String name) {
        return ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
    }

    /**
     * Builds the block without adding it to Minecraft's block registry.
     */
    private static Block register(String name, BlockBehaviour.Properties properties) {
        return new Block(properties.setId(key(name)));
    }
}
