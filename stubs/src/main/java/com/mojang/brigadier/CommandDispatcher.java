// Stand-in for Brigadier's CommandDispatcher: registered literals, parsed and run.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    /**
     * Brigadier builds a LiteralCommandNode, merges same-named literals and returns the node; this
     * stub returns the builder and keeps duplicates.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    /** Parses the input (without the slash) and runs its command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        for (LiteralArgumentBuilder<S> root : roots) {
            Map<String, Object> arguments = new HashMap<>();
            Command<S> command = root.resolve(input, arguments);
            if (command != null) return command.run(new CommandContext<>(source, arguments));
        }
        throw new CommandSyntaxException("Unknown or incomplete command: " + input);
    }
}
