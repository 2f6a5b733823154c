// Stand-in of Minecraft's Attributes, for running the mod here.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

/**
 * The attributes the mod reads.
 */
public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = new Holder<>(null, new Attribute(20.0D));

    private Attributes() {
    }
}
