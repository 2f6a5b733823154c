// Stand-in of Minecraft's WindCharge, for running the mod here.
package net.minecraft.world.entity.projectile.hurtingprojectile.windcharge;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A wind charge shot by a player, created at the given position; it does not fly here.
 */
public class WindCharge extends Entity {
    private final Player owner;

    public WindCharge(Player owner, Level level, double x, double y, double z) {
        super(EntityType.WIND_CHARGE, level);
        this.owner = owner;
        setPos(x, y, z);
    }

    public Player getOwner() {
        return owner;
    }
}
