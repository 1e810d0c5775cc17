// Stand-in for Minecraft's BooleanProperty (intermediary class_2746).
package net.minecraft;

import java.util.Optional;

public final class class_2746 extends class_2769<Boolean> {
    class_2746(String name) { super(name); }

    @Override public Optional<Boolean> parse(String value) {
        return value.equals("true") || value.equals("false") ? Optional.of(Boolean.parseBoolean(value)) : Optional.empty();
    }
}
