// Stand-in for Brigadier's RequiredArgumentBuilder.
package com.mojang.brigadier.builder;

import java.util.Map;

import com.mojang.brigadier.arguments.ArgumentType;

public final class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    @Override String match(String input, Map<String, Object> arguments) {
        if (input.isEmpty()) return null;
        Object[] value = new Object[1];
        String rest = type.parse(input, value);
        // The value is kept even if a later node fails; Brigadier copies the context for each
        // branch.
        arguments.put(name, value[0]);
        return rest;
    }
}
