// Stand-in of Minecraft's ResourceKey, for running the mod here.
package net.minecraft.resources;

import net.minecraft.core.Registry;

/**
 * The id of a value together with the id of the registry it belongs to.
 */
public record ResourceKey<T>(Identifier registry, Identifier identifier) {
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier location) {
        return new ResourceKey<>(registryKey.identifier(), location);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier location) {
        return new ResourceKey<>(Identifier.withDefaultNamespace("root"), location);
    }
}
