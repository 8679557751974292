// Stand-in for Mojang's Brigadier CommandSyntaxException (not Mojang's code): a readable command parse or match error.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
