// Stand-in of Minecraft's EquipmentSlot, for running the mod here.
package net.minecraft.world.entity;

/**
 * The hand and armour slots of a living entity.
 */
public enum EquipmentSlot {
    MAINHAND,
    OFFHAND,
    FEET,
    LEGS,
    CHEST,
    HEAD
}
