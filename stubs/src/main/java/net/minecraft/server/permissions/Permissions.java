// Stand-in of Minecraft's Permissions, for running the mod here.
package net.minecraft.server.permissions;

/**
 * The rights the mod checks.
 */
public final class Permissions {
    public static final Permission COMMANDS_ADMIN = new Permission(3);

    private Permissions() {
    }
}
