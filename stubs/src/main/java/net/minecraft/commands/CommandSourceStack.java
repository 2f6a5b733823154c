// Stand-in of Minecraft's CommandSourceStack, for running the mod here.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

/**
 * Who runs a command: where its replies go, the player (none for the console or a client), and
 * its rights.
 */
public class CommandSourceStack {
    private final Consumer<Component> output;
    private final ServerPlayer player;
    private final PermissionSet permissions;

    public CommandSourceStack(Consumer<Component> output, ServerPlayer player, PermissionSet permissions) {
        this.output = output;
        this.player = player;
        this.permissions = permissions;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        output.accept(message.get());
    }

    public void sendFailure(Component message) {
        output.accept(Component.literal(message.getString()).withStyle(ChatFormatting.RED));
    }
}
