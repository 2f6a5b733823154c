// Stand-in of Minecraft's ArmorMaterials, for running the mod here.
package net.minecraft.world.item.equipment;

/**
 * The armour materials the mod uses.
 */
public final class ArmorMaterials {
    public static final ArmorMaterial LEATHER = new ArmorMaterial(15);

    private ArmorMaterials() {
    }
}
