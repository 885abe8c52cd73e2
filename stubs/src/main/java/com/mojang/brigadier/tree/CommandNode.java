// Stand-in for the host (Brigadier): one node of the command tree, a literal or (with a type) an argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {

    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() {
        return name;
    }

    /** The argument's type, or null for a literal. */
    public ArgumentType<?> getType() {
        return type;
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    /** Adds the child, or merges it into the child of the same name; returns the node kept. */
    public CommandNode<S> addChild(CommandNode<S> child) {
        CommandNode<S> existing = children.get(child.name);
        if (existing == null) {
            children.put(child.name, child);
            return child;
        }
        if (child.command != null) {
            existing.command = child.command;
        }
        for (CommandNode<S> grandchild : child.getChildren()) {
            existing.addChild(grandchild);
        }
        return existing;
    }
}
