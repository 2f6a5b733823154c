/*
 * Checks each affinity's passive effects and timers by ticking the server and reading back
 * effects, health, air supply, persistent-data timers and placed blocks. It also supplies static
 * helpers that DamageTargetTest imports. p joins an operator player, sets the affinity by command
 * and moves the player to a column. at and set place players and blocks on the z 0 line of the
 * shared overworld W. fx, hp and get tick the server or read state into the short strings and
 * numbers the assertions compare. Each test uses its own x range, and leave stops rain and removes
 * players.
 */
package net.rallezo.affinitysmp;

import static net.rallezo.affinitysmp.GameFixture.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The affinities' passives and timers, run by the server's player ticks.
 */
class PassiveTickTest {
    static final ServerLevel W = GameFixture.SERVER.overworld();
    /**
     * Persistent-data keys of the fire and water countdowns, in ticks; get reads them as 0 when a
     * key is absent.
     */
    static final String FT = "affinitysmp.fire_away_timer";
    static final String HT = "affinitysmp.hydrated_timer";

    @AfterEach
    void leave() {
        W.setRaining(false);
        GameFixture.reset();
    }

    static ServerPlayer p(String a, int x) {
        // Joins with operator level 4 at a fixed spot and only then runs the affinity command, so
        // the command runs before the player is moved to column x.
        var p = GameFixture.join(W, 40000.5, 100, -5000.5, true);
        GameFixture.run(p, "affinity " + a);
        at(p, x);
        return p;
    }

    static void at(ServerPlayer p, int x) {
        // Teleports to the block centre at y 100, z 0.5 with no relative axes and zero rotation.
        p.teleportTo(W, x + 0.5, 100, 0.5, Set.of(), 0, 0, false);
    }

    static void set(int x, int y, Block b) {
        // Flag 3 makes the block change update neighbours and be sent to clients.
        W.setBlock(new BlockPos(x, y, 0), b.defaultBlockState(), 3);
    }

    static String fx(ServerPlayer p, int n) {
        tick(n);
        // Each effect becomes "path amplifier duration", with the duration left out for ambient
        // effects, and the list is sorted. For example, "[fire_resistance 0, residual_warmth 0
        // 17998]" is an ambient fire resistance plus a timed effect with 17998 ticks left.
        return p.getActiveEffects().stream().map(i -> i.getEffect().unwrapKey().get().identifier().getPath() + " " + i.getAmplifier() + (i.isAmbient() ? "" : " " + i.getDuration())).sorted().toList().toString();
    }

    static float hp(ServerPlayer p, int n) {
        tick(n);
        return p.getHealth();
    }

    static int get(ServerPlayer p, String k) {
        return p.getPersistentData().getIntOr(k, 0);
    }

    static String use(ServerPlayer p, ItemStack s) {
        // Drops the timer to 100 first so a refill to 3600 shows, and clears messages so
        // lastMessage can only come from this use.
        p.getPersistentData().putInt(HT, 100);
        p.getMessages().clear();
        p.getInventory().setItem(0, s);
        p.gameMode.useItem(p, W, s, InteractionHand.MAIN_HAND);
        // Returns the main-hand item after the use, then the timer, then the last message or null.
        return p.getMainHandItem().getItem() + " " + get(p, HT) + " " + GameFixture.lastMessage(p);
    }

    static boolean camo(ServerPlayer p) {
        // Slots 2 to 5 of EquipmentSlot are feet, legs, chest and head, in the same order as the
        // camo pieces listed.
        return List.of(EquipmentSlot.values()).subList(2, 6).stream().map(s -> p.getItemBySlot(s).getItem()).toList()
            .equals(List.of(ModItems.NATURE_CAMO_BOOTS.get(), ModItems.NATURE_CAMO_LEGGINGS.get(), ModItems.NATURE_CAMO_CHESTPLATE.get(), ModItems.NATURE_CAMO_HELMET.get()));
    }

    @Test
    void air() {
        var p = p("air", 40010);
        p.fallDistance = 3;
        // A fall distance of 3 gives only jump boost at amplifier 1.
        assertEquals("[jump_boost 1]", fx(p, 1));
        p.fallDistance = 3.5;
        set(40010, 101, Blocks.WATER);
        // At 3.5, with water at head height, slow falling is added, and one tick leaves 297 air.
        assertEquals("[jump_boost 1, slow_falling 0]297", fx(p, 1) + p.getAirSupply());
        p.setAirSupply(-18);
        tick(1);
        // From -18, one tick brings the air supply to -20.
        assertEquals(-20, p.getAirSupply());
    }

