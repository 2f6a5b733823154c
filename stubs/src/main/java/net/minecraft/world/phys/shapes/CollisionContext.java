// Stand-in of Minecraft's CollisionContext, for running the mod here.
package net.minecraft.world.phys.shapes;

/**
 * Who a shape is asked for; no entity in the stand-in.
 */
public interface CollisionContext {
    static CollisionContext empty() {
        return new CollisionContext() {
        };
    }
}
