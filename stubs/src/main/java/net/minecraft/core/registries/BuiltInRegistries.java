// Stand-in of Minecraft's BuiltInRegistries, for running the mod here.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;

/**
 * The game's own registries that the mod reads.
 */
public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPE = EntityType.REGISTRY;

    private BuiltInRegistries() {
    }
}
