// Stand-in of Minecraft's BlockHitResult, for running the mod here.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/**
 * Where a use hit a block.
 */
public class BlockHitResult {
    private final Vec3 location;
    private final BlockPos blockPos;

    public BlockHitResult(Vec3 location, BlockPos blockPos) {
        this.location = location;
        this.blockPos = blockPos;
    }

    public Vec3 getLocation() {
        return location;
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }
}
