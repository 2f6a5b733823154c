/*
 * Handles the client-side triggers for the affinity feature: a client command and a sneaking
 * empty-hand right-click either open the selection screen or send a server command.
 * openSelectionScreen shows the screen at once if it can; when there is no player or the current
 * screen cannot be interrupted, it sets the shared openDelayTicks countdown instead. onClientTick
 * decrements that countdown each tick and retries the open when it reaches zero. A retry that
 * fails again re-arms the countdown, so attempts repeat every ten ticks until the screen shows.
 */
package net.rallezo.affinitysmp.client;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "affinitysmp", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AffinityClientEvents {
    /**
     * Ticks left until the next open attempt; zero means no attempt is pending.
     */
    private static int openDelayTicks;

    private AffinityClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent.Post event) {
        if (openDelayTicks <= 0) {
            return;
        }

        openDelayTicks--;
        if (openDelayTicks == 0) {
            openSelectionScreen();
        }
    }

    @SubscribeEvent
    public static void registerClientCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("affinitygui").executes(context -> {
            openSelectionScreen();
            context.getSource().sendSuccess(() -> Component.literal("Opened Affinity selection."), false);
            return 1;
        }));
    }

    @SubscribeEvent
    public static void onRightClickEmpty(PlayerInteractEvent.RightClickEmpty event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Only a sneaking main-hand right-click on air sends the ability command, and without a
        // connection there is nowhere to send it.
        if (event.getHand() != InteractionHand.MAIN_HAND
            || minecraft.player == null
            || minecraft.getConnection() == null
            || !minecraft.player.isShiftKeyDown()) {
            return;
        }

        minecraft.getConnection().sendCommand("affinity ability");
    }

    public static void openSelectionScreen() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            scheduleSelectionScreen();
            return;
        }

        if (minecraft.canInterruptScreen()) {
            minecraft.setScreenAndShow(new AffinitySelectionScreen());
        } else {
            scheduleSelectionScreen();
        }
    }

    // Retry opening the screen a few ticks later when it cannot be shown yet.
    private static void scheduleSelectionScreen() {
        // A shorter pending countdown is raised to 10, but a longer one is never shortened: 3
        // becomes 10, while 15 stays 15.
        openDelayTicks = Math.max(openDelayTicks, 10);
    }
}
