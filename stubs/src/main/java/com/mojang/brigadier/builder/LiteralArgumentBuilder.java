// Stand-in for Brigadier's LiteralArgumentBuilder.
package com.mojang.brigadier.builder;

import java.util.Map;

/**
 * This stub has no getLiteral or build, unlike Brigadier's.
 */
public final class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    private LiteralArgumentBuilder(String literal) { this.literal = literal; }

    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }

    @Override String match(String input, Map<String, Object> arguments) {
        return input.equals(literal) || input.startsWith(literal + " ") ? input.substring(literal.length()) : null;
    }
}
