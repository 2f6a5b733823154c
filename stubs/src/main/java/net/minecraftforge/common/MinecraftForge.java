// Stand-in of Forge's MinecraftForge, for running the mod here.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.EventBus;

/**
 * Holds the game's event bus.
 */
public final class MinecraftForge {
    public static final EventBus EVENT_BUS = new EventBus();

    private MinecraftForge() {
    }
}
