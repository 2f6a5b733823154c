// Stand-in of Minecraft's DataComponentType, for running the mod here.
package net.minecraft.core.component;

/**
 * Names one kind of data an item stack can carry.
 */
public record DataComponentType<T>(String name) {
}
