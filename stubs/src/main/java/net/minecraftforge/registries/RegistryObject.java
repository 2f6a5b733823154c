// Stand-in of Forge's RegistryObject, for running the mod here.
package net.minecraftforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * A registry entry that exists once the loader has filled its register.
 */
public final class RegistryObject<T> {
    private final Identifier id;
    private final Registry<? super T> registry;
    private final Supplier<? extends T> supplier;
    private Holder<T> holder;

    RegistryObject(Identifier id, Registry<? super T> registry, Supplier<? extends T> supplier) {
        this.id = id;
        this.registry = registry;
        this.supplier = supplier;
    }

    /**
     * Registers the supplier's value itself; in Forge the DeferredRegister registers it and this
     * object only looks it up.
     */
    void create() {
        T value = registry.register(id, supplier.get());
        holder = new Holder<>(new ResourceKey<>(registry.key().identifier(), id), value);
    }

    public T get() {
        if (holder == null) {
            throw new NullPointerException("Registry Object not present: " + id);
        }
        return holder.value();
    }

    public Optional<Holder<T>> getHolder() {
        return Optional.ofNullable(holder);
    }
}
