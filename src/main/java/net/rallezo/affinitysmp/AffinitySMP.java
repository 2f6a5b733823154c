/*
 * Gives each player one of the six affinities the code handles (air, fire, water, sand, nature and
 * ender), stored as a string in the player's persistent data, and turns it into passive effects,
 * damage and targeting rules, sneak-with-empty-hand abilities and custom spawn places. Forge
 * events drive all of it: a command and a login or respawn prompt set the affinity, per-tick
 * handlers apply effects and timers, interaction handlers fire abilities, and damage, target and
 * break-speed handlers adjust combat and mining. Cooldowns, burrowing state and swapped camouflage
 * armor live in static maps keyed by player UUID, which every handler shares. Sky islands for new
 * overworld plains chunks are queued on chunk load and built one at a time on server ticks, and
 * two chunk sets keep islands at least four chunks apart.
 */
package net.rallezo.affinitysmp;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.StructureTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.WindCharge;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.Result;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("affinitysmp")
public class AffinitySMP {
    public static final String MOD_ID = "affinitysmp";

    /**
     * Key in the player's persistent data that holds the chosen affinity's enum constant name;
     * when it is missing, no affinity has been chosen yet.
     */
    private static final String AFFINITY_TAG = "affinitysmp.affinity";
    /**
     * Set on the dying player when a Totem of Affinity was used up. onClone reads it, wipes the
     * affinity and sets it again on the new player, and onRespawn removes it and prompts for a new
     * choice.
     */
    private static final String RESET_ON_RESPAWN_TAG = "affinitysmp.reset_on_respawn";
    /**
     * Ticks left before a fire player who stays away from lava, magma and the Nether is killed; it
     * is refilled to FIRE_AWAY_TIMER_TICKS on contact.
     */
    private static final String FIRE_AWAY_TIMER_TAG = "affinitysmp.fire_away_timer";
    /**
     * Ticks left before a water player who is out of both water and rain dies of drying out.
     */
    private static final String WATER_HYDRATED_TIMER_TAG = "affinitysmp.hydrated_timer";
    private static final int AIR_ISLAND_Y = 180;
    /**
     * 20 ticks per second × 60 × 15 = 18000 ticks, which is fifteen minutes.
     */
    private static final int FIRE_AWAY_TIMER_TICKS = 20 * 60 * 15;
    /**
     * 20 × 60 × 3 = 3600 ticks, which is three minutes.
     */
    private static final int WATER_HYDRATED_TIMER_TICKS = 20 * 60 * 3;
    /**
     * Vanilla end_city structure tag, used to look for an End city near the fixed search origin in
     * teleportToEndCitySpawn.
     */
    private static final TagKey<Structure> END_CITY_STRUCTURES = TagKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace("end_city"));
    /**
     * Each cooldown map holds, per player, the game time from which that ability may be used
     * again. A missing entry reads as 0, so a first use always passes. Because the check is a
     * strict greater-than, a value of now + 20 blocks use for exactly 20 ticks.
     */
    private static final Map<UUID, Long> AIR_WIND_CHARGE_COOLDOWN = new HashMap<>();
    private static final Map<UUID, Long> FIRE_FIREBALL_COOLDOWN = new HashMap<>();
    private static final Map<UUID, Long> WATER_PULSE_COOLDOWN = new HashMap<>();
    private static final Map<UUID, Long> SAND_SWIM_COOLDOWN = new HashMap<>();
    private static final Map<UUID, Long> NATURE_GRAPPLE_COOLDOWN = new HashMap<>();
    private static final Map<UUID, Long> ENDER_TELEPORT_COOLDOWN = new HashMap<>();
    /**
     * Real armor taken off while nature camouflage is on, in head, chest, legs, feet order. While
     * camo lasts, this in-memory map is the only record of that armor until restoreNatureCamo puts
     * it back.
     */
    private static final Map<UUID, ItemStack[]> NATURE_CAMO_ARMOR = new HashMap<>();
    /**
     * Sand players who are moving through sand right now; tickSandBurrow only acts on players in
     * this set.
     */
    private static final Set<UUID> SAND_BURROWING = new HashSet<>();
    /**
     * Packed chunk positions waiting for an island. One is handled every ten server ticks, in
     * arrival order.
     */
    private static final Queue<Long> PENDING_AIR_ISLAND_CHUNKS = new ArrayDeque<>();
    /**
     * Mirrors the pending queue so duplicate and spacing checks are fast. An entry is added
     * together with the queue entry and removed when it is polled.
     */
    private static final Set<Long> QUEUED_AIR_ISLAND_CHUNKS = new HashSet<>();
    /**
     * Chunks that got an island during this server run. The set lives only in memory.
     */
    private static final Set<Long> GENERATED_AIR_ISLAND_CHUNKS = new HashSet<>();

    public AffinitySMP() {
        ModBlocks.BLOCKS.register(FMLJavaModLoadingContext.get().getModBusGroup());
        ModItems.ITEMS.register(FMLJavaModLoadingContext.get().getModBusGroup());
        ModEffects.EFFECTS.register(FMLJavaModLoadingContext.get().getModBusGroup());
        AffinityNetwork.register();
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void registerCommands(RegisterCommandsEvent event) {
        // /affinity with no argument shows the current affinity. With one word it goes to
        // chooseAffinity, which also handles the clear, item and ability keywords.
        event.getDispatcher().register(Commands.literal("affinity")
            .executes(context -> showAffinity(context.getSource()))
            .then(Commands.argument("type", StringArgumentType.word())
                .suggests((context, builder) -> {
                    // Suggestions are filtered by prefix against the typed text in lower case. The
                    // list is only a hint, since any single word reaches chooseAffinity.
                    for (String type : List.of("air", "fire", "water", "sand", "nature", "ender", "clear", "item", "ability")) {
                        if (type.startsWith(builder.getRemainingLowerCase())) {
                            builder.suggest(type);
                        }
                    }
                    return builder.buildFuture();
                })
                .executes(context -> chooseAffinity(context.getSource(), StringArgumentType.getString(context, "type")))));
    }

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // A player with no stored affinity is prompted at every login until they choose one.
        if (event.getEntity() instanceof ServerPlayer player && getAffinity(player) == null) {
            promptSelection(player);
        }
    }

    @SubscribeEvent
    public void onClone(PlayerEvent.Clone event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) {
            return;
        }
        // The dead or returning player's data; the fields the new player needs are copied from it
        // by hand below.
        CompoundTag oldData = event.getOriginal().getPersistentData();
        if (event.isWasDeath()) {
            // On death with a used-up totem, the affinity is not carried over and the reset flag
            // is set on the new player. onRespawn only sees the new player, so this is how it
            // learns to prompt for a fresh choice.
            if (oldData.getBoolean(RESET_ON_RESPAWN_TAG).orElse(false)) {
                clearAffinity(serverPlayer);
                serverPlayer.getPersistentData().putBoolean(RESET_ON_RESPAWN_TAG, true);
            } else if (oldData.contains(AFFINITY_TAG)) {
                // On a plain death the stored affinity string is copied, so it survives the
                // respawn.
                serverPlayer.getPersistentData().putString(AFFINITY_TAG, oldData.getString(AFFINITY_TAG).orElse(""));
            }
        } else if (oldData.contains(AFFINITY_TAG)) {
            // Clones that are not deaths, such as returning from the End, keep the affinity too.
            serverPlayer.getPersistentData().putString(AFFINITY_TAG, oldData.getString(AFFINITY_TAG).orElse(""));
        }
    }

    @SubscribeEvent
    public void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) {
            return;
        }
        // Reset case: the flag is removed first so the prompt happens only once, and any Residual
        // Warmth left from a fire timer is removed. No affinity teleport runs, because onClone
        // already wiped the affinity.
        if (serverPlayer.getPersistentData().getBoolean(RESET_ON_RESPAWN_TAG).orElse(false)) {
            serverPlayer.getPersistentData().remove(RESET_ON_RESPAWN_TAG);
            removeResidualWarmth(serverPlayer);
            promptSelection(serverPlayer);
            return;
        }
        // Otherwise each affinity respawns at its own place. Fire uses a Nether bed when one is
        // set, and ender gets its halved health back before going to the End.
        Affinity affinity = getAffinity(serverPlayer);
        if (affinity == Affinity.AIR) {
            teleportToAirIsland(serverPlayer);
        } else if (affinity == Affinity.FIRE) {
            teleportToFireRespawn(serverPlayer);
        } else if (affinity == Affinity.WATER) {
            teleportToOceanSpawn(serverPlayer);
        } else if (affinity == Affinity.SAND) {
            teleportToDesertVillageSpawn(serverPlayer);
        } else if (affinity == Affinity.NATURE) {
            teleportToJungleSpawn(serverPlayer);
        } else if (affinity == Affinity.ENDER) {
            setEnderHalfHealth(serverPlayer, true);
            teleportToEndCitySpawn(serverPlayer);
        }
    }

    @SubscribeEvent
    public void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The real armor goes back on before the death goes on, and any burrow ends so the set
        // does not keep a dead player.
        restoreNatureCamo(player);
        SAND_BURROWING.remove(player.getUUID());
        // Only one totem is used per death. Its flag stays in this old player's data until onClone
        // reads it.
        if (consumeAffinityTotem(player)) {
            player.getPersistentData().putBoolean(RESET_ON_RESPAWN_TAG, true);
        }
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Camo armor is swapped back on logout, because the saved real armor exists only in the
        // in-memory map.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            restoreNatureCamo(serverPlayer);
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent.Post event) {
        if (event.player() instanceof ServerPlayer serverPlayer) {
            // Runs every tick for every server player, so every per-tick rule below happens 20
            // times a second.
            Affinity affinity = getAffinity(serverPlayer);
            // Runs for every non-ender player. setEnderHalfHealth only acts when base max health
            // is exactly 10, so this undoes the ender halving once the affinity is something else.
            if (affinity != Affinity.ENDER) {
                setEnderHalfHealth(serverPlayer, false);
            }
            if (affinity == Affinity.AIR) {
                // Effects last 40 ticks and are renewed every tick, so they never run out while
                // the affinity holds. The flags make them ambient, with no particles but a shown
                // icon; amplifier 1 is Jump Boost II.
                serverPlayer.addEffect(new MobEffectInstance(MobEffects.JUMP_BOOST, 40, 1, true, false, true));
                // Slow Falling starts only once the player is airborne and has fallen more than
                // three blocks.
                if (!serverPlayer.onGround() && serverPlayer.fallDistance > 3.0D) {
                    serverPlayer.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 60, 0, true, false, true));
                }
                if (serverPlayer.isUnderWater()) {
                    // Takes 3 air per tick on top of the vanilla loss. The floor of -20 makes the
                    // value land exactly on -20, where vanilla deals drowning damage and resets
                    // air, instead of stepping past it.
                    serverPlayer.setAirSupply(Math.max(-20, serverPlayer.getAirSupply() - 3));
                }
            } else if (affinity == Affinity.FIRE) {
                serverPlayer.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 40, 0, true, false, true));
                // Fall distance is cleared every tick in lava, so leaving lava after a long drop
                // does not end in fall damage.
                if (serverPlayer.isInLava()) {
                    serverPlayer.resetFallDistance();
                }
                // Once a second (tickCount a multiple of 20), contact with fire, lava, magma or a
                // campfire heals 2 health and puts out the burn.
                if (serverPlayer.tickCount % 20 == 0 && isFireHealingContact(serverPlayer)) {
                    heal(serverPlayer, 2.0F);
                    serverPlayer.clearFire();
                }
                // Every tick in water costs half a health; see damageFirePlayerInWater.
                damageFirePlayerInWater(serverPlayer);
                tickFireAwayTimer(serverPlayer);
            } else if (affinity == Affinity.WATER) {
                serverPlayer.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 40, 0, true, false, true));
                serverPlayer.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 40, 0, true, false, true));
                // Mining Fatigue is removed every tick, so no source of it lasts on a water
                // player.
                serverPlayer.removeEffect(MobEffects.MINING_FATIGUE);
                // Runs every tick. Out of water and rain it counts down toward death by drying
                // out.
                tickHydratedTimer(serverPlayer);
            } else if (affinity == Affinity.SAND) {
                ServerLevel level = serverPlayer.level();
                // The boosts depend on the biome at the feet: any biome whose path contains desert
                // or badlands.
                if (isDesertLike(level, serverPlayer.blockPosition()) || isBadlandsLike(level, serverPlayer.blockPosition())) {
                    serverPlayer.addEffect(new MobEffectInstance(MobEffects.SPEED, 40, 1, true, false, true));
                    serverPlayer.addEffect(new MobEffectInstance(MobEffects.JUMP_BOOST, 40, 0, true, false, true));
                }
                if (serverPlayer.isInWaterOrRain()) {
                    // Amplifier 3 is Slowness IV. It applies in water or rain whatever the biome.
                    serverPlayer.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 3, true, false, true));
                }
                tickSandBurrow(serverPlayer);
            } else if (affinity == Affinity.NATURE) {
                tickNatureAffinity(serverPlayer);
            } else if (affinity == Affinity.ENDER) {
                tickEnderAffinity(serverPlayer);
            } else {
                // No affinity: any burrow flag and camo armor that an earlier affinity left behind
                // are cleared.
                SAND_BURROWING.remove(serverPlayer.getUUID());
                restoreNatureCamo(serverPlayer);
            }
        }
    }

    @SubscribeEvent
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Branches are tried in order and the first match wins. The six ability checks all need
        // sneaking with an empty main hand and differ only by affinity, so at most one of them
        // passes.
        if (event.getEntity() instanceof ServerPlayer player && shouldUseAirAbility(player, event.getHand())) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            launchAirWindCharge(player);
        } else if (event.getEntity() instanceof ServerPlayer player && shouldUseFireAbility(player, event.getHand())) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            launchFireFireball(player);
        } else if (event.getEntity() instanceof ServerPlayer player && shouldUseWaterAbility(player, event.getHand())) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            launchGuardianPulse(player);
        } else if (event.getEntity() instanceof ServerPlayer player && shouldUseSandAbility(player, event.getHand())) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            launchSandSwim(player);
        } else if (event.getEntity() instanceof ServerPlayer player && shouldUseNatureAbility(player, event.getHand())) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            launchVineGrapple(player);
        } else if (event.getEntity() instanceof ServerPlayer player && shouldUseEnderTeleport(player, event.getHand())) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            teleportEnderPlayer(player);
        } else if (event.getEntity() instanceof ServerPlayer player && enchantHeldItemFromInventory(player, event.getHand(), event.getItemStack())) {
            event.setCancellationResult(InteractionResult.SUCCESS);
        } else if (event.getEntity() instanceof ServerPlayer player
            && getAffinity(player) == Affinity.FIRE
            && smeltOreInHand(player, event.getItemStack())) {
            // Reached for fire players holding raw metal or ore in either hand, whether or not
            // they sneak. By the time this runs, smeltOreInHand has already turned one item into
            // an ingot.
            event.setCancellationResult(InteractionResult.SUCCESS);
        } else if (event.getEntity() instanceof ServerPlayer player && healNatureFromWaterBottle(player, event.getHand(), event.getItemStack())) {
            event.setCancellationResult(InteractionResult.SUCCESS);
        } else if (event.getEntity() instanceof ServerPlayer player && hydrateFromHeldWater(player, event.getHand(), event.getItemStack())) {
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Same order as onRightClickItem, but without fire smelting. Denying both block use and
        // item use stops the clicked block and the held item from reacting when an ability or
        // conversion fires.
        if (event.getEntity() instanceof ServerPlayer player && shouldUseAirAbility(player, event.getHand())) {
            event.setUseBlock(Result.DENY);
            event.setUseItem(Result.DENY);
            event.setCancellationResult(InteractionResult.SUCCESS);
            launchAirWindCharge(player);
        } else if (event.getEntity() instanceof ServerPlayer player && shouldUseFireAbility(player, event.getHand())) {
            event.setUseBlock(Result.DENY);
            event.setUseItem(Result.DENY);
            event.setCancellationResult(InteractionResult.SUCCESS);
            launchFireFireball(player);
        } else if (event.getEntity() instanceof ServerPlayer player && shouldUseWaterAbility(player, event.getHand())) {
            event.setUseBlock(Result.DENY);
            event.setUseItem(Result.DENY);
            event.setCancellationResult(InteractionResult.SUCCESS);
            launchGuardianPulse(player);
        } else if (event.getEntity() instanceof ServerPlayer player && shouldUseSandAbility(player, event.getHand())) {
            event.setUseBlock(Result.DENY);
            event.setUseItem(Result.DENY);
            event.setCancellationResult(InteractionResult.SUCCESS);
            launchSandSwim(player);
        } else if (event.getEntity() instanceof ServerPlayer player && shouldUseNatureAbility(player, event.getHand())) {
            event.setUseBlock(Result.DENY);
            event.setUseItem(Result.DENY);
            event.setCancellationResult(InteractionResult.SUCCESS);
            launchVineGrapple(player);
        } else if (event.getEntity() instanceof ServerPlayer player && shouldUseEnderTeleport(player, event.getHand())) {
            event.setUseBlock(Result.DENY);
            event.setUseItem(Result.DENY);
            event.setCancellationResult(InteractionResult.SUCCESS);
            teleportEnderPlayer(player);
        } else if (event.getEntity() instanceof ServerPlayer player && enchantHeldItemFromInventory(player, event.getHand(), event.getItemStack())) {
            event.setUseBlock(Result.DENY);
            event.setUseItem(Result.DENY);
            event.setCancellationResult(InteractionResult.SUCCESS);
        } else if (event.getEntity() instanceof ServerPlayer player && healNatureFromWaterBottle(player, event.getHand(), event.getItemStack())) {
            event.setUseBlock(Result.DENY);
            event.setUseItem(Result.DENY);
            event.setCancellationResult(InteractionResult.SUCCESS);
        } else if (event.getEntity() instanceof ServerPlayer player && hydrateFromHeldWater(player, event.getHand(), event.getItemStack())) {
            event.setUseBlock(Result.DENY);
            event.setUseItem(Result.DENY);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public void onDamage(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Branches are exclusive and checked in order. So a fire player's fall damage near lava is
        // cancelled before the fire-damage heal is even considered.
        Affinity affinity = getAffinity(player);
        DamageSource source = event.getSource();
        // Fall damage counts as clutched when the player is in lava, or lava is at or under the
        // feet.
        if (affinity == Affinity.FIRE && source.is(DamageTypes.FALL) && isLavaClutching(player)) {
            event.setAmount(0.0F);
            player.resetFallDistance();
        } else if (affinity == Affinity.FIRE && isFireDamage(source)) {
            // Fire damage is cancelled and heals 2 instead.
            event.setAmount(0.0F);
            heal(player, 2.0F);
        } else if (affinity == Affinity.FIRE && isNetherMobDamage(source)) {
            event.setAmount(0.0F);
        } else if (affinity == Affinity.WATER && isGuardianDamage(source)) {
            event.setAmount(0.0F);
        } else if (affinity == Affinity.WATER && isFireDamage(source)) {
            // Water players take a flat 4 from any fire damage, whatever the incoming amount: a
            // 1-point burn tick becomes 4, and a 10-point hit also becomes 4.
            event.setAmount(4.0F);
        } else if (affinity == Affinity.SAND && source.is(DamageTypes.FALL) && isSandBlock(player.level().getBlockState(player.blockPosition().below()))) {
            event.setAmount(0.0F);
            player.resetFallDistance();
        } else if (affinity == Affinity.SAND && source.is(DamageTypes.CACTUS)) {
            event.setAmount(0.0F);
        } else if (affinity == Affinity.SAND && source.is(DamageTypes.IN_WALL) && isTouchingSand(player)) {
            event.setAmount(0.0F);
        } else if (affinity == Affinity.NATURE && isFireDamage(source)) {
            // Fire hurts nature players 1.5 times as much, so 4 becomes 6.
            event.setAmount(event.getAmount() * 1.5F);
        } else if (affinity == Affinity.ENDER && isEndermanDamage(source)) {
            // Damage whose causing or direct entity is an enderman is cancelled for ender players.
            event.setAmount(0.0F);
        }
    }

    @SubscribeEvent
    public boolean onTarget(LivingChangeTargetEvent event) {
        // Returns true for the protected mob and player pairs below. It returns false when no rule
        // applies, and also when the target was swapped to another player. onServerTick checks
        // targets again every ten ticks.
        if (event.getEntity() instanceof Mob mob && event.getNewTarget() instanceof ServerPlayer player && getAffinity(player) == Affinity.FIRE) {
            if (isNetherMob(mob)) {
                ServerPlayer fallback = findNearestNonFireTarget(mob);
                if (fallback != null) {
                    event.setNewTarget(fallback);
                    return false;
                }
                // No other player qualifies, so true is returned while the fire player is still
                // the event's new target.
                return true;
            }
        } else if (event.getEntity() instanceof Mob mob && event.getNewTarget() instanceof ServerPlayer player && getAffinity(player) == Affinity.WATER && isGuardianMob(mob)) {
            return true;
        } else if (event.getEntity() instanceof Mob mob && event.getNewTarget() instanceof ServerPlayer player && getAffinity(player) == Affinity.SAND && isHuskMob(mob)) {
            return true;
        } else if (event.getEntity() instanceof Mob mob && event.getNewTarget() instanceof ServerPlayer player && getAffinity(player) == Affinity.NATURE && isNatureIgnoredMob(mob)) {
            return true;
        } else if (event.getEntity() instanceof Mob mob && event.getNewTarget() instanceof ServerPlayer player && getAffinity(player) == Affinity.ENDER && isEndermanMob(mob)) {
            return true;
        }
        return false;
    }

    @SubscribeEvent
    public void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        if (event.getEntity() instanceof ServerPlayer player && getAffinity(player) == Affinity.WATER && player.isInWaterOrSwimmable()) {
            // Water players in water or a swimmable fluid mine 25 times faster: a speed of 1.2
            // becomes 30.
            event.setNewSpeed(event.getNewSpeed() * 25.0F);
        } else if (event.getEntity() instanceof ServerPlayer player && getAffinity(player) == Affinity.NATURE && isFarmSpeedBlock(event.getState())) {
            // Nature players break crops, leaves, hoe-mineable blocks and bonemealable blocks 3
            // times faster.
            event.setNewSpeed(event.getNewSpeed() * 3.0F);
        }
    }

    @SubscribeEvent
    public void onEntityInteract(PlayerInteractEvent.EntityInteractSpecific event) {
        // Sneaking with an empty hand on an entity pulls it toward the player, using the same
        // cooldown as the grapple.
        if (event.getEntity() instanceof ServerPlayer player && shouldUseNatureAbility(player, event.getHand())) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            pullEntityWithVine(player, event.getTarget());
        } else if (event.getEntity() instanceof ServerPlayer player
            && (event.getHand() == InteractionHand.MAIN_HAND && getAffinity(player) == Affinity.NATURE)
            && event.getTarget() instanceof TamableAnimal animal
            && !animal.isTame()
            && !event.getItemStack().isEmpty()
            && player.getRandom().nextFloat() < 0.35F) {
            // Nature players who click an untamed tamable animal while holding any item tame it
            // with a 35% chance per click. This code does not consume the item.
            animal.tame(player);
            animal.level().broadcastEntityEvent(animal, (byte) 7);
        }
    }

    @SubscribeEvent
    public void onChunkLoad(ChunkEvent.Load event) {
        // Only newly generated overworld chunks are candidates, so chunks that were already saved
        // never get islands.
        if (!event.isNewChunk() || !(event.getChunk().getWorldForge() instanceof ServerLevel level) || level.dimension() != Level.OVERWORLD) {
            return;
        }
        ChunkPos pos = event.getChunk().getPos();
        // Roughly one chunk in 37 passes this hash test. The hash depends only on the world seed
        // and the chunk position, so the same chunks are picked in the same world.
        if (Math.floorMod(skyIslandSeed(level, pos), 37) != 0) {
            return;
        }
        // The biome is sampled at the chunk's middle column at Y 80; any biome whose path contains
        // plains qualifies.
        if (!isPlainsLike(level, new BlockPos(pos.getMiddleBlockX(), 80, pos.getMiddleBlockZ()))) {
            return;
        }
        // The chunk is skipped when an island is built or queued within 3 chunks in any direction,
        // or when more than 96 are already waiting, which caps the queue at 97.
        if (hasIslandChunkNearby(pos, 3) || PENDING_AIR_ISLAND_CHUNKS.size() > 96) {
            return;
        }
        long packed = pos.pack();
        // The set's add returns false for a chunk that is already queued, so no chunk enters the
        // queue twice.
        if (QUEUED_AIR_ISLAND_CHUNKS.add(packed)) {
            PENDING_AIR_ISLAND_CHUNKS.add(packed);
        }
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent.Post event) {
        // Every ten ticks, every mob in every level is checked three times, once per protected
        // affinity, for a target it should drop.
        if (event.server().getTickCount() % 10 == 0) {
            clearNetherMobFireTargets(event.server());
            clearNatureMobTargets(event.server());
            clearEndermanEnderTargets(event.server());
        }
        // At most one island is built per ten ticks, on the same ticks as the target sweep.
        if (PENDING_AIR_ISLAND_CHUNKS.isEmpty() || event.server().getTickCount() % 10 != 0) {
            return;
        }
        ServerLevel level = event.server().overworld();
        Long packed = PENDING_AIR_ISLAND_CHUNKS.poll();
        if (packed == null) {
            return;
        }
        // The chunk leaves the queued set before the spacing check. hasIslandChunkNearby also
        // reads that set, and would otherwise find the chunk itself and drop it.
        QUEUED_AIR_ISLAND_CHUNKS.remove(packed);
        ChunkPos pos = ChunkPos.unpack(packed);
        // An island may have been built nearby since this chunk was queued; if so, this one is
        // dropped.
        if (hasIslandChunkNearby(pos, 3)) {
            return;
        }
        // The chunk is marked as generated before building. The island is centered on the chunk's
        // middle at AIR_ISLAND_Y and uses the same seed that picked the chunk.
        GENERATED_AIR_ISLAND_CHUNKS.add(pos.pack());
        makeSkyIsland(level, new BlockPos(pos.getMiddleBlockX(), AIR_ISLAND_Y, pos.getMiddleBlockZ()), skyIslandSeed(level, pos));
    }

    /**
     * Console and other non-player sources fail with 0. Players with no affinity get the prompt,
     * and others see their affinity in its color.
     */
    private static int showAffinity(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.literal("Players only."));
            return 0;
        }
        Affinity affinity = getAffinity(player);
        if (affinity == null) {
            promptSelection(player);
        } else {
            player.sendSystemMessage(Component.literal("Current affinity: " + affinity.display).withStyle(affinity.color));
        }
        return 1;
    }

    private static int chooseAffinity(CommandSourceStack source, String value) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.literal("Players only."));
            return 0;
        }
        // Keywords are checked before affinity names, so clear, item and ability never reach
        // Affinity.fromString.
        if ("clear".equalsIgnoreCase(value)) {
            // Admin only: wipes the affinity and prompts at once, without waiting for a death.
            if (!source.permissions().hasPermission(Permissions.COMMANDS_ADMIN)) {
                source.sendFailure(Component.literal("Only admins can clear an affinity."));
                return 0;
            }
            clearAffinity(player);
            promptSelection(player);
            return 1;
        }
        if ("item".equalsIgnoreCase(value)) {
            if (!source.permissions().hasPermission(Permissions.COMMANDS_ADMIN)) {
                source.sendFailure(Component.literal("Only admins can give the Totem of Affinity."));
                return 0;
            }
            player.getInventory().add(new ItemStack(ModItems.TOTEM_OF_AFFINITY.get()));
            player.sendSystemMessage(Component.literal("Given Totem of Affinity.").withStyle(ChatFormatting.LIGHT_PURPLE));
            return 1;
        }
        if ("ability".equalsIgnoreCase(value)) {
            // Fires the current affinity's ability with the same sneak and empty-hand needs as the
            // click path, but without a hand check. Cooldowns still apply, and it returns 1 even
            // when the player has no affinity.
            if (player.isShiftKeyDown() && player.getMainHandItem().isEmpty()) {
                if (getAffinity(player) == Affinity.AIR) {
                    launchAirWindCharge(player);
                } else if (getAffinity(player) == Affinity.FIRE) {
                    launchFireFireball(player);
                } else if (getAffinity(player) == Affinity.WATER) {
                    launchGuardianPulse(player);
                } else if (getAffinity(player) == Affinity.SAND) {
                    launchSandSwim(player);
                } else if (getAffinity(player) == Affinity.NATURE) {
                    launchVineGrapple(player);
                } else if (getAffinity(player) == Affinity.ENDER) {
                    teleportEnderPlayer(player);
                }
                return 1;
            }
            return 0;
        }

        Affinity chosen = Affinity.fromString(value);
        if (chosen == null) {
            source.sendFailure(Component.literal("Unknown affinity."));
            return 0;
        }
        Affinity existing = getAffinity(player);
        // A player who already has an affinity cannot switch unless the source has admin
        // permission. An admin re-choosing is teleported again.
        if (existing != null && !source.permissions().hasPermission(Permissions.COMMANDS_ADMIN)) {
            player.sendSystemMessage(Component.literal("You already chose " + existing.display + ".").withStyle(ChatFormatting.YELLOW));
            return 0;
        }

        setAffinity(player, chosen);
        // A first choice sends fire players to the fixed Nether platform, while respawn goes
        // through teleportToFireRespawn, which prefers a Nether bed.
        if (chosen == Affinity.AIR) {
            teleportToAirIsland(player);
        } else if (chosen == Affinity.FIRE) {
            teleportToNetherSpawn(player);
        } else if (chosen == Affinity.WATER) {
            teleportToOceanSpawn(player);
        } else if (chosen == Affinity.SAND) {
            teleportToDesertVillageSpawn(player);
        } else if (chosen == Affinity.NATURE) {
            teleportToJungleSpawn(player);
        } else if (chosen == Affinity.ENDER) {
            setEnderHalfHealth(player, true);
            teleportToEndCitySpawn(player);
        }
        player.sendSystemMessage(Component.literal("Affinity chosen: " + chosen.display).withStyle(chosen.color));
        return 1;
    }

    private static void promptSelection(ServerPlayer player) {
        player.sendSystemMessage(Component.literal("Choose your affinity with /affinitygui.").withStyle(ChatFormatting.YELLOW));
        AffinityNetwork.openSelection(player);
    }

    /**
     * A missing key reads as the empty string. Callers treat a null from Affinity.fromString as no
     * affinity chosen.
     */
    public static Affinity getAffinity(ServerPlayer player) {
        return Affinity.fromString(player.getPersistentData().getString(AFFINITY_TAG).orElse(""));
    }

    /**
     * Stores the enum constant name, which getAffinity parses back.
     */
    private static void setAffinity(ServerPlayer player, Affinity affinity) {
        player.getPersistentData().putString(AFFINITY_TAG, affinity.name());
    }

    private static void clearAffinity(ServerPlayer player) {
        player.getPersistentData().remove(AFFINITY_TAG);
    }

    /**
     * Scans every slot and uses up one totem from the first slot holding one. Returns false when
     * the player carries none.
     */
    private static boolean consumeAffinityTotem(ServerPlayer player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.getItem() == ModItems.TOTEM_OF_AFFINITY.get()) {
                stack.shrink(1);
                player.getInventory().setChanged();
                player.sendSystemMessage(Component.literal("The Totem of Affinity burns away. Choose again after death.").withStyle(ChatFormatting.LIGHT_PURPLE));
                return true;
            }
        }
        return false;
    }

    /**
     * All six ability checks have the same shape: the main hand, sneaking, an empty main hand, and
     * the matching affinity.
     */
    private static boolean shouldUseAirAbility(ServerPlayer player, InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND
            && player.isShiftKeyDown()
            && player.getMainHandItem().isEmpty()
            && getAffinity(player) == Affinity.AIR;
    }

    private static boolean shouldUseFireAbility(ServerPlayer player, InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND
            && player.isShiftKeyDown()
            && player.getMainHandItem().isEmpty()
            && getAffinity(player) == Affinity.FIRE;
    }

    private static boolean shouldUseWaterAbility(ServerPlayer player, InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND
            && player.isShiftKeyDown()
            && player.getMainHandItem().isEmpty()
            && getAffinity(player) == Affinity.WATER;
    }

    private static boolean shouldUseSandAbility(ServerPlayer player, InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND
            && player.isShiftKeyDown()
            && player.getMainHandItem().isEmpty()
            && getAffinity(player) == Affinity.SAND;
    }

    private static boolean shouldUseNatureAbility(ServerPlayer player, InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND
            && player.isShiftKeyDown()
            && player.getMainHandItem().isEmpty()
            && getAffinity(player) == Affinity.NATURE;
    }

    private static boolean shouldUseEnderTeleport(ServerPlayer player, InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND
            && player.isShiftKeyDown()
            && player.getMainHandItem().isEmpty()
            && getAffinity(player) == Affinity.ENDER;
    }

    private static void teleportEnderPlayer(ServerPlayer player) {
        long now = player.level().getGameTime();
        if (ENDER_TELEPORT_COOLDOWN.getOrDefault(player.getUUID(), 0L) > now) {
            return;
        }
        // The 10-tick cooldown is spent before the target search, so a look into open sky that
        // finds no safe spot still uses it.
        ENDER_TELEPORT_COOLDOWN.put(player.getUUID(), now + 10L);

        ServerLevel level = player.level();
        BlockPos target = findEnderTeleportTarget(level, player);
        if (target == null) {
            return;
        }
        Vec3 from = player.position();
        // Lands on the block's center and keeps the current facing; the empty set makes all
        // coordinates absolute.
        player.teleportTo(level, target.getX() + 0.5D, target.getY(), target.getZ() + 0.5D, Set.of(), player.getYRot(), player.getXRot(), false);
        // Fall distance is cleared, so teleporting downward is not followed by fall damage.
        player.resetFallDistance();
        level.sendParticles(ParticleTypes.PORTAL, from.x, from.y + 1.0D, from.z, 24, 0.35D, 0.6D, 0.35D, 0.08D);
        level.sendParticles(ParticleTypes.PORTAL, player.getX(), player.getY() + 1.0D, player.getZ(), 32, 0.35D, 0.6D, 0.35D, 0.08D);
        player.swing(InteractionHand.MAIN_HAND, true);
    }

    /**
     * Steps from the eyes along the look in half-block steps from 1 to 64 blocks, 127 samples, and
     * takes the first block that is not air, water or lava. With no hit it tries the point 16
     * blocks ahead.
     */
    private static BlockPos findEnderTeleportTarget(ServerLevel level, ServerPlayer player) {
        Vec3 start = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        for (double step = 1.0D; step <= 64.0D; step += 0.5D) {
            Vec3 pos = start.add(look.scale(step));
            BlockPos block = BlockPos.containing(pos);
            BlockState state = level.getBlockState(block);
            if (!state.isAir() && !state.is(Blocks.WATER) && !state.is(Blocks.LAVA)) {
                return safeTeleportSpotNear(level, block);
            }
        }
        return safeTeleportSpotNear(level, BlockPos.containing(start.add(look.scale(16.0D))));
    }

    /**
     * First looks 1 to 4 blocks above the hit for two air blocks over a solid one, then at the hit
     * cell itself and up to 4 below it. Example: hitting the lower block of a 2-high wall finds
     * air at up = 2, on top of the wall. Returns null when neither search succeeds.
     */
    private static BlockPos safeTeleportSpotNear(ServerLevel level, BlockPos pos) {
        for (int up = 1; up <= 4; up++) {
            BlockPos above = pos.above(up);
            if (level.getBlockState(above).isAir() && level.getBlockState(above.above()).isAir() && level.getBlockState(above.below()).isSolid()) {
                return above;
            }
        }
        for (int down = 0; down >= -4; down--) {
            BlockPos below = pos.offset(0, down, 0);
            if (level.getBlockState(below).isAir() && level.getBlockState(below.above()).isAir() && level.getBlockState(below.below()).isSolid()) {
                return below;
            }
        }
        return null;
    }

    /**
     * Returns true whenever an ender player sneak-uses an enchantable item, even when enchanting
     * fails, so the click is treated as handled either way.
     */
    private static boolean enchantHeldItemFromInventory(ServerPlayer player, InteractionHand hand, ItemStack held) {
        if (hand != InteractionHand.MAIN_HAND || getAffinity(player) != Affinity.ENDER || !player.isShiftKeyDown() || held.isEmpty() || !EnchantmentHelper.canStoreEnchantments(held)) {
            return false;
        }
        // Creative players skip the level and lapis cost.
        if (!player.isCreative() && (player.experienceLevel < 3 || !hasLapis(player))) {
            player.sendSystemMessage(Component.literal("Inventory enchanting needs 3 levels and 1 lapis.").withStyle(ChatFormatting.DARK_PURPLE));
            return true;
        }
        // Only a one-item copy is enchanted, at level 30, so the held stack is left alone until
        // the cost is paid.
        ItemStack singleItem = held.copyWithCount(1);
        ItemStack enchanted = EnchantmentHelper.enchantItem(player.getRandom(), singleItem, 30, player.registryAccess(), Optional.empty());
        // When no enchantment could be rolled, nothing is taken.
        if (enchanted.isEmpty() || !EnchantmentHelper.hasAnyEnchantments(enchanted)) {
            player.sendSystemMessage(Component.literal("The item resists the End's pull.").withStyle(ChatFormatting.DARK_PURPLE));
            return true;
        }
        // The cost is one lapis, the original item and three levels.
        if (!player.isCreative()) {
            consumeLapis(player);
            held.shrink(1);
            player.giveExperienceLevels(-3);
        }
        // The enchanted copy goes into the inventory rather than the hand, because the hand still
        // holds what is left of the original stack.
        player.getInventory().add(enchanted);
        player.level().levelEvent(1018, player.blockPosition(), 0);
        player.swing(InteractionHand.MAIN_HAND, true);
        return true;
    }

    private static boolean hasLapis(ServerPlayer player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).is(Items.LAPIS_LAZULI)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes one lapis from the first slot that holds any; hasLapis must have passed first.
     */
    private static boolean consumeLapis(ServerPlayer player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(Items.LAPIS_LAZULI)) {
                stack.shrink(1);
                player.getInventory().setChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * First tries a living entity along the look within 30 blocks and pulls it toward the player.
     * Otherwise it pulls the player toward the first solid block along the look.
     */
    private static void launchVineGrapple(ServerPlayer player) {
        long now = player.level().getGameTime();
        if (NATURE_GRAPPLE_COOLDOWN.getOrDefault(player.getUUID(), 0L) > now) {
            return;
        }
        NATURE_GRAPPLE_COOLDOWN.put(player.getUUID(), now + 20L);

        ServerLevel level = player.level();
        Vec3 start = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        LivingEntity entityTarget = findGrappleEntity(level, player, start, look, 30.0D);
        if (entityTarget != null) {
            pullEntityWithVineNow(player, entityTarget);
            return;
        }
        BlockPos blockTarget = findGrappleBlock(level, start, look, 30.0D);
        if (blockTarget == null) {
            return;
        }

        Vec3 target = Vec3.atCenterOf(blockTarget);
        Vec3 toTarget = target.subtract(player.position());
        // When the player is already within one block of the target's center, there is no pull.
        if (toTarget.lengthSqr() <= 1.0D) {
            return;
        }
        // The unit direction is scaled by 1.35, plus 0.35 upward. A far target straight along +x
        // at the player's height gives motion (1.35, 0.35, 0).
        Vec3 pull = toTarget.normalize().scale(1.35D).add(0.0D, 0.35D, 0.0D);
        player.setDeltaMovement(pull);
        // hurtMarked makes the server send the new motion to the player's client. A server-side
        // velocity change on its own would not move a player.
        player.hurtMarked = true;
        player.resetFallDistance();
        drawVineLine(level, start, target);
        player.swing(InteractionHand.MAIN_HAND, true);
    }

    /**
     * Entry point for clicking an entity directly. It spends the shared grapple cooldown even when
     * the target is not living.
     */
    private static void pullEntityWithVine(ServerPlayer player, Entity target) {
        long now = player.level().getGameTime();
        if (NATURE_GRAPPLE_COOLDOWN.getOrDefault(player.getUUID(), 0L) > now) {
            return;
        }
        NATURE_GRAPPLE_COOLDOWN.put(player.getUUID(), now + 20L);
        if (target instanceof LivingEntity livingTarget) {
            pullEntityWithVineNow(player, livingTarget);
        }
    }

    /**
     * Aims at a point 0.4 above the player's feet at speed 1.25, plus 0.2 upward. It gives up when
     * the target is within half a block, a squared distance of 0.25.
     */
    private static void pullEntityWithVineNow(ServerPlayer player, LivingEntity target) {
        if (!target.isAlive()) {
            return;
        }
        Vec3 direction = player.position().add(0.0D, 0.4D, 0.0D).subtract(target.position());
        if (direction.lengthSqr() <= 0.25D) {
            return;
        }
        target.setDeltaMovement(direction.normalize().scale(1.25D).add(0.0D, 0.2D, 0.0D));
        target.hurtMarked = true;
        if (target instanceof ServerPlayer targetPlayer) {
            // A pulled player's fall distance is cleared, so the yank does not end in fall damage.
            targetPlayer.resetFallDistance();
        }
        drawVineLine(player.level(), player.getEyePosition(), target.getEyePosition());
        player.swing(InteractionHand.MAIN_HAND, true);
    }

    /**
     * Projects each candidate's box center onto the look ray. A hit needs the ray's closest point
     * to lie inside the box widened by 0.9, and shrinking bestHitDistance keeps the nearest hit.
     * Example: a mob 10 ahead with its center 1 block off the ray and a box half-width of 0.3 is a
     * hit, since 1 ≤ 0.3 + 0.9.
     */
    private static LivingEntity findGrappleEntity(ServerLevel level, ServerPlayer player, Vec3 start, Vec3 look, double range) {
        LivingEntity best = null;
        double bestHitDistance = range;
        for (Entity entity : level.getEntities(player, player.getBoundingBox().expandTowards(look.scale(range)).inflate(2.0D))) {
            if (!(entity instanceof LivingEntity living) || living == player || !living.isAlive()) {
                continue;
            }
            Vec3 toEntity = living.getBoundingBox().getCenter().subtract(start);
            double distance = toEntity.dot(look);
            if (distance < 0.0D || distance > bestHitDistance) {
                continue;
            }
            Vec3 closest = start.add(look.scale(distance));
            if (living.getBoundingBox().inflate(0.9D).contains(closest)) {
                best = living;
                bestHitDistance = distance;
            }
        }
        return best;
    }

    /**
     * Steps in half blocks from 1 to range and returns the first cell that is not air, water or
     * lava, or null if there is none.
     */
    private static BlockPos findGrappleBlock(ServerLevel level, Vec3 start, Vec3 look, double range) {
        for (double step = 1.0D; step <= range; step += 0.5D) {
            Vec3 pos = start.add(look.scale(step));
            BlockPos block = BlockPos.containing(pos);
            BlockState state = level.getBlockState(block);
            if (!state.isAir() && !state.is(Blocks.WATER) && !state.is(Blocks.LAVA)) {
                return block;
            }
        }
        return null;
    }

    /**
     * Draws twenty particles evenly along the line, from one twentieth of the way to the end
     * point. The start point itself gets none.
     */
    private static void drawVineLine(ServerLevel level, Vec3 start, Vec3 end) {
        int steps = 20;
        for (int i = 1; i <= steps; i++) {
            Vec3 point = start.lerp(end, i / (double) steps);
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, point.x, point.y, point.z, 1, 0.02D, 0.02D, 0.02D, 0.0D);
        }
    }

    /**
     * 20-tick cooldown. The charge starts 0.8 blocks in front of the eyes and moves along the look
     * at 1.5 blocks per tick.
     */
    private static void launchAirWindCharge(ServerPlayer player) {
        long now = player.level().getGameTime();
        if (AIR_WIND_CHARGE_COOLDOWN.getOrDefault(player.getUUID(), 0L) > now) {
            return;
        }
        AIR_WIND_CHARGE_COOLDOWN.put(player.getUUID(), now + 20L);
        Vec3 direction = player.getLookAngle().normalize();
        Vec3 spawn = player.getEyePosition().add(direction.scale(0.8D));
        WindCharge charge = new WindCharge(player, player.level(), direction.x, direction.y, direction.z);
        charge.setPos(spawn.x, spawn.y, spawn.z);
        charge.setDeltaMovement(direction.scale(1.5D));
        player.level().addFreshEntity(charge);
        player.swing(InteractionHand.MAIN_HAND, true);
    }

    /**
     * 40-tick cooldown, twice the air one. A large fireball with explosion power 1 starts one
     * block ahead and moves at 0.8 blocks per tick.
     */
    private static void launchFireFireball(ServerPlayer player) {
        long now = player.level().getGameTime();
        if (FIRE_FIREBALL_COOLDOWN.getOrDefault(player.getUUID(), 0L) > now) {
            return;
        }
        FIRE_FIREBALL_COOLDOWN.put(player.getUUID(), now + 40L);
        Vec3 direction = player.getLookAngle().normalize();
        Vec3 spawn = player.getEyePosition().add(direction.scale(1.0D));
        LargeFireball fireball = new LargeFireball(player.level(), player, direction, 1);
        fireball.setPos(spawn.x, spawn.y, spawn.z);
        fireball.setDeltaMovement(direction.scale(0.8D));
        player.level().addFreshEntity(fireball);
        player.swing(InteractionHand.MAIN_HAND, true);
    }

    /**
     * 20-tick cooldown. Searches every entity in the level for the nearest one along an 18-block
     * ray whose box, widened by 0.6, contains the ray's closest point.
     */
    private static void launchGuardianPulse(ServerPlayer player) {
        long now = player.level().getGameTime();
        if (WATER_PULSE_COOLDOWN.getOrDefault(player.getUUID(), 0L) > now) {
            return;
        }
        WATER_PULSE_COOLDOWN.put(player.getUUID(), now + 20L);
        ServerLevel level = player.level();
        Vec3 start = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        double range = 18.0D;
        Vec3 end = start.add(look.scale(range));

        LivingEntity target = null;
        double bestDistance = range;
        for (Entity entity : level.getAllEntities()) {
            if (!(entity instanceof LivingEntity living) || living == player || !living.isAlive()) {
                continue;
            }
            Vec3 toEntity = living.getBoundingBox().getCenter().subtract(start);
            double distance = toEntity.dot(look);
            if (distance < 0.0D || distance > bestDistance) {
                continue;
            }
            Vec3 closest = start.add(look.scale(distance));
            if (living.getBoundingBox().inflate(0.6D).contains(closest)) {
                target = living;
                bestDistance = distance;
            }
        }

        // The beam stops at the target's projection, or runs the full 18 blocks when nothing is
        // hit.
        Vec3 finalEnd = target == null ? end : start.add(look.scale(bestDistance));
        // 24 spark particles along the beam, with a bubble on every third one, 8 bubbles in all.
        int steps = 24;
        for (int i = 1; i <= steps; i++) {
            Vec3 point = start.lerp(finalEnd, i / (double) steps);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, point.x, point.y, point.z, 1, 0.02D, 0.02D, 0.02D, 0.0D);
            if (i % 3 == 0) {
                level.sendParticles(ParticleTypes.BUBBLE, point.x, point.y, point.z, 1, 0.02D, 0.02D, 0.02D, 0.0D);
            }
        }
        if (target != null) {
            // 4 magic damage, with the player as both the direct and the causing entity.
            target.hurtServer(level, player.damageSources().indirectMagic(player, player), 4.0F);
        }
        player.swing(InteractionHand.MAIN_HAND, true);
    }

    /**
     * Needs sand or red sand at the feet or just below. Unlike the other abilities, the 10-tick
     * cooldown is spent only once sand is found.
     */
    private static void launchSandSwim(ServerPlayer player) {
        long now = player.level().getGameTime();
        if (SAND_SWIM_COOLDOWN.getOrDefault(player.getUUID(), 0L) > now) {
            return;
        }
        ServerLevel level = player.level();
        BlockPos feet = player.blockPosition();
        BlockPos sand = isSandBlock(level.getBlockState(feet)) ? feet : feet.below();
        if (!isSandBlock(level.getBlockState(sand))) {
            return;
        }
        SAND_SWIM_COOLDOWN.put(player.getUUID(), now + 10L);
        SAND_BURROWING.add(player.getUUID());
        // The player is placed 0.05 into the sand block's cell, inside the sand; onDamage cancels
        // the suffocation this causes.
        player.teleportTo(level, sand.getX() + 0.5D, sand.getY() + 0.05D, sand.getZ() + 0.5D, Set.of(), player.getYRot(), player.getXRot(), false);
        player.resetFallDistance();
        level.sendParticles(ParticleTypes.DUST_PLUME, player.getX(), player.getY() + 0.4D, player.getZ(), 18, 0.35D, 0.15D, 0.35D, 0.03D);
        player.swing(InteractionHand.MAIN_HAND, true);
    }

    /**
     * Runs every tick for sand players. While the player keeps sneaking and touches sand, it moves
     * them 0.78 blocks per tick, 15.6 per second, in their horizontal look direction.
     */
    private static void tickSandBurrow(ServerPlayer player) {
        if (!SAND_BURROWING.contains(player.getUUID())) {
            return;
        }
        ServerLevel level = player.level();
        BlockPos currentSand = findTouchingSandBlock(player);
        if (!player.isShiftKeyDown() || currentSand == null) {
            stopSandBurrow(player);
            return;
        }

        Vec3 look = player.getLookAngle();
        Vec3 horizontal = new Vec3(look.x, 0.0D, look.z);
        // Looking nearly straight up or down leaves almost no horizontal part, so the yaw alone
        // gives the direction.
        if (horizontal.lengthSqr() < 0.001D) {
            horizontal = Vec3.directionFromRotation(0.0F, player.getYRot());
        }
        Vec3 dir = horizontal.normalize();
        Vec3 nextPos = player.position().add(dir.scale(0.78D));
        // The next cell is taken at the current sand block's height, and findBurrowStep picks the
        // best sand around it.
        BlockPos next = BlockPos.containing(nextPos.x, currentSand.getY() + 0.05D, nextPos.z);
        BlockPos nextSand = findBurrowStep(level, next, dir);
        if (nextSand == null) {
            stopSandBurrow(player);
            return;
        }

        // Keeps the exact horizontal position but snaps the height to the chosen sand block plus
        // 0.05. Motion is zeroed and marked for sending so the player does not drift between
        // steps.
        player.teleportTo(level, nextPos.x, nextSand.getY() + 0.05D, nextPos.z, Set.of(), player.getYRot(), player.getXRot(), false);
        player.setDeltaMovement(Vec3.ZERO);
        player.hurtMarked = true;
        player.resetFallDistance();
        if (player.tickCount % 4 == 0) {
            level.sendParticles(ParticleTypes.DUST_PLUME, player.getX(), player.getY() + 0.35D, player.getZ(), 5, 0.2D, 0.08D, 0.2D, 0.01D);
        }
    }

    /**
     * Acts only for players still in the burrowing set, so a second call does nothing.
     */
    private static void stopSandBurrow(ServerPlayer player) {
        if (!SAND_BURROWING.remove(player.getUUID())) {
            return;
        }
        ServerLevel level = player.level();
        BlockPos feet = player.blockPosition();
        // Looks 1 to 5 blocks above the feet for two air blocks over sand and puts the player
        // there; otherwise it lifts them one block above the feet.
        for (int y = feet.getY() + 1; y <= feet.getY() + 5; y++) {
            BlockPos air = new BlockPos(feet.getX(), y, feet.getZ());
            if (level.getBlockState(air).isAir() && level.getBlockState(air.above()).isAir() && isSandBlock(level.getBlockState(air.below()))) {
                player.teleportTo(level, air.getX() + 0.5D, air.getY(), air.getZ() + 0.5D, Set.of(), player.getYRot(), player.getXRot(), false);
                player.resetFallDistance();
                return;
            }
        }
        player.teleportTo(level, feet.getX() + 0.5D, feet.getY() + 1.0D, feet.getZ() + 0.5D, Set.of(), player.getYRot(), player.getXRot(), false);
        player.resetFallDistance();
    }

    /**
     * Checks the feet, then head height, then below, and returns the first sand it finds, or null.
     */
    private static BlockPos findTouchingSandBlock(ServerPlayer player) {
        BlockPos feet = player.blockPosition();
        if (isSandBlock(player.level().getBlockState(feet))) {
            return feet;
        }
        if (isSandBlock(player.level().getBlockState(feet.above()))) {
            return feet.above();
        }
        if (isSandBlock(player.level().getBlockState(feet.below()))) {
            return feet.below();
        }
        return null;
    }

    /**
     * Scores each sand cell in the 3×3 columns at around's height and one above, falling back to
     * one below when a cell is not sand. The score is 4, minus the horizontal steps, minus 0.35
     * per block of height change, plus twice the match with dir. Moving along +x, the cell ahead
     * scores 4−1+2 = 5, the center 4 and the cell behind 4−1−2 = 1, so the cell ahead wins.
     */
    private static BlockPos findBurrowStep(ServerLevel level, BlockPos around, Vec3 dir) {
        BlockPos best = null;
        double bestScore = -9999.0D;
        for (int y = 0; y <= 1; y++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    BlockPos candidate = around.offset(x, y, z);
                    if (!isSandBlock(level.getBlockState(candidate))) {
                        candidate = around.offset(x, -1, z);
                        if (!isSandBlock(level.getBlockState(candidate))) {
                            continue;
                        }
                    }
                    Vec3 fromPlayerOffset = new Vec3(candidate.getX() + 0.5D - around.getX() - 0.5D, 0.0D, candidate.getZ() + 0.5D - around.getZ() - 0.5D);
                    double score = 4.0D - Math.abs(x) - Math.abs(z) - Math.abs(candidate.getY() - around.getY()) * 0.35D;
                    if (fromPlayerOffset.lengthSqr() > 0.0D) {
                        score += fromPlayerOffset.normalize().dot(dir) * 2.0D;
                    }
                    if (score > bestScore) {
                        bestScore = score;
                        best = candidate;
                    }
                }
            }
        }
        return best;
    }

    private static void tickNatureAffinity(ServerPlayer player) {
        ServerLevel level = player.level();
        // Standing in water heals 1 every 40 ticks.
        if (player.tickCount % 40 == 0 && player.isInWater()) {
            heal(player, 1.0F);
        }
        // Camo needs sneaking on leaves, grass, moss or vine, and invisibility is renewed for 30
        // ticks each tick. Leaving that state on any tick restores the armor.
        if (player.isShiftKeyDown() && isNatureCamouflageBlock(level.getBlockState(player.blockPosition().below()))) {
            activateNatureCamo(player);
            player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 30, 0, true, false, true));
        } else {
            restoreNatureCamo(player);
        }
        // Crop growth is tried once a second.
        if (player.tickCount % 20 == 0) {
            growNearbyCrops(player, level);
        }
    }

    /**
     * Copies the four armor slots only on the first camo tick. Later ticks just re-equip the camo
     * pieces, so the saved set is never overwritten by camo armor.
     */
    private static void activateNatureCamo(ServerPlayer player) {
        if (NATURE_CAMO_ARMOR.containsKey(player.getUUID())) {
            keepNatureCamoEquipped(player);
            return;
        }
        ItemStack[] saved = new ItemStack[] {
            player.getItemBySlot(EquipmentSlot.HEAD).copy(),
            player.getItemBySlot(EquipmentSlot.CHEST).copy(),
            player.getItemBySlot(EquipmentSlot.LEGS).copy(),
            player.getItemBySlot(EquipmentSlot.FEET).copy()
        };
        NATURE_CAMO_ARMOR.put(player.getUUID(), saved);
        keepNatureCamoEquipped(player);
    }

    private static void keepNatureCamoEquipped(ServerPlayer player) {
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.NATURE_CAMO_HELMET.get()));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.NATURE_CAMO_CHESTPLATE.get()));
        player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(ModItems.NATURE_CAMO_LEGGINGS.get()));
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(ModItems.NATURE_CAMO_BOOTS.get()));
    }

    /**
     * Removing the entry first makes this do nothing for players without camo, and restores the
     * saved armor only once.
     */
    private static void restoreNatureCamo(ServerPlayer player) {
        ItemStack[] saved = NATURE_CAMO_ARMOR.remove(player.getUUID());
        if (saved == null) {
            return;
        }
        player.setItemSlot(EquipmentSlot.HEAD, saved[0]);
        player.setItemSlot(EquipmentSlot.CHEST, saved[1]);
        player.setItemSlot(EquipmentSlot.LEGS, saved[2]);
        player.setItemSlot(EquipmentSlot.FEET, saved[3]);
    }

    /**
     * Makes 8 random tries per call in a 9×5×9 box around the feet (x and z from −4 to 4, y from
     * −2 to 2). Each bonemealable block gets one bonemeal step if its own success roll passes.
     */
    private static void growNearbyCrops(ServerPlayer player, ServerLevel level) {
        for (int i = 0; i < 8; i++) {
            int x = player.getRandom().nextInt(9) - 4;
            int y = player.getRandom().nextInt(5) - 2;
            int z = player.getRandom().nextInt(9) - 4;
            BlockPos pos = player.blockPosition().offset(x, y, z);
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof BonemealableBlock bonemealable
                && bonemealable.isValidBonemealTarget(level, pos, state)
                && bonemealable.isBonemealSuccess(level, player.getRandom(), pos, state)) {
                bonemealable.performBonemeal(level, player.getRandom(), pos, state);
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5D, pos.getY() + 0.8D, pos.getZ() + 0.5D, 2, 0.2D, 0.2D, 0.2D, 0.0D);
            }
        }
    }

    /**
     * A water bottle is not drunk here: it heals 3 at once, one bottle is used, and an empty glass
     * bottle is added to the inventory.
     */
    private static boolean healNatureFromWaterBottle(ServerPlayer player, InteractionHand hand, ItemStack stack) {
        if (getAffinity(player) != Affinity.NATURE || hand != InteractionHand.MAIN_HAND || stack.getItem() != Items.POTION) {
            return false;
        }
        // Missing potion data reads as empty contents, which fail the water check.
        PotionContents contents = stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        if (!contents.is(Potions.WATER)) {
            return false;
        }
        heal(player, 3.0F);
        stack.shrink(1);
        player.getInventory().add(new ItemStack(Items.GLASS_BOTTLE));
        player.level().levelEvent(1501, player.blockPosition(), 0);
        return true;
    }

    /**
     * Half health is applied again every tick. Rain at the player's block costs 1 health once a
     * second, and a nearby End crystal heals 1 once a second.
     */
    private static void tickEnderAffinity(ServerPlayer player) {
        setEnderHalfHealth(player, true);
        ServerLevel level = player.level();
        if (level.isRainingAt(player.blockPosition()) && player.tickCount % 20 == 0) {
            player.hurtServer(level, player.damageSources().generic(), 1.0F);
        }
        if (player.tickCount % 20 == 0) {
            healFromNearbyEndCrystal(player, level);
        }
    }

    /**
     * Enabling sets base max health to 10 and cuts current health down to it. Disabling restores
     * 20 only when the base is exactly 10, so other base values are left alone.
     */
    private static void setEnderHalfHealth(ServerPlayer player, boolean enabled) {
        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth == null) {
            return;
        }
        if (enabled) {
            if (maxHealth.getBaseValue() != 10.0D) {
                maxHealth.setBaseValue(10.0D);
            }
            if (player.getHealth() > 10.0F) {
                player.setHealth(10.0F);
            }
        } else if (maxHealth.getBaseValue() == 10.0D) {
            maxHealth.setBaseValue(20.0D);
        }
    }

    /**
     * Scans every entity in the level for the nearest live crystal whose box meets the player's
     * box inflated by 32, and whose squared distance is under 1024, which is 32 blocks.
     */
    private static void healFromNearbyEndCrystal(ServerPlayer player, ServerLevel level) {
        AABB area = player.getBoundingBox().inflate(32.0D);
        EndCrystal crystal = null;
        double bestDistance = 32.0D * 32.0D;
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof EndCrystal nearCrystal && nearCrystal.isAlive() && area.intersects(nearCrystal.getBoundingBox())) {
                double distance = nearCrystal.distanceToSqr(player);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    crystal = nearCrystal;
                }
            }
        }
        // At full health there is no heal and no particle line.
        if (crystal == null || player.getHealth() >= player.getMaxHealth()) {
            return;
        }
        heal(player, 1.0F);
        Vec3 from = crystal.position().add(0.0D, 1.0D, 0.0D);
        Vec3 to = player.getEyePosition();
        for (int i = 1; i <= 12; i++) {
            Vec3 point = from.lerp(to, i / 12.0D);
            level.sendParticles(ParticleTypes.PORTAL, point.x, point.y, point.z, 1, 0.03D, 0.03D, 0.03D, 0.02D);
        }
    }

    /**
     * Smelts exactly one item per click and adds the ingot to the inventory.
     */
    private static boolean smeltOreInHand(ServerPlayer player, ItemStack stack) {
        ItemStack result = smeltedOre(stack);
        if (result.isEmpty()) {
            return false;
        }
        stack.shrink(1);
        player.getInventory().add(result);
        player.level().levelEvent(1004, player.blockPosition(), 0);
        return true;
    }

    /**
     * Returns EMPTY for anything not listed, which smeltOreInHand reads as not smeltable.
     */
    private static ItemStack smeltedOre(ItemStack stack) {
        if (stack.getItem() == Items.RAW_IRON) {
            return new ItemStack(Items.IRON_INGOT);
        }
        if (stack.getItem() == Items.RAW_GOLD) {
            return new ItemStack(Items.GOLD_INGOT);
        }
        if (stack.getItem() == Items.RAW_COPPER) {
            return new ItemStack(Items.COPPER_INGOT);
        }
        if (stack.getItem() == Items.IRON_ORE || stack.getItem() == Items.DEEPSLATE_IRON_ORE) {
            return new ItemStack(Items.IRON_INGOT);
        }
        if (stack.getItem() == Items.GOLD_ORE || stack.getItem() == Items.DEEPSLATE_GOLD_ORE || stack.getItem() == Items.NETHER_GOLD_ORE) {
            return new ItemStack(Items.GOLD_INGOT);
        }
        if (stack.getItem() == Items.COPPER_ORE || stack.getItem() == Items.DEEPSLATE_COPPER_ORE) {
            return new ItemStack(Items.COPPER_INGOT);
        }
        return ItemStack.EMPTY;
    }

    /**
     * Burning, standing in fire, lava, and hot-floor damage from magma all count as fire.
     */
    private static boolean isFireDamage(DamageSource source) {
        return source.is(DamageTypes.ON_FIRE) || source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.LAVA) || source.is(DamageTypes.HOT_FLOOR);
    }

    private static void damageFirePlayerInWater(ServerPlayer player) {
        if (!player.isInWater()) {
            return;
        }
        ServerLevel level = player.level();
        // Clearing invulnerableTime and hurtTime lets the 0.5 damage land on every tick instead of
        // being blocked by the usual hurt cooldown, which adds up to as much as 10 damage per
        // second.
        player.invulnerableTime = 0;
        player.hurtTime = 0;
        player.hurtServer(level, player.damageSources().drown(), 0.5F);
    }

    /**
     * A missing tag reads as full. Leaving water at 3600 stores 3599, then 3598, and so on; on the
     * 3600th dry tick the value reaches 0, the timer is refilled, and the player takes drying-out
     * damage of Float.MAX_VALUE.
     */
    private static void tickHydratedTimer(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData();
        if (player.isInWaterOrRain()) {
            resetHydrated(player);
            return;
        }
        int timer = tag.getIntOr(WATER_HYDRATED_TIMER_TAG, WATER_HYDRATED_TIMER_TICKS) - 1;
        if (timer <= 0) {
            tag.putInt(WATER_HYDRATED_TIMER_TAG, WATER_HYDRATED_TIMER_TICKS);
            removeHydrated(player);
            player.hurtServer(player.level(), player.damageSources().dryOut(), Float.MAX_VALUE);
            return;
        }
        tag.putInt(WATER_HYDRATED_TIMER_TAG, timer);
        showHydrated(player, timer);
    }

    /**
     * A water bucket becomes an empty bucket, and a water bottle becomes a glass bottle. The
     * hand's stack is replaced, not shrunk.
     */
    private static boolean hydrateFromHeldWater(ServerPlayer player, InteractionHand hand, ItemStack stack) {
        if (getAffinity(player) != Affinity.WATER || hand != InteractionHand.MAIN_HAND) {
            return false;
        }
        if (stack.getItem() == Items.WATER_BUCKET) {
            player.setItemInHand(hand, new ItemStack(Items.BUCKET));
            resetHydrated(player);
            player.sendSystemMessage(Component.literal("Hydrated.").withStyle(ChatFormatting.BLUE));
            return true;
        }
        if (stack.getItem() == Items.POTION) {
            PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
            if (contents != null && contents.is(Potions.WATER)) {
                player.setItemInHand(hand, new ItemStack(Items.GLASS_BOTTLE));
                resetHydrated(player);
                player.sendSystemMessage(Component.literal("Hydrated.").withStyle(ChatFormatting.BLUE));
                return true;
            }
        }
        return false;
    }

    /**
     * Refills the timer to 3600 and shows the effect at full length.
     */
    private static void resetHydrated(ServerPlayer player) {
        player.getPersistentData().putInt(WATER_HYDRATED_TIMER_TAG, WATER_HYDRATED_TIMER_TICKS);
        showHydrated(player, WATER_HYDRATED_TIMER_TICKS);
    }

    /**
     * Applies the effect again once a second, or at once when it is missing, with its duration set
     * to the ticks left so the effect counts down with the timer. It has no particles but shows an
     * icon.
     */
    private static void showHydrated(ServerPlayer player, int ticks) {
        if (player.tickCount % 20 != 0 && player.hasEffect(ModEffects.HYDRATED.getHolder().orElseThrow())) {
            return;
        }
        player.addEffect(new MobEffectInstance(ModEffects.HYDRATED.getHolder().orElseThrow(), ticks, 0, false, false, true));
    }

    /**
     * ifPresent skips quietly if the effect holder is absent, whereas showHydrated's orElseThrow
     * would throw.
     */
    private static void removeHydrated(ServerPlayer player) {
        ModEffects.HYDRATED.getHolder().ifPresent(player::removeEffect);
    }

    /**
     * Being anywhere in the Nether, or in or on lava or magma, refills the timer and removes
     * Residual Warmth.
     */
    private static void tickFireAwayTimer(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData();
        if (player.level().dimension() == Level.NETHER || isFireAwayTimerResetContact(player)) {
            tag.putInt(FIRE_AWAY_TIMER_TAG, FIRE_AWAY_TIMER_TICKS);
            removeResidualWarmth(player);
            return;
        }

        int timer = tag.getIntOr(FIRE_AWAY_TIMER_TAG, FIRE_AWAY_TIMER_TICKS);
        // A full timer means the player has just left a reset source, so the warning shows on the
        // first tick away.
        if (timer == FIRE_AWAY_TIMER_TICKS) {
            player.sendSystemMessage(Component.literal("Your Fire Affinity starts cooling. Find lava, magma, or the Nether within 15 minutes.").withStyle(ChatFormatting.GOLD));
        }
        // After 18000 ticks away, the timer is refilled, a statue is placed at the feet and the
        // player is killed.
        timer--;
        if (timer <= 0) {
            tag.putInt(FIRE_AWAY_TIMER_TAG, FIRE_AWAY_TIMER_TICKS);
            ServerLevel level = player.level();
            placeStoneStatue(level, player.blockPosition());
            player.hurtServer(level, player.damageSources().genericKill(), Float.MAX_VALUE);
            return;
        }

        tag.putInt(FIRE_AWAY_TIMER_TAG, timer);
        showResidualWarmth(player, timer);
        // Reminders come at 12000, 6000, 1200 and 200 ticks left: 10 minutes, 5 minutes, 1 minute
        // and 10 seconds.
        if (timer == 12000 || timer == 6000 || timer == 1200 || timer == 200) {
            player.sendSystemMessage(Component.literal("Fire Affinity: " + formatFireTimer(timer) + " before you turn to stone.").withStyle(ChatFormatting.RED));
        }
    }

    /**
     * Works in whole seconds, at least 1. For example, 12000 gives "10 minutes", 1200 gives "1
     * minute", 1230 gives "1m 1s" and 200 gives "10 seconds".
     */
    private static String formatFireTimer(int ticks) {
        int seconds = Math.max(1, ticks / 20);
        int minutes = seconds / 60;
        int remaining = seconds % 60;
        if (minutes <= 0) {
            return remaining + " seconds";
        }
        if (remaining == 0) {
            return minutes + (minutes == 1 ? " minute" : " minutes");
        }
        return minutes + "m " + remaining + "s";
    }

    /**
     * Healing accepts more sources than the away-timer reset does: fire and campfires heal but do
     * not stop the countdown.
     */
    private static boolean isFireHealingContact(ServerPlayer player) {
        BlockPos feet = player.blockPosition();
        return player.isOnFire()
            || player.isInLava()
            || player.level().getBlockState(feet).is(Blocks.FIRE)
            || player.level().getBlockState(feet).is(Blocks.SOUL_FIRE)
            || player.level().getBlockState(feet).is(Blocks.LAVA)
            || player.level().getBlockState(feet.below()).is(Blocks.LAVA)
            || player.level().getBlockState(feet.below()).is(Blocks.MAGMA_BLOCK)
            || player.level().getBlockState(feet).is(Blocks.CAMPFIRE)
            || player.level().getBlockState(feet).is(Blocks.SOUL_CAMPFIRE);
    }

    /**
     * Only lava and magma count: lava in, at or below the feet, and magma at or below the feet.
     */
    private static boolean isFireAwayTimerResetContact(ServerPlayer player) {
        BlockPos feet = player.blockPosition();
        return player.isInLava()
            || player.level().getBlockState(feet).is(Blocks.LAVA)
            || player.level().getBlockState(feet.below()).is(Blocks.LAVA)
            || player.level().getBlockState(feet.below()).is(Blocks.MAGMA_BLOCK)
            || player.level().getBlockState(feet).is(Blocks.MAGMA_BLOCK);
    }

    /**
     * Same once-a-second refresh as showHydrated, with the fire timer's ticks left as the
     * duration.
     */
    private static void showResidualWarmth(ServerPlayer player, int ticks) {
        if (player.tickCount % 20 != 0 && player.hasEffect(ModEffects.RESIDUAL_WARMTH.getHolder().orElseThrow())) {
            return;
        }
        player.addEffect(new MobEffectInstance(ModEffects.RESIDUAL_WARMTH.getHolder().orElseThrow(), ticks, 0, false, false, true));
    }

    private static void removeResidualWarmth(ServerPlayer player) {
        ModEffects.RESIDUAL_WARMTH.getHolder().ifPresent(player::removeEffect);
    }

    /**
     * When the feet are in a non-air block with air above, the statue moves up one block. It is
     * only placed into air, so no block is overwritten.
     */
    private static void placeStoneStatue(ServerLevel level, BlockPos pos) {
        BlockPos place = pos;
        if (!level.getBlockState(place).isAir() && level.getBlockState(place.above()).isAir()) {
            place = place.above();
        }
        if (level.getBlockState(place).isAir()) {
            level.setBlock(place, ModBlocks.FIRE_STONE_STATUE.get().defaultBlockState(), 3);
        }
    }

    private static boolean isLavaClutching(ServerPlayer player) {
        BlockPos feet = player.blockPosition();
        return player.isInLava()
            || player.level().getBlockState(feet).is(Blocks.LAVA)
            || player.level().getBlockState(feet.below()).is(Blocks.LAVA);
    }

    /**
     * Checks both the causing entity and the direct entity, so a projectile a blaze fired counts
     * as blaze damage. The guardian and enderman checks below work the same way.
     */
    private static boolean isNetherMobDamage(DamageSource source) {
        if (source.getEntity() instanceof Mob mob && isNetherMob(mob)) {
            return true;
        }
        return source.getDirectEntity() instanceof Mob mob && isNetherMob(mob);
    }

    private static boolean isGuardianDamage(DamageSource source) {
        if (source.getEntity() instanceof Mob mob && isGuardianMob(mob)) {
            return true;
        }
        return source.getDirectEntity() instanceof Mob mob && isGuardianMob(mob);
    }

    private static boolean isEndermanDamage(DamageSource source) {
        if (source.getEntity() instanceof Mob mob && isEndermanMob(mob)) {
            return true;
        }
        return source.getDirectEntity() instanceof Mob mob && isEndermanMob(mob);
    }

    /**
     * Adds health up to max health and no further.
     */
    private static void heal(ServerPlayer player, float amount) {
        player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + amount));
    }

    /**
     * Matches a substring of the registry path, with no namespace check. So zombified_piglin and
     * piglin_brute match piglin, and any entity whose path contains one of these words counts.
     */
    private static boolean isNetherMob(Mob mob) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
        if (id == null) {
            return false;
        }
        String path = id.getPath();
        return path.contains("blaze")
            || path.contains("ghast")
            || path.contains("magma_cube")
            || path.contains("piglin")
            || path.contains("hoglin")
            || path.contains("strider")
            || path.contains("wither_skeleton");
    }

    /**
     * The substring test matches both guardian and elder_guardian.
     */
    private static boolean isGuardianMob(Mob mob) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
        return id != null && id.getPath().contains("guardian");
    }

    private static boolean isHuskMob(Mob mob) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
        return id != null && id.getPath().equals("husk");
    }

    private static boolean isEndermanMob(Mob mob) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
        return id != null && id.getPath().equals("enderman");
    }

    /**
     * zombie as a substring covers zombie_villager and zombie_horse, while creeper must match
     * exactly.
     */
    private static boolean isNatureIgnoredMob(Mob mob) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
        if (id == null) {
            return false;
        }
        String path = id.getPath();
        return path.contains("zombie") || path.equals("creeper");
    }

    /**
     * Any crop, leaves, hoe-mineable block or bonemealable block.
     */
    private static boolean isFarmSpeedBlock(BlockState state) {
        return state.is(BlockTags.CROPS)
            || state.is(BlockTags.LEAVES)
            || state.is(BlockTags.MINEABLE_WITH_HOE)
            || state.getBlock() instanceof BonemealableBlock;
    }

    private static boolean isNatureCamouflageBlock(BlockState state) {
        return state.is(BlockTags.LEAVES)
            || state.is(Blocks.GRASS_BLOCK)
            || state.is(Blocks.MOSS_BLOCK)
            || state.is(Blocks.VINE);
    }

    /**
     * Retargets to the nearest visible non-fire player, or to no one when there is none.
     */
    private static void clearNetherMobFireTargets(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof Mob mob && isNetherMob(mob) && mob.getTarget() instanceof ServerPlayer target && getAffinity(target) == Affinity.FIRE) {
                    mob.setTarget(findNearestNonFireTarget(mob));
                }
            }
        }
    }

    private static void clearNatureMobTargets(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof Mob mob && isNatureIgnoredMob(mob) && mob.getTarget() instanceof ServerPlayer target && getAffinity(target) == Affinity.NATURE) {
                    mob.setTarget(findNearestNonNatureTarget(mob));
                }
            }
        }
    }

    /**
     * Endermen aiming at ender players lose the target with no replacement.
     */
    private static void clearEndermanEnderTargets(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof Mob mob && isEndermanMob(mob) && mob.getTarget() instanceof ServerPlayer target && getAffinity(target) == Affinity.ENDER) {
                    mob.setTarget(null);
                }
            }
        }
    }

    /**
     * Only considers players in the mob's own level who are not spectating, not creative, not
     * fire, in line of sight and within 48 blocks (2304 squared).
     */
    private static ServerPlayer findNearestNonFireTarget(Mob mob) {
        if (!(mob.level() instanceof ServerLevel level)) {
            return null;
        }
        ServerPlayer nearest = null;
        double nearestDistance = 48.0D * 48.0D;
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator() || player.isCreative() || getAffinity(player) == Affinity.FIRE) {
                continue;
            }
            if (!mob.hasLineOfSight(player)) {
                continue;
            }
            double distance = mob.distanceToSqr(player);
            if (distance < nearestDistance) {
                nearest = player;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /**
     * Same search as findNearestNonFireTarget, but it skips nature players.
     */
    private static ServerPlayer findNearestNonNatureTarget(Mob mob) {
        if (!(mob.level() instanceof ServerLevel level)) {
            return null;
        }
        ServerPlayer nearest = null;
        double nearestDistance = 48.0D * 48.0D;
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator() || player.isCreative() || getAffinity(player) == Affinity.NATURE) {
                continue;
            }
            if (!mob.hasLineOfSight(player)) {
                continue;
            }
            double distance = mob.distanceToSqr(player);
            if (distance < nearestDistance) {
                nearest = player;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /**
     * Matches any biome whose path contains ocean, such as deep_ocean or warm_ocean. A biome
     * holder with no registry key counts as no match; the checks below work the same way.
     */
    private static boolean isOceanLike(ServerLevel level, BlockPos pos) {
        return level.getBiome(pos).unwrapKey()
            .map(key -> key.identifier().getPath().contains("ocean"))
            .orElse(false);
    }

    /**
     * Matches plains, sunflower_plains and snowy_plains.
     */
    private static boolean isPlainsLike(ServerLevel level, BlockPos pos) {
        return level.getBiome(pos).unwrapKey()
            .map(key -> key.identifier().getPath().contains("plains"))
            .orElse(false);
    }

    private static boolean isDesertLike(ServerLevel level, BlockPos pos) {
        return level.getBiome(pos).unwrapKey()
            .map(key -> key.identifier().getPath().contains("desert"))
            .orElse(false);
    }

    /**
     * Matches badlands, eroded_badlands and wooded_badlands.
     */
    private static boolean isBadlandsLike(ServerLevel level, BlockPos pos) {
        return level.getBiome(pos).unwrapKey()
            .map(key -> key.identifier().getPath().contains("badlands"))
            .orElse(false);
    }

    /**
     * Matches jungle, sparse_jungle and bamboo_jungle.
     */
    private static boolean isJungleLike(ServerLevel level, BlockPos pos) {
        return level.getBiome(pos).unwrapKey()
            .map(key -> key.identifier().getPath().contains("jungle"))
            .orElse(false);
    }

    /**
     * Sand and red sand only; sandstone does not count.
     */
    private static boolean isSandBlock(BlockState state) {
        return state.is(Blocks.SAND) || state.is(Blocks.RED_SAND);
    }

    private static boolean isTouchingSand(ServerPlayer player) {
        BlockPos feet = player.blockPosition();
        return isSandBlock(player.level().getBlockState(feet))
            || isSandBlock(player.level().getBlockState(feet.above()))
            || isSandBlock(player.level().getBlockState(feet.below()));
    }

    /**
     * Mixes the world seed with chunk x and z. Multiplication binds tighter than ^, so each
     * coordinate is widened to long and multiplied before it is folded into the seed.
     */
    private static long skyIslandSeed(ServerLevel level, ChunkPos pos) {
        return level.getSeed() ^ pos.x() * 341873128712L ^ pos.z() * 132897987541L;
    }

    private static void makeSkyIsland(ServerLevel level, BlockPos center, long seed) {
        // A grass block already at the center counts as an existing island, so nothing is built
        // over it again.
        if (level.getBlockState(center).is(Blocks.GRASS_BLOCK)) {
            return;
        }

        // Bits from the seventh up pick the shape: 0 is a round island with radius 7, 2 an oval 7
        // by 5, and 1 a split pair with a waterfall. The low bits pick a rotation of 0 to 3
        // quarter turns.
        int shape = Math.floorMod((int) (seed >> 7), 3);
        int quarterTurns = Math.floorMod((int) seed, 4);
        if (shape == 1) {
            // Split shape: the main blob sits 3 above the center and toward (−3, −2), the lower
            // one 2 below and toward (2, 3). Both offsets turn with the island.
            BlockPos main = center.offset(rotX(-3, -2, quarterTurns), 3, rotZ(-3, -2, quarterTurns));
            BlockPos lower = center.offset(rotX(2, 3, quarterTurns), -2, rotZ(2, 3, quarterTurns));
            makeIslandBlob(level, main, seed, 5, 4, quarterTurns);
            // The lower blob gets its own seed and one more quarter turn, so it differs from the
            // main one.
            makeIslandBlob(level, lower, seed + 41L, 5, 5, quarterTurns + 1);
            makeWaterfall(level, main, lower, quarterTurns);
            decorateSkyIsland(level, main, seed, quarterTurns, true);
            decorateSkyIsland(level, lower, seed + 41L, quarterTurns + 1, true);
            return;
        }

        makeIslandBlob(level, center, seed, 7, shape == 2 ? 5 : 7, quarterTurns);
        decorateSkyIsland(level, center, seed, quarterTurns, false);
    }

    /**
     * Fills an ellipse of grass over dirt. Cells with normalized distance at most 0.82 get a
     * stone-or-ore layer below, and cells at most 0.5 get one more stone layer under that.
     */
    private static void makeIslandBlob(ServerLevel level, BlockPos center, long seed, int maxRadiusX, int maxRadiusZ, int quarterTurns) {
        Block[] ores = new Block[] {
            Blocks.COAL_ORE,
            Blocks.COPPER_ORE,
            Blocks.IRON_ORE,
            Blocks.GOLD_ORE,
            Blocks.REDSTONE_ORE,
            Blocks.LAPIS_ORE,
            Blocks.EMERALD_ORE,
            Blocks.DIAMOND_ORE
        };
        int oreIndex = Math.floorMod((int) seed, ores.length);
        int reach = Math.max(maxRadiusX, maxRadiusZ);
        for (int x = -reach; x <= reach; x++) {
            for (int z = -reach; z <= reach; z++) {
                int rotatedX = rotX(x, z, quarterTurns);
                int rotatedZ = rotZ(x, z, quarterTurns);
                // Normalized ellipse distance, computed on the unrotated offsets so that rotation
                // turns the whole shape; 1 is the rim. For radii 7 and 5, both (7, 0) and (0, 5)
                // give 1.0.
                double dist = (x * x) / (double) (maxRadiusX * maxRadiusX) + (z * z) / (double) (maxRadiusZ * maxRadiusZ);
                // A 0 to 8 hash per cell lets the rim bulge out by up to 8 × 0.018 = 0.144.
                int jagged = Math.floorMod(x * 31 + z * 17 + (int) seed, 9);
                if (dist > 1.0D + jagged * 0.018D) {
                    continue;
                }

                BlockPos pos = center.offset(rotatedX, 0, rotatedZ);
                // Outer rim cells with a low hash drop one block, which roughens the edge.
                if (dist > 0.90D && jagged <= 1) {
                    pos = pos.below();
                }
                level.setBlock(pos, Blocks.GRASS_BLOCK.defaultBlockState(), 3);
                level.setBlock(pos.below(), Blocks.DIRT.defaultBlockState(), 3);
                if (dist <= 0.82D) {
                    // Ores cycle through the list one per inner cell, starting at an index the
                    // seed picks. A cell becomes ore only when the position hash is divisible by
                    // 4, and stone otherwise.
                    Block ore = ores[oreIndex++ % ores.length];
                    BlockState state = Math.abs(rotatedX * 31 + rotatedZ * 17 + seed) % 4L == 0L ? ore.defaultBlockState() : Blocks.STONE.defaultBlockState();
                    level.setBlock(pos.below(2), state, 3);
                }
                if (dist <= 0.50D) {
                    level.setBlock(pos.below(3), Blocks.STONE.defaultBlockState(), 3);
                }
            }
        }
    }

    /**
     * Clears two blocks above the center, then adds a birch, a second birch on single islands with
     * an even seed, a bee nest, flowers, two bees and three rabbits, all at offsets that turn with
     * the island. The tree, nest and flowers each need grass below, so spots off the blob stay
     * empty.
     */
    private static void decorateSkyIsland(ServerLevel level, BlockPos center, long seed, int quarterTurns, boolean splitIsland) {
        level.setBlock(center.above(), Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(center.above(2), Blocks.AIR.defaultBlockState(), 3);

        makeBirchTree(level, offsetRotated(center, 4, 1, -3, quarterTurns));
        if (!splitIsland && Math.floorMod((int) seed, 2) == 0) {
            makeBirchTree(level, offsetRotated(center, -5, 1, 3, quarterTurns));
        }

        placeOnGrass(level, offsetRotated(center, -3, 1, -1, quarterTurns), Blocks.BEE_NEST);
        scatterFlowers(level, center, seed, quarterTurns);
        spawnIslandEntity(level, "bee", offsetRotated(center, -2, 2, -1, quarterTurns), 2);
        spawnIslandEntity(level, "rabbit", offsetRotated(center, 3, 2, 2, quarterTurns), 3);
    }

    /**
     * Makes 18 tries at hashed offsets from −6 to 6 on each axis. A flower is placed only on air
     * over grass, so tries that miss the island or land under a tree do nothing. The flower type
     * cycles with the try index plus the seed.
     */
    private static void scatterFlowers(ServerLevel level, BlockPos center, long seed, int quarterTurns) {
        Block[] flowers = new Block[] {
            Blocks.DANDELION,
            Blocks.POPPY,
            Blocks.AZURE_BLUET,
            Blocks.OXEYE_DAISY,
            Blocks.CORNFLOWER,
            Blocks.ALLIUM,
            Blocks.WHITE_TULIP,
            Blocks.PINK_TULIP
        };
        for (int i = 0; i < 18; i++) {
            int x = Math.floorMod((int) seed + i * 5, 13) - 6;
            int z = Math.floorMod((int) (seed >> 3) + i * 7, 13) - 6;
            BlockPos pos = offsetRotated(center, x, 1, z, quarterTurns);
            if (level.getBlockState(pos).isAir() && level.getBlockState(pos.below()).is(Blocks.GRASS_BLOCK)) {
                level.setBlock(pos, flowers[Math.floorMod(i + (int) seed, flowers.length)].defaultBlockState(), 3);
            }
        }
    }

    /**
     * The water source sits one block over the main blob at (2, 1), and the second water block at
     * (5, 2) on the blob's own level. With the main blob's radii of 5 and 4, (5, 2) has normalized
     * distance 25/25 + 4/16 = 1.25, beyond the rim's largest reach of 1.144, so that water sits
     * just off the edge.
     */
    private static void makeWaterfall(ServerLevel level, BlockPos top, BlockPos bottom, int quarterTurns) {
        BlockPos source = top.offset(rotX(2, 1, quarterTurns), 1, rotZ(2, 1, quarterTurns));
        BlockPos fall = top.offset(rotX(5, 2, quarterTurns), 0, rotZ(5, 2, quarterTurns));
        // No grass under the source spot means the blob does not reach there, so no water is
        // placed.
        if (!level.getBlockState(source.below()).is(Blocks.GRASS_BLOCK)) {
            return;
        }

        level.setBlock(source, Blocks.WATER.defaultBlockState(), 3);
        level.setBlock(fall, Blocks.WATER.defaultBlockState(), 3);
    }

    /**
     * Turns (x, z) with the island and keeps y as it is.
     */
    private static BlockPos offsetRotated(BlockPos center, int x, int y, int z, int quarterTurns) {
        return center.offset(rotX(x, z, quarterTurns), y, rotZ(x, z, quarterTurns));
    }

    // Rotates a horizontal offset by quarter turns.
    private static int rotX(int x, int z, int quarterTurns) {
        // One quarter turn maps (x, z) to (-z, x), so (1, 0) becomes (0, 1). Turns are taken mod
        // 4, so quarterTurns + 1 on the second blob is still a valid turn.
        return switch (Math.floorMod(quarterTurns, 4)) {
            case 1 -> -z;
            case 2 -> -x;
            case 3 -> z;
            default -> x;
        };
    }

    /**
     * Z half of the turn that rotX starts. Both must get the same quarterTurns, or the offset is
     * sheared instead of turned; with two turns, (3, 1) becomes (−3, −1).
     */
    private static int rotZ(int x, int z, int quarterTurns) {
        return switch (Math.floorMod(quarterTurns, 4)) {
            case 1 -> x;
            case 2 -> -z;
            case 3 -> -x;
            default -> z;
        };
    }

    /**
     * Needs grass under the base. Builds five logs up, then two 5×5 leaf layers without the four
     * corners (|x|+|z| ≤ 3 leaves 21 cells each), and one leaf on top. The first leaf layer's
     * center is the top log's cell, so that log ends up as leaves.
     */
    private static void makeBirchTree(ServerLevel level, BlockPos base) {
        if (!level.getBlockState(base.below()).is(Blocks.GRASS_BLOCK)) {
            return;
        }
        for (int i = 0; i < 5; i++) {
            level.setBlock(base.above(i), Blocks.BIRCH_LOG.defaultBlockState(), 3);
        }
        BlockPos top = base.above(4);
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                if (Math.abs(x) + Math.abs(z) <= 3) {
                    level.setBlock(top.offset(x, 0, z), Blocks.BIRCH_LEAVES.defaultBlockState(), 3);
                    level.setBlock(top.offset(x, 1, z), Blocks.BIRCH_LEAVES.defaultBlockState(), 3);
                }
            }
        }
        level.setBlock(top.above(2), Blocks.BIRCH_LEAVES.defaultBlockState(), 3);
    }

    /**
     * Places the block only into air over grass.
     */
    private static void placeOnGrass(ServerLevel level, BlockPos pos, Block block) {
        if (level.getBlockState(pos).isAir() && level.getBlockState(pos.below()).is(Blocks.GRASS_BLOCK)) {
            level.setBlock(pos, block.defaultBlockState(), 3);
        }
    }

    /**
     * Checks the (2r+1)² chunks around pos, pos itself included, in both sets; that is 49 chunks
     * for r = 3.
     */
    private static boolean hasIslandChunkNearby(ChunkPos pos, int radius) {
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                if (GENERATED_AIR_ISLAND_CHUNKS.contains(ChunkPos.pack(pos.x() + x, pos.z() + z))
                    || QUEUED_AIR_ISLAND_CHUNKS.contains(ChunkPos.pack(pos.x() + x, pos.z() + z))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks up a vanilla entity type by path and spawns count copies 0.4 blocks apart along x.
     * When create returns null, that copy is skipped.
     */
    private static void spawnIslandEntity(ServerLevel level, String id, BlockPos pos, int count) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.withDefaultNamespace(id));
        for (int i = 0; i < count; i++) {
            Entity entity = type.create(level, EntitySpawnReason.EVENT);
            if (entity != null) {
                entity.setPos(pos.getX() + 0.5D + i * 0.4D, pos.getY(), pos.getZ() + 0.5D);
                level.addFreshEntity(entity);
            }
        }
    }

    /**
     * Always builds in the overworld above the player's current x and z, even when the player is
     * in another dimension. The seed mixes the world seed with the packed center, and a grass
     * center found there means an existing island is reused.
     */
    private static void teleportToAirIsland(ServerPlayer player) {
        ServerLevel level = player.level().getServer().overworld();
        BlockPos base = player.blockPosition();
        BlockPos center = new BlockPos(base.getX(), AIR_ISLAND_Y, base.getZ());
        makeSkyIsland(level, center, level.getSeed() ^ center.asLong());

        BlockPos spawn = center.above();
        // The two cells above the center are set to air so the player has room to stand.
        level.setBlock(spawn, Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(spawn.above(), Blocks.AIR.defaultBlockState(), 3);
        player.teleportTo(level, spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D, Set.of(), player.getYRot(), player.getXRot(), false);
        player.resetFallDistance();
    }

    /**
     * Searches outward in square rings 32 blocks apart, up to 512 blocks, sampling the biome at Y
     * 63. Ring 0 is only the origin and ring 32 has 8 samples, so the whole search covers 33 × 33
     * = 1089 samples. The first ocean sample wins, since findOceanWaterSpawn always returns a
     * spot.
     */
    private static void teleportToOceanSpawn(ServerPlayer player) {
        ServerLevel level = player.level().getServer().overworld();
        BlockPos origin = player.blockPosition();
        BlockPos waterSpawn = null;
        int radius = 16 * 32;
        for (int range = 0; range <= radius && waterSpawn == null; range += 32) {
            for (int x = -range; x <= range && waterSpawn == null; x += 32) {
                for (int z = -range; z <= range && waterSpawn == null; z += 32) {
                    // Keeps only the ring's border cells, since smaller rings already covered the
                    // inner ones.
                    if (Math.abs(x) != range && Math.abs(z) != range) {
                        continue;
                    }
                    BlockPos candidate = new BlockPos(origin.getX() + x, 63, origin.getZ() + z);
                    if (isOceanLike(level, candidate)) {
                        waterSpawn = findOceanWaterSpawn(level, candidate);
                    }
                }
            }
        }
        // With no ocean in range, a single water block with air above is set at Y 63 over the
        // origin.
        if (waterSpawn == null) {
            waterSpawn = new BlockPos(origin.getX(), 63, origin.getZ());
            level.setBlock(waterSpawn, Blocks.WATER.defaultBlockState(), 3);
            level.setBlock(waterSpawn.above(), Blocks.AIR.defaultBlockState(), 3);
        }

        player.teleportTo(level, waterSpawn.getX() + 0.5D, waterSpawn.getY(), waterSpawn.getZ() + 0.5D, Set.of(), player.getYRot(), player.getXRot(), false);
        player.resetFallDistance();
        // Arriving in water refills the hydrated timer.
        resetHydrated(player);
    }

    /**
     * Scans from Y 80 down to 45 for water with air above, which is the surface. If none is found,
     * it puts water at 63 with air above.
     */
    private static BlockPos findOceanWaterSpawn(ServerLevel level, BlockPos around) {
        for (int y = 80; y >= 45; y--) {
            BlockPos candidate = new BlockPos(around.getX(), y, around.getZ());
            if (level.getBlockState(candidate).is(Blocks.WATER) && level.getBlockState(candidate.above()).isAir()) {
                return candidate;
            }
        }
        BlockPos fallback = new BlockPos(around.getX(), 63, around.getZ());
        level.setBlock(fallback, Blocks.WATER.defaultBlockState(), 3);
        level.setBlock(fallback.above(), Blocks.AIR.defaultBlockState(), 3);
        return fallback;
    }

    /**
     * Prefers the nearest desert village found within search radius 80 of the player, and
     * otherwise a desert biome sample. A spawn below Y 16, or one without solid ground under it,
     * gets a fixed platform at Y 80 instead.
     */
    private static void teleportToDesertVillageSpawn(ServerPlayer player) {
        ServerLevel level = player.level().getServer().overworld();
        BlockPos origin = player.blockPosition();
        BlockPos village = level.findNearestMapStructure(StructureTags.ON_DESERT_VILLAGE_MAPS, origin, 80, true);
        BlockPos spawn = village == null ? findDesertSpawn(level, origin) : makeSafeDesertSpawn(level, village);
        if (spawn.getY() < 16 || !level.getBlockState(spawn.below()).isSolid()) {
            spawn = makeFixedDesertPlatform(level, new BlockPos(spawn.getX(), 80, spawn.getZ()));
        }
        player.teleportTo(level, spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D, Set.of(), player.getYRot(), player.getXRot(), false);
        player.resetFallDistance();
    }

    /**
     * Same ring search as the ocean one, but out to 1024 blocks, at most 65 × 65 = 4225 biome
     * samples. With no desert found, it builds at the origin.
     */
    private static BlockPos findDesertSpawn(ServerLevel level, BlockPos origin) {
        for (int range = 0; range <= 512 * 2; range += 32) {
            for (int x = -range; x <= range; x += 32) {
                for (int z = -range; z <= range; z += 32) {
                    if (Math.abs(x) != range && Math.abs(z) != range) {
                        continue;
                    }
                    BlockPos candidate = new BlockPos(origin.getX() + x, 80, origin.getZ() + z);
                    if (isDesertLike(level, candidate)) {
                        return makeSafeDesertSpawn(level, candidate);
                    }
                }
            }
        }
        return makeSafeDesertSpawn(level, origin);
    }

    private static BlockPos makeSafeDesertSpawn(ServerLevel level, BlockPos pos) {
        ChunkPos chunk = new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4);
        // Forcing the chunk loads it, so the heightmap reads real terrain. Once read, it is let go
        // again unless it was forced before.
        boolean newlyForced = level.setChunkForced(chunk.x(), chunk.z(), true);
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ());
        level.setChunkForced(chunk.x(), chunk.z(), !newlyForced);
        // Heights outside 16 to 250 fall back to Y 80. The platform is then built with its floor
        // just under that height.
        if (top < 16 || top > 250) {
            top = 80;
        }
        BlockPos base = new BlockPos(pos.getX(), top, pos.getZ());
        return makeFixedDesertPlatform(level, base);
    }

    /**
     * Builds an 11×11 platform: two sandstone layers under the base and three air layers from the
     * base up.
     */
    private static BlockPos makeFixedDesertPlatform(ServerLevel level, BlockPos base) {
        ChunkPos chunk = new ChunkPos(base.getX() >> 4, base.getZ() >> 4);
        boolean newlyForced = level.setChunkForced(chunk.x(), chunk.z(), true);
        for (int x = -5; x <= 5; x++) {
            for (int z = -5; z <= 5; z++) {
                BlockPos floor = base.offset(x, -1, z);
                level.setBlock(floor, Blocks.SANDSTONE.defaultBlockState(), 3);
                level.setBlock(floor.below(), Blocks.SANDSTONE.defaultBlockState(), 3);
                level.setBlock(base.offset(x, 0, z), Blocks.AIR.defaultBlockState(), 3);
                level.setBlock(base.offset(x, 1, z), Blocks.AIR.defaultBlockState(), 3);
                level.setBlock(base.offset(x, 2, z), Blocks.AIR.defaultBlockState(), 3);
            }
        }
        // One floor block is swapped for sand, so the platform has a block that isSandBlock
        // accepts.
        level.setBlock(base.offset(2, -1, 2), Blocks.SAND.defaultBlockState(), 3);
        // The chunk was forced for the build; it is let go again unless it was forced before.
        level.setChunkForced(chunk.x(), chunk.z(), !newlyForced);
        return base;
    }

    private static void teleportToJungleSpawn(ServerPlayer player) {
        ServerLevel level = player.level().getServer().overworld();
        BlockPos spawn = findJungleSpawn(level, player.blockPosition());
        player.teleportTo(level, spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D, Set.of(), player.getYRot(), player.getXRot(), false);
        player.resetFallDistance();
    }

    /**
     * Ring search out to 1536 blocks, at most 97 × 97 = 9409 samples. With no jungle found, it
     * builds a fixed platform at Y 90 over the origin.
     */
    private static BlockPos findJungleSpawn(ServerLevel level, BlockPos origin) {
        for (int range = 0; range <= 512 * 3; range += 32) {
            for (int x = -range; x <= range; x += 32) {
                for (int z = -range; z <= range; z += 32) {
                    if (Math.abs(x) != range && Math.abs(z) != range) {
                        continue;
                    }
                    BlockPos candidate = new BlockPos(origin.getX() + x, 80, origin.getZ() + z);
                    if (isJungleLike(level, candidate)) {
                        return makeSafeJungleSpawn(level, candidate);
                    }
                }
            }
        }
        return makeFixedJunglePlatform(level, new BlockPos(origin.getX(), 90, origin.getZ()));
    }

    /**
     * Finds the surface through the heightmap, ignoring leaves, and heights out of range get a
     * fixed platform at Y 90. Otherwise the two cells at the surface are cleared, and grass is
     * added below when the ground is not solid.
     */
    private static BlockPos makeSafeJungleSpawn(ServerLevel level, BlockPos pos) {
        ChunkPos chunk = new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4);
        boolean newlyForced = level.setChunkForced(chunk.x(), chunk.z(), true);
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ());
        level.setChunkForced(chunk.x(), chunk.z(), !newlyForced);
        if (top < 16 || top > 250) {
            return makeFixedJunglePlatform(level, new BlockPos(pos.getX(), 90, pos.getZ()));
        }
        BlockPos spawn = new BlockPos(pos.getX(), top, pos.getZ());
        level.setBlock(spawn, Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(spawn.above(), Blocks.AIR.defaultBlockState(), 3);
        if (!level.getBlockState(spawn.below()).isSolid()) {
            level.setBlock(spawn.below(), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        }
        return spawn;
    }

    /**
     * Builds 9×9 grass over dirt with three air layers above.
     */
    private static BlockPos makeFixedJunglePlatform(ServerLevel level, BlockPos base) {
        ChunkPos chunk = new ChunkPos(base.getX() >> 4, base.getZ() >> 4);
        boolean newlyForced = level.setChunkForced(chunk.x(), chunk.z(), true);
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                BlockPos floor = base.offset(x, -1, z);
                level.setBlock(floor, Blocks.GRASS_BLOCK.defaultBlockState(), 3);
                level.setBlock(floor.below(), Blocks.DIRT.defaultBlockState(), 3);
                level.setBlock(base.offset(x, 0, z), Blocks.AIR.defaultBlockState(), 3);
                level.setBlock(base.offset(x, 1, z), Blocks.AIR.defaultBlockState(), 3);
                level.setBlock(base.offset(x, 2, z), Blocks.AIR.defaultBlockState(), 3);
            }
        }
        // One floor block becomes oak leaves and one a vine; isNatureCamouflageBlock accepts both,
        // as it does the grass around them.
        level.setBlock(base.offset(2, -1, 2), Blocks.OAK_LEAVES.defaultBlockState(), 3);
        level.setBlock(base.offset(-2, -1, -2), Blocks.VINE.defaultBlockState(), 3);
        level.setChunkForced(chunk.x(), chunk.z(), !newlyForced);
        return base;
    }

    /**
     * Searches the End from a fixed point 1024 blocks out on x with radius 128, whatever the
     * player's position. Returns without a teleport when the server has no End level.
     */
    private static void teleportToEndCitySpawn(ServerPlayer player) {
        ServerLevel level = player.level().getServer().getLevel(Level.END);
        if (level == null) {
            return;
        }
        BlockPos origin = new BlockPos(1024, 80, 0);
        BlockPos endCity = level.findNearestMapStructure(END_CITY_STRUCTURES, origin, 128, true);
        BlockPos spawn = endCity == null ? makeFixedEndPlatform(level, origin) : makeSafeEndSpawn(level, endCity);
        player.teleportTo(level, spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D, Set.of(), player.getYRot(), player.getXRot(), false);
        player.resetFallDistance();
    }

    /**
     * Same steps as makeSafeJungleSpawn, but with end stone as fill and an End platform as the
     * fallback.
     */
    private static BlockPos makeSafeEndSpawn(ServerLevel level, BlockPos pos) {
        ChunkPos chunk = new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4);
        boolean newlyForced = level.setChunkForced(chunk.x(), chunk.z(), true);
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ());
        level.setChunkForced(chunk.x(), chunk.z(), !newlyForced);
        if (top < 16 || top > 250) {
            return makeFixedEndPlatform(level, new BlockPos(pos.getX(), 90, pos.getZ()));
        }
        BlockPos spawn = new BlockPos(pos.getX(), top, pos.getZ());
        level.setBlock(spawn, Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(spawn.above(), Blocks.AIR.defaultBlockState(), 3);
        if (!level.getBlockState(spawn.below()).isSolid()) {
            level.setBlock(spawn.below(), Blocks.END_STONE.defaultBlockState(), 3);
        }
        return spawn;
    }

    /**
     * Builds an 11×11 platform of two end stone layers with three air layers above.
     */
    private static BlockPos makeFixedEndPlatform(ServerLevel level, BlockPos base) {
        ChunkPos chunk = new ChunkPos(base.getX() >> 4, base.getZ() >> 4);
        boolean newlyForced = level.setChunkForced(chunk.x(), chunk.z(), true);
        for (int x = -5; x <= 5; x++) {
            for (int z = -5; z <= 5; z++) {
                BlockPos floor = base.offset(x, -1, z);
                level.setBlock(floor, Blocks.END_STONE.defaultBlockState(), 3);
                level.setBlock(floor.below(), Blocks.END_STONE.defaultBlockState(), 3);
                level.setBlock(base.offset(x, 0, z), Blocks.AIR.defaultBlockState(), 3);
                level.setBlock(base.offset(x, 1, z), Blocks.AIR.defaultBlockState(), 3);
                level.setBlock(base.offset(x, 2, z), Blocks.AIR.defaultBlockState(), 3);
            }
        }
        level.setChunkForced(chunk.x(), chunk.z(), !newlyForced);
        return base;
    }

    /**
     * Always builds at (0, 80, 0) in the Nether: a 9×9 netherrack floor with two air layers,
     * overwriting whatever was in that box.
     */
    private static void teleportToNetherSpawn(ServerPlayer player) {
        ServerLevel level = player.level().getServer().getLevel(Level.NETHER);
        if (level == null) {
            return;
        }
        BlockPos center = new BlockPos(0, 80, 0);
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                level.setBlock(center.offset(x, -1, z), Blocks.NETHERRACK.defaultBlockState(), 3);
                level.setBlock(center.offset(x, 0, z), Blocks.AIR.defaultBlockState(), 3);
                level.setBlock(center.offset(x, 1, z), Blocks.AIR.defaultBlockState(), 3);
            }
        }
        // The magma block in the floor and the lava block beside the spawn both count for
        // isFireAwayTimerResetContact and isFireHealingContact when stood on or in.
        level.setBlock(center.offset(3, -1, 0), Blocks.MAGMA_BLOCK.defaultBlockState(), 3);
        level.setBlock(center.offset(-3, 0, 0), Blocks.LAVA.defaultBlockState(), 3);
        player.teleportTo(level, center.getX() + 0.5D, center.getY(), center.getZ() + 0.5D, Set.of(), player.getYRot(), player.getXRot(), false);
        player.resetFallDistance();
    }

    /**
     * Uses the player's Nether respawn point only when a NETHER_BED block is directly under it;
     * then the two cells there are cleared and the stored yaw and pitch are kept. Every other case
     * falls back to the Nether platform.
     */
    private static void teleportToFireRespawn(ServerPlayer player) {
        ServerPlayer.RespawnConfig respawnConfig = player.getRespawnConfig();
        if (respawnConfig != null && respawnConfig.respawnData().dimension() == Level.NETHER) {
            ServerLevel level = player.level().getServer().getLevel(Level.NETHER);
            BlockPos pos = respawnConfig.respawnData().pos();
            if (level != null && level.getBlockState(pos.below()).is(ModBlocks.NETHER_BED.get())) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                level.setBlock(pos.above(), Blocks.AIR.defaultBlockState(), 3);
                player.teleportTo(level, pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, Set.of(), respawnConfig.respawnData().yaw(), respawnConfig.respawnData().pitch(), false);
                player.resetFallDistance();
                return;
            }
        }
        teleportToNetherSpawn(player);
    }

}
