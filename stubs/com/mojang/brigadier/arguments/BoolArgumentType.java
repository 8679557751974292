// Stand-in for Mojang's Brigadier BoolArgumentType (not Mojang's code): parses "true" or "false".
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.List;

public class BoolArgumentType implements ArgumentType<Boolean> {
    private BoolArgumentType() {
    }

    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }

    public static boolean getBool(CommandContext<?> context, String name) {
        return context.getArgument(name, Boolean.class);
    }

    @Override
    public Boolean parse(String token) throws CommandSyntaxException {
        if (token.equals("true") || token.equals("false")) {
            return Boolean.valueOf(token);
        }
        throw new CommandSyntaxException("Invalid boolean, expected true or false but found '" + token + "'");
    }

    @Override
    public void listSuggestions(String partial, List<String> out) {
        // Matches the partial text case-sensitively, whereas Brigadier lowercases the typed text
        // first, so "T" gets no suggestion here.
        for (String value : List.of("true", "false")) {
            if (value.startsWith(partial)) {
                out.add(value);
            }
        }
    }
}
