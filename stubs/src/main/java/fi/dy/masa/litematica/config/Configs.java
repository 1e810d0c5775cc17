// Stand-in for Litematica's Configs: the options the mod reads and sets.
package fi.dy.masa.litematica.config;

import java.util.List;

import fi.dy.masa.litematica.util.EasyPlaceProtocol;
import fi.dy.masa.malilib.config.options.ConfigBase;
import fi.dy.masa.malilib.config.options.ConfigBoolean;
import fi.dy.masa.malilib.config.options.ConfigColor;
import fi.dy.masa.malilib.config.options.ConfigOptionList;
import fi.dy.masa.malilib.config.options.ConfigString;

/**
 * Litematica's Configs has many more options; this stub defines only these eleven, which all()
 * collects.
 */
public final class Configs {
    private Configs() {}

    public static final class Generic {
        public static final ConfigString TOOL_ITEM = new ConfigString("toolItem", "minecraft:stick");
        public static final ConfigBoolean TOOL_ITEM_ENABLED = new ConfigBoolean("toolItemEnabled", true);
        public static final ConfigBoolean EASY_PLACE_MODE = new ConfigBoolean("easyPlaceMode", false);
        public static final ConfigOptionList EASY_PLACE_PROTOCOL = new ConfigOptionList("easyPlaceProtocolVersion", EasyPlaceProtocol.V3);
    }

    public static final class Visuals {
        public static final ConfigBoolean ENABLE_RENDERING = new ConfigBoolean("enableRendering", true);
        public static final ConfigBoolean ENABLE_SCHEMATIC_OVERLAY = new ConfigBoolean("enableSchematicOverlay", true);
        public static final ConfigBoolean SCHEMATIC_OVERLAY_RENDER_THROUGH = new ConfigBoolean("schematicOverlayRenderThroughBlocks", false);
        public static final ConfigBoolean SCHEMATIC_OVERLAY_TYPE_MISSING = new ConfigBoolean("schematicOverlayTypeMissing", true);
        public static final ConfigBoolean SCHEMATIC_OVERLAY_TYPE_EXTRA = new ConfigBoolean("schematicOverlayTypeExtra", true);
        public static final ConfigBoolean RENDER_AREA_SELECTION_BOX_SIDES = new ConfigBoolean("renderAreaSelectionBoxSides", true);
    }

    public static final class Colors {
        public static final ConfigColor AREA_SELECTION_BOX_SIDE_COLOR = new ConfigColor("areaSelectionBoxSideColor", "#30FFFFFF");
    }

    static List<ConfigBase> all() {
        return List.of(Generic.TOOL_ITEM, Generic.TOOL_ITEM_ENABLED, Generic.EASY_PLACE_MODE, Generic.EASY_PLACE_PROTOCOL,
                Visuals.ENABLE_RENDERING, Visuals.ENABLE_SCHEMATIC_OVERLAY, Visuals.SCHEMATIC_OVERLAY_RENDER_THROUGH,
                Visuals.SCHEMATIC_OVERLAY_TYPE_MISSING, Visuals.SCHEMATIC_OVERLAY_TYPE_EXTRA, Visuals.RENDER_AREA_SELECTION_BOX_SIDES,
                Colors.AREA_SELECTION_BOX_SIDE_COLOR);
    }
}
