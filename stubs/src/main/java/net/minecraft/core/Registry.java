// Stand-in of Minecraft's Registry, for running the mod here.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Values by id and ids by value; each registered value gets one holder.
 */
public class Registry<T> {
    private final ResourceKey<Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Holder<T>> holders = new IdentityHashMap<>();

    public Registry(ResourceKey<Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<Registry<T>> key() {
        return key;
    }

    public <V extends T> V register(Identifier id, V value) {
        byId.put(id, value);
        holders.put(value, new Holder<>(ResourceKey.create(key, id), value));
        return value;
    }

    public T getValue(Identifier id) {
        return byId.get(id);
    }

    public Identifier getKey(T value) {
        Holder<T> holder = holders.get(value);
        return holder == null ? null : holder.unwrapKey().orElseThrow().identifier();
    }
}
