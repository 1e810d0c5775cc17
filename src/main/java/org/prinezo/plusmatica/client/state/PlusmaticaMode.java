package org.prinezo.plusmatica.client.state;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * High-level interaction modes of the Plusmatica client.
 *
 * <p>A mode tells whether Plusmatica is idle, showing a menu, in building mode, or selecting an area.</p>
 */
@Environment(EnvType.CLIENT)
public enum PlusmaticaMode {
	NONE,
	/**
	 * MENU overlays another mode, which PlusmaticaState restores when the menu closes.
	 */
	MENU,
	BUILDING,
	AREA_SELECT
}
