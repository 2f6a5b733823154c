/*
 * Checks how each affinity changes incoming damage, which mobs may keep a player as their target,
 * and how fast blocks break, by reading back health lost, mob targets and destroy speeds. It
 * reuses PassiveTickTest's helpers: p joins a player with an affinity at an x column, at moves
 * one, set places a block, and all of them work on the shared overworld W. Each test keeps to its
 * own x range, and leave removes the joined players afterwards.
 */
package net.rallezo.affinitysmp;

import static net.rallezo.affinitysmp.PassiveTickTest.W;
import static net.rallezo.affinitysmp.PassiveTickTest.at;
import static net.rallezo.affinitysmp.PassiveTickTest.p;
import static net.rallezo.affinitysmp.PassiveTickTest.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Damage rules, mob targets and break speed.
 */
class DamageTargetTest {
    /**
     * MOB is the only damage type that hits passes an attacking entity with; every other type is
     * dealt with no entity behind it.
     */
    static final ResourceKey<DamageType> MOB = DamageTypes.MOB_ATTACK;

    @AfterEach
    void leave() {
        GameFixture.reset();
    }

    /**
     * Creates the mob centred on column x at y 100 without adding it to the level, so it does not
     * tick unless a test calls addFreshEntity.
     */
    static Mob mob(EntityType<Mob> t, int x) {
        var m = t.create(W, EntitySpawnReason.EVENT);
        m.setPos(x + 0.5, 100, 0.5);
        return m;
    }

    /**
     * Each type is dealt in turn as 5 damage from health 10, and " " plus the health lost is
     * appended, so a negative entry means healing: fire's " -2.0" for lava is 10 rising to 12.
     * invulnerableTime is cleared before every hit so the previous hit's invulnerability cannot
     * absorb the next one.
     */
    static String hits(ServerPlayer p, Mob by, ResourceKey<DamageType>... types) {
        String taken = "";
        for (var t : types) {
            p.setHealth(10);
            p.invulnerableTime = 0;
            p.hurtServer(W, new DamageSource(t, null, t == MOB ? by : null), 5);
            taken += " " + (10 - p.getHealth());
        }
        return taken;
    }

    @Test
    void damageRules() {
        var z = mob(EntityType.ZOMBIE, 0);
        var f = p("fire", 40500);
        // Fire gains 2 from each of the four heat types, ignores the blaze's attack and takes the
        // fall in full.
        assertEquals(" -2.0 -2.0 -2.0 -2.0 0.0 5.0", hits(f, mob(EntityType.BLAZE, 0), DamageTypes.LAVA, DamageTypes.IN_FIRE, DamageTypes.ON_FIRE, DamageTypes.HOT_FLOOR, MOB, DamageTypes.FALL));
        set(40503, 99, Blocks.LAVA);
        // With lava one block below the feet, a fall from 9 deals nothing, while the zombie still
        // deals 5.
        at(f, 40503);
        f.fallDistance = 9;
        // The trailing 0.0 is fallDistance after the hits, which shows the fall was cleared rather
        // than just absorbed.
        assertEquals(" 0.0 5.0 0.0", hits(f, z, DamageTypes.FALL, MOB) + " " + f.fallDistance);
        // Water ignores the guardian's attack and takes 4 instead of 5 from lava and hot floors.
        assertEquals(" 0.0 4.0 4.0", hits(p("water", 40500), mob(EntityType.GUARDIAN, 0), MOB, DamageTypes.LAVA, DamageTypes.HOT_FLOOR));
        set(40506, 99, Blocks.SAND);
        set(40509, 99, Blocks.STONE);
        var s = p("sand", 40506);
        s.fallDistance = 9;
        // On sand, neither a fall nor suffocation deals damage, and fallDistance ends at 0.
        assertEquals(" 0.0 0.0 0.0", hits(s, null, DamageTypes.FALL, DamageTypes.IN_WALL) + " " + s.fallDistance);
        at(s, 40509);
        // Over stone, the same two types deal the full 5, while cactus still deals nothing.
        assertEquals(" 5.0 5.0 0.0", hits(s, null, DamageTypes.FALL, DamageTypes.IN_WALL, DamageTypes.CACTUS));
        // Nature takes 7.5 from lava, which is 5 × 1.5, and normal damage from the zombie.
        assertEquals(" 7.5 5.0", hits(p("nature", 40500), z, DamageTypes.LAVA, MOB));
        assertEquals(" 0.0", hits(p("ender", 40500), mob(EntityType.ENDERMAN, 0), MOB));
        assertEquals(" 5.0 5.0", hits(p("air", 40500), z, DamageTypes.LAVA, MOB));
    }

