// Stand-in of Minecraft's Holder, for running the mod here.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

/**
 * A value with the key it was registered under; two holders of the same value are equal.
 */
public final class Holder<T> {
    private final ResourceKey<T> key;
    private final T value;

    public Holder(ResourceKey<T> key, T value) {
        this.key = key;
        this.value = value;
    }

    public T value() {
        return value;
    }

    public Optional<ResourceKey<T>> unwrapKey() {
        return Optional.ofNullable(key);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Holder<?> holder && (value != null ? holder.value == value : holder.key.equals(key));
    }

    @Override
    public int hashCode() {
        return value != null ? System.identityHashCode(value) : key.hashCode();
    }

    @Override
    public String toString() {
        return key == null ? String.valueOf(value) : key.identifier().toString();
    }
}
