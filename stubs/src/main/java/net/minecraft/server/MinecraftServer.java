// Stand-in of Minecraft's MinecraftServer, for running the mod here.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * The server: the overworld, Nether and End, the players, the command tree, and the ticks. It
 * fires the Forge events at the points where the game fires them.
 */
public class MinecraftServer {
    /**
     * Players load the chunks this many chunks around them.
     */
    private static final int VIEW_DISTANCE = 2;

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Commands commands = new Commands();
    private int tickCount;

    public MinecraftServer(long seed) {
        addLevel(Level.OVERWORLD, seed, "plains");
        addLevel(Level.NETHER, seed, "nether_wastes");
        addLevel(Level.END, seed, "the_end");
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    private void addLevel(ResourceKey<Level> dimension, long seed, String biome) {
        levels.put(dimension, new ServerLevel(this, dimension, seed, ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(biome))));
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public int getTickCount() {
        return tickCount;
    }

    public Commands getCommands() {
        return commands;
    }

    /**
     * The console's source: replies are printed, with every right.
     */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(message -> System.out.println("[Server] " + message.getString()), null, new PermissionSet(4));
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.level().addFreshEntity(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void removePlayer(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.level().removeEntity(player);
    }

    /**
     * Replaces a player with a new ServerPlayer at its forced respawn point, or at the world spawn.
     * After a death keepAllPlayerData is false; leaving the End keeps it.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepAllPlayerData) {
        ServerPlayer.RespawnConfig config = old.getRespawnConfig();
        boolean atPoint = config != null && config.forced();
        // This stub never uses a point that is not forced, and puts the spawn at 0 64 0 in the
        // overworld; the game also respawns at a bed or anchor that is not forced and uses the
        // level's own spawn point.
        ServerLevel level = atPoint ? getLevel(config.respawnData().dimension()) : overworld();
        BlockPos pos = atPoint ? config.respawnData().pos() : new BlockPos(0, 64, 0);
        ServerPlayer fresh = new ServerPlayer(level, old.getName(), old.getUUID());
        fresh.setPermissionLevel(old.permissions().level());
        fresh.setRespawnPosition(config, false);
        fresh.setPos(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, !keepAllPlayerData));
        old.level().removeEntity(old);
        players.set(players.indexOf(old), fresh);
        level.addFreshEntity(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh));
        return fresh;
    }

    /**
     * One tick: time moves on, entities tick, each living player ticks with its PlayerTickEvent
     * and loads the chunks around it, then ServerTickEvent.
     */
    public void tick() {
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.tickTime();
            for (Entity entity : level.getAllEntities()) {
                if (!(entity instanceof ServerPlayer)) {
                    entity.tick();
                }
            }
        }
        for (ServerPlayer player : new ArrayList<>(players)) {
            if (!player.isAlive()) {
                continue;
            }
            player.tick();
            // This stub posts only the Post tick events; the game posts a Pre event before each
            // tick as well.
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent.Post(player));
            int chunkX = player.blockPosition().getX() >> 4;
            int chunkZ = player.blockPosition().getZ() >> 4;
            for (int x = -VIEW_DISTANCE; x <= VIEW_DISTANCE; x++) {
                for (int z = -VIEW_DISTANCE; z <= VIEW_DISTANCE; z++) {
                    // Here the chunks load in a five by five square around the player, and none is
                    // ever unloaded.
                    player.level().loadChunk(chunkX + x, chunkZ + z);
                }
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent.Post(this));
    }
}
