// Stand-in for the host (Brigadier): the fluent builder shared by literal and argument nodes.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {

    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> argument) {
        // The child builder is kept and built later, so later changes to it still count, unlike
        // Brigadier, which builds it here.
        children.add(argument);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public abstract CommandNode<S> build();

    protected CommandNode<S> build(CommandNode<S> node) {
        for (ArgumentBuilder<S, ?> child : children) {
            node.addChild(child.build());
        }
        return node;
    }

    protected Command<S> getCommand() {
        return command;
    }

    protected Predicate<S> getRequirement() {
        return requirement;
    }
}
