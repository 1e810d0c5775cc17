/*
 * Converts key codes, comma-separated stored key names and keybindings into display text, swapping
 * arrow and keypad key names for the mod's own translation keys through one shared lookup table.
 * displayFromStorageString parses names into codes and passes them to display, which resolves each
 * code through displayOne so overrides apply key by key before the names are joined.
 */
package org.prinezo.plusmatica.client.util;

import fi.dy.masa.malilib.util.KeyCodes;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_3675;

/**
 * Utility for rendering key names, replacing some vanilla key names with Plusmatica's own
 * translation keys.
 */
@Environment(EnvType.CLIENT)
public final class KeyNames {
	private KeyNames() {
	}

	/**
	 * Looked up by the name from method_1441 or method_1428; a name not found here falls back to
	 * the key's own text. Map.ofEntries throws at class load if a key is duplicated.
	 */
	private static final Map<String, String> OVERRIDE_KEYS = Map.ofEntries(
			Map.entry("key.keyboard.up", "plusmatica.key.arrow_up"),
			Map.entry("key.keyboard.down", "plusmatica.key.arrow_down"),
			Map.entry("key.keyboard.left", "plusmatica.key.arrow_left"),
			Map.entry("key.keyboard.right", "plusmatica.key.arrow_right"),
			Map.entry("key.keyboard.keypad.0", "plusmatica.key.numpad_0"),
			Map.entry("key.keyboard.keypad.1", "plusmatica.key.numpad_1"),
			Map.entry("key.keyboard.keypad.2", "plusmatica.key.numpad_2"),
			Map.entry("key.keyboard.keypad.3", "plusmatica.key.numpad_3"),
			Map.entry("key.keyboard.keypad.4", "plusmatica.key.numpad_4"),
			Map.entry("key.keyboard.keypad.5", "plusmatica.key.numpad_5"),
			Map.entry("key.keyboard.keypad.6", "plusmatica.key.numpad_6"),
			Map.entry("key.keyboard.keypad.7", "plusmatica.key.numpad_7"),
			Map.entry("key.keyboard.keypad.8", "plusmatica.key.numpad_8"),
			Map.entry("key.keyboard.keypad.9", "plusmatica.key.numpad_9")
	);

	private static class_2561 displayOne(class_3675.class_306 key) {
		String override = OVERRIDE_KEYS.get(key.method_1441());
		return override != null ? class_2561.method_43471(override) : key.method_27445();
	}

	/**
	 * Displays a key combination given a list of key codes.
	 */
	public static class_2561 display(List<Integer> keyCodes) {
		// Returns early with the method_43473 value instead of joining nothing.
		if (keyCodes.isEmpty()) return class_2561.method_43473();
		// Each key's text is flattened with getString and joined, so left arrow then keypad 1
		// gives the arrow_left text, " + ", then the numpad_1 text.
		String joined = keyCodes.stream()
				.map(code -> displayOne(class_3675.class_307.field_1668.method_1447(code)).getString())
				.collect(Collectors.joining(" + "));
		return class_2561.method_43470(joined);
	}

	/**
	 * Displays a key combination given its comma-separated storage string.
	 */
	public static class_2561 displayFromStorageString(String storageString) {
		// Needed because "".split(",") yields one empty element that would otherwise be converted
		// as a key name.
		if (storageString.isEmpty()) return class_2561.method_43473();
		// Names are not trimmed, so "A, B" passes " B" with its leading space.
		List<Integer> codes = Arrays.stream(storageString.split(","))
				.map(KeyCodes::getKeyCodeFromName)
				.toList();
		return display(codes);
	}

	/**
	 * Displays the currently bound key of a MC KeyBinding.
	 */
	public static class_2561 displayCurrent(class_304 mapping) {
		String override = OVERRIDE_KEYS.get(mapping.method_1428());
		return override != null ? class_2561.method_43471(override) : mapping.method_16007();
	}

	/** Displays the default key of a MC KeyBinding. */
	public static class_2561 displayDefault(class_304 mapping) {
		// Routed through displayOne so the default key gets the same overrides.
		return displayOne(mapping.method_1429());
	}
}
