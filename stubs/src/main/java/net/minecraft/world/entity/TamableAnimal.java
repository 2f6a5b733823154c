// Stand-in of Minecraft's TamableAnimal, for running the mod here.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * An animal a player can tame; it then has that player as owner.
 */
public class TamableAnimal extends Mob {
    private Player owner;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean isTame() {
        return owner != null;
    }

    public void tame(Player player) {
        owner = player;
    }
}
