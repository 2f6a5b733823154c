// Stand-in of Forge's Cancellable event marker, for running the mod here.
package net.minecraftforge.eventbus.api;

/**
 * An event a listener cancels by returning true; the game then skips what the event announced.
 */
public interface Cancellable extends Event {
}
