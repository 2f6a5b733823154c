// Stand-in of Minecraft's Attribute, for running the mod here.
package net.minecraft.world.entity.ai.attributes;

/**
 * A numeric trait of living entities with its default value.
 */
public record Attribute(double defaultValue) {
}
