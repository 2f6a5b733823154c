// Stand-in of Forge's DeferredRegister, for running the mod here.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraftforge.eventbus.api.bus.BusGroup;

/**
 * Collects a mod's entries for one registry; they are created when the loader fires that
 * registry's registration on the mod's bus.
 */
public class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String modId;
    private final List<RegistryObject<? extends T>> entries = new ArrayList<>();

    private DeferredRegister(Registry<T> registry, String modId) {
        this.registry = registry;
        this.modId = modId;
    }

    public static <B> DeferredRegister<B> create(Registry<B> registry, String modId) {
        return new DeferredRegister<>(registry, modId);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> entry = new RegistryObject<>(Identifier.fromNamespaceAndPath(modId, name), registry, supplier);
        entries.add(entry);
        return entry;
    }

    public void register(BusGroup modBusGroup) {
        modBusGroup.addRegister(this);
    }

    public Registry<T> getRegistry() {
        return registry;
    }

    /**
     * Creates every entry, in the order they were declared.
     */
    public void createEntries() {
        for (RegistryObject<? extends T> entry : entries) {
            entry.create();
        }
    }
}
