// Stand-in for Minecraft 1.20.1's ResourceLocationArgument (not Mojang's code): a ns:path argument, minecraft when the namespace is left out.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
    public static ResourceLocationArgument m_106984_() {
        return new ResourceLocationArgument();
    }

    public static ResourceLocation m_107011_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ResourceLocation.class);
    }

    @Override
    public ResourceLocation parse(String token) throws CommandSyntaxException {
        try {
            return new ResourceLocation(token);
        } catch (IllegalArgumentException e) {
            throw new CommandSyntaxException("Invalid ID: " + token);
        }
    }
}
