// Stand-in for Brigadier's ArgumentBuilder: a node with children and an optional command.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.Command;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    Command<S> command;

    @SuppressWarnings("unchecked")
    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T executes(Command<S> command) {
        this.command = command;
        return (T) this;
    }

    /** Matches this node at the start of the input; returns the unread rest or null. */
    abstract String match(String input, Map<String, Object> arguments);

    /** The command that the whole input reaches, or null when it does not parse. */
    public Command<S> resolve(String input, Map<String, Object> arguments) {
        String rest = match(input, arguments);
        if (rest == null) return null;
        if (rest.isEmpty()) return command;
        if (!rest.startsWith(" ")) return null;
        for (ArgumentBuilder<S, ?> child : children) {
            Command<S> found = child.resolve(rest.substring(1), arguments);
            if (found != null) return found;
        }
        return null;
    }
}
