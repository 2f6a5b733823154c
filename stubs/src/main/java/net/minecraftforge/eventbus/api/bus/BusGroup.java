// Stand-in of Forge's BusGroup, for running the mod here.
package net.minecraftforge.eventbus.api.bus;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraftforge.registries.DeferredRegister;

/**
 * A mod's own buses; here they carry the registration of the mod's deferred registers.
 */
public class BusGroup {
    private final List<DeferredRegister<?>> registers = new ArrayList<>();

    public void addRegister(DeferredRegister<?> register) {
        registers.add(register);
    }

    /**
     * Lets each deferred register of this registry create its entries.
     */
    public void fireRegister(Registry<?> registry) {
        for (DeferredRegister<?> register : registers) {
            if (register.getRegistry() == registry) {
                register.createEntries();
            }
        }
    }
}
