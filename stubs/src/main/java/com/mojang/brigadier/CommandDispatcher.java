// Stand-in for the host (Brigadier): holds the command tree and runs input against it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {

    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true);

    public CommandDispatcher() {
    }

    /** Adds the literal to the root; a literal already present gets the new children merged in. */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        return root.addChild(command.build());
    }

    /**
     * Splits the input on single spaces and walks the tree from the root, literals before
     * arguments; nodes whose requirement rejects the source are skipped.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        // Splitting on single spaces makes every argument exactly one word, unlike Brigadier,
        // whose argument types read from a StringReader and may take several words or stop partway
        // through one.
        String[] words = input.split(" ", -1);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        int position = 0;
        for (String word : words) {
            CommandNode<S> next = null;
            CommandSyntaxException failure = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (child.getType() == null && child.getName().equals(word) && child.canUse(source)) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                // The first argument child that parses wins here, whereas Brigadier parses every
                // candidate child and keeps the best result.
                for (CommandNode<S> child : node.getChildren()) {
                    if (child.getType() == null || !child.canUse(source)) {
                        continue;
                    }
                    try {
                        arguments.put(child.getName(), child.getType().parse(word));
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        if (failure == null) {
                            failure = e;
                        }
                    }
                }
            }
            if (next == null) {
                if (failure != null) {
                    throw new CommandSyntaxException(failure.getMessage() + " at position " + position
                        + ": " + input.substring(0, position) + "<--[HERE]");
                }
                throw unknown(input, position);
            }
            node = next;
            position += word.length() + 1;
        }
        if (node.getCommand() == null) {
            throw unknown(input, input.length());
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private static CommandSyntaxException unknown(String input, int position) {
        return new CommandSyntaxException("Unknown or incomplete command at position " + position
            + ": " + input.substring(0, position) + "<--[HERE]");
    }
}
