// Stand-in of Minecraft's EquipmentAsset, for running the mod here.
package net.minecraft.world.item.equipment;

/**
 * The look of worn equipment, named by key.
 */
public final class EquipmentAsset {
    private EquipmentAsset() {
    }
}