    @Test
    void fireTimerStartsAwayFromHeat() {
        var p = p("fire", 40030);
        // Two ticks away from heat leave the timer at 17998, and residual_warmth counts the same
        // number down.
        assertEquals("[fire_resistance 0, residual_warmth 0 17998]17998", fx(p, 2) + get(p, FT));
        assertEquals(1, p.getMessages().stream().filter(m -> m.getString().startsWith("Your Fire Affinity starts cooling.")).count());
        set(40030, 99, Blocks.MAGMA_BLOCK);
        // Magma underfoot resets the timer to 18000 and ends residual_warmth.
        assertEquals("[fire_resistance 0]18000", fx(p, 1) + get(p, FT));
    }

    @Test
    void fireRules() {
        var p = p("fire", 40050);
        var d = p.getPersistentData();
        for (int t : new int[] {12000, 6000, 1200, 200}) {
            // Each warning mark t is set 2 ticks ahead, so two ticks reach t and give exactly one
            // warning; substring(15) strips "Fire Affinity: ".
            d.putInt(FT, t + 2);
            tick(2);
        }
        assertEquals("[10 minutes, 5 minutes, 1 minute, 10 seconds]", p.getMessages().stream().map(c -> c.getString()).filter(c -> c.startsWith("Fire Affinity: "))
            .map(c -> c.substring(15).replace(" before you turn to stone.", "")).toList().toString());
        d.putInt(FT, 500);
        // Choosing fire again resets a running timer to 18000.
        GameFixture.run(p, "affinity fire");
        assertEquals("[fire_resistance 0]18000", fx(p, 1) + get(p, FT));
        at(p, 40070);
        set(40070, 100, Blocks.LAVA);
        d.putInt(FT, 500);
        p.fallDistance = 8;
        p.setHealth(10);
        p.setRemainingFireTicks(100);
        // After 11 ticks in lava the player is healed from 10 to 12, the fall distance is cleared,
        // the timer is full and the fire is out.
        assertEquals("12.0 0.0 18000 false", hp(p, 11) + " " + p.fallDistance + " " + get(p, FT) + " " + p.isOnFire());
        int x = 40070;
        for (var b : List.of(Blocks.FIRE, Blocks.CAMPFIRE, Blocks.MAGMA_BLOCK, Blocks.STONE, Blocks.WATER)) {
            set(x += 3, b == Blocks.MAGMA_BLOCK || b == Blocks.STONE ? 99 : 100, b);
            at(p, x);
            p.setHealth(10);
            // Heat sources heal to 12 in 20 ticks, stone leaves 10, and 4 ticks in water drop the
            // player to 8.
            assertEquals(b == Blocks.STONE ? 10 : b == Blocks.WATER ? 8 : 12, hp(p, b == Blocks.WATER ? 4 : 20));
        }
        at(p, 40050);
        d.putInt(FT, 1);
        tick(1);
        assertTrue(W.getBlockState(new BlockPos(40050, 100, 0)).is(ModBlocks.FIRE_STONE_STATUE.get()));
        // When the timer runs out, the player dies, a fire stone statue takes their block and the
        // timer goes back to 18000.
        assertEquals("false 18000", p.isAlive() + " " + get(p, FT));
    }

