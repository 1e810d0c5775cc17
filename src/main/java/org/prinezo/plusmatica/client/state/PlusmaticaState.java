package org.prinezo.plusmatica.client.state;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-only static holder for the current high-level Plusmatica interaction mode.
 *
 * <p>The state machine is intentionally tiny: it remembers whether Plusmatica is idle, building,
 * selecting an area, or showing one of its menus, and it also preserves enough history so that
 * closing a menu can return to the previous interaction mode.</p>
 */
@Environment(EnvType.CLIENT)
public final class PlusmaticaState {
	private static PlusmaticaMode mode = PlusmaticaMode.NONE;
	/**
	 * Only meaningful while mode is MENU. It keeps its old value after exitMenu, which the
	 * menu-aware checks allow for by requiring MENU first.
	 */
	private static PlusmaticaMode modeBeforeMenu = PlusmaticaMode.NONE;

	private PlusmaticaState() {
	}

	public static PlusmaticaMode getMode() {
		return mode;
	}

	/**
	 * Returns whether building mode is currently active, including when a menu temporarily
	 * overlays that mode.
	 *
	 * @return {@code true} when either building mode is active or a Plusmatica menu was opened from
	 *     building mode
	 */
	public static boolean isBuildingActive() {
		return mode == PlusmaticaMode.BUILDING
				|| (mode == PlusmaticaMode.MENU && modeBeforeMenu == PlusmaticaMode.BUILDING);
	}

	/**
	 * Returns whether area-selection mode is currently active, including when a menu temporarily
	 * overlays that mode.
	 *
	 * @return {@code true} when either area selection is active or a Plusmatica menu was opened from
	 *     area selection
	 */
	public static boolean isAreaSelectActive() {
		return mode == PlusmaticaMode.AREA_SELECT
				|| (mode == PlusmaticaMode.MENU && modeBeforeMenu == PlusmaticaMode.AREA_SELECT);
	}

	/**
	 * Returns whether the runtime is in one of the interaction modes that should intercept input.
	 *
	 * @return {@code true} for building mode or active area selection
	 */
	public static boolean isCapturingInput() {
		// Unlike isBuildingActive, an open menu never counts here, so opening a menu stops input
		// capture.
		return mode == PlusmaticaMode.BUILDING || mode == PlusmaticaMode.AREA_SELECT;
	}

	/**
	 * Replaces the current mode directly.
	 *
	 * @param newMode new runtime mode
	 */
	public static void setMode(PlusmaticaMode newMode) {
		// This leaves modeBeforeMenu untouched, so setting MENU here makes a later exitMenu
		// restore whatever mode was saved earlier.
		mode = newMode;
	}

	/**
	 * Opens the Plusmatica menu overlay.
	 *
	 * <p>The caller's current mode is remembered only when entering the menu from a non-menu state,
	 * so nested menu re-entry cannot overwrite the original pre-menu mode.</p>
	 */
	public static void enterMenu() {
		if (mode != PlusmaticaMode.MENU) {
			modeBeforeMenu = mode;
		}
		mode = PlusmaticaMode.MENU;
	}

	/**
	 * Closes the Plusmatica menu overlay and restores the mode that was active before {@link #enterMenu()}.
	 */
	public static void exitMenu() {
		// Outside a menu this does nothing, so a repeated exit cannot restore an old saved mode.
		if (mode == PlusmaticaMode.MENU) {
			mode = modeBeforeMenu;
		}
	}

	/**
	 * A menu opened from NONE still counts as active.
	 */
	public static boolean isActive() {
		return mode != PlusmaticaMode.NONE;
	}
}
