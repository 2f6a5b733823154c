/*
 * Checks sky island growth in overworld chunks near x 60000, the Dimensional Switch between
 * levels, the statue a Fire player leaves when a timer runs out, and Fire respawns through the
 * Nether Bed. cand repeats the candidate hash so tests can pick chunks. scan lists the blocks in a
 * chunk's height band, and await ticks the server until grass shows up at island height. Players
 * come from player(), which sets an affinity before moving them to the position under test. After
 * each test, entities within 2000 blocks of x 60000 are discarded, since islands come with mobs.
 */
package net.rallezo.affinitysmp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Sky islands, the Dimensional Switch, the Fire Stone Statue and the Nether Bed.
 */
class BlockAndIslandTest {
    static final ServerLevel OW = GameFixture.SERVER.overworld();
    static final ServerLevel NETHER = GameFixture.SERVER.getLevel(Level.NETHER);
    static final ServerLevel END = GameFixture.SERVER.getLevel(Level.END);
    static final Block SWITCH = ModBlocks.DIMENSIONAL_SWITCH.get();
    static final Block BED = ModBlocks.NETHER_BED.get();
    static final Block STATUE = ModBlocks.FIRE_STONE_STATUE.get();

    @AfterEach
    void leave() {
        GameFixture.reset();
        for (var e : OW.getAllEntities()) {
            if (Math.abs(e.getX() - 60000) < 2000) {
                e.discard();
            }
        }
    }

    /**
     * A chunk counts as a candidate when the seed, XORed with each coordinate times its own long
     * constant, leaves remainder 0 modulo 37. floorMod keeps the result in 0 to 36 even for
     * negative hashes. Multiplication binds before ^, and the int coordinates widen to long first.
     */
    static boolean cand(int x, int z) {
        return Math.floorMod(OW.getSeed() ^ x * 341873128712L ^ z * 132897987541L, 37) == 0;
    }

    static Set<Block> scan(int cx, int cz, int y0, int y1) {
        Set<Block> s = new HashSet<>();
        // Reads 256 positions per layer over y0 to y1 inclusive: i % 16 is x, i / 16 % 16 is z and
        // i / 256 is the layer. For example, i = 300 reads x 12, z 2, layer 1 of the chunk.
        for (int i = 0; i < 256 * (y1 - y0 + 1); i++) {
            s.add(OW.getBlockState(new BlockPos(cx * 16 + i % 16, y0 + i / 256, cz * 16 + i / 16 % 16)).getBlock());
        }
        return s;
    }

    static boolean island(int cx, int cz) {
        // Grass anywhere between y 170 and 190 counts as an island.
        return scan(cx, cz, 170, 190).contains(Blocks.GRASS_BLOCK);
    }

    static void await(int cx, int cz) {
        // Waits up to 1000 ticks, after which the assertion fails if no island came.
        for (int i = 0; i < 1000 && !island(cx, cz); i++) {
            GameFixture.tick(1);
        }
        assertTrue(island(cx, cz));
    }

    static void set(ServerLevel l, BlockPos p, Block b) {
        l.setBlock(p, b.defaultBlockState(), 3);
    }

    static boolean is(ServerLevel l, BlockPos p, Block b) {
        return l.getBlockState(p).is(b);
    }

