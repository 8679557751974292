// Stand-in for Mojang's Brigadier ArgumentType (not Mojang's code): parses one space-free token into a typed value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.List;

public interface ArgumentType<T> {
    T parse(String token) throws CommandSyntaxException;

    default void listSuggestions(String partial, List<String> out) {
    }
}
