// Stand-in of Minecraft's Potions, for running the mod here.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;

/**
 * The potions the mod names.
 */
public final class Potions {
    public static final Holder<Potion> WATER = new Holder<>(null, new Potion());

    private Potions() {
    }
}
