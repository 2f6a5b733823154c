/*
 * Checks each affinity's sneak ability and item uses in the overworld. The abilities are triggered
 * either by right clicks through the player's game mode or by the "/affinity ability" command.
 * Every test gets its players from player(), which sets the affinity and then moves them to the
 * column at x 50000.5. Each test uses its own z band, so blocks and mobs from one test sit apart
 * from another's. Projectiles are found by owner with owned(), and cooldowns are probed by ticking
 * one short of the limit, expecting a refusal, then ticking once more.
 */
package net.rallezo.affinitysmp;

import static net.rallezo.affinitysmp.GameFixture.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.WindCharge;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Affinity abilities and item uses, by right clicks and /affinity ability. */
class AbilityTest {
    private static final ServerLevel W = GameFixture.SERVER.overworld();

    @AfterEach
    void leave() {
        GameFixture.reset();
    }

    /**
     * Joins as an admin away from the test column, because choosing an affinity sends the player
     * to that affinity's spawn. The teleport afterwards brings it back to x 50000.5 with the given
     * facing. Sneaking is switched on since the abilities require it.
     */
    private static ServerPlayer player(String a, double z, float yaw, float pitch) {
        ServerPlayer p = GameFixture.join(W, 58000.5, 64, z, true);
        GameFixture.run(p, "affinity " + a);
        p.teleportTo(W, 50000.5, 64, z, Set.of(), yaw, pitch, false);
        p.setShiftKeyDown(true);
        return p;
    }

