// Stand-in of Forge's ChunkEvent, for running the mod here.
package net.minecraftforge.event.level;

import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraftforge.eventbus.api.Event;

/**
 * Events about chunks.
 */
public final class ChunkEvent {
    private ChunkEvent() {
    }

    /**
     * A chunk was loaded; new means it was just generated.
     */
    public record Load(ChunkAccess getChunk, boolean isNewChunk) implements Event {
    }
}
