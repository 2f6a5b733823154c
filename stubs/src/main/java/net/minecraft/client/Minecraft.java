// Stand-in of Minecraft's client (Minecraft), for running the mod here.
package net.minecraft.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/**
 * The client of singleplayer: the local player (the integrated server's own player object), the
 * connection, the open screen, and the client's command tree.
 */
public class Minecraft {
    private static final double BLOCK_REACH = 4.5D;
    private static final double ENTITY_REACH = 3.0D;
    private static Minecraft instance;

    public Player player;
    public Screen screen;
    public final Font font = new Font();
    public final int guiWidth = 480;
    public final int guiHeight = 270;

    private final MinecraftServer server;
    private final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    private ClientPacketListener connection;

    public Minecraft(MinecraftServer server) {
        this.server = server;
        instance = this;
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * Connects to the integrated server and joins it as the local player. The player object is
     * handed to the client after the join, as the client learns of itself only then.
     */
    public void joinSingleplayer(ServerPlayer localPlayer) {
        connection = new ClientPacketListener(server, localPlayer.getUUID());
        server.placeNewPlayer(localPlayer);
        player = localPlayer;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public boolean canInterruptScreen() {
        return screen == null || screen.canInterruptWithAnotherScreen();
    }

    public void setScreenAndShow(Screen newScreen) {
        setScreen(newScreen);
    }

    public void setScreen(Screen newScreen) {
        screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, guiWidth, guiHeight);
        }
    }

    /**
     * One client tick: the local player follows its server object (a respawn makes a new one),
     * then ClientTickEvent.
     */
    public void tick() {
        if (connection != null && player != null) {
            player = server.getPlayer(connection.getLocalId());
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent.Post());
    }

    /**
     * A chat line: a command goes to the client's own commands when it names one, else to the
     * server; plain text is not sent anywhere here.
     */
    public void chat(String line) {
        if (!line.startsWith("/")) {
            return;
        }
        String command = line.substring(1).trim();
        String name = command.split(" ", 2)[0];
        for (CommandNode<CommandSourceStack> node : clientCommands.getRoot().getChildren()) {
            if (node.getName().equals(name)) {
                CommandSourceStack source = new CommandSourceStack(player::sendSystemMessage, null, new PermissionSet(0));
                try {
                    clientCommands.execute(command, source);
                } catch (CommandSyntaxException e) {
                    player.sendSystemMessage(Component.literal(e.getMessage()).withStyle(ChatFormatting.RED));
                }
                return;
            }
        }
        connection.sendCommand(command);
    }

    /**
     * A right click, hand by hand as the game does: on an entity within 3 blocks, else on a block
     * within 4.5, else a use of the held item; an empty hand that hits nothing fires
     * RightClickEmpty here on the client. The first use that succeeds ends the click.
     */
    public void startUseItem() {
        ServerPlayer user = server.getPlayer(connection.getLocalId());
        Vec3 eye = user.getEyePosition();
        Vec3 look = user.getLookAngle();
        Entity entityHit = null;
        BlockPos blockHit = null;
        Vec3 hitPoint = null;
        for (double step = 0.05D; step <= BLOCK_REACH && entityHit == null && blockHit == null; step += 0.05D) {
            hitPoint = eye.add(look.scale(step));
            for (Entity entity : user.level().getAllEntities()) {
                if (entity != user && step <= ENTITY_REACH && entity.getBoundingBox().contains(hitPoint)) {
                    entityHit = entity;
                }
            }
            BlockState state = user.level().getBlockState(BlockPos.containing(hitPoint));
            if (entityHit == null && !state.isAir() && !state.is(Blocks.WATER) && !state.is(Blocks.LAVA)) {
                blockHit = BlockPos.containing(hitPoint);
            }
        }
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = user.getItemInHand(hand);
            InteractionResult result = InteractionResult.PASS;
            if (entityHit != null) {
                result = user.gameMode.interactAt(entityHit, hand);
            } else if (blockHit != null) {
                result = user.gameMode.useItemOn(user, user.level(), stack, hand, new BlockHitResult(hitPoint, blockHit));
            }
            if (result == InteractionResult.PASS && stack.isEmpty() && entityHit == null && blockHit == null) {
                MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickEmpty(user, hand));
            } else if (result == InteractionResult.PASS && !stack.isEmpty()) {
                result = user.gameMode.useItem(user, user.level(), stack, hand);
            }
            if (result == InteractionResult.SUCCESS) {
                return;
            }
        }
    }
}
