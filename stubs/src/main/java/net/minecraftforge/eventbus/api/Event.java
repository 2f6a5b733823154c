// Stand-in of Forge's event base type, for running the mod here.
package net.minecraftforge.eventbus.api;

/**
 * Anything posted on an event bus.
 */
public interface Event {
}
