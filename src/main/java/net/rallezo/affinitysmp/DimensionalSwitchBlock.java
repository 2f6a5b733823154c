/*
 * Block that moves an Ender-affinity player between the Overworld and the End at the same block
 * coordinates when they use it on the server with an empty hand. useWithoutItem picks the other
 * dimension and calls prepareDestination. That method places a matching switch at the destination,
 * clears headroom and lays a floor if needed, so the player lands on a switch they can use to go
 * back.
 */
package net.rallezo.affinitysmp;

import com.mojang.serialization.MapCodec;

import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class DimensionalSwitchBlock extends Block {
    public static final MapCodec<DimensionalSwitchBlock> CODEC = simpleCodec(DimensionalSwitchBlock::new);

    public DimensionalSwitchBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult result) {
        // On the client the call returns SUCCESS without acting; the teleport runs only on the
        // server.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.SUCCESS;
        }
        if (AffinitySMP.getAffinity(serverPlayer) != Affinity.ENDER) {
            serverPlayer.sendSystemMessage(Component.literal("Only Ender affinity can bend this switch.").withStyle(ChatFormatting.DARK_PURPLE));
            return InteractionResult.SUCCESS;
        }

        MinecraftServer server = serverPlayer.level().getServer();
        // Only the Overworld leads to the End; any other dimension, the Nether included, sends the
        // player to the Overworld.
        ServerLevel target = level.dimension() == Level.OVERWORLD ? server.getLevel(Level.END) : server.getLevel(Level.OVERWORLD);
        if (target == null) {
            return InteractionResult.SUCCESS;
        }

        BlockPos destination = prepareDestination(target, pos);
        // The 0.5 offsets centre the player on the block, and 1.0 puts their feet on top of the
        // new switch. The empty set means absolute coordinates, and the current yaw and pitch are
        // kept.
        serverPlayer.teleportTo(target, destination.getX() + 0.5, destination.getY() + 1.0, destination.getZ() + 0.5, Set.of(), serverPlayer.getYRot(), serverPlayer.getXRot(), false);
        // Without this, fall distance built up before the switch would carry into the landing.
        serverPlayer.resetFallDistance();
        target.sendParticles(ParticleTypes.PORTAL, destination.getX() + 0.5, destination.getY() + 1.2, destination.getZ() + 0.5, 36, 0.35, 0.55, 0.35, 0.08);
        return InteractionResult.SUCCESS;
    }

    private static BlockPos prepareDestination(ServerLevel level, BlockPos source) {
        // Shifting by 4 divides by 16 rounding down, so x = -17 gives chunk -2.
        ChunkPos chunk = new ChunkPos(source.getX() >> 4, source.getZ() >> 4);
        // Forced while the destination is built, then let go again unless it was forced before.
        boolean newlyForced = level.setChunkForced(chunk.x(), chunk.z(), true);
        // Flag 3 updates neighbours and sends the change to clients. Whatever block stood at these
        // coordinates in the target is replaced by a switch.
        level.setBlock(source, ModBlocks.DIMENSIONAL_SWITCH.get().defaultBlockState(), 3);
        level.setBlock(source.above(), Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(source.above(2), Blocks.AIR.defaultBlockState(), 3);
        // If the block below is not solid, a 5 by 5 floor centred one level under the switch is
        // laid: end stone in the End, stone elsewhere. It overwrites all 25 blocks at that level.
        if (!level.getBlockState(source.below()).isSolid()) {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    level.setBlock(source.offset(x, -1, z), level.dimension() == Level.END ? Blocks.END_STONE.defaultBlockState() : Blocks.STONE.defaultBlockState(), 3);
                }
            }
        }
        level.setChunkForced(chunk.x(), chunk.z(), !newlyForced);
        return source;
    }
}
