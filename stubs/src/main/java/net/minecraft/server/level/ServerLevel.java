// Stand-in of Minecraft's ServerLevel, for running the mod here.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;

/**
 * A server dimension: biomes from regions a caller sets over a default, structures a caller
 * places, the chunks loaded and forced so far, and the world seed.
 */
public class ServerLevel extends Level {
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 319;

    private final MinecraftServer server;
    private final long seed;
    private final ResourceKey<Biome> defaultBiome;
    private final List<BiomeRegion> biomeRegions = new ArrayList<>();
    private final Map<TagKey<Structure>, List<BlockPos>> structures = new HashMap<>();
    private final Set<Long> loadedChunks = new HashSet<>();
    private final Set<Long> forcedChunks = new HashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, ResourceKey<Biome> defaultBiome) {
        super(dimension);
        this.server = server;
        this.seed = seed;
        this.defaultBiome = defaultBiome;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public long getSeed() {
        return seed;
    }

    /**
     * Later regions cover earlier ones; bounds are block x and z, inclusive.
     */
    public void setBiome(int minX, int minZ, int maxX, int maxZ, ResourceKey<Biome> biome) {
        biomeRegions.add(0, new BiomeRegion(minX, minZ, maxX, maxZ, biome));
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        for (BiomeRegion region : biomeRegions) {
            if (pos.getX() >= region.minX() && pos.getZ() >= region.minZ() && pos.getX() <= region.maxX() && pos.getZ() <= region.maxZ()) {
                return new Holder<>(region.biome(), null);
            }
        }
        return new Holder<>(defaultBiome, null);
    }

    public void placeStructure(TagKey<Structure> tag, BlockPos pos) {
        structures.computeIfAbsent(tag, key -> new ArrayList<>()).add(pos);
    }

    /**
     * The nearest structure of the tag whose chunk lies within the radius, counted in chunks.
     */
    public BlockPos findNearestMapStructure(TagKey<Structure> tag, BlockPos origin, int radius, boolean skipKnown) {
        BlockPos nearest = null;
        double best = Double.MAX_VALUE;
        for (BlockPos pos : structures.getOrDefault(tag, List.of())) {
            int dx = (pos.getX() >> 4) - (origin.getX() >> 4);
            int dz = (pos.getZ() >> 4) - (origin.getZ() >> 4);
            double distance = (double) dx * dx + (double) dz * dz;
            if (Math.abs(dx) <= radius && Math.abs(dz) <= radius && distance < best) {
                nearest = pos;
                best = distance;
            }
        }
        return nearest;
    }

    /**
     * The y above the highest block that stops movement, leaves left out; the bottom of the
     * world for an empty column.
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = MAX_Y; y >= MIN_Y; y--) {
            BlockState state = getBlockState(new BlockPos(x, y, z));
            if ((state.isSolid() || state.is(Blocks.WATER) || state.is(Blocks.LAVA)) && !state.is(BlockTags.LEAVES)) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    public boolean setChunkForced(int x, int z, boolean forced) {
        return forced ? forcedChunks.add(ChunkPos.pack(x, z)) : forcedChunks.remove(ChunkPos.pack(x, z));
    }

    /**
     * The packed positions of the chunks forced now, so a run can read what is left forced.
     */
    public Set<Long> getForcedChunks() {
        return forcedChunks;
    }

    /**
     * Loads a chunk; the first load of each chunk is a new chunk and fires ChunkEvent.Load.
     */
    public void loadChunk(int x, int z) {
        if (loadedChunks.add(ChunkPos.pack(x, z))) {
            MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(new ChunkAccess(this, new ChunkPos(x, z)), true));
        }
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /**
     * A copy, so a caller may add or move entities while it walks them.
     */
    public Iterable<Entity> getAllEntities() {
        return new ArrayList<>(entities);
    }

    public List<Entity> getEntities(Entity except, net.minecraft.world.phys.AABB area) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity != except && area.intersects(entity.getBoundingBox())) {
                found.add(entity);
            }
        }
        return found;
    }

    /**
     * Particles are only seen on clients, which draw nothing here; the count is what was sent.
     */
    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return count;
    }

    /**
     * A rectangle of block x and z, inclusive, with the biome it has.
     */
    private record BiomeRegion(int minX, int minZ, int maxX, int maxZ, ResourceKey<Biome> biome) {
    }
}