    @Test
    void mobTargets() {
        var f = p("fire", 40600);
        var w = p("water", 40620);
        var blaze = mob(EntityType.BLAZE, 40602);
        blaze.setTarget(f);
        // The blaze is asked to target the fire player but ends up targeting the water player 18
        // blocks away instead.
        assertSame(w, blaze.getTarget());
        p("fire", 40605);
        p("water", 40598).setCreative(true);
        var s = p("sand", 40560);
        set(40610, 101, Blocks.STONE);
        blaze.setTarget(f);
        // With a creative water player added and stone placed at x 40610, y 101, the redirect goes
        // to the sand player at 40560.
        assertSame(s, blaze.getTarget());
        at(s, 40553);
        // Clearing the target first means the next assertion shows only what this setTarget call
        // does.
        blaze.setTarget(null);
        blaze.setTarget(f);
        // At 40553 the sand player is 49 blocks from the blaze, and with no other candidate the
        // target stays null.
        assertSame(null, blaze.getTarget());
        var n = p("nature", 40600);
        var e = p("ender", 40600);
        // Pairs of mob type and the player it must refuse; each pair leaves the mob with no
        // target.
        Object[] c = {EntityType.GUARDIAN, w, EntityType.HUSK, s, EntityType.ZOMBIE, n, EntityType.CREEPER, n, EntityType.ENDERMAN, e};
        for (int i = 0; i < c.length; i += 2) {
            var m = mob((EntityType<Mob>) c[i], 40602);
            m.setTarget((ServerPlayer) c[i + 1]);
            assertSame(null, m.getTarget());
        }
        var a = p("air", 40611);
        var mobs = List.of(mob(EntityType.BLAZE, 40612), mob(EntityType.ZOMBIE, 40612), mob(EntityType.ENDERMAN, 40612));
        for (var m : mobs) {
            W.addFreshEntity(m);
            m.setTarget(a);
        }
        int i = 0;
        for (var k : List.of("fire", "nature", "ender")) {
            GameFixture.run(a, "affinity " + k);
            // Moves the player back after the command, in the same order that p uses.
            at(a, 40611);
            GameFixture.tick(10);
            // The blaze and the zombie move their targets to w once the air player turns fire and
            // then nature, while the enderman's target becomes null.
            assertSame(i < 2 ? w : null, mobs.get(i++).getTarget());
        }
        // These mobs were added to the level, and reset removes only players.
        mobs.forEach(Mob::discard);
    }

    @Test
    void breakSpeed() {
        set(40800, 100, Blocks.WATER);
        var w = p("water", 40800);
        var n = p("nature", 40803);
        // Standing in water, the water player breaks stone at speed 25.
        assertEquals(25, w.getDestroySpeed(Blocks.STONE.defaultBlockState()));
        at(w, 40803);
        for (var b : List.of(Blocks.WHEAT, Blocks.OAK_LEAVES, Blocks.MOSS_BLOCK, Blocks.GRASS_BLOCK, Blocks.STONE)) {
            // Out of water, nature breaks plants, leaves, moss and grass at 3.0 and stone at 1.0,
            // while water breaks everything at 1.0.
            assertEquals(b == Blocks.STONE ? "1.0 1.0" : "3.0 1.0", n.getDestroySpeed(b.defaultBlockState()) + " " + w.getDestroySpeed(b.defaultBlockState()));
        }
    }
}
