// Stand-in of Minecraft's ArmorMaterial, for running the mod here.
package net.minecraft.world.item.equipment;

/**
 * What armour is made of; how well it takes enchantments.
 */
public record ArmorMaterial(int enchantmentValue) {
}
