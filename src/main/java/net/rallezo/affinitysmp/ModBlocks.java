/*
 * Declares the three blocks of the affinitysmp namespace in a deferred register, which builds each
 * block from its supplier when registration runs. Each block's properties get a ResourceKey whose
 * path matches the name passed to register, so the two must be changed together.
 */
package net.rallezo.affinitysmp;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    /**
     * The entries below are created only once this register takes part in registration; until then
     * their suppliers have not run.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "affinitysmp");
    private static final Identifier FIRE_STATUE_ID = Identifier.fromNamespaceAndPath("affinitysmp", "fire_stone_statue");
    public static final ResourceKey<Block> FIRE_STATUE_KEY = ResourceKey.create(Registries.BLOCK, FIRE_STATUE_ID);
    private static final Identifier NETHER_BED_ID = Identifier.fromNamespaceAndPath("affinitysmp", "nether_bed");
    public static final ResourceKey<Block> NETHER_BED_KEY = ResourceKey.create(Registries.BLOCK, NETHER_BED_ID);
    private static final Identifier DIMENSIONAL_SWITCH_ID = Identifier.fromNamespaceAndPath("affinitysmp", "dimensional_switch");
    public static final ResourceKey<Block> DIMENSIONAL_SWITCH_KEY = ResourceKey.create(Registries.BLOCK, DIMENSIONAL_SWITCH_ID);

    /**
     * Hardness 1.5 and blast resistance 6.0. noOcclusion lets light and neighbouring faces show
     * around a shape that does not fill a plain cube.
     */
    public static final RegistryObject<Block> FIRE_STONE_STATUE = BLOCKS.register("fire_stone_statue", () -> new FireStoneStatueBlock(
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .strength(1.5F, 6.0F)
                    .sound(SoundType.STONE)
                    .noOcclusion()
                    .setId(FIRE_STATUE_KEY)
    ));

    /**
     * A single strength value sets both hardness and resistance to 1.0.
     */
    public static final RegistryObject<Block> NETHER_BED = BLOCKS.register("nether_bed", () -> new NetherBedBlock(
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.NETHER)
                    .strength(1.0F)
                    .sound(SoundType.WOOD)
                    .noOcclusion()
                    .setId(NETHER_BED_KEY)
    ));

    /**
     * Gives light level 6 in every state. DimensionalSwitchBlock also places this entry at each
     * destination, so changes here affect those copies too.
     */
    public static final RegistryObject<Block> DIMENSIONAL_SWITCH = BLOCKS.register("dimensional_switch", () -> new DimensionalSwitchBlock(
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .strength(3.0F, 9.0F)
                    .sound(SoundType.AMETHYST)
                    .lightLevel(state -> 6)
                    .setId(DIMENSIONAL_SWITCH_KEY)
    ));

    private ModBlocks() {
    }
}
