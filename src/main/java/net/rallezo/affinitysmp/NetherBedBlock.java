package net.rallezo.affinitysmp;

import com.mojang.serialization.MapCodec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Fire affinity's bed. Using it sets the respawn point on the block above it, in the bed's
 * own level; AffinitySMP.teleportToFireRespawn takes that point only in the Nether with this bed
 * still under it.
 */
public class NetherBedBlock extends Block {
    public static final MapCodec<NetherBedBlock> CODEC = simpleCodec(NetherBedBlock::new);

    public NetherBedBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult result) {
        // On the client this only reports success. The respawn point is set on the server.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.SUCCESS;
        }
        // Non-Fire players get a message but still SUCCESS, so the click is consumed either way.
        if (AffinitySMP.getAffinity(serverPlayer) != Affinity.FIRE) {
            serverPlayer.sendSystemMessage(Component.literal("Only Fire affinity can rest on this bed.").withStyle(ChatFormatting.GOLD));
            return InteractionResult.SUCCESS;
        }
        // Forced, because the game knows no respawn block of this kind and would drop the point.
        // The player's current facing is kept for the respawn.
        LevelData.RespawnData respawn = LevelData.RespawnData.of(level.dimension(), pos.above(), serverPlayer.getYRot(), serverPlayer.getXRot());
        serverPlayer.setRespawnPosition(new ServerPlayer.RespawnConfig(respawn, true), true);
        return InteractionResult.SUCCESS;
    }
}
