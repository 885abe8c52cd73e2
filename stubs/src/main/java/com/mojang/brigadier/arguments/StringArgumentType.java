// Stand-in for the host (Brigadier): a single-word string argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {

    private StringArgumentType() {
    }

    /** A word of the characters 0-9 A-Z a-z _ - . + only. */
    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        if (word.isEmpty()) {
            throw new CommandSyntaxException("Expected a word");
        }
        // A bad character rejects the whole word here, whereas Brigadier's reader stops at it.
        for (char c : word.toCharArray()) {
            boolean allowed = c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
            if (!allowed) {
                throw new CommandSyntaxException("Invalid character '" + c + "' in word '" + word + "'");
            }
        }
        return word;
    }
}
