// Stand-in of Minecraft's EntitySpawnReason, for running the mod here.
package net.minecraft.world.entity;

/**
 * Why an entity was created.
 */
public enum EntitySpawnReason {
    EVENT,
    SPAWN_ITEM_USE
}
