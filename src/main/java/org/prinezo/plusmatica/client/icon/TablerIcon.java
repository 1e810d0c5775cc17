/*
 * Maps named icons to single characters in the plusmatica_icons font and wraps them as styled
 * text. Each constant carries a code point and a per-icon float, exposed through verticalMid.
 */
package org.prinezo.plusmatica.client.icon;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public enum TablerIcon {
    EYE(0xea9a, 346f),
    EYE_OFF(0xecf0, 400f),
    TRASH(0xeb41, 400f),
    PENCIL(0xeb04, 376.5f),
    LIST_DETAILS(0xef40, 387.5f),
    FILE_3D(0xf032, 400f),
    X(0xeb55, 346f),
    ARROWS_SORT(0xeb5a, 367f),
    CHECK(0xea5e, 325f),
    CHEVRON_DOWN(0xea5f, 283.5f),
    CHEVRON_LEFT(0xea60, 346f),
    REPLACE(0xebc7, 400f),
    FILE_EXPORT(0xede9, 379.5f),
    ARROW_BACK_UP(0xeb77, 400f);

    private static final class_2960 FONT_ID = class_2960.method_60655("plusmatica", "plusmatica_icons");
    /**
     * Built once and shared by every constant, so each component() call only creates the text and
     * applies this style.
     */
    private static final class_2583 STYLE = class_2583.field_24360.method_27704(new class_11719.class_11721(FONT_ID));

    private final char codepoint;
    private final float verticalMid;

    TablerIcon(int codepoint, float verticalMid) {
        // The cast keeps 16 bits; all code points listed here are below 0x10000, so none are
        // altered.
        this.codepoint = (char) codepoint;
        this.verticalMid = verticalMid;
    }

    /**
     * Returns a new text holding just this icon's character in the icon font.
     */
    public class_2561 component() {
        return class_2561.method_43470(String.valueOf(codepoint)).method_10862(STYLE);
    }

    /**
     * Returns the constructor value unchanged.
     */
    public float verticalMid() {
        return verticalMid;
    }
}