    private static void use(ServerPlayer p) {
        p.gameMode.useItem(p, W, p.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    private static void useOn(ServerPlayer p) {
        // Clicks the block at the player's own feet, so an ability can be checked through the
        // block-use path as well as through useItem.
        p.gameMode.useItemOn(p, W, p.getMainHandItem(), InteractionHand.MAIN_HAND, new BlockHitResult(p.position(), p.blockPosition()));
    }

    /**
     * Returns the command's result, which the tests compare with 1 when an ability fired and 0
     * when it was refused.
     */
    private static int ability(ServerPlayer p) {
        return GameFixture.run(p, "affinity ability");
    }

    private static <T extends Entity> T spawn(EntityType<T> t, double z) {
        T e = t.create(W, EntitySpawnReason.EVENT);
        e.setPos(50000.5, 64, z);
        W.addFreshEntity(e);
        return e;
    }

    private static void block(Block b, int y0, int y1, int z0, int z1) {
        for (int y = y0; y <= y1; y++) {
            for (int z = z0; z <= z1; z++) {
                W.setBlock(new BlockPos(50000, y, z), b.defaultBlockState(), 3);
            }
        }
    }

    /**
     * Collects wind charges and large fireballs whose owner is this player. && binds tighter than
     * ||, so each instanceof check is paired with its own owner test.
     */
    private static List<Entity> owned(ServerPlayer p) {
        List<Entity> l = new ArrayList<>();
        for (Entity e : W.getAllEntities()) {
            if (e instanceof WindCharge c && c.getOwner() == p || e instanceof LargeFireball f && f.getOwner() == p) {
                l.add(e);
            }
        }
        return l;
    }

    /**
     * Adds up stack sizes over slots 0 to 35, the main inventory and hotbar, so armour and
     * off-hand slots are not counted.
     */
    private static int count(ServerPlayer p, Item item) {
        int n = 0;
        for (int i = 0; i < 36; i++) {
            ItemStack s = p.getInventory().getItem(i);
            n += s.is(item) ? s.getCount() : 0;
        }
        return n;
    }

    private static void near(Vec3 a, Vec3 b) {
        // A squared distance below 1e-6 means the two vectors agree to within 0.001 blocks.
        assertTrue(a.distanceToSqr(b) < 1e-6);
    }

    private static void at(ServerPlayer p, double y, double z) {
        near(new Vec3(50000.5, y, z), p.position());
    }

    /**
     * Joins projectile count, player position, mob health and mob motion into one string, so any
     * effect an ability has shows up as a changed string.
     */
    private static String state(ServerPlayer p, Mob m) {
        return owned(p).size() + " " + p.position() + m.getHealth() + m.getDeltaMovement();
    }

    @Test
    void abilitiesNeedSneakEmptyMainHandAndAffinity() {
        // Sand under the player and a two-high stone pillar ten blocks ahead give the sand and
        // ender abilities something to act on, so a refusal below is not just a missing target.
        // The zombie at z 5.5 serves the water and nature abilities, and the empty string gives a
        // player with no affinity chosen.
        block(Blocks.SAND, 63, 63, 0, 0);
        block(Blocks.STONE, 64, 65, 10, 10);
        for (var a : List.of("air", "fire", "water", "sand", "nature", "ender", "")) {
            var p = player(a, 0.5, 0, 0);
            Mob m = spawn(EntityType.ZOMBIE, 5.5);
            var s = state(p, m);
            p.setShiftKeyDown(false);
            assertEquals(0, ability(p));
            use(p);
            p.setShiftKeyDown(true);
            p.getInventory().setItem(0, new ItemStack(Items.SAND));
            assertEquals(0, ability(p));
            use(p);
            p.getInventory().setItem(0, ItemStack.EMPTY);
            p.gameMode.useItem(p, W, ItemStack.EMPTY, InteractionHand.OFF_HAND);
            // Every attempt so far was refused: not sneaking, holding sand, or using the empty off
            // hand. The affinity name is the assertion message, so a failure names its case.
            assertEquals(s, state(p, m), a);
            use(p);
            // Only the sneaking, empty-handed main-hand use may change anything, and only for a
            // real affinity; with no affinity the state must stay equal.
            assertEquals(a.isEmpty(), s.equals(state(p, m)), a);
            m.discard();
            GameFixture.SERVER.removePlayer(p);
        }
    }

    @Test
    void airWindChargeAlongLookWith20TickCooldown() {
        // Yaw 45 and pitch -30 give a look vector with all three parts non-zero, so spawn point
        // and speed are checked along a slanted direction.
        var p = player("air", 100.5, 45, -30);
        ability(p);
        var c = assertInstanceOf(WindCharge.class, owned(p).get(0));
        var look = p.getLookAngle();
        near(p.getEyePosition().add(look.scale(0.8)), c.position());
        near(look.scale(1.5), c.getDeltaMovement());
        // After 19 ticks a right click is still refused, and the 20th tick frees it, so the
        // ability command and right clicks share one cooldown.
        tick(19);
        use(p);
        assertEquals(1, owned(p).size());
        tick(1);
        useOn(p);
        assertEquals(2, owned(p).size());
    }

    @Test
    void fireFireballAlongLookWith40TickCooldown() {
        var p = player("fire", 200.5, -60, 20);
        use(p);
        var f = assertInstanceOf(LargeFireball.class, owned(p).get(0));
        var look = p.getLookAngle();
        // The fireball starts one block along the look from the eyes and moves at 0.8 times the
        // look vector. Its 40-tick cooldown is probed the same way as the air charge's.
        near(p.getEyePosition().add(look), f.position());
        near(look.scale(0.8), f.getDeltaMovement());
        tick(39);
        ability(p);
        assertEquals(1, owned(p).size());
        tick(1);
        useOn(p);
        assertEquals(2, owned(p).size());
    }

    @Test
    void waterPulseHurtsNearestOnRayWithin18() {
        var p = player("water", 300.5, 0, 0);
        // With yaw 0 the player faces +z, so the zombies stand 5, 10 and 19 blocks ahead on one
        // ray.
        Mob a = spawn(EntityType.ZOMBIE, 305.5);
        Mob b = spawn(EntityType.ZOMBIE, 310.5);
        Mob c = spawn(EntityType.ZOMBIE, 319.5);
        useOn(p);
        // Only the nearest zombie takes 4 damage, from 20 down to 16, so the pulse stops at the
        // first target.
        assertEquals(List.of(16f, 20f, 20f), List.of(a.getHealth(), b.getHealth(), c.getHealth()));
        tick(19);
        ability(p);
        assertEquals(16f, a.getHealth());
        tick(1);
        a.discard();
        use(p);
        // With a gone, the next pulse reaches b at 10 blocks. After b is gone too, c at 19 blocks
        // is past the 18-block reach and keeps full health.
        assertEquals(16f, b.getHealth());
        tick(20);
        b.discard();
        use(p);
        assertEquals(20f, c.getHealth());
    }

    @Test
    void sandSwimSinksMovesThroughSandAndSurfaces() {
        block(Blocks.SAND, 63, 63, 410, 415);
        var p = player("sand", 405.5, 0, 0);
        // At z 405.5 there is no placed sand below, so the use does nothing and the player stays
        // at y 64.
        use(p);
        at(p, 64, 405.5);
        p.setPos(50000.5, 64, 410.5);
        assertEquals(1, ability(p));
        // Over the sand row the player sinks to y 63.05, inside the sand, and the next tick
        // carries it 0.78 blocks forward.
        at(p, 63.05, 410.5);
        tick(1);
        at(p, 63.05, 411.28);
        p.setShiftKeyDown(false);
        // Letting go of sneak surfaces the player on the next tick, at y 64 and centred on its
        // block at z 411.5.
        tick(1);
        at(p, 64, 411.5);
        p.setShiftKeyDown(true);
        // Counting from the start of the swim, 9 ticks have passed, so a use is refused; after the
        // 10th tick a block click starts a new swim.
        tick(7);
        use(p);
        at(p, 64, 411.5);
        tick(1);
        useOn(p);
        at(p, 63.05, 411.5);
        // The sand row ends at z 415, so swimming on brings the player out at z 416.5, the first
        // block past it, back at y 64.
        tick(13);
        at(p, 64, 416.5);
    }

    @Test
    void vinePullsFirstEntityElsePlayerToBlock() {
        block(Blocks.STONE, 65, 65, 529, 529);
        var p = player("nature", 500.5, 0, 0);
        // The zombies stand 24 and 27 blocks ahead. The vine catches only the nearer one, and the
        // stone block 29 blocks ahead is the fallback target.
        Mob a = spawn(EntityType.ZOMBIE, 524.5);
        Mob b = spawn(EntityType.ZOMBIE, 527.5);
        // This is the expected pull on the entity: the unit vector from it to 0.4 above the
        // player's feet, times 1.25, plus 0.2 upward.
        var pull = p.position().add(0, 0.4, 0).subtract(a.position()).normalize().scale(1.25).add(0, 0.2, 0);
        ability(p);
        near(pull, a.getDeltaMovement());
        a.setDeltaMovement(Vec3.ZERO);
        tick(19);
        // Right-clicking the zombie also fires the vine, so it is refused at 19 ticks and works at
        // 20.
        p.gameMode.interactAt(a, InteractionHand.MAIN_HAND);
        near(Vec3.ZERO, a.getDeltaMovement());
        tick(1);
        p.gameMode.interactAt(a, InteractionHand.MAIN_HAND);
        near(pull, a.getDeltaMovement());
        a.discard();
        b.discard();
        tick(20);
        use(p);
        // With no entity in the way, the player is pulled toward the centre of the stone block:
        // the unit vector times 1.35, plus 0.35 upward.
        near(Vec3.atCenterOf(new BlockPos(50000, 65, 529)).subtract(p.position()).normalize().scale(1.35).add(0, 0.35, 0), p.getDeltaMovement());
    }

    @Test
    void natureTamesAThirdOfAnimalsUsedWithAnItem() {
        var p = player("water", 550.5, 0, 0);
        // The player is not sneaking, so each interaction is a plain entity use and not the vine.
        p.setShiftKeyDown(false);
        int tamed = 0;
        for (int i = 0; i < 500; i++) {
            if (i == 100) {
                GameFixture.run(p, "affinity nature");
            }
            // The first 100 wolves meet a Water player holding sand, and the next 100 a Nature
            // player with an empty hand. The last 300 meet a Nature player holding sand, and only
            // that group may be tamed.
            p.getInventory().setItem(0, i < 100 || i > 199 ? new ItemStack(Items.SAND) : ItemStack.EMPTY);
            var wolf = spawn(EntityType.WOLF, 560.5);
            p.gameMode.interactAt(wolf, InteractionHand.MAIN_HAND);
            assertTrue(i > 199 || !wolf.isTame());
            tamed += wolf.isTame() ? 1 : 0;
            wolf.discard();
        }
        // A third of 300 is 100, and the window of 61 to 149 leaves room for chance.
        assertTrue(tamed > 60 && tamed < 150);
    }

    @Test
    void enderTeleportsToTwoAirOverSolidWith10TickCooldown() {
        block(Blocks.STONE, 64, 65, 610, 610);
        // There is stone at y 64 to 65 and at y 67 in the column ten blocks ahead. Y 66 has stone
        // just above it, so the first spot with two air blocks over a solid one is y 68.
        block(Blocks.STONE, 67, 67, 610, 610);
        var p = player("ender", 600.5, 0, 0);
        use(p);
        at(p, 68, 610.5);
        // Moved back to the start: a use at 9 ticks is refused, and at 10 ticks the player
        // teleports again.
        p.setPos(50000.5, 64, 600.5);
        tick(9);
        ability(p);
        at(p, 64, 600.5);
        tick(1);
        ability(p);
        at(p, 68, 610.5);
    }

    @Test
    void enderEnchantsOneHeldItemFor3LevelsAndALapis() {
        var p = player("ender", 650.5, 0, 0);
        var h = ModItems.NATURE_CAMO_HELMET.get();
        p.getInventory().setItem(0, new ItemStack(h));
        p.experienceLevel = 3;
        use(p);
        // The player has three levels but no lapis yet, so the enchant is refused with this
        // message.
        assertEquals("Inventory enchanting needs 3 levels and 1 lapis.", GameFixture.lastMessage(p));
        p.experienceLevel = 2;
        p.getInventory().setItem(1, new ItemStack(Items.LAPIS_LAZULI, 2));
        // Now there are two lapis but only two levels; the later counts show nothing was taken.
        use(p);
        p.experienceLevel = 5;
        p.getInventory().setItem(0, new ItemStack(Items.RAW_IRON, 3));
        use(p);
        assertEquals("The item resists the End's pull.", GameFixture.lastMessage(p));
        // Raw iron cannot be enchanted, so levels, lapis and the iron all stay as they were: 5, 2
        // and 3.
        assertEquals(List.of(5, 2, 3), List.of(p.experienceLevel, count(p, Items.LAPIS_LAZULI), count(p, Items.RAW_IRON)));
        p.getInventory().setItem(0, new ItemStack(h));
        useOn(p);
        assertTrue(EnchantmentHelper.hasAnyEnchantments(p.getInventory().getItem(0)));
        // A successful enchant takes 3 levels (5 to 2) and one lapis (2 to 1), and it leaves the
        // single helmet enchanted.
        assertEquals(List.of(2, 1, 1), List.of(p.experienceLevel, count(p, Items.LAPIS_LAZULI), count(p, h)));
        p.setCreative(true);
        p.getInventory().setItem(0, new ItemStack(h));
        use(p);
        // In creative no levels or lapis are spent, and the inventory ends up holding two helmets.
        assertEquals(List.of(2, 1, 2), List.of(p.experienceLevel, count(p, Items.LAPIS_LAZULI), count(p, h)));
    }

    @Test
    void fireSmeltsOneRawOreOrOreIntoOneIngot() {
        var i = Items.IRON_INGOT;
        var g = Items.GOLD_INGOT;
        var c = Items.COPPER_INGOT;
        var ingots = Map.of(Items.RAW_IRON, i, Items.IRON_ORE, i, Items.DEEPSLATE_IRON_ORE, i,
                Items.RAW_GOLD, g, Items.GOLD_ORE, g, Items.DEEPSLATE_GOLD_ORE, g, Items.NETHER_GOLD_ORE, g,
                Items.RAW_COPPER, c, Items.COPPER_ORE, c, Items.DEEPSLATE_COPPER_ORE, c);
        var p = player("water", 700.5, 0, 0);
        p.getInventory().setItem(0, new ItemStack(Items.RAW_IRON, 2));
        // A Water player gets no smelting, so the stack of 2 stays whole.
        use(p);
        assertEquals(2, p.getMainHandItem().getCount());
        GameFixture.run(p, "affinity fire");
        ingots.forEach((ore, ingot) -> {
            int n = count(p, ingot);
            p.getInventory().setItem(0, new ItemStack(ore, 2));
            use(p);
            // For every ore in the map, one of the two is used up and exactly one matching ingot
            // is added.
            assertEquals(List.of(1, n + 1), List.of(p.getMainHandItem().getCount(), count(p, ingot)));
        });
    }

    @Test
    void natureDrinksAWaterBottleToHeal3() {
        var p = player("fire", 750.5, 0, 0);
        p.setHealth(10);
        ItemStack water = new ItemStack(Items.POTION);
        water.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.WATER));
        p.getInventory().setItem(0, water);
        // A Fire player gets no healing from the water bottle, as the later check at 10 health
        // shows.
        use(p);
        GameFixture.run(p, "affinity nature");
        // A potion without contents is not water, so Nature gains nothing from it.
        p.getInventory().setItem(0, new ItemStack(Items.POTION));
        use(p);
        assertEquals(10f, p.getHealth());
        p.getInventory().setItem(0, water);
        use(p);
        assertEquals(13f, p.getHealth());
        // The drink heals 3 at once and leaves a glass bottle in place of the potion.
        assertEquals(List.of(0, 1), List.of(count(p, Items.POTION), count(p, Items.GLASS_BOTTLE)));
    }
}
