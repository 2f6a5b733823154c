// Stand-in of Forge's FMLJavaModLoadingContext, for running the mod here.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.bus.BusGroup;

/**
 * The context of the mod being constructed: its bus group.
 */
public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;

    private final BusGroup modBusGroup;

    public FMLJavaModLoadingContext(BusGroup modBusGroup) {
        this.modBusGroup = modBusGroup;
    }

    public static FMLJavaModLoadingContext get() {
        return current;
    }

    public static void set(FMLJavaModLoadingContext context) {
        current = context;
    }

    public BusGroup getModBusGroup() {
        return modBusGroup;
    }
}
