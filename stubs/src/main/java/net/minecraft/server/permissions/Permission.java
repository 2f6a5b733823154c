// Stand-in of Minecraft's Permission, for running the mod here.
package net.minecraft.server.permissions;

/**
 * A right that needs at least the given operator level.
 */
public record Permission(int level) {
}
