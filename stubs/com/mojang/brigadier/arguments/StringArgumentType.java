// Stand-in for Mojang's Brigadier StringArgumentType (not Mojang's code): takes one word as it is typed.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {
    }

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String token) {
        // Takes any token. Brigadier's word() stops at most symbols.
        return token;
    }
}
