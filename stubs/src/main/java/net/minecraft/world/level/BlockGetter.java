// Stand-in of Minecraft's BlockGetter, for running the mod here.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Anything blocks can be read from.
 */
public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);
}
