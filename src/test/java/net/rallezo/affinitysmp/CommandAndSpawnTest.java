/*
 * Drives the /affinity command as players and as the console, and checks where each affinity's
 * first spawn lands. It also follows players through joining, death, totem use, respawning and
 * leaving. Players join at x 30000.5, each test on its own z, so the biome edits, structures and
 * platforms a test places near its column stay out of the other tests' searches. lastMessage reads
 * the newest chat line a player received, and die() hands back the player object that replaces the
 * dead one.
 */
package net.rallezo.affinitysmp;

import static net.rallezo.affinitysmp.GameFixture.SERVER;
import static net.rallezo.affinitysmp.GameFixture.lastMessage;
import static net.rallezo.affinitysmp.GameFixture.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.tags.StructureTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelData;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The /affinity command, the spawns, and joining, dying, respawning and leaving.
 */
class CommandAndSpawnTest {
    /**
     * Players with no affinity get this line on joining, after a clear, and after a totem death.
     */
    static final String PROMPT = "Choose your affinity with /affinitygui.";
    static final ServerLevel OW = SERVER.overworld();
    static final ServerLevel END = SERVER.getLevel(Level.END);

    @AfterEach
    void leave() {
        GameFixture.reset();
    }

    static ServerPlayer join(int z, boolean admin) {
        // The half-block offset puts players at block centres, matching the .5 coordinates the
        // spawn checks expect.
        return GameFixture.join(OW, 30000.5, 64, z + 0.5, admin);
    }

    /**
     * Joins as an admin, since only admins may choose again, and some tests reuse a z.
     */
    static ServerPlayer choose(int z, String type) {
        ServerPlayer p = join(z, true);
        run(p, "affinity " + type);
        return p;
    }

    static void at(ServerPlayer p, ResourceKey<Level> dim, double x, double y, double z) {
        // Dimension and coordinates go in one list, so a failure shows all four together.
        assertEquals(List.of(dim, x, y, z), List.of(p.level().dimension(), p.getX(), p.getY(), p.getZ()));
    }

