// Stand-in of Minecraft's RegistryAccess, for running the mod here.
package net.minecraft.core;

/**
 * The registries a world was loaded with; the stand-in needs none of them.
 */
public final class RegistryAccess {
    public static final RegistryAccess EMPTY = new RegistryAccess();

    private RegistryAccess() {
    }
}
