// Stand-in of Minecraft's ChunkAccess, for running the mod here.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * A loaded chunk: its level and position.
 */
public class ChunkAccess {
    private final Level level;
    private final ChunkPos pos;

    public ChunkAccess(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public Level getWorldForge() {
        return level;
    }

    public ChunkPos getPos() {
        return pos;
    }
}
