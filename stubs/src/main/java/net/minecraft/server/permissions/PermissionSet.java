// Stand-in of Minecraft's PermissionSet, for running the mod here.
package net.minecraft.server.permissions;

/**
 * The rights of a command source, from its operator level (0 for a plain player).
 */
public record PermissionSet(int level) {
    public boolean hasPermission(Permission permission) {
        return level >= permission.level();
    }
}
