// Stand-in of Minecraft's SoundEvents, for running the mod here.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/**
 * The sounds the mod names.
 */
public final class SoundEvents {
    public static final Holder<SoundEvent> ARMOR_EQUIP_LEATHER = new Holder<>(null, new SoundEvent(Identifier.withDefaultNamespace("item.armor.equip_leather")));

    private SoundEvents() {
    }
}
