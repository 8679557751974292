// Stand-in for Minecraft 1.20.1's CommandSourceStack (not Mojang's code): who runs a command, with its permission level.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public Entity getEntity() {
        return entity;
    }

    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        // Only a player entity hears it and allowLogging is ignored; Minecraft also tells
        // operators when logging is allowed.
        if (entity instanceof ServerPlayer player) player.m_213846_(message.get());
    }

    public void sendFailure(Component message) {
        m_288197_(() -> message, false);
    }
}
