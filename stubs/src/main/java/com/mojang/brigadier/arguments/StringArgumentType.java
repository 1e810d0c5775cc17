// Stand-in for Brigadier's StringArgumentType (greedy strings).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public final class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {}

    /** The rest of the input, spaces included. */
    public static StringArgumentType greedyString() { return new StringArgumentType(); }

    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }

    @Override public String parse(String input, Object[] values) {
        values[0] = input;
        return "";
    }
}
