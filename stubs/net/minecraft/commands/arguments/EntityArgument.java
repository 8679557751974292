// Stand-in for Minecraft 1.20.1's EntityArgument (not Mojang's code): @s, @a, @p or a player's name, resolved against the source.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument m_91470_() {
        return new EntityArgument();
    }

    @Override
    public String parse(String token) throws CommandSyntaxException {
        // Only @s, @a and @p pass, where Minecraft also takes @e, @r and bracketed options.
        if (token.startsWith("@") && !List.of("@s", "@a", "@p").contains(token)) {
            throw new CommandSyntaxException("Unknown selector type '" + token + "'");
        }
        return token;
    }

    public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        String selector = context.getArgument(name, String.class);
        List<? extends Entity> found = switch (selector) {
            case "@s" -> source.getEntity() == null ? List.of() : List.of(source.getEntity());
            case "@a" -> source.m_81377_().m_129783_().m_6907_();
            // Takes the first player listed, not the one nearest the source as Minecraft does.
            case "@p" -> source.m_81377_().m_129783_().m_6907_().stream().limit(1).toList();
            default -> source.m_81377_().m_129783_().m_6907_().stream().filter(p -> p.name.equals(selector)).toList();
        };
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
        return found;
    }

    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        List<ServerPlayer> players = m_91461_(context, name).stream()
                .filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
        if (players.isEmpty()) throw new CommandSyntaxException("No player was found");
        return players;
    }
}
