// Stand-in of Minecraft's ParticleOptions, for running the mod here.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

/**
 * A kind of particle, named by id; clients would draw it.
 */
public record ParticleOptions(Identifier id) {
}
