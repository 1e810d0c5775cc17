// Stand-in for Litematica's Hotkeys: the hotkeys the mod rebinds, with their actions.
package fi.dy.masa.litematica.config;

import java.util.List;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.malilib.config.options.ConfigHotkey;
import net.minecraft.class_310;

public final class Hotkeys {
    private Hotkeys() {}

    public static final ConfigHotkey LAYER_NEXT = new ConfigHotkey("layerNext", "PAGE_UP",
            () -> DataManager.getRenderLayerRange().moveLayer(1));
    public static final ConfigHotkey LAYER_PREVIOUS = new ConfigHotkey("layerPrevious", "PAGE_DOWN",
            () -> DataManager.getRenderLayerRange().moveLayer(-1));
    public static final ConfigHotkey LAYER_MODE_NEXT = new ConfigHotkey("layerModeNext", "M,PAGE_UP",
            () -> DataManager.getRenderLayerRange().cycleMode());
    /**
     * Litematica opens its main menu screen here; this stub only writes a line to
     * class_310.output.
     */
    public static final ConfigHotkey OPEN_GUI_MAIN_MENU = new ConfigHotkey("openGuiMainMenu", "M",
            () -> class_310.output.accept("[litematica] main menu opened"));
    public static final ConfigHotkey EASY_PLACE_TOGGLE = new ConfigHotkey("easyPlaceToggle", "",
            () -> Configs.Generic.EASY_PLACE_MODE.setBooleanValue(!Configs.Generic.EASY_PLACE_MODE.getBooleanValue()));

    static List<ConfigHotkey> all() { return List.of(LAYER_NEXT, LAYER_PREVIOUS, LAYER_MODE_NEXT, OPEN_GUI_MAIN_MENU, EASY_PLACE_TOGGLE); }
}
