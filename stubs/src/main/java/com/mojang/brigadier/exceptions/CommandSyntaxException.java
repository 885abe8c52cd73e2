// Stand-in for the host (Brigadier): a command that could not be parsed.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {

    public CommandSyntaxException(String message) {
        super(message);
    }
}
