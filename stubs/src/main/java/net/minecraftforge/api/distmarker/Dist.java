// Stand-in of Forge's Dist, for running the mod here.
package net.minecraftforge.api.distmarker;

/**
 * Which side of the game is running: the client (with its integrated server) or a dedicated
 * server.
 */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
