// Stand-in of Minecraft's BlockTags, for running the mod here.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/**
 * The block tags the mod reads; Blocks says which blocks carry them.
 */
public final class BlockTags {
    public static final TagKey<Block> LEAVES = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("leaves"));
    public static final TagKey<Block> CROPS = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("crops"));
    public static final TagKey<Block> MINEABLE_WITH_HOE = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("mineable/hoe"));

    private BlockTags() {
    }
}
