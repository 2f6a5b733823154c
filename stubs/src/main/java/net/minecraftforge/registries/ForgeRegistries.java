// Stand-in of Forge's ForgeRegistries, for running the mod here.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * The registries mods add their blocks, effects and items to.
 */
public final class ForgeRegistries {
    public static final Registry<Block> BLOCKS = new Registry<>(Registries.BLOCK);
    public static final Registry<MobEffect> MOB_EFFECTS = new Registry<>(Registries.MOB_EFFECT);
    public static final Registry<Item> ITEMS = new Registry<>(Registries.ITEM);

    private ForgeRegistries() {
    }
}