    @Test
    void waterHydration() {
        var p = p("water", 40110);
        p.addEffect(new MobEffectInstance(MobEffects.MINING_FATIGUE, 100, 0, false, false, true));
        // The mining fatigue added above is gone after one tick, and hydration starts counting
        // from 3600.
        assertEquals("[dolphins_grace 0, hydrated 0 3599, water_breathing 0]3599", fx(p, 1) + get(p, HT));
        p.getPersistentData().putInt(HT, 100);
        W.setRaining(true);
        tick(1);
        W.setRaining(false);
        // One tick of rain refills hydration to 3600.
        assertEquals(3600, get(p, HT));
        var s = new ItemStack(Items.POTION);
        s.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.WATER));
        assertEquals("minecraft:glass_bottle 3600 Hydrated.", use(p, s));
        // A water bottle and a water bucket both refill hydration and leave an empty bottle or
        // bucket in hand.
        assertEquals("minecraft:bucket 3600 Hydrated.", use(p, new ItemStack(Items.WATER_BUCKET)));
        p.getPersistentData().putInt(HT, 1);
        // When hydration runs out, the player dies and the timer resets to 3600.
        assertEquals("[dolphins_grace 0, water_breathing 0]3600false", fx(p, 1) + get(p, HT) + p.isAlive());
    }

    @Test
    void sand() {
        var p = p("sand", 40150);
        int x = 40140;
        for (var b : List.of("desert", "badlands", "plains", "plains")) {
            // x is increased before the third argument is read, so each biome covers exactly one
            // column: 40150 desert, 40160 badlands, 40170 and 40180 plains.
            W.setBiome(x += 10, 0, x, 0, ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(b)));
            // Only the last plains column, 40180, is in rain.
            W.setRaining(x == 40180);
            at(p, x);
            // Clears effects so the previous column's effects cannot carry over.
            p.getActiveEffects().clear();
            // Desert and badlands give speed and jump boost, dry plains give nothing, and plains
            // in rain give slowness at amplifier 3.
            assertEquals(x < 40170 ? "[jump_boost 0, speed 1]" : x > 40170 ? "[slowness 3]" : "[]", fx(p, 1));
        }
    }

    @Test
    void natureCamoWhileSneaking() {
        set(40200, 99, Blocks.OAK_LEAVES);
        var p = p("nature", 40200);
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.BUCKET));
        p.setShiftKeyDown(true);
        // Sneaking on leaves gives invisibility and puts the camo set on, replacing the bucket in
        // the head slot.
        assertEquals("[invisibility 0]", fx(p, 1));
        assertTrue(camo(p));
        p.setShiftKeyDown(false);
        tick(1);
        // Standing up puts the bucket back in the head slot.
        assertEquals(Items.BUCKET, p.getItemBySlot(EquipmentSlot.HEAD).getItem());
    }

    @Test
    void natureRulesAndNoAffinityEndsCamo() {
        set(40220, 100, Blocks.WATER);
        var p = p("nature", 40220);
        p.setHealth(10);
        // 40 ticks in water raise health from 10 to 11.
        assertEquals(11, hp(p, 40));
        IntStream.range(40236, 40245).forEach(i -> set(i, 99, Blocks.GRASS_BLOCK));
        at(p, 40240);
        tick(2000);
        // After 2000 ticks, something stands on top of at least one of the nine grass blocks.
        assertTrue(IntStream.range(40236, 40245).anyMatch(i -> !W.getBlockState(new BlockPos(i, 100, 0)).isAir()));
        p.setShiftKeyDown(true);
        int x = 40260;
        for (var b : List.of(Blocks.STONE, Blocks.GRASS_BLOCK, Blocks.MOSS_BLOCK, Blocks.VINE)) {
            set(x += 3, 99, b);
            at(p, x);
            tick(1);
            // Sneaking over stone gives no camo; grass, moss and vine do.
            assertEquals(b != Blocks.STONE, camo(p));
        }
        GameFixture.run(p, "affinity clear");
        tick(1);
        // Clearing the affinity takes the camo off and leaves the head slot empty.
        assertTrue(p.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
    }

    @Test
    void ender() {
        var p = p("ender", 40320);
        // Ender halves the player's maximum health to 10.
        assertEquals(10, p.getMaxHealth());
        var c = new EndCrystal(W, 40340.5, 100, 0.5);
        W.addFreshEntity(c);
        p.setHealth(5);
        // An end crystal 20 blocks away heals the player by 1 over 20 ticks.
        assertEquals(6, hp(p, 20));
        c.setPos(40345.5, 100, 25.5);
        // Moved farther away, the crystal no longer heals, and health stays at 6.
        assertEquals(6, hp(p, 20));
        c.discard();
        W.setRaining(true);
        // With no crystal and rain falling, the player loses 1 over 20 ticks.
        assertEquals(5, hp(p, 20));
        GameFixture.run(p, "affinity clear");
        tick(1);
        assertEquals(20, p.getMaxHealth());
    }
}