    static ResourceKey<Biome> biome(String name) {
        return ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name));
    }

    static BlockState block(ServerLevel level, int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z));
    }

    static void set(ServerLevel level, int x, int y, int z, Block block) {
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
    }

    static Affinity aff(ServerPlayer p) {
        return AffinitySMP.getAffinity(p);
    }

    static ServerPlayer die(ServerPlayer p) {
        // Float.MAX_VALUE damage of the GENERIC_KILL type kills in one hit. Respawn with false is
        // the death respawn and returns the new player, which callers must use from then on.
        p.hurtServer(p.level(), new DamageSource(DamageTypes.GENERIC_KILL), Float.MAX_VALUE);
        return SERVER.respawn(p, false);
    }

    @Test
    void affinityShowsTheCurrentOneInItsColourOrPrompts() {
        ServerPlayer p = join(0, false);
        run(p, "affinity");
        // With no affinity, the join prompt and the command's own prompt make two messages.
        assertEquals(2, p.getMessages().size());
        assertEquals(PROMPT, lastMessage(p));
        run(p, "affinity water");
        run(p, "affinity");
        Component last = p.getMessages().get(p.getMessages().size() - 1);
        assertEquals("Current affinity: Water Affinity", last.getString());
        // The reply is coloured by the affinity, so Water shows in blue.
        assertEquals(ChatFormatting.BLUE, last.getColor());
        StringBuilder out = new StringBuilder();
        // A console source has no entity, so both the bare command and a choice answer "Players
        // only.", and the two replies are joined with no separator.
        var console = new CommandSourceStack(c -> out.append(c.getString()), null, new PermissionSet(4));
        SERVER.getCommands().performPrefixedCommand(console, "affinity");
        SERVER.getCommands().performPrefixedCommand(console, "affinity fire");
        assertEquals("Players only.Players only.", out.toString());
    }

    @Test
    void choosingSetsTheAffinityAndSendsToItsSpawn() {
        ServerPlayer p = join(3000, false);
        // Upper case is accepted, and the choice moves the player straight to the Nether spawn at
        // 0.5, 80, 0.5.
        assertEquals(1, run(p, "affinity FIRE"));
        assertEquals("Affinity chosen: Fire Affinity", lastMessage(p));
        assertEquals(Affinity.FIRE, aff(p));
        at(p, Level.NETHER, 0.5, 80, 0.5);
        var nether = p.level();
        // The Nether spawn is a built platform: netherrack under the player, magma three blocks
        // east, and lava three blocks west at foot level.
        assertTrue(block(nether, 0, 79, 0).is(Blocks.NETHERRACK) && block(nether, 3, 79, 0).is(Blocks.MAGMA_BLOCK)
                && block(nether, -3, 80, 0).is(Blocks.LAVA));
    }

    @Test
    void onlyAdminsChooseAgainAndUnknownWordsAreRefused() {
        ServerPlayer p = join(4000, false);
        run(p, "affinity water");
        // A non-admin's second choice returns 0 and leaves Water in place.
        assertEquals(0, run(p, "affinity fire"));
        assertEquals("You already chose Water Affinity.", lastMessage(p));
        assertEquals(Affinity.WATER, aff(p));
        ServerPlayer admin = choose(4000, "water");
        // An admin may switch, but an unknown word still returns 0.
        assertEquals(1, run(admin, "affinity nature"));
        assertEquals(Affinity.NATURE, aff(admin));
        assertEquals(0, run(admin, "affinity stone"));
        assertEquals("Unknown affinity.", lastMessage(admin));
        // fromString also accepts the display name.
        assertEquals(Affinity.FIRE, Affinity.fromString("Fire Affinity"));
    }

    @Test
    void airSpawnsOnASkyIslandOverThePlayer() {
        ServerPlayer p = choose(6000, "air");
        at(p, Level.OVERWORLD, 30000.5, 181, 6000.5);
        // Some block lies between y 170 and 180 under the spawn: the island the Air player stands
        // over.
        assertTrue(IntStream.range(170, 181).anyMatch(y -> !block(OW, 30000, y, 6000).isAir()));
    }

    @Test
    void waterSpawnsAtTheNearestOpenOceanWaterElseOnAPlacedBlock() {
        // There are two candidate columns, deep ocean 64 blocks east and ocean 96 blocks east. In
        // the nearer one the water at y 70 is capped by stone, so the expected spawn is the water
        // at y 60.
        OW.setBiome(30064, 9000, 30064, 9000, biome("deep_ocean"));
        OW.setBiome(30096, 9000, 30096, 9000, biome("ocean"));
        set(OW, 30064, 70, 9000, Blocks.WATER);
        set(OW, 30064, 71, 9000, Blocks.STONE);
        set(OW, 30064, 60, 9000, Blocks.WATER);
        set(OW, 30096, 75, 9000, Blocks.WATER);
        ServerPlayer p = choose(9000, "water");
        at(p, Level.OVERWORLD, 30064.5, 60, 9000.5);
        // Water spawns come with Hydrated for 3600 ticks.
        assertEquals(3600, p.getEffect(ModEffects.HYDRATED.getHolder().orElseThrow()).getDuration());
        // No ocean was set up near z 12000, so a water block is placed at y 63 in the player's own
        // column.
        at(choose(12000, "water"), Level.OVERWORLD, 30000.5, 63, 12000.5);
        assertTrue(block(OW, 30000, 63, 12000).is(Blocks.WATER));
    }

    @Test
    void sandSpawnsAtADesertVillageElseInADesertElseOnAPlatform() {
        OW.placeStructure(StructureTags.ON_DESERT_VILLAGE_MAPS, new BlockPos(30100, 70, 15000));
        OW.setBiome(30064, 18000, 30064, 18000, biome("desert"));
        // A desert village 100 blocks east wins, with the player at y 80.
        at(choose(15000, "sand"), Level.OVERWORLD, 30100.5, 80, 15000.5);
        // Without a village, a desert biome 64 blocks east is used, also at y 80.
        at(choose(18000, "sand"), Level.OVERWORLD, 30064.5, 80, 18000.5);
        // A chunk forced before the platform is built there stays forced; no other is left forced.
        OW.setChunkForced(30000 >> 4, 21000 >> 4, true);
        // With neither, a platform is built at the player's own column, with sandstone at the
        // centre under the feet and sand two blocks out.
        at(choose(21000, "sand"), Level.OVERWORLD, 30000.5, 80, 21000.5);
        assertTrue(block(OW, 30002, 79, 21002).is(Blocks.SAND) && block(OW, 30000, 79, 21000).is(Blocks.SANDSTONE));
        // Only the chunk the test forced stays forced. It is cleared next so later tests start
        // with none.
        assertEquals(Set.of(ChunkPos.pack(30000 >> 4, 21000 >> 4)), OW.getForcedChunks());
        OW.setChunkForced(30000 >> 4, 21000 >> 4, false);
    }

    @Test
    void natureSpawnsAtopTheNearestJungleElseOnAPlatform() {
        OW.setBiome(30064, 24000, 30064, 24000, biome("bamboo_jungle"));
        set(OW, 30064, 70, 24000, Blocks.STONE);
        // The spawn lands on top of the highest block in the jungle column, here the stone at y
        // 70.
        at(choose(24000, "nature"), Level.OVERWORLD, 30064.5, 71, 24000.5);
        at(choose(27000, "nature"), Level.OVERWORLD, 30000.5, 90, 27000.5);
        // With no jungle set up, a grass platform is built at y 89 under a spawn at y 90, and no
        // chunk stays forced.
        assertTrue(block(OW, 30000, 89, 27000).is(Blocks.GRASS_BLOCK));
        assertTrue(OW.getForcedChunks().isEmpty());
    }

    /** The city goes on the platform's column, so later ender spawns stay the same. */
    @Test
    void enderSpawnsAtAnEndCityElseOnThePlatformAtTenMaxHealth() {
        set(END, 1028, 79, 0, Blocks.AIR);
        // The block at 1028, 79 was cleared first, and a platform spawn refills it with end stone.
        ServerPlayer p = choose(30000, "ender");
        at(p, Level.END, 1024.5, 80, 0.5);
        // Ender players have 10 max health.
        assertEquals(10, p.getMaxHealth());
        assertTrue(block(END, 1028, 79, 0).is(Blocks.END_STONE));
        // With an End city placed on the platform's column, the spawn point stays the same, but
        // the platform is not rebuilt, so the cleared block stays air.
        END.placeStructure(TagKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace("end_city")), new BlockPos(1024, 60, 0));
        set(END, 1028, 79, 0, Blocks.AIR);
        at(choose(30000, "ender"), Level.END, 1024.5, 80, 0.5);
        assertTrue(block(END, 1028, 79, 0).isAir());
        // No End chunk stays forced, and the end stone at 1028, 79 is restored right after for
        // later tests.
        assertTrue(END.getForcedChunks().isEmpty());
        set(END, 1028, 79, 0, Blocks.END_STONE);
    }

    @Test
    void clearIsForAdminsAndPromptsAgain() {
        ServerPlayer p = join(33000, false);
        run(p, "affinity fire");
        // A non-admin cannot clear, so the affinity stays Fire.
        assertEquals(0, run(p, "affinity clear"));
        assertEquals("Only admins can clear an affinity.", lastMessage(p));
        assertEquals(Affinity.FIRE, aff(p));
        p.setPermissionLevel(4);
        assertEquals(1, run(p, "affinity clear"));
        // Clearing removes the affinity and prompts again.
        assertNull(aff(p));
        assertEquals(PROMPT, lastMessage(p));
    }

    @Test
    void itemGivesAdminsATotem() {
        ServerPlayer p = join(34000, false);
        // A non-admin gets a refusal and nothing in slot 0.
        assertEquals(0, run(p, "affinity item"));
        assertEquals("Only admins can give the Totem of Affinity.", lastMessage(p));
        assertTrue(p.getInventory().getItem(0).isEmpty());
        p.setPermissionLevel(4);
        assertEquals(1, run(p, "affinity item"));
        // The totem goes into the first hotbar slot.
        assertEquals(ModItems.TOTEM_OF_AFFINITY.get(), p.getInventory().getItem(0).getItem());
        assertEquals("Given Totem of Affinity.", lastMessage(p));
    }

    @Test
    void tabCompletionOffersTheWordsThatMatch() throws Exception {
        var source = join(35000, false).createCommandSourceStack();
        var d = SERVER.getCommands().getDispatcher();
        // A bare "affinity " suggests all nine words in this order, and a prefix narrows them to
        // the ones that match.
        assertEquals(List.of("air", "fire", "water", "sand", "nature", "ender", "clear", "item", "ability"),
                d.getCompletionSuggestions("affinity ", source).join().getList());
        assertEquals(List.of("fire"), d.getCompletionSuggestions("affinity f", source).join().getList());
    }

    @Test
    void joiningPromptsOnlyWithoutAnAffinity() {
        ServerPlayer p = join(36000, false);
        assertEquals(PROMPT, lastMessage(p));
        run(p, "affinity fire");
        SERVER.removePlayer(p);
        int seen = p.getMessages().size();
        // Re-adding a player that already has an affinity sends no new messages.
        SERVER.placeNewPlayer(p);
        assertEquals(seen, p.getMessages().size());
    }

    @Test
    void deathWithoutATotemKeepsTheAffinityAndRespawnsAtItsSpawn() {
        ServerPlayer p = die(choose(37000, "ender"));
        // Without a totem, the affinity survives death. The player comes back at the End spawn
        // with 10 max health and full health.
        assertEquals(Affinity.ENDER, aff(p));
        at(p, Level.END, 1024.5, 80, 0.5);
        assertEquals(10, p.getMaxHealth());
        assertEquals(10, p.getHealth());
    }

    @Test
    void totemDeathUsesOneTotemAndPromptsButOtherClonesKeepTheAffinity() {
        ServerPlayer p = choose(38000, "fire");
        // The two totems land in slots 0 and 1.
        run(p, "affinity item");
        run(p, "affinity item");
        var fresh = die(p);
        // The old player object shows the totem in slot 0 spent and the one in slot 1 kept.
        assertTrue(p.getInventory().getItem(0).isEmpty());
        assertEquals(ModItems.TOTEM_OF_AFFINITY.get(), p.getInventory().getItem(1).getItem());
        assertNull(aff(fresh));
        assertEquals(PROMPT, lastMessage(fresh));
        // The new player has no affinity, is prompted again, and stands at the overworld point
        // 0.5, 64, 0.5.
        at(fresh, Level.OVERWORLD, 0.5, 64, 0.5);
        run(fresh, "affinity fire");
        // A respawn with true, a clone that is not from death, keeps the newly chosen Fire.
        assertEquals(Affinity.FIRE, aff(SERVER.respawn(fresh, true)));
    }

    @Test
    void aTotemInTheOffHandIsUsedOnDeathToo() {
        ServerPlayer p = join(38500, false);
        run(p, "affinity ender");
        p.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(ModItems.TOTEM_OF_AFFINITY.get()));
        var fresh = die(p);
        // The burn message goes to the old player, and the off-hand slot is emptied.
        assertEquals("The Totem of Affinity burns away. Choose again after death.", lastMessage(p));
        assertTrue(p.getItemBySlot(EquipmentSlot.OFFHAND).isEmpty());
        assertEquals(PROMPT, lastMessage(fresh));
        // Even without admin rights, a player whose affinity burnt away can choose again.
        assertEquals(1, run(fresh, "affinity sand"));
        assertEquals(Affinity.SAND, aff(fresh));
    }

    @Test
    void fireRespawnsAtANetherBedPointElseOnThePlatform() {
        ServerLevel nether = SERVER.getLevel(Level.NETHER);
        set(nether, 30000, 69, 0, ModBlocks.NETHER_BED.get());
        ServerPlayer p = choose(39000, "fire");
        // Sets an unforced respawn point right above the bed.
        p.setRespawnPosition(new ServerPlayer.RespawnConfig(LevelData.RespawnData.of(Level.NETHER, new BlockPos(30000, 70, 0), 0, 0), false), false);
        // With the bed still under it, the death respawn uses that point.
        at(p = die(p), Level.NETHER, 30000.5, 70, 0.5);
        set(nether, 30000, 69, 0, Blocks.NETHERRACK);
        // Once netherrack replaces the bed, the player falls back to the Nether platform.
        at(die(p), Level.NETHER, 0.5, 80, 0.5);
    }

    @Test
    void leavingInCamouflagePutsTheOwnArmourBack() {
        ServerPlayer p = choose(42000, "nature");
        // Moves the player two blocks off the spawn at y 90.
        p.setPos(30002.5, 90, 42002.5);
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.SAND));
        p.setShiftKeyDown(true);
        GameFixture.tick(1);
        // One tick of sneaking swaps the head slot for the camo helmet.
        assertEquals(ModItems.NATURE_CAMO_HELMET.get(), p.getItemBySlot(EquipmentSlot.HEAD).getItem());
        SERVER.removePlayer(p);
        // Removing the player puts the sand back on the head and leaves the chest slot empty.
        assertEquals(Items.SAND, p.getItemBySlot(EquipmentSlot.HEAD).getItem());
        assertTrue(p.getItemBySlot(EquipmentSlot.CHEST).isEmpty());
    }
}
