// Stand-in of Minecraft's StructureTags, for running the mod here.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * The structure tags the mod searches for.
 */
public final class StructureTags {
    public static final TagKey<Structure> ON_DESERT_VILLAGE_MAPS = TagKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace("on_desert_village_maps"));

    private StructureTags() {
    }
}
