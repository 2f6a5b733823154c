// Stand-in of Minecraft's SoundEvent, for running the mod here.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/**
 * A sound, named by id; nothing plays here.
 */
public record SoundEvent(Identifier location) {
}
