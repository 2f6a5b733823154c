/*
 * Defines the six affinities a player can hold, each with a chat label, a text color, an item used
 * as its icon and a description. commandValue gives the lowercase form of a constant, and
 * fromString maps typed text back to a constant or to null.
 */
package net.rallezo.affinitysmp;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public enum Affinity {
    AIR("Air Affinity", ChatFormatting.AQUA, Items.WIND_CHARGE,
            "Jump higher and fall safely after long drops. Crouch + empty-hand right click fires a free wind charge. Water drowns you much faster. Spawns on a sky island."),
    FIRE("Fire Affinity", ChatFormatting.GOLD, Items.BLAZE_POWDER,
            "The Nether is home. Fire, lava, and magma heal you; lava cancels fall damage. Eat ores to smelt them and empty-hand cast fireballs. Water hurts and Overworld warmth runs out."),
    WATER("Water Affinity", ChatFormatting.BLUE, Items.WATER_BUCKET,
            "Breathe underwater with Dolphin's Grace. Guardians ignore you, mining fatigue clears, and empty-hand right click fires a laser pulse. Land dries you out; fire burns hard."),
    SAND("Sand Affinity", ChatFormatting.YELLOW, Items.SAND,
            "Move faster in deserts and badlands. Ignore cactus, land safely on sand, and empty-hand right click burrows through sand. Water and rain slow you down."),
    NATURE("Nature Affinity", ChatFormatting.GREEN, Items.OAK_LEAVES,
            "Farm faster, tame easier, and heal in water. Zombies and creepers ignore you. Empty-hand vine grapple; crouch camouflages with leaf armor. Fire hurts more."),
    ENDER("Ender Affinity", ChatFormatting.DARK_PURPLE, Items.ENDER_EYE,
            "Half health, but free look teleport, inventory enchanting, End crystal healing, and the Dimensional Switch. Endermen ignore you. Rain hurts.");

    /**
     * Full label such as "Air Affinity"; fromString also accepts it with the " Affinity" suffix
     * stripped.
     */
    public final String display;
    public final ChatFormatting color;
    public final Item icon;
    public final String description;

    Affinity(String display, ChatFormatting color, Item icon, String description) {
        this.display = display;
        this.color = color;
        this.icon = icon;
        this.description = description;
    }

    /**
     * Locale.ROOT keeps the lowercase form the same under every system locale, so FIRE always
     * yields "fire".
     */
    public String commandValue() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Tries each constant in declaration order against three forms, all case-insensitive: the enum
     * name, the full display label, and the label without " Affinity". For example "fire", "FIRE"
     * and "Fire Affinity" all return FIRE. Unknown text and null match nothing and give null, so
     * callers must check the result.
     */
    public static Affinity fromString(String s) {
        for (Affinity a : values()) {
            if (a.name().equalsIgnoreCase(s)
                    || a.display.equalsIgnoreCase(s)
                    || a.display.replace(" Affinity", "").equalsIgnoreCase(s)) {
                return a;
            }
        }
        return null;
    }
}
