// Stand-in of Minecraft's PotionContents, for running the mod here.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;

/**
 * Which potion a bottle holds, if any.
 */
public record PotionContents(Holder<Potion> potion) {
    public static final PotionContents EMPTY = new PotionContents(null);

    public boolean is(Holder<Potion> other) {
        return potion != null && potion.equals(other);
    }
}
