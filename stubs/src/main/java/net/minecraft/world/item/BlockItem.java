// Stand-in of Minecraft's BlockItem, for running the mod here.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/**
 * The item form of a block.
 */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
