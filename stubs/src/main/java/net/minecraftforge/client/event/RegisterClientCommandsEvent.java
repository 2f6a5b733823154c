// Stand-in of Forge's RegisterClientCommandsEvent, for running the mod here.
package net.minecraftforge.client.event;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.eventbus.api.Event;

/**
 * Fired at client start so mods can add commands the client runs itself.
 */
public record RegisterClientCommandsEvent(CommandDispatcher<CommandSourceStack> getDispatcher) implements Event {
}
