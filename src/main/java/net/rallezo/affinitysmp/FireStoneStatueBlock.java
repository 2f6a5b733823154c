/*
 * Statue block whose outline and collision both use the same six-box shape, so what a player can
 * target matches what they bump into.
 */
package net.rallezo.affinitysmp;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FireStoneStatueBlock extends Block {
    /**
     * Box units are sixteenths of a block. The top box runs from 24 to 32, so the shape is two
     * blocks tall, and the boxes starting at 0 and ending at 16 reach the block's side edges.
     */
    private static final VoxelShape SHAPE = Shapes.or(
            Block.box(4, 24, 4, 12, 32, 12),
            Block.box(4, 12, 6, 12, 24, 10),
            Block.box(0, 12, 6, 4, 24, 10),
            Block.box(12, 12, 6, 16, 24, 10),
            Block.box(4, 0, 6, 8, 12, 10),
            Block.box(8, 0, 6, 12, 12, 10)
    );

    public FireStoneStatueBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
