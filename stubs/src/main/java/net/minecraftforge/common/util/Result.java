// Stand-in of Forge's Result, for running the mod here.
package net.minecraftforge.common.util;

/**
 * A listener's say on whether something happens: DENY stops it, ALLOW forces it.
 */
public enum Result {
    DENY,
    DEFAULT,
    ALLOW
}
