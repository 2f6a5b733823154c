// Stand-in of Minecraft's SoundType, for running the mod here.
package net.minecraft.world.level.block;

/**
 * The sounds a block makes; only named here.
 */
public record SoundType(String name) {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType AMETHYST = new SoundType("amethyst");
}
