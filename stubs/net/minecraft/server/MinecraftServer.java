// Stand-in for Minecraft 1.20.1's single-player MinecraftServer (not Mojang's code): one overworld, game rules, commands, logins, respawns, tasks and ticks.
package net.minecraft.server;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final GameRules gameRules = new GameRules();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Commands commands;

    public MinecraftServer(Map<String, CompoundTag> storedTags) {
        overworld = new ServerLevel(this, storedTags);
        commands = new Commands();
        ServerLifecycleHooks.handleServerStarted(this);
    }

    public GameRules m_129900_() {
        return gameRules;
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public Iterable<ServerLevel> m_129785_() {
        return List.of(overworld);
    }

    public Commands getCommands() {
        return commands;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return overworld.m_6907_().stream().filter(p -> p.m_20148_().equals(uuid)).findFirst().orElse(null);
    }

    public ServerPlayer login(String name) {
        ServerPlayer player = new ServerPlayer(overworld, name);
        overworld.addFreshEntity(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public ServerPlayer respawn(ServerPlayer dead) {
        ServerPlayer player = new ServerPlayer(overworld, dead.name);
        player.permissionLevel = dead.permissionLevel;
        overworld.removeEntity(dead);
        overworld.addFreshEntity(player);
        // The Clone event is given only the new player, where Forge's Clone also carries the
        // original so data can be copied.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, true));
        return player;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        overworld.m_6907_().forEach(ServerPlayer::tick);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    public void stop() {
        // Only the data storage is saved before the stopped hook; Minecraft first fires the
        // stopping hooks and saves players and chunks.
        overworld.m_8895_().save();
        ServerLifecycleHooks.handleServerStopped(this);
    }
}
