// Stand-in of Minecraft's ServerPlayerGameMode, for running the mod here.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.Result;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/**
 * The server's handling of a player's uses: with an item, on a block, on an entity. Each fires
 * its Forge event first; vanilla item uses have no effect here.
 */
public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public InteractionResult useItem(ServerPlayer user, Level level, ItemStack stack, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        return MinecraftForge.EVENT_BUS.post(event) ? event.getCancellationResult() : InteractionResult.PASS;
    }

    /**
     * After RightClickBlock, the block's own use runs unless the event denies it or the player
     * sneaks with something in hand.
     */
    public InteractionResult useItemOn(ServerPlayer user, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        boolean bypass = player.isShiftKeyDown() && !(player.getMainHandItem().isEmpty() && player.getItemInHand(InteractionHand.OFF_HAND).isEmpty());
        if (event.getUseBlock() == Result.ALLOW || event.getUseBlock() != Result.DENY && !bypass) {
            return level.getBlockState(hitResult.getBlockPos()).useWithoutItem(level, player, hitResult);
        }
        return event.getUseBlock() == Result.DENY ? event.getCancellationResult() : InteractionResult.PASS;
    }

    public InteractionResult interactAt(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteractSpecific event = new PlayerInteractEvent.EntityInteractSpecific(player, hand, target);
        return MinecraftForge.EVENT_BUS.post(event) ? event.getCancellationResult() : InteractionResult.PASS;
    }
}
