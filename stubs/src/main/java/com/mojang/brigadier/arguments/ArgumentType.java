// Stand-in for Brigadier's ArgumentType: parses its value from the rest of the input and
// returns what it did not use.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    /** Parses the value at the start of the input into values[0]; returns the unread rest. */
    String parse(String input, Object[] values);
}