    static void use(ServerPlayer p, BlockPos pos) {
        p.gameMode.useItemOn(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), pos));
    }

    static ServerPlayer player(String affinity, ServerLevel level, BlockPos p) {
        ServerPlayer pl = GameFixture.join(OW, 0, 0, 0, true);
        GameFixture.run(pl, "affinity " + affinity);
        pl.teleportTo(level, p.getX() + 0.5, p.getY(), p.getZ() + 0.5, Set.of(), 0, 0, false);
        // A timer of 1 runs out on the next tick. The statue tests tick once and expect the statue
        // where the player stands.
        pl.getPersistentData().putInt("affinitysmp.fire_away_timer", 1);
        return pl;
    }

    @Test
    void skyIslandGrowsOverNewPlainsChunk() {
        OW.loadChunk(3758, 15);
        await(3758, 15);
        // Chunk 3758, 15 spans x 60128 to 60143 and z 240 to 255, so this is its centre at y 180.
        BlockPos m = new BlockPos(60136, 180, 248);
        assertTrue(is(OW, m, Blocks.GRASS_BLOCK) && is(OW, m.below(), Blocks.DIRT));
        Set<Block> s = scan(3758, 15, 170, 195);
        assertTrue(s.containsAll(List.of(Blocks.STONE, Blocks.BIRCH_LOG, Blocks.BEE_NEST)));
        assertTrue(s.stream().anyMatch(b -> b.toString().endsWith("_ore")) && s.stream().anyMatch(b -> b.toString().matches(".*(poppy|dandelion|tulip|bluet|daisy|allium)")));
        var t = new ArrayList<>();
        // Far entities are added as 0, so only the types within 10 blocks (squared distance 100)
        // of the centre are counted.
        OW.getAllEntities().forEach(e -> t.add(e.position().distanceToSqr(Vec3.atCenterOf(m)) < 100 ? e.getType() : 0));
        assertEquals(2, Collections.frequency(t, EntityType.BEE));
        assertEquals(3, Collections.frequency(t, EntityType.RABBIT));
    }

    /** Only plains overworld candidates 4+ chunks apart get islands. */
    @Test
    void islandPlacementRules() {
        assertTrue(cand(3763, 9) && cand(3761, 11) && cand(3743, 18) && !cand(3745, 0));
        BlockPos o = new BlockPos(60000, 0, 0);
        // Chunk 3743, 18 covers x 59888 to 59903 and z 288 to 303. The overworld gets the Nether's
        // biome there and the Nether gets the overworld's, so the chunk fails a different rule in
        // each level.
        OW.setBiome(59888, 288, 59903, 303, NETHER.getBiome(o).unwrapKey().get());
        NETHER.setBiome(59888, 288, 59903, 303, OW.getBiome(o).unwrapKey().get());
        OW.loadChunk(3743, 18);
        NETHER.loadChunk(3743, 18);
        OW.loadChunk(3745, 0);
        OW.loadChunk(3763, 12);
        OW.loadChunk(3763, 9);
        // Chunk 3763, 12 is loaded before the candidate 3763, 9 and is then awaited. Both 3763, 9
        // and the later 3761, 11 lie within three chunks of it.
        await(3763, 12);
        OW.loadChunk(3761, 11);
        OW.loadChunk(3767, 15);
        // Waiting for 3767, 15, loaded last, gives any earlier queued chunk time to be built. So
        // the islands missing below were refused, not merely pending.
        await(3767, 15);
        assertFalse(island(3743, 18) || island(3745, 0) || island(3763, 9) || island(3761, 11));
    }

    /** One island per 10-tick pass; split islands get two blobs and water. */
    @Test
    void oneIslandPerPassAndSplitShape() {
        OW.loadChunk(3781, -8);
        OW.loadChunk(3786, 5);
        await(3781, -8);
        // After the first island, nine ticks are not enough for the second, and the tenth tick
        // brings it: one island per ten-tick pass.
        GameFixture.tick(9);
        assertFalse(island(3786, 5));
        GameFixture.tick(1);
        assertTrue(island(3786, 5));
        // The island in chunk 3781, -8 is a split one, with grass and water at y 183 to 184 and
        // more grass at y 178.
        assertTrue(scan(3781, -8, 183, 184).containsAll(List.of(Blocks.GRASS_BLOCK, Blocks.WATER)));
        assertTrue(scan(3781, -8, 178, 178).contains(Blocks.GRASS_BLOCK));
    }

    /** While more than 96 wait, no new candidate is queued. */
    @Test
    void queueTakesNoMoreThan97() {
        // Lets islands queued by earlier tests finish, so the count below starts from an empty
        // queue.
        GameFixture.tick(1000);
        List<Integer> xs = new ArrayList<>();
        for (int x = 5000; xs.size() < 98; x++) {
            // Picks 98 candidates on z 0, each more than three chunks past the last one, so
            // spacing drops none of them.
            if (cand(x, 0) && (xs.isEmpty() || x - xs.get(xs.size() - 1) > 3)) {
                xs.add(x);
                OW.loadChunk(x, 0);
            }
        }
        GameFixture.tick(1000);
        // 1000 ticks give 100 passes, more than the 98 chunks need, so a missing 98th island means
        // it was never queued.
        assertTrue(island(xs.get(96), 0));
        assertFalse(island(xs.get(97), 0));
        OW.getAllEntities().forEach(e -> {
            // These chunks lie from x 80000 on, outside the band the shared cleanup covers, so
            // their mobs are removed here.
            if (e.getX() > 79000) {
                e.discard();
            }
        });
    }

    @Test
    void enderSwitchLeadsToEndAndBack() {
        BlockPos p = new BlockPos(60003, 120, 32003);
        set(OW, p, SWITCH);
        set(END, p.above(), Blocks.END_STONE);
        var pl = player("ender", OW, p.above());
        use(pl, p);
        assertEquals(END, pl.level());
        assertEquals(p.above(), pl.blockPosition());
        // The End copy of the switch sits at the same position, and the end stone above it is
        // cleared for the player. A floor reaches two blocks out, one level down.
        assertTrue(is(END, p, SWITCH) && is(END, p.above(), Blocks.AIR) && is(END, p.offset(-2, -1, 2), Blocks.END_STONE));
        use(pl, p);
        assertEquals(OW, pl.level());
        assertEquals(p.above(), pl.blockPosition());
        // No chunk is left forced in either level after the trips.
        assertTrue(END.getForcedChunks().isEmpty() && OW.getForcedChunks().isEmpty());
    }

    /** Non-Ender refused; Nether leads to overworld; no floor over solid. */
    @Test
    void switchRules() {
        BlockPos q = new BlockPos(60020, 120, 32020);
        set(OW, q, SWITCH);
        var other = player("fire", OW, q.above());
        use(other, q);
        // A Fire player is refused with this message and stays in the overworld.
        assertEquals("Only Ender affinity can bend this switch.", GameFixture.lastMessage(other));
        assertEquals(OW, other.level());
        BlockPos r = new BlockPos(60040, 120, 32040);
        set(NETHER, r, SWITCH);
        set(OW, r.below(), Blocks.DIRT);
        var ender = player("ender", NETHER, r.above());
        use(ender, r);
        assertEquals(r.above(), ender.blockPosition());
        // From the Nether, the switch leads to the overworld. Dirt already under the target keeps
        // a floor from being built, so the block diagonally below stays air.
        assertTrue(is(OW, r, SWITCH) && is(OW, r.offset(1, -1, 1), Blocks.AIR));
    }

    @Test
    void statueReplacesFireTimerEnd() {
        BlockPos f = new BlockPos(60200, 100, 32200);
        player("fire", OW, f);
        GameFixture.tick(1);
        // Nothing was placed here before, so when the timer ends the statue fills the player's
        // feet block.
        assertTrue(is(OW, f, STATUE));
        var shape = OW.getBlockState(f).getShape(OW, f);
        var b = shape.bounds();
        // The outline is a full block wide in x, two blocks tall, and half a block thick in z,
        // from 0.25 to 0.75.
        assertArrayEquals(new double[] {0, 0, 0.25, 1, 2, 0.75}, new double[] {b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ});
        // Collision uses the same boxes as the outline.
        assertEquals(shape.toAabbs(), OW.getBlockState(f).getCollisionShape(OW, f).toAabbs());
    }

    /** Taken feet move the statue up; it never replaces a block. */
    @Test
    void statueRules() {
        BlockPos g = new BlockPos(60210, 100, 32200);
        BlockPos h = new BlockPos(60220, 100, 32200);
        for (BlockPos p : List.of(g, h, h.above())) {
            set(OW, p, Blocks.DIRT);
        }
        player("fire", OW, g);
        player("fire", OW, h);
        GameFixture.tick(1);
        // Dirt at the feet moves the statue one block up, onto air.
        assertTrue(is(OW, g, Blocks.DIRT) && is(OW, g.above(), STATUE));
        // With both the feet block and the block above taken, no statue is placed and neither dirt
        // block is replaced.
        assertTrue(is(OW, h, Blocks.DIRT) && is(OW, h.above(), Blocks.DIRT) && !is(OW, h.above(2), STATUE));
    }

    @Test
    void netherBedSetsFireRespawn() {
        BlockPos b = new BlockPos(61000, 70, -61000);
        set(NETHER, b, BED);
        var pl = player("fire", NETHER, b.above());
        use(pl, b);
        // respawn returns a new player object, so the checks use the returned one.
        pl = GameFixture.SERVER.respawn(pl, false);
        assertEquals(NETHER, pl.level());
        assertEquals(b.above(), pl.blockPosition());
    }

    /** No bed, or a point outside the Nether: the Nether platform. */
    @Test
    void fireRespawnRules() {
        BlockPos b = new BlockPos(61020, 70, -61000);
        BlockPos c = new BlockPos(60300, 100, 32300);
        set(NETHER, b, BED);
        set(OW, c, BED);
        var gone = player("fire", NETHER, b.above());
        var outside = player("fire", OW, c.above());
        use(gone, b);
        use(outside, c);
        set(NETHER, b, Blocks.AIR);
        // The bed under one point has just been removed, and the other point is in the overworld.
        // Both respawns must fall back to the Nether platform at 0, 80, 0.
        for (ServerPlayer pl : List.of(gone, outside)) {
            pl = GameFixture.SERVER.respawn(pl, false);
            assertEquals(NETHER, pl.level());
            assertEquals(new BlockPos(0, 80, 0), pl.blockPosition());
        }
    }
}
