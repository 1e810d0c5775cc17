/*
 * Draws a scaled build menu over the world and turns pointer, scroll and key input into changes to
 * build, Litematica, printer and area-selection settings. Each render pass clears hitZones, then
 * draws the wheel and both panels in a virtual canvas scaled by overlayScale. While drawing, it
 * records every clickable rectangle together with the action to run. Mouse handlers convert
 * pointer positions into the same virtual coordinates and run the first recorded zone that
 * contains them. Each panel is drawn twice per pass, once off-screen to measure its height and
 * once in place, so layout code runs twice. Edit boxes, the dragged slider, the held stepper, the
 * open section and the pending import dialog persist between passes as fields; construction calls
 * PlusmaticaState.enterMenu and method_25419 calls exitMenu.
 */
package org.prinezo.plusmatica.client.gui;

import fi.dy.masa.malilib.util.LayerMode;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.IntConsumer;
import java.util.function.ObjIntConsumer;
import java.util.function.ToIntFunction;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_10799;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_5545;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7923;

import org.prinezo.plusmatica.client.PlusmaticaKeybinds;
import org.prinezo.plusmatica.client.adapter.LitematicaAdapter;
import org.prinezo.plusmatica.client.adapter.PrinterAdapter;
import org.prinezo.plusmatica.client.areascan.AreaScanController;
import org.prinezo.plusmatica.client.build.BuildModeController;
import org.prinezo.plusmatica.client.build.BuildSettings;
import org.prinezo.plusmatica.client.build.BuildShape;
import org.prinezo.plusmatica.client.ghost.GhostPlacementController;
import org.prinezo.plusmatica.client.icon.FormIcon;
import org.prinezo.plusmatica.client.icon.IconRenderer;
import org.prinezo.plusmatica.client.io.FileDialogs;
import org.prinezo.plusmatica.client.shape.Axis;
import org.prinezo.plusmatica.client.state.PlusmaticaState;
import org.lwjgl.glfw.GLFW;

/**
 * Full-screen build overlay: a dimmed backdrop with the shape wheel in the
 * center, Plusmatica and Litematica controls on the left and shape, position
 * and material options on the right.
 */
@Environment(EnvType.CLIENT)
public final class PlusmaticaOverlayScreen extends class_437 {

    // ---------------------------------------------------------------------------
    // Constants — palette and layout
    // ---------------------------------------------------------------------------

    private static final int SEGMENT_NORMAL = 0xD9121212;
    private static final int SEGMENT_ACTIVE = 0x33FFFFFF;   // soft accent fill for the selected segment
    /**
     * SEGMENT_HOVER and CONTROL_ACTIVE hold the same value, so a hovered wheel segment and a
     * selected control share one accent; change both together to keep them matched.
     */
    private static final int SEGMENT_HOVER = 0xE078AAD7;
    /**
     * Used for every non-OFF segment while importEditLocksShapeAndMaterial is true; in
     * renderWheel's color choice it wins over both hover and active.
     */
    private static final int SEGMENT_DISABLED = 0xD90A0A0A;

    private static final int TEXT_PRIMARY = 0xFFE6E6E6;
    private static final int TEXT_SECONDARY = 0xFFB9B9B9;
    private static final int TEXT_MUTED = 0xFF8F8F8F;
    /**
     * Marks controls whose enabled flag is false, and the wheel labels of locked segments.
     */
    private static final int TEXT_DISABLED = 0xFF5C5C5C;
    /**
     * Drawn without shadow through drawCenteredStringNoShadow wherever text sits on a
     * CONTROL_ACTIVE fill, and also passed to both edit boxes through method_1868.
     */
    private static final int TEXT_ON_ACCENT = 0xFFFFFFFF;
    /**
     * Summary-value color that sectionHeader uses when its valueOn flag is true; otherwise the
     * value is drawn in TEXT_MUTED.
     */
    private static final int VALUE_ON = 0xFF8FD39B;

    private static final int DIVIDER = 0x1FFFFFFF;
    private static final int CONTROL_INACTIVE = 0x14FFFFFF;
    private static final int CONTROL_ACTIVE = 0xE078AAD7;
    private static final int CONTROL_DISABLED = 0x0AFFFFFF;

    /**
     * Filled in real screen coordinates across the whole window, before the scale transform is
     * pushed, so it covers the window at any scale.
     */
    private static final int BACKDROP_DIM = 0x8C000000;

    /**
     * ROW_HOVER and SECTION_OPEN_BG hold the same value, and the open material row uses ROW_HOVER
     * too, so open headers and open rows look like hovered rows.
     */
    private static final int ROW_HOVER = 0x1AFFFFFF;
    private static final int SECTION_OPEN_BG = 0x1AFFFFFF;
    private static final int MATERIAL_ROW_BG = 0x14FFFFFF;
    private static final int SWITCH_OFF_TRACK = 0x24FFFFFF;
    private static final int SWITCH_OFF_KNOB = 0xFFC8C8C8;
    private static final int HINT_BG = 0xD9121212;
    private static final int PANEL_BG = 0xD9121212;
    private static final int PANEL_BORDER = 0x24FFFFFF;

    /**
     * The left panel spans virtual x 12 to 208; with the wheel centered at 380 in a 760-wide
     * canvas, the ring's left edge at 254 stays clear of it.
     */
    private static final int LEFT_PANEL_WIDTH = 196;
    private static final int LEFT_PANEL_X = 12;

    /**
     * The right panel's x is derived from the virtual width: at 760 it starts at 760 − 12 − 172 =
     * 576, so the ring's right edge at 506 stays clear.
     */
    private static final int RIGHT_PANEL_WIDTH = 172;
    private static final int RIGHT_PANEL_MARGIN = 12;

    /**
     * Both panels start at this virtual y, and renderPanel measures their heights downward from
     * it.
     */
    private static final int PANEL_Y = 52;
    /**
     * Padding on every side; content width is the panel width minus twice this, which gives 154 on
     * the right and 178 on the left.
     */
    private static final int PANEL_PADDING = 9;
    /**
     * Height of action rows and section headers; their hover tests and hit zones use the same
     * height.
     */
    private static final int ROW_HEIGHT = 22;
    /**
     * Vertical spacing between controls inside open sections and around the position fields.
     */
    private static final int PANEL_CONTROL_GAP = 8;

    /**
     * The Plusmatica menu is laid out in this reference canvas and then
     * uniformly scaled down to fit the screen (never scaled up).
     */
    private static final int NATURAL_WIDTH = 760;
    /**
     * Example: a window 380 by 260 GUI units gives fitX 0.5 and fitY 0.5, so the scale is 0.5 and
     * the virtual canvas is 760 by 520.
     */
    private static final int NATURAL_HEIGHT = 520;
    /**
     * Floor on the scale so a tiny window never drives it toward zero; below 152 units of width
     * (0.2 × 760) the canvas becomes narrower than NATURAL_WIDTH.
     */
    private static final float MIN_OVERLAY_SCALE = 0.2f;

    // Wheel geometry
    private static final double INNER_RADIUS = 48;
    /**
     * exactSegment accepts distances from INNER_RADIUS to OUTER_RADIUS inclusive, and the wheel's
     * hit zone is the square 2 × OUTER_RADIUS wide around the center.
     */
    private static final double OUTER_RADIUS = 126;
    /**
     * Seven segments: OFF plus six shape segments. selectSegment, renderWheel and
     * hintKeyForSegment all assume this split.
     */
    private static final int SEGMENT_COUNT = 7;
    /**
     * About 51.43 degrees per segment. Segment i is centered at i × SEGMENT_ANGLE, measured
     * clockwise from straight up.
     */
    private static final double SEGMENT_ANGLE = 360.0 / SEGMENT_COUNT;
    /**
     * Half-width of the dead zone at each boundary. The clickable sweep is 25.71 − 0.8 ≈ 24.91
     * degrees on each side of a segment's center.
     */
    private static final double GAP_HALF_DEGREES = 0.8;
    /**
     * (48 + 126) / 2 = 87; ring icons and their labels are placed on this circle.
     */
    private static final double RING_MID_RADIUS = (INNER_RADIUS + OUTER_RADIUS) / 2.0;
    /**
     * Gap in virtual units between an icon's bottom edge and its label, used both on the ring and
     * in the hub.
     */
    private static final int LABEL_GAP = 4;
    /**
     * These sizes are passed to IconRenderer.getIcon and also set the drawn square, half on each
     * side of the icon center.
     */
    private static final int SEGMENT_ICON_SIZE = 40;
    private static final int HUB_ICON_SIZE = 44;

    /** After this long held on a number stepper, repeating starts. */
    private static final long STEPPER_REPEAT_DELAY_MS = 400;

    /** Repeat interval while a number stepper button is held. */
    private static final long STEPPER_REPEAT_INTERVAL_MS = 60;

    /** Bounds for absolute layer fields. */
    private static final int LAYER_TEXT_MIN = -99999;
    /**
     * Used as the typed range for layer sliders, and as the bounds for X and Z positions, area
     * lengths and most shape parameters.
     */
    private static final int LAYER_TEXT_MAX = 99999;

    // ---------------------------------------------------------------------------
    // State
    // ---------------------------------------------------------------------------

    private int hoveredSegment = -1;

    /** Card-style Litematica sections; at most one is open at a time. */
    @Environment(EnvType.CLIENT)
    private enum LitematicaSection { RENDER, LAYERS, EASY_PLACE, PRINTER }

    /**
     * null means every section is collapsed; sectionHeader's zone sets it either to its own
     * section or back to null.
     */
    private LitematicaSection openSection = null;

    /** In-flight OS import dialog; non-blocking, polled each frame. */
    private CompletableFuture<FileDialogs.Result> importFuture = null;

    /** Clickable rectangle in virtual canvas coordinates. */
    @Environment(EnvType.CLIENT)
    private record HitZone(int x0, int y0, int x1, int y1, boolean repeatable, Runnable action) {
        /**
         * Half-open on the right and bottom: a zone contains x0 but not x1, so two zones that
         * share an edge never both match.
         */
        boolean contains(double mx, double my) {
            return mx >= x0 && mx < x1 && my >= y0 && my < y1;
        }
    }

    /** All clickable zones of the current frame; rebuilt while rendering. */
    private final List<HitZone> hitZones = new ArrayList<>();

    /** The repeatable zone currently held and the press/repeat timestamps. */
    private HitZone activeRepeatZone = null;
    /**
     * Set when a repeatable zone is pressed. The last-repeat time starts equal to the hold start,
     * so the first repeat waits out STEPPER_REPEAT_DELAY_MS.
     */
    private long stepperHoldStartMs;
    private long stepperLastRepeatMs;

    /**
     * Captures a slider track's position and range when its track is clicked, so a drag maps mouse
     * x using the geometry from the press.
     */
    @Environment(EnvType.CLIENT)
    private record ActiveSlider(int x, int width, int min, int max, IntConsumer onChange) {}

    /** A numeric slider currently being dragged. */
    private ActiveSlider activeSlider = null;

    /** Id of the numeric field currently being typed into, if any. */
    private String focusedNumericField = null;

    /** The edit box editing the focused numeric field. */
    private class_342 numericFieldBox = null;
    /**
     * Range and consumer for the focused number box. focusNumericField sets them together, and
     * applyNumericBuffer reads them.
     */
    private int numericMin;
    private int numericMax;
    private IntConsumer numericOnChange = null;

    // Material search view state
    private boolean materialSearchOpen = false;
    /**
     * Set to a new box each time the material row opens the view. Toggling the row closed or
     * pressing Escape sets it to null; other ways of closing only clear materialSearchOpen.
     */
    private class_342 materialSearchBox = null;
    /**
     * Index of the first match shown. It is clamped in materialSearchView and method_25401, and
     * reset to 0 whenever the query text may change.
     */
    private int materialSearchScroll = 0;

    /**
     * Six block rows are shown at once; the "use from hand" row sits above them and is not
     * counted.
     */
    private static final int MATERIAL_SEARCH_VISIBLE_ROWS = 6;

    private static final int MATERIAL_SEARCH_ROW_HEIGHT = 16;

    // Lazily built, cached list of selectable blocks
    @Environment(EnvType.CLIENT)
    private record BlockEntry(class_2960 id, class_2248 block) {}

    /**
     * Static, so the sorted block list is built on first use and kept for later instances of this
     * screen.
     */
    private static List<BlockEntry> allBlocksCache = null;

    public PlusmaticaOverlayScreen() {
        super(class_2561.method_43471("plusmatica.overlay.title"));
        // Paired with PlusmaticaState.exitMenu, which runs in method_25419.
        PlusmaticaState.enterMenu();
    }

    /** Current mouse position in GUI coordinates, read directly from the mouse handler. */
    private double currentMouseXGui() {
        // Reads the pointer from the client's mouse handler, not from an event, because the
        // tick-driven stepper repeat and the slider's click zone run without event coordinates.
        // The result is in GUI units and still needs toVirtualX.
        class_1041 window = field_22787.method_22683();
        return field_22787.field_1729.method_68879(window);
    }

    private double currentMouseYGui() {
        class_1041 window = field_22787.method_22683();
        return field_22787.field_1729.method_68883(window);
    }

    private boolean isShiftDown() {
        // Either shift key counts. stepAmount reads this when a printer stepper fires, so pressing
        // Shift in the middle of a hold changes the step size from the next repeat.
        class_1041 window = field_22787.method_22683();
        return class_3675.method_15987(window, GLFW.GLFW_KEY_LEFT_SHIFT)
            || class_3675.method_15987(window, GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    // ---------------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------------

    @Override
    public boolean method_25421() {
        // The overlay never pauses the game.
        return false;
    }

    @Override
    public void method_25419() {
        // Escape, the minimize check, place, area select, a successful import, and the wheel's OFF
        // and mid-edit choices all close through here, so exitMenu runs for each of them.
        PlusmaticaState.exitMenu();
        super.method_25419();
    }

    /**
     * The fixed overlay canvas is a compact virtual surface scaled to fit
     * the window.
     */
    private float overlayScale() {
        // Fits the natural canvas into the window on its tighter axis and never goes above 1.
        // Example: 1000 by 400 units gives fitX 1.32 and fitY 0.77, so the scale is 0.77 and the
        // canvas is 1300 by 520 virtual units.
        final float fitX = field_22789 / (float) NATURAL_WIDTH;
        final float fitY = field_22790 / (float) NATURAL_HEIGHT;
        return Math.max(MIN_OVERLAY_SCALE, Math.min(1.0f, Math.min(fitX, fitY)));
    }

    private int virtualWidth() {
        // Dividing by the scale undoes the matrix scale applied in method_25394, so content laid
        // out up to this width lands at the window's right edge.
        return Math.round(field_22789 / overlayScale());
    }

    private int virtualHeight() {
        return Math.round(field_22790 / overlayScale());
    }

    private double toVirtualX(final double realX) {
        // Mouse handlers and the tick use these to convert GUI coordinates into the space in which
        // hit zones and edit-box positions were recorded.
        return realX / overlayScale();
    }

    private double toVirtualY(final double realY) {
        return realY / overlayScale();
    }

    /** Horizontal center of the wheel in the virtual canvas. */
    private int wheelCenterX() {
        // Wheel x in virtual units, which is 380 at the natural width.
        return virtualWidth() / 2;
    }

    private int wheelCenterY() {
        // Sits 16 virtual units below the middle of the canvas. At natural height the center is
        // 276, and the place button's top is 276 + 126 + 18 = 420.
        return virtualHeight() / 2 + 16;
    }

    // ---------------------------------------------------------------------------
    // Tick — closes when minimized and drives stepper repeat
    // ---------------------------------------------------------------------------

    @Override
    public void method_25393() {
        if (field_22787.method_22683().method_61946()) {
            // Returning right after closing means no stepper action runs on the tick that closes
            // the screen.
            method_25419();
            return;
        }
        updateStepperRepeat();
    }

    /**
     * Press-and-hold auto-repeat for number steppers, polled from the mouse
     * state every tick.
     */
    private void updateStepperRepeat() {
        if (activeRepeatZone == null) return;
        // Reads the live left-button state from GLFW, so the hold ends on the first tick the
        // button is up, even if no release reached method_25406.
        if (GLFW.glfwGetMouseButton(field_22787.method_22683().method_4490(), GLFW.GLFW_MOUSE_BUTTON_LEFT) != GLFW.GLFW_PRESS) {
            activeRepeatZone = null;
            return;
        }
        // Leaving the button's rectangle pauses repeating without ending the hold. Moving back in
        // resumes it, still paced by the last repeat time.
        if (!activeRepeatZone.contains(toVirtualX(currentMouseXGui()), toVirtualY(currentMouseYGui()))) return;
        long now = System.currentTimeMillis();
        // Example: a press at t = 0 sets both times to 0. Ticks before 400 ms do nothing, the
        // first repeat fires on the first tick at or after 400 ms, and each later one needs 60 ms
        // since the previous repeat.
        if (now - stepperHoldStartMs < STEPPER_REPEAT_DELAY_MS) return;
        if (now - stepperLastRepeatMs < STEPPER_REPEAT_INTERVAL_MS) return;
        stepperLastRepeatMs = now;
        // repeatableZone may have replaced activeRepeatZone during rendering, so this runs the
        // latest frame's action rather than the one that was pressed.
        activeRepeatZone.action().run();
    }

    // ---------------------------------------------------------------------------
    // Keyboard
    // ---------------------------------------------------------------------------

    @Override
    public boolean method_25404(final class_11908 event) {
        // Order matters: the search view takes keys before a numeric field, and both take them
        // before Escape can close the overlay or the confirm key can place.
        if (materialSearchOpen) {
            // Escape always closes the open search view, even with the box
            // focused; everything else belongs to the edit box.
            if (event.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
                materialSearchOpen = false;
                materialSearchBox = null;
                return true;
            }
            materialSearchBox.method_25404(event);
            // The match list may now be shorter, so the view jumps back to the first match.
            materialSearchScroll = 0;
            return true;
        }
        if (focusedNumericField != null) {
            // Enter/Escape close the keyboard; everything else belongs to the number box.
            if (event.comp_4795() == GLFW.GLFW_KEY_ENTER || event.comp_4795() == GLFW.GLFW_KEY_KP_ENTER
                || event.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
                // Only the box and field id are cleared. Enter itself commits nothing, so values
                // reach the setting solely through applyNumericBuffer.
                focusedNumericField = null;
                numericFieldBox = null;
                return true;
            }
            numericFieldBox.method_25404(event);
            return true;
        }
        // Reached only when neither text input is active, so Escape inside a box never closes the
        // overlay.
        if (event.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        // The configured confirm key places once a shape and material are chosen.
        if (PlusmaticaKeybinds.CONFIRM.method_1417(event)
            && BuildModeController.getSelectedShape() != null
            && BuildSettings.getMaterial() != null) {
            place();
            return true;
        }
        return super.method_25404(event);
    }

    @Override
    public boolean method_25400(final class_11905 event) {
        // Character input follows the same routing as key presses: the search box first, then the
        // focused number box.
        if (materialSearchOpen) {
            materialSearchBox.method_25400(event);
            materialSearchScroll = 0;
            return true;
        }
        if (focusedNumericField != null) {
            numericFieldBox.method_25400(event);
            return true;
        }
        return super.method_25400(event);
    }

    /**
     * Reads the edit box text as an absolute number, clamps it to the
     * range, and commits it; text that is not a number is ignored.
     */
    private void applyNumericBuffer(final String text) {
        // Example with min −64 and max 320: "500" commits 320 and "-7" commits −7. "-" or empty
        // text throw NumberFormatException and leave the setting unchanged.
        try {
            final int value = Integer.parseInt(text);
            int clamped = Math.max(numericMin, Math.min(numericMax, value));
            numericOnChange.accept(clamped);
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * Swaps a number field into text-entry mode: clicking the readout
     * opens this keyboard so a value can be typed directly.
     */
    private void focusNumericField(final String fieldId, final int currentValue, final int min, final int max, final int boxWidth, final IntConsumer onChange) {
        // Opening a number box closes the material search view, so only one text input receives
        // keys.
        materialSearchOpen = false;
        // sliderRow and numericStepperField compare their field id with this to decide which field
        // draws the live box instead of its plain value.
        focusedNumericField = fieldId;
        numericMin = min;
        numericMax = max;
        numericOnChange = onChange;
        // Each focus builds a fresh box at 0,0; it stays there until the next render pass moves it
        // onto its field's rectangle.
        numericFieldBox = new PlusmaticaEditBox(field_22793, 0, 0, boxWidth, field_22793.field_2000, class_2561.method_43473());
        numericFieldBox.method_1880(6);
        numericFieldBox.method_1858(false);
        numericFieldBox.method_71502(true);
        numericFieldBox.method_1868(TEXT_ON_ACCENT);
        // The predicate admits empty text, a lone minus, digits only, or a minus followed by
        // digits. "-12" and "" pass, "1-2" and "+3" do not, so a partial entry like "-" can be
        // typed even though it does not parse.
        numericFieldBox.method_1890(s -> s.isEmpty() || s.equals("-")
            || s.chars().allMatch(Character::isDigit)
            || (s.charAt(0) == '-' && s.substring(1).chars().allMatch(Character::isDigit)));
        // The box starts with the value captured when the field was last drawn.
        numericFieldBox.method_1852(String.valueOf(currentValue));
        // applyNumericBuffer is handed to the box as a String consumer and commits only text that
        // parses.
        numericFieldBox.method_1863(this::applyNumericBuffer);
        numericFieldBox.method_25365(true);
    }

    // ---------------------------------------------------------------------------
    // Mouse
    // ---------------------------------------------------------------------------

    @Override
    public boolean method_25402(final class_11909 event, final boolean doubleClick) {
        // Only the left button is handled; other buttons return false.
        if (event.method_74245() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return false;
        // Converted once and reused, because the edit boxes and every hit zone were placed in
        // virtual coordinates during rendering.
        double vx = toVirtualX(event.comp_4798()), vy = toVirtualY(event.comp_4799());
        // A click inside the search box goes to the box. Clicks elsewhere leave the search view
        // open and fall through.
        if (materialSearchOpen && materialSearchBox.method_25405(vx, vy)) {
            // A new event carries the virtual coordinates, since the box's own position is in
            // virtual units.
            materialSearchBox.method_25402(new class_11909(vx, vy, event.comp_4800()), doubleClick);
            return true;
        }
        if (focusedNumericField != null && numericFieldBox != null && numericFieldBox.method_25405(vx, vy)) {
            numericFieldBox.method_25402(new class_11909(vx, vy, event.comp_4800()), doubleClick);
            return true;
        }
        // Clicking anywhere else dismisses the keyboard.
        focusedNumericField = null;
        numericFieldBox = null;
        // A double click on a shape segment selects it and, once a material is chosen, places it
        // at once. seg > 0 excludes the OFF segment (0) and misses (-1); a locked shape is left to
        // the wheel's zone, which ignores it.
        if (doubleClick && !importEditLocksShapeAndMaterial()) {
            // The segment comes from the click position itself, not from hoveredSegment as the
            // wheel's zone uses.
            int seg = exactSegment(vx - wheelCenterX(), vy - wheelCenterY());
            if (seg > 0) {
                selectSegment(seg);
                // Without a material, the double click only selects the shape and keeps the
                // overlay open.
                if (BuildSettings.getMaterial() != null) place();
                return true;
            }
        }
        // Zones are checked in the order they were added this frame: the wheel's square first,
        // then the place button, left-panel zones and right-panel zones. Only the first zone that
        // contains the point acts.
        for (HitZone zone : hitZones) {
            if (zone.contains(vx, vy)) {
                zone.action().run();
                // Only steppers register repeatable zones. The press has already run the action
                // once, and both timestamps start now, so repeats wait the full delay.
                if (zone.repeatable()) {
                    activeRepeatZone = zone;
                    stepperHoldStartMs = System.currentTimeMillis();
                    stepperLastRepeatMs = stepperHoldStartMs;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25403(final class_11909 event, final double dragX, final double dragY) {
        // A slider drag takes precedence over the edit boxes; a track zone sets activeSlider and a
        // release clears it.
        if (activeSlider != null) {
            updateSliderFromMouseX(toVirtualX(event.comp_4798()));
            return true;
        }
        // Drags in the text boxes are forwarded in virtual coordinates, the space in which the
        // boxes were positioned.
        if (materialSearchOpen && materialSearchBox != null) {
            return materialSearchBox.method_25403(new class_11909(toVirtualX(event.comp_4798()), toVirtualY(event.comp_4799()), event.comp_4800()), dragX, dragY);
        }
        if (focusedNumericField != null && numericFieldBox != null) {
            return numericFieldBox.method_25403(new class_11909(toVirtualX(event.comp_4798()), toVirtualY(event.comp_4799()), event.comp_4800()), dragX, dragY);
        }
        return super.method_25403(event, dragX, dragY);
    }

    private void updateSliderFromMouseX(final double mouseX) {
        ActiveSlider s = activeSlider;
        // Example: track at x 100, width 118, range −64 to 320, mouse at 159. The fraction is 0.5
        // and the value is −64 + round(0.5 × 384) = 128; positions beyond either end clamp to that
        // end.
        double fraction = Math.max(0, Math.min(1, (mouseX - s.x()) / s.width()));
        int value = s.min() + (int) Math.round(fraction * (s.max() - s.min()));
        // Values come from the slider's own min and max, not from the wider typed range given to
        // sliderRow.
        s.onChange().accept(value);
    }

    @Override
    public boolean method_25406(final class_11909 event) {
        // Any button release ends a stepper hold and a slider drag, including buttons this screen
        // does not otherwise handle.
        activeRepeatZone = null;
        activeSlider = null;
        return super.method_25406(event);
    }

    @Override
    public boolean method_25401(final double mouseX, final double mouseY, final double scrollX, final double scrollY) {
        if (materialSearchOpen) {
            // The match list is recomputed from the query on each scroll. Example: 20 matches give
            // maxScroll 14.
            int maxScroll = Math.max(0, filteredBlocks(materialSearchBox.method_1882()).size() - MATERIAL_SEARCH_VISIBLE_ROWS);
            // Only the sign of scrollY is used, so each event moves one row; a positive value
            // moves toward the first match.
            materialSearchScroll = Math.max(0, Math.min(maxScroll, materialSearchScroll - (int) Math.signum(scrollY)));
            return true;
        }
        return super.method_25401(mouseX, mouseY, scrollX, scrollY);
    }

    // ---------------------------------------------------------------------------
    // Wheel interaction
    // ---------------------------------------------------------------------------

    private void zone(final int x, final int y, final int w, final int h, final Runnable action) {
        // A zone is valid only for the frame that added it, because method_25394 clears the list
        // at its start.
        hitZones.add(new HitZone(x, y, x + w, y + h, false, action));
    }

    private void repeatableZone(final int x, final int y, final int w, final int h, final Runnable action) {
        // Repeatable zones mark stepper buttons; method_25402 starts a hold when one is pressed.
        HitZone zone = new HitZone(x, y, x + w, y + h, true, action);
        // A held button takes this frame's action, so each repeat steps on from the value shown
        // now rather than from the one captured at the press.
        if (activeRepeatZone != null && activeRepeatZone.x0() == zone.x0() && activeRepeatZone.y0() == zone.y0()
            && activeRepeatZone.x1() == zone.x1() && activeRepeatZone.y1() == zone.y1()) {
            // The match compares all four edges. If the layout moves the button between frames,
            // the held zone is not replaced and keeps its earlier action.
            activeRepeatZone = zone;
        }
        hitZones.add(zone);
    }

    /** Whether an imported ghost (rather than a generator) is being edited, which locks shape and material. */
    private boolean importEditLocksShapeAndMaterial() {
        // True when a ghost exists and no generator does. A generator state takes priority, so it
        // unlocks shape and material even with a ghost present.
        return !BuildModeController.hasGeneratorState() && LitematicaAdapter.hasGhost();
    }

    private void selectSegment(final int index) {
        // Index 0 clears the selection instead of indexing BuildShape.
        if (index == 0) {
            BuildModeController.selectShape(null);
        } else {
            // Segments 1..SEGMENT_COUNT-1 index BuildShape.values() directly. BuildShape must
            // therefore have at least six constants, in the same order as the hint keys in
            // hintKeyForSegment.
            BuildModeController.selectShape(BuildShape.values()[index - 1]);
        }
    }

    /** Segment under the given offset from the wheel center, or -1 for the hub, outside the ring or a gap. */
    private int exactSegment(final double dx, final double dy) {
        // Distance from the center selects the ring. The hub (below 48) and the area beyond 126
        // return −1 before any angle work.
        double distance = Math.hypot(dx, dy);
        if (distance < INNER_RADIUS || distance > OUTER_RADIUS) return -1;

        // atan2(dx, −dy) measures from straight up and grows clockwise on a y-down screen: dx 0,
        // dy −80 gives 0 degrees, and dx 80, dy 0 gives 90.
        double angle = Math.toDegrees(Math.atan2(dx, -dy));
        double halfVisibleSweep = SEGMENT_ANGLE / 2 - GAP_HALF_DEGREES;
        // Example: at 90 degrees, segment 1's diff is 38.57 and segment 2's is −12.86, which is
        // within 24.91, so the pointer is on segment 2. At 25 degrees both neighbours miss (25 and
        // −26.43), so the pointer is in a gap.
        for (int i = 0; i < SEGMENT_COUNT; i++) {
            double diff = normalizeAngleDiff(angle - i * SEGMENT_ANGLE);
            if (Math.abs(diff) <= halfVisibleSweep) return i;
        }
        return -1;
    }

    private double normalizeAngleDiff(final double degrees) {
        // Java's % keeps the sign, so d lies between −360 and 360 before folding. Example: angle
        // −170 against segment 4 at 205.71 gives −375.71, and % 360 gives −15.71, which is inside
        // the sweep.
        double d = degrees % 360;
        if (d > 180) {
            d -= 360;
        } else if (d < -180) {
            d += 360;
        }
        return d;
    }

    // ---------------------------------------------------------------------------
    // Rendering — background
    // ---------------------------------------------------------------------------

    @Override
    public void method_25420(final class_332 graphics, final int mouseX, final int mouseY, final float partialTick) {
        // Intentionally empty: the translucent backdrop is drawn in render.
    }

    // ---------------------------------------------------------------------------
    // Rendering
    // ---------------------------------------------------------------------------

    @Override
    public void method_25394(final class_332 graphics, final int mouseX, final int mouseY, final float partialTick) {
        // Cleared before anything draws, because every renderer below adds zones, and a stale zone
        // would act with last frame's captured values.
        hitZones.clear();
        // The import result is collected here. importFile may close the screen, and the rest of
        // this pass still draws.
        pollImport();

        // Transparent dark overlay only; the world remains visible behind it.
        graphics.method_25294(0, 0, field_22789, field_22790, BACKDROP_DIM);

        // Mouse coordinates are mapped into the virtual canvas once. Panel hover tests use the
        // integer copies, and the wheel uses the exact values.
        float scale = overlayScale();
        double virtualMouseX = toVirtualX(mouseX);
        double virtualMouseY = toVirtualY(mouseY);
        int vMouseX = (int) virtualMouseX;
        int vMouseY = (int) virtualMouseY;
        int centerX = wheelCenterX();
        int centerY = wheelCenterY();

        // Computed before drawing, so the wheel's colors, the wheel zone's action and the hint
        // line all use the same value.
        hoveredSegment = exactSegment(virtualMouseX - centerX, virtualMouseY - centerY);

        // Everything between push and pop is laid out in virtual units and scaled by overlayScale.
        graphics.method_51448().pushMatrix();
        graphics.method_51448().scale(scale, scale);

        // The wheel draws first, so its square zone comes first in hitZones and wins over any
        // panel zone that overlaps it.
        renderWheel(graphics, centerX, centerY);
        renderPanel(graphics, LEFT_PANEL_X, LEFT_PANEL_WIDTH, vMouseX, vMouseY, true);
        // The right panel's x is computed here and again inside renderRightPanel; both use the
        // same formula, so they agree.
        renderPanel(graphics, virtualWidth() - RIGHT_PANEL_MARGIN - RIGHT_PANEL_WIDTH, RIGHT_PANEL_WIDTH, vMouseX, vMouseY, false);
        renderHintLine(graphics, centerX);

        graphics.method_51448().popMatrix();
    }

    /**
     * Measures a panel with an off-screen pass (discarding that pass's hit
     * zones), draws its background and border, then renders it in place.
     */
    private void renderPanel(final class_332 graphics, final int x, final int panelWidth, final int mouseX, final int mouseY, final boolean left) {
        // Holds a copy of the zones from earlier renderers; it is restored after the measuring
        // pass so the off-screen zones never become clickable.
        List<HitZone> zonesBeforeMeasuring = new ArrayList<>(hitZones);
        // Anything the layout code changes while rendering also happens in this pass. Examples are
        // closing the material search in renderRightPanel, clamping materialSearchScroll, and
        // placing the edit boxes. The real pass below runs last, so its positions are the ones the
        // mouse handlers see.
        int offscreenY = -10_000;
        // Passing −10,000 as the mouse position keeps every hover test false in the measuring
        // pass.
        int measuredHeight = left
            ? renderLeftPanel(graphics, offscreenY, -10_000, -10_000)
            : renderRightPanel(graphics, offscreenY, -10_000, -10_000);
        hitZones.clear();
        hitZones.addAll(zonesBeforeMeasuring);

        // Example: a left panel with every section closed and no printer is 9 + 12 + 4 × 22 + 4 +
        // 7 + 12 + 3 × 22 + 9 = 207 units tall, drawn from y 52 to 259.
        int y = PANEL_Y;
        // The fill and the four one-unit border strips are drawn before the content, so the
        // content lands on top.
        graphics.method_25294(x, y, x + panelWidth, y + measuredHeight, PANEL_BG);
        graphics.method_25294(x, y, x + panelWidth, y + 1, PANEL_BORDER);
        graphics.method_25294(x, y + measuredHeight - 1, x + panelWidth, y + measuredHeight, PANEL_BORDER);
        graphics.method_25294(x, y, x + 1, y + measuredHeight, PANEL_BORDER);
        graphics.method_25294(x + panelWidth - 1, y, x + panelWidth, y + measuredHeight, PANEL_BORDER);
        if (left) renderLeftPanel(graphics, y, mouseX, mouseY);
        else renderRightPanel(graphics, y, mouseX, mouseY);
    }

    // ---------------------------------------------------------------------------
    // Rendering — wheel
    // ---------------------------------------------------------------------------

    private void renderWheel(final class_332 graphics, final int centerX, final int centerY) {
        class_2960 mask = IconRenderer.getWheelSegmentMask();
        BuildShape selected = BuildModeController.getSelectedShape();
        // Segment 0 is OFF (no shape); segments 1..6 map to BuildShape ordinals 0..5.
        int activeSegmentIndex = selected == null ? 0 : selected.ordinal() + 1;

        // While an imported ghost is being edited, its shape and material are
        // fixed: the wheel stays visible, but non-OFF segments cannot be chosen.
        boolean shapeLocked = importEditLocksShapeAndMaterial();

        // One iteration per segment draws its fill, icon and label; the single wheel zone is added
        // after the loop.
        for (int i = 0; i < SEGMENT_COUNT; i++) {
            // The OFF segment stays selectable even while the shape is locked, so an imported edit
            // can still be switched off.
            boolean locked = shapeLocked && i > 0;
            boolean isActive = i == activeSegmentIndex;
            boolean isHovered = !locked && i == hoveredSegment;

            // Priority is locked, then hovered, then active. A hovered active segment shows the
            // hover color, and a locked segment ignores both.
            int color = locked ? SEGMENT_DISABLED : isHovered ? SEGMENT_HOVER : isActive ? SEGMENT_ACTIVE : SEGMENT_NORMAL;
            float angleRad = (float) Math.toRadians(i * SEGMENT_ANGLE);

            graphics.method_51448().pushMatrix();
            // The same mask is drawn for every segment, each time rotated about the wheel center
            // by i × SEGMENT_ANGLE, so one texture produces all seven sectors.
            graphics.method_51448().rotateAbout(angleRad, centerX, centerY);
            // The 256-unit mask square is centered on the wheel and spans center ± 128, just past
            // OUTER_RADIUS.
            graphics.method_25293(class_10799.field_56883, mask, centerX - 128, centerY - 128, 0f, 0f, 256, 256, 256, 256, 256, 256, color);
            graphics.method_51448().popMatrix();

            double midAngleRad = Math.toRadians(i * SEGMENT_ANGLE);
            // sin and −cos place the icon on the 87-unit middle circle, using exactSegment's angle
            // convention. Example: segment 2, at 102.86 degrees, sits 85 units right of and 19
            // below the center, with its icon center 5 units higher at 14 below.
            int ringMidX = centerX + (int) Math.round(Math.sin(midAngleRad) * RING_MID_RADIUS);
            int ringMidY = centerY - (int) Math.round(Math.cos(midAngleRad) * RING_MID_RADIUS);
            int iconCenterY = ringMidY - 5;

            FormIcon icon = i == 0 ? FormIcon.OFF : BuildShape.values()[i - 1].icon;
            // The boolean passed to getIcon is true only for an unlocked segment that is active or
            // hovered.
            class_2960 iconId = IconRenderer.getIcon(icon, SEGMENT_ICON_SIZE, !locked && (isActive || isHovered));
            int half = SEGMENT_ICON_SIZE / 2;
            graphics.method_70845(iconId, ringMidX - half, iconCenterY - half, ringMidX + half, iconCenterY + half, 0f, 1f, 0f, 1f);

            int labelY = iconCenterY + half + LABEL_GAP;
            class_2561 label = i == 0 ? class_2561.method_43471("plusmatica.shape.off") : class_2561.method_43471(BuildShape.values()[i - 1].translationKey());
            graphics.method_27534(field_22793, label, ringMidX, labelY, locked ? TEXT_DISABLED : isActive ? TEXT_PRIMARY : TEXT_SECONDARY);
        }

        // One square zone covers the ring and hub. Its action uses hoveredSegment from the latest
        // render, so a click on the hub or in a gap (−1) is consumed without effect.
        zone(
            (int) (centerX - OUTER_RADIUS),
            (int) (centerY - OUTER_RADIUS),
            (int) (OUTER_RADIUS * 2),
            (int) (OUTER_RADIUS * 2),
            () -> {
                int seg = hoveredSegment;
                // OFF clears the shape and always closes the overlay, even while shape selection
                // is locked.
                if (seg == 0) {
                    selectSegment(0);
                    method_25419();
                } else if (seg > 0 && !shapeLocked) {
                    // Read before selectSegment so the decision reflects the state at the click.
                    // If a build was anchored then, the overlay closes after the shape changes;
                    // otherwise it stays open for more settings.
                    boolean midEdit = BuildModeController.isAnchored();
                    selectSegment(seg);
                    if (midEdit) method_25419();
                }
            }
        );

        renderHub(graphics, centerX, centerY, selected);

        renderPlaceButton(graphics, centerX, centerY);
    }

    /** Place button centered under the wheel; stays inactive until shape and material exist. */
    private void renderPlaceButton(final class_332 graphics, final int centerX, final int centerY) {
        BuildShape selected = BuildModeController.getSelectedShape();
        boolean hasMaterial = BuildSettings.getMaterial() != null;
        // The confirm-key path in method_25404 checks the same pair.
        boolean enabled = selected != null && hasMaterial;
        int width = 140;
        int height = 26;
        int x = centerX - width / 2;
        // The top edge is 18 units below the ring's outer radius: at natural size, 276 + 126 + 18
        // = 420.
        int y = (int) (centerY + OUTER_RADIUS + 18);
        graphics.method_25294(x, y, x + width, y + height, enabled ? CONTROL_ACTIVE : CONTROL_DISABLED);
        // The label asks for a material only when a shape is chosen without one. With no shape it
        // still reads as place, greyed out.
        class_2561 label = class_2561.method_43471(
            selected != null && !hasMaterial ? "plusmatica.material.none" : "plusmatica.action.place"
        );
        if (enabled) {
            drawCenteredStringNoShadow(graphics, label, centerX, y + (height - 8) / 2, TEXT_ON_ACCENT);
        } else {
            graphics.method_27534(field_22793, label, centerX, y + (height - 8) / 2, TEXT_DISABLED);
        }
        // A disabled button adds no zone, so clicks on it fall through to later zones or do
        // nothing.
        if (enabled) zone(x, y, width, height, this::place);
    }

    /** Begin placing the selected shape and close the menu. */
    private void place() {
        // startPlacing runs before the close, so the build mode is already active when exitMenu
        // runs.
        BuildModeController.startPlacing();
        method_25419();
    }

    private void startAreaSelect() {
        // Area selection also starts before closing; renderRightPanel switches to the area editor
        // whenever PlusmaticaState reports it active.
        AreaScanController.enter();
        method_25419();
    }

    private void renderHub(final class_332 graphics, final int centerX, final int centerY, final BuildShape selected) {
        FormIcon icon = selected == null ? FormIcon.OFF : selected.icon;
        // The boolean passed to getIcon is true only when a shape is selected; with no shape the
        // OFF icon is used.
        class_2960 iconId = IconRenderer.getIcon(icon, HUB_ICON_SIZE, selected != null);
        int half = HUB_ICON_SIZE / 2;
        // The icon is centered 14 units above the wheel center, with the name and a muted caption
        // 11 units apart below it.
        int iconY = centerY - 14;
        graphics.method_70845(iconId, centerX - half, iconY - half, centerX + half, iconY + half, 0f, 1f, 0f, 1f);

        class_2561 name = selected == null ? class_2561.method_43471("plusmatica.shape.off") : class_2561.method_43471(selected.translationKey());
        graphics.method_27534(field_22793, name, centerX, iconY + half + LABEL_GAP, TEXT_PRIMARY);
        graphics.method_27534(field_22793, class_2561.method_43471("plusmatica.wheel.active"), centerX, iconY + half + LABEL_GAP + 11, TEXT_MUTED);
    }

    // ---------------------------------------------------------------------------
    // Rendering — left panel (actions and Litematica controls)
    // ---------------------------------------------------------------------------

    /**
     * Renders the left panel at the given y; returns its height.
     */
    private int renderLeftPanel(final class_332 graphics, final int y, final int mouseX, final int mouseY) {
        // Returns cy − y, so the same height comes out whether y is the real PANEL_Y or
        // renderPanel's off-screen value.
        int x = LEFT_PANEL_X;
        int contentX = x + PANEL_PADDING;
        int contentWidth = LEFT_PANEL_WIDTH - PANEL_PADDING * 2;

        int cy = y + PANEL_PADDING;

        // Plusmatica actions first, above the Litematica sections.
        graphics.method_27535(field_22793, class_2561.method_43471("plusmatica.section.actions"), contentX, cy, TEXT_MUTED);
        // Each muted heading line takes 12 units; the rows below add their own heights to cy.
        cy += 12;
        // Each action row returns ROW_HEIGHT and registers its own zone; the actions run from the
        // click handler, not here.
        cy += actionRow(graphics, contentX, cy, contentWidth, "plusmatica.action.import", mouseX, mouseY, this::runImport);
        cy += actionRow(graphics, contentX, cy, contentWidth, "plusmatica.action.area_select", mouseX, mouseY, this::startAreaSelect);
        cy += actionRow(graphics, contentX, cy, contentWidth, "plusmatica.action.schematics", mouseX, mouseY, this::openSchematicMenu);
        cy += actionRow(graphics, contentX, cy, contentWidth, "plusmatica.action.settings", mouseX, mouseY, this::openSettingsMenu);
        // 4 units, a one-unit divider and 7 units separate the actions from the Litematica
        // sections, the same spacing renderRightPanel uses around its dividers.
        cy += 4;
        graphics.method_25294(contentX, cy, contentX + contentWidth, cy + 1, DIVIDER);
        cy += 7;

        // Header
        graphics.method_27535(field_22793, class_2561.method_43471("plusmatica.section.litematica"), contentX, cy, TEXT_MUTED);
        cy += 12;

        // Collapsible section headers with a summary value; clicking a header
        // opens or closes its section.
        cy += sectionHeader(graphics, contentX, cy, contentWidth, LitematicaSection.RENDER,
            "plusmatica.section.render",
            class_2561.method_43471(LitematicaAdapter.isGlobalRenderingEnabled() ? "plusmatica.value.on" : "plusmatica.value.off"),
            LitematicaAdapter.isGlobalRenderingEnabled(),
            mouseX, mouseY);
        // Only the open section's body is drawn, and its height is added so the later headers move
        // down.
        if (openSection == LitematicaSection.RENDER) {
            cy += PANEL_CONTROL_GAP;
            cy += renderSectionContent(graphics, contentX, cy, contentWidth, mouseX, mouseY);
        }
        cy += sectionHeader(graphics, contentX, cy, contentWidth, LitematicaSection.LAYERS,
            "plusmatica.section.layers",
            class_2561.method_43471(layerModeKey(LitematicaAdapter.getLayerMode())),
            LitematicaAdapter.getLayerMode() != LayerMode.ALL,
            mouseX, mouseY);
        if (openSection == LitematicaSection.LAYERS) {
            cy += PANEL_CONTROL_GAP;
            cy += layersSectionContent(graphics, contentX, cy, contentWidth, mouseX, mouseY);
        }
        cy += sectionHeader(graphics, contentX, cy, contentWidth, LitematicaSection.EASY_PLACE,
            "plusmatica.section.easy_place",
            class_2561.method_43471(LitematicaAdapter.isEasyPlaceModeEnabled() ? "plusmatica.value.on" : "plusmatica.value.off"),
            LitematicaAdapter.isEasyPlaceModeEnabled(),
            mouseX, mouseY);
        if (openSection == LitematicaSection.EASY_PLACE) {
            cy += PANEL_CONTROL_GAP;
            cy += easyPlaceSectionContent(graphics, contentX, cy, contentWidth, mouseX, mouseY);
        }
        // The printer header appears only while PrinterAdapter reports available. If PRINTER stays
        // in openSection after that changes, no printer body is drawn.
        if (PrinterAdapter.isAvailable()) {
            cy += sectionHeader(graphics, contentX, cy, contentWidth, LitematicaSection.PRINTER,
                "plusmatica.section.printer",
                class_2561.method_43471(PrinterAdapter.isPrintModeEnabled() ? "plusmatica.value.on" : "plusmatica.value.off"),
                PrinterAdapter.isPrintModeEnabled(),
                mouseX, mouseY);
            if (openSection == LitematicaSection.PRINTER) {
                cy += PANEL_CONTROL_GAP;
                cy += printerSectionContent(graphics, contentX, cy, contentWidth, mouseX, mouseY);
            }
        }

        cy += PANEL_PADDING;
        return cy - y;
    }

    /** Translation key of a layer mode, for the section summary line. */
    private String layerModeKey(final LayerMode mode) {
        // Any LayerMode other than the three listed falls back to the "all" label, as
        // layersSectionContent's default does.
        return switch (mode) {
            case ALL -> "plusmatica.option.layer_mode.all";
            case SINGLE_LAYER -> "plusmatica.option.layer_mode.single";
            case LAYER_RANGE -> "plusmatica.option.layer_mode.range";
            default -> "plusmatica.option.layer_mode.all";
        };
    }

    private int actionRow(
        final class_332 graphics,
        final int x,
        final int y,
        final int width,
        final String key,
        final int mouseX,
        final int mouseY,
        final Runnable action
    ) {
        // Hover uses the same rectangle as the zone added below.
        boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + ROW_HEIGHT;
        if (hovered) graphics.method_25294(x, y, x + width, y + ROW_HEIGHT, ROW_HOVER);
        graphics.method_27535(field_22793, class_2561.method_43471(key), x + 4, y + 7, TEXT_PRIMARY);
        zone(x, y, width, ROW_HEIGHT, action);
        return ROW_HEIGHT;
    }

    private void runImport() {
        // Only one dialog at a time: a second click while the future is pending does nothing until
        // pollImport clears it.
        if (importFuture != null) return;
        // The dialog is not awaited here; pollImport checks the returned future during later
        // render passes.
        importFuture = FileDialogs.openLoadDialog(
            class_2561.method_43471("plusmatica.import.dialog_title").getString(),
            LitematicaAdapter.getSchematicsBaseDirectory(),
            class_2561.method_43471("plusmatica.import.filter_description").getString(),
            "*.litematic",
            "*.schematic",
            "*.nbt"
        );
    }

    /** Delivers the finished dialog result: start a ghost placement or report. */
    private void pollImport() {
        // join is reached only after isDone is true, so it returns without waiting.
        if (importFuture == null || !importFuture.isDone()) return;
        FileDialogs.Result result = importFuture.join();
        // Cleared before the result is handled, so runImport can start a new dialog even if
        // importFile closes the screen.
        importFuture = null;
        // The switch lists Selected, Cancelled and Unavailable with no default branch; Cancelled
        // does nothing.
        switch (result) {
            case FileDialogs.Result.Selected(Path path) -> importFile(path);
            case FileDialogs.Result.Cancelled ignored -> {
            }
            case FileDialogs.Result.Unavailable ignored -> {
                class_746 player = field_22787.field_1724;
                // The unavailable message needs a player to be shown through; without one it is
                // dropped.
                if (player != null) {
                    player.method_7353(class_2561.method_43471("plusmatica.import.unavailable"), true);
                }
            }
        }
    }

    private void importFile(final Path file) {
        class_746 player = field_22787.field_1724;
        // Without a player nothing happens and the overlay stays open.
        if (player == null) return;
        // The ghost starts at a position read from the player. Editing starts and the overlay
        // closes only when LitematicaAdapter reports success.
        if (LitematicaAdapter.startGhostPlacementFromFile(file, player.method_24515())) {
            GhostPlacementController.startEditingImported();
            method_25419();
        }
    }

    private void openSchematicMenu() {
        // Replaces the current screen directly, without method_25419, so PlusmaticaState.exitMenu
        // is not called on this path; openSettingsMenu does the same.
        field_22787.method_1507(new SchematicMenuScreen());
    }

    private void openSettingsMenu() {
        field_22787.method_1507(new PlusmaticaSettingsScreen());
    }

    /** Section header: chevron, label and compact value; the whole row opens or closes the section. */
    private int sectionHeader(
        final class_332 graphics,
        final int x,
        final int y,
        final int width,
        final LitematicaSection section,
        final String labelKey,
        final class_2561 value,
        final boolean valueOn,
        final int mouseX,
        final int mouseY
    ) {
        // open is captured for the zone below, so a click toggles relative to the state the row
        // was drawn with.
        boolean open = openSection == section;
        boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + ROW_HEIGHT;
        if (open || hovered) graphics.method_25294(x, y, x + width, y + ROW_HEIGHT, SECTION_OPEN_BG);
        // The chevron shows whether the section is open.
        String chevron = open ? "v" : ">";
        graphics.method_25303(field_22793, chevron, x, y + 7, TEXT_MUTED);
        graphics.method_27535(field_22793, class_2561.method_43471(labelKey), x + 12, y + 7, TEXT_PRIMARY);
        int valueColor = valueOn ? VALUE_ON : TEXT_MUTED;
        int valueWidth = field_22793.method_27525(value);
        // The value is right-aligned by subtracting its measured width from the row's right edge.
        graphics.method_27535(field_22793, value, x + width - valueWidth, y + 7, valueColor);
        // Opening one section replaces openSection, which closes any other open section.
        zone(x, y, width, ROW_HEIGHT, () -> openSection = open ? null : section);
        return ROW_HEIGHT;
    }

    /** Indented body of the render section; returns the height it used. */
    private int renderSectionContent(final class_332 graphics, final int x, final int y, final int width, final int mouseX, final int mouseY) {
        int cy = y;
        // Section bodies are indented 20 units, leaving 158 of the 178 units of left content
        // width.
        int cx = x + 20;
        int cw = width - 20;

        // ── Render on/off ─────────────────────────────────────────────────────
        cy += switchRow(graphics, cx, cy, cw, "plusmatica.option.rendering",
            LitematicaAdapter.isGlobalRenderingEnabled(), true,
            LitematicaAdapter::toggleGlobalRendering, mouseX, mouseY);

        cy += PANEL_CONTROL_GAP;

        // ── Missing blocks visible through walls ───────────────────────────
        cy += switchRow(graphics, cx, cy, cw, "plusmatica.option.missing_visible",
            LitematicaAdapter.isMissingBlocksVisibleThroughWalls(), true,
            LitematicaAdapter::toggleMissingBlocksVisibleThroughWalls, mouseX, mouseY);

        cy += PANEL_CONTROL_GAP;
        return cy - y;
    }

    /** Layer section: mode selector + layer fields. */
    private int layersSectionContent(final class_332 graphics, final int x, final int y, final int width, final int mouseX, final int mouseY) {
        int cy = y;
        int cx = x + 20;
        int cw = width - 20;

        // ── Layer mode ─────────────────────────────────────────────────────
        LayerMode mode = LitematicaAdapter.getLayerMode();
        class_2561[] modeOptions = {
            class_2561.method_43471("plusmatica.option.layer_mode.all"),
            class_2561.method_43471("plusmatica.option.layer_mode.single"),
            class_2561.method_43471("plusmatica.option.layer_mode.range")
        };
        // Maps the current mode to an option index; unlisted modes show as index 0, the "all"
        // button.
        int modeIndex = switch (mode) {
            case ALL -> 0;
            case SINGLE_LAYER -> 1;
            case LAYER_RANGE -> 2;
            default -> 0;
        };
        cy += segmentedControl(graphics, cx, cy, cw, class_2561.method_43471("plusmatica.option.layer_mode"), modeOptions, modeIndex, true,
            index -> LitematicaAdapter.setLayerMode(switch (index) {
                case 1 -> LayerMode.SINGLE_LAYER;
                case 2 -> LayerMode.LAYER_RANGE;
                default -> LayerMode.ALL;
            }), mouseX, mouseY);

        cy += PANEL_CONTROL_GAP;

        // ── Concrete layer number(s); inactive in the "all" mode ───────────
        boolean windowActive = mode != LayerMode.ALL;
        // The slider ends follow the loaded world's height range, while typed values may go
        // anywhere in ±99,999.
        int worldMin = worldMinY();
        int worldMax = worldMaxY();
        // Range mode shows separate min and max rows with their own field ids, each with its own
        // setter.
        if (mode == LayerMode.LAYER_RANGE) {
            cy += sliderRow(graphics, cx, cy, cw, class_2561.method_43471("plusmatica.option.layer_min"), "layerMin",
                LitematicaAdapter.getLayerRangeMinValue(), worldMin, worldMax,
                LAYER_TEXT_MIN, LAYER_TEXT_MAX, true, LitematicaAdapter::setLayerRangeMinValue, mouseX, mouseY);
            cy += PANEL_CONTROL_GAP;
            cy += sliderRow(graphics, cx, cy, cw, class_2561.method_43471("plusmatica.option.layer_max"), "layerMax",
                LitematicaAdapter.getLayerRangeMaxValue(), worldMin, worldMax,
                LAYER_TEXT_MIN, LAYER_TEXT_MAX, true, LitematicaAdapter::setLayerRangeMaxValue, mouseX, mouseY);
        } else {
            cy += sliderRow(graphics, cx, cy, cw, class_2561.method_43471("plusmatica.option.layer"), "layerSingle",
                LitematicaAdapter.getLayerSingle(), worldMin, worldMax,
                LAYER_TEXT_MIN, LAYER_TEXT_MAX, windowActive, LitematicaAdapter::setLayerSingle, mouseX, mouseY);
        }

        cy += PANEL_CONTROL_GAP;
        return cy - y;
    }

    /** Easy Place option view: toggle plus a hint text. */
    private int easyPlaceSectionContent(final class_332 graphics, final int x, final int y, final int width, final int mouseX, final int mouseY) {
        int cy = y;
        int cx = x + 20;
        int cw = width - 20;
        cy += switchRow(graphics, cx, cy, cw, "plusmatica.option.easy_place",
            LitematicaAdapter.isEasyPlaceModeEnabled(), true,
            LitematicaAdapter::toggleEasyPlaceMode, mouseX, mouseY);
        cy += PANEL_CONTROL_GAP;
        class_2561 easyPlaceHint = class_2561.method_43471("plusmatica.hint.easy_place");
        // The hint's height for width cw, from method_44378, plus 4 is added so the next content
        // starts below the text.
        graphics.method_65179(field_22793, easyPlaceHint, cx, cy, cw, TEXT_MUTED);
        cy += field_22793.method_44378(easyPlaceHint, cw) + 4;
        cy += PANEL_CONTROL_GAP;
        return cy - y;
    }

    /** Printer section: toggle, tick interval, range and print-in-air. */
    private int printerSectionContent(final class_332 graphics, final int x, final int y, final int width, final int mouseX, final int mouseY) {
        int cy = y;
        int cx = x + 20;
        int cw = width - 20;

        cy += switchRow(graphics, cx, cy, cw, "plusmatica.option.print_mode",
            PrinterAdapter.isPrintModeEnabled(), true,
            PrinterAdapter::togglePrintMode, mouseX, mouseY);

        cy += PANEL_CONTROL_GAP;

        // These steppers step by stepAmount (1, or 8 with Shift). The decrement floors at 0, and
        // the increment passes the new value to PrinterAdapter unchanged.
        cy += stepperRow(graphics, cx, cy, cw, "plusmatica.option.print_interval",
            String.valueOf(PrinterAdapter.getPrintIntervalTicks()), true,
            () -> PrinterAdapter.setPrintIntervalTicks(Math.max(0, PrinterAdapter.getPrintIntervalTicks() - stepAmount())),
            () -> PrinterAdapter.setPrintIntervalTicks(PrinterAdapter.getPrintIntervalTicks() + stepAmount()),
            mouseX, mouseY);

        cy += PANEL_CONTROL_GAP;

        // The range is shown truncated to an int, so 4.7 reads as 4, while the steppers add to or
        // subtract from the stored value.
        cy += stepperRow(graphics, cx, cy, cw, "plusmatica.option.print_range",
            String.valueOf((int) PrinterAdapter.getPrintRange()), true,
            () -> PrinterAdapter.setPrintRange(Math.max(0.0, PrinterAdapter.getPrintRange() - stepAmount())),
            () -> PrinterAdapter.setPrintRange(PrinterAdapter.getPrintRange() + stepAmount()),
            mouseX, mouseY);

        cy += PANEL_CONTROL_GAP;

        cy += switchRow(graphics, cx, cy, cw, "plusmatica.option.print_in_air",
            PrinterAdapter.isPrintInAirEnabled(), true,
            PrinterAdapter::togglePrintInAir, mouseX, mouseY);

        cy += PANEL_CONTROL_GAP;
        class_2561 printerHint = class_2561.method_43471("plusmatica.hint.printer");
        graphics.method_65179(field_22793, printerHint, cx, cy, cw, TEXT_MUTED);
        cy += field_22793.method_44378(printerHint, cw) + 4;
        cy += PANEL_CONTROL_GAP;
        return cy - y;
    }

    /** Shift speeds up stepper buttons 8×. */
    private int stepAmount() {
        return isShiftDown() ? 8 : 1;
    }

    /** Lowest buildable world Y for absolute layer fields (−64 without a level). */
    private static int worldMinY() {
        class_638 level = class_310.method_1551().field_1687;
        // Example without a loaded level: areaLengthRow's Y length bounds become −64 − corner Y
        // and 320 − corner Y.
        return level != null ? level.method_31607() : -64;
    }

    /** Top of the world's Y range (320 without a level). */
    private static int worldMaxY() {
        class_638 level = class_310.method_1551().field_1687;
        return level != null ? level.method_31600() : 320;
    }

    // ---------------------------------------------------------------------------
    // Rendering — right panel (shape parameters and material)
    // ---------------------------------------------------------------------------

    /**
     * Renders the right panel at the given y; returns its height. In
     * area-select mode the same panel becomes the area editor: position and
     * length fields of the selected area.
     */
    private int renderRightPanel(final class_332 graphics, final int y, final int mouseX, final int mouseY) {
        // Must match the x that renderPanel uses for the right panel background; both derive it
        // from virtualWidth().
        int x = virtualWidth() - RIGHT_PANEL_MARGIN - RIGHT_PANEL_WIDTH;
        int contentX = x + PANEL_PADDING;
        int contentWidth = RIGHT_PANEL_WIDTH - PANEL_PADDING * 2;

        int cy = y + PANEL_PADDING;

        // In area-select mode the panel shows only the area's position and size.
        if (PlusmaticaState.isAreaSelectActive()) {
            // Area select replaces the whole panel body and skips the shape and material sections.
            return areaSelectRightPanel(graphics, contentX, cy, contentWidth, y, mouseX, mouseY);
        }

        BuildShape selected = BuildModeController.getSelectedShape();
        boolean fillApplicable = fillApplicable(selected);

        graphics.method_27535(field_22793, class_2561.method_43471("plusmatica.section.shape_options"), contentX, cy, TEXT_MUTED);
        cy += 12;

        // Position (and parameters) of an anchored generator or an imported ghost.
        int positionHeight = positionAndParamsSection(graphics, contentX, cy, contentWidth, mouseX, mouseY);
        // The divider appears only when the position section drew something.
        if (positionHeight > 0) {
            cy += positionHeight;
            cy += 4;
            graphics.method_25294(contentX, cy, contentX + contentWidth, cy + 1, DIVIDER);
            cy += 7;
        }

        // LINE or no shape disables the reference control; AREA and BOX relabel it as corner and
        // center.
        boolean referencePointApplicable = selected != null && selected != BuildShape.LINE;
        boolean edgeStyle = selected == BuildShape.AREA || selected == BuildShape.BOX;
        // Option order depends on the shape. For AREA and BOX, index 0 is corner (EDGE) and 1 is
        // center; for the others, 0 is center and 1 is edge. Example: CENTER on a BOX selects
        // index 1, and clicking index 0 stores EDGE.
        class_2561[] referenceOptions = edgeStyle
            ? new class_2561[]{class_2561.method_43471("plusmatica.option.reference.corner"), class_2561.method_43471("plusmatica.option.reference.center")}
            : new class_2561[]{class_2561.method_43471("plusmatica.option.reference.center"), class_2561.method_43471("plusmatica.option.reference.edge")};
        // The switch covers CENTER and EDGE with no default branch.
        int referenceIndex = switch (BuildSettings.getReferencePoint()) {
            case CENTER -> edgeStyle ? 1 : 0;
            case EDGE -> edgeStyle ? 0 : 1;
        };
        cy += segmentedControl(graphics, contentX, cy, contentWidth, class_2561.method_43471("plusmatica.option.reference"), referenceOptions, referenceIndex, referencePointApplicable,
            index -> BuildSettings.setReferencePoint(edgeStyle
                ? (index == 0 ? BuildSettings.ReferencePoint.EDGE : BuildSettings.ReferencePoint.CENTER)
                : (index == 0 ? BuildSettings.ReferencePoint.CENTER : BuildSettings.ReferencePoint.EDGE)), mouseX, mouseY);
        cy += 8;

        boolean selectionTypeApplicable = selected != null;
        class_2561[] selectionTypeOptions = {
            class_2561.method_43471("plusmatica.option.selection_type.normal"),
            class_2561.method_43471("plusmatica.option.selection_type.start_end")
        };
        // Index 1 means START_END; every other index stores NORMAL.
        cy += segmentedControl(graphics, contentX, cy, contentWidth, class_2561.method_43471("plusmatica.option.selection_type"), selectionTypeOptions,
            BuildSettings.getPointSelectionType() == BuildSettings.SelectionType.START_END ? 1 : 0, selectionTypeApplicable,
            index -> BuildSettings.setPointSelectionType(index == 1 ? BuildSettings.SelectionType.START_END : BuildSettings.SelectionType.NORMAL), mouseX, mouseY);
        cy += 8;

        // ── Fill mode ───────────────────────────────────────────────────────
        class_2561[] fillOptions = {
            class_2561.method_43471("plusmatica.option.fill.filled"),
            class_2561.method_43471("plusmatica.option.fill.hollow")
        };
        // Hollow is index 1; the control is disabled for LINE and when no shape is selected.
        cy += segmentedControl(graphics, contentX, cy, contentWidth, class_2561.method_43471("plusmatica.option.fill"), fillOptions, BuildSettings.isHollow() ? 1 : 0, fillApplicable,
            index -> BuildSettings.setHollow(index == 1), mouseX, mouseY);

        // ── Material, hidden while an imported ghost is edited ──
        if (!importEditLocksShapeAndMaterial()) {
            cy += 4;
            graphics.method_25294(contentX, cy, contentX + contentWidth, cy + 1, DIVIDER);
            cy += 7;
            graphics.method_27535(field_22793, class_2561.method_43471("plusmatica.section.material"), contentX, cy, TEXT_MUTED);
            cy += 12;
            cy += materialRow(graphics, contentX, cy, contentWidth);
            // The search view opens below the material row and adds its height, so the panel grows
            // to contain it.
            if (materialSearchOpen) {
                cy += 4;
                cy += materialSearchView(graphics, contentX, cy, contentWidth, mouseX, mouseY);
            }
        } else {
            // Only the open flag is cleared here; materialSearchBox stays set but unused until the
            // row opens the view again, which builds a new box.
            materialSearchOpen = false;
        }

        cy += PANEL_PADDING;
        return cy - y;
    }

    /** Fill mode applies to every shape except lines. */
    private boolean fillApplicable(final BuildShape shape) {
        return shape != null && shape != BuildShape.LINE;
    }

    /** The closed material row: selected material plus where it comes from; clicking toggles the search view. */
    private int materialRow(final class_332 graphics, final int x, final int y, final int width) {
        int height = 34;
        // The row takes the hover tint while the search view is open, marking it as open.
        graphics.method_25294(x, y, x + width, y + height, materialSearchOpen ? ROW_HOVER : MATERIAL_ROW_BG);
        class_2680 material = BuildSettings.getMaterial();
        if (material == null) {
            graphics.method_27535(field_22793, class_2561.method_43471("plusmatica.material.none"), x + 4, y + (height - 8) / 2, TEXT_MUTED);
        } else {
            // The icon is an item stack built from the material's block, drawn 6 units in from the
            // row's corner.
            graphics.method_51427(new class_1799(material.method_26204().method_8389()), x + 6, y + 6);
            // The name is cut to the width left after the 30-unit icon column and a 4-unit margin.
            class_2561 materialName = PlusmaticaMenuStyle.trimToWidth(field_22793, material.method_26204().method_9518(), width - 30 - 4);
            graphics.method_27535(field_22793, materialName, x + 30, y + 6, TEXT_PRIMARY);
            // The second line shows whether the material was picked in the search or comes from
            // the hand, based on BuildSettings.hasOverrideMaterial.
            String sourceKey = BuildSettings.hasOverrideMaterial() ? "plusmatica.material.chosen" : "plusmatica.material.from_hand";
            graphics.method_27535(field_22793, class_2561.method_43471(sourceKey), x + 30, y + 18, TEXT_MUTED);
        }
        // Each click toggles the view; opening always builds a new empty box and starts at the
        // first match.
        zone(x, y, width, height, () -> {
            materialSearchOpen = !materialSearchOpen;
            if (materialSearchOpen) {
                materialSearchScroll = 0;
                // The box is at least 20 units wide; materialSearchView moves it into place on
                // every pass.
                materialSearchBox = new PlusmaticaEditBox(field_22793, 0, 0, Math.max(20, width - 8), field_22793.field_2000, class_2561.method_43473());
                materialSearchBox.method_1880(64);
                materialSearchBox.method_1858(false);
                materialSearchBox.method_1868(TEXT_ON_ACCENT);
                materialSearchBox.method_71503(false);
                materialSearchBox.method_25365(true);
            } else {
                materialSearchBox = null;
            }
        });
        return height;
    }

    /** All selectable blocks sorted by id; built once and cached. */
    private static List<BlockEntry> allBlocks() {
        if (allBlocksCache == null) {
            // Built from the block registry entries, dropping class_5545 instances and sorting by
            // the string form of each id.
            allBlocksCache = class_7923.field_41175.method_29722().stream()
                .map(e -> new BlockEntry(e.getKey().method_29177(), e.getValue()))
                .filter(e -> !(e.block() instanceof class_5545))
                .sorted(Comparator.comparing(e -> e.id().toString()))
                .toList();
        }
        // The list comes from Stream.toList, so every caller gets the same unmodifiable list.
        return allBlocksCache;
    }

    /** Blocks whose id path or name contains the query (all blocks for an empty query). */
    private static List<BlockEntry> filteredBlocks(final String query) {
        // An empty query returns the whole cached list without copying; otherwise each call builds
        // a new filtered list.
        if (query.isEmpty()) return allBlocks();
        // The query is lowercased and matched against the id path as it stands and against the
        // lowercased display name. For example, "oak" keeps any entry whose path or name contains
        // it.
        String q = query.toLowerCase();
        return allBlocks().stream()
            .filter(e -> e.id().method_12832().contains(q) || e.block().method_9518().getString().toLowerCase().contains(q))
            .toList();
    }

    /** The open search row list, rendered inline under the material row. */
    private int materialSearchView(final class_332 graphics, final int x, final int y, final int width, final int mouseX, final int mouseY) {
        int cy = y;

        int fieldH = MATERIAL_SEARCH_ROW_HEIGHT;
        // The search field strip is one row tall with the accent fill, and the hint text is drawn
        // only while the box is empty.
        graphics.method_25294(x, cy, x + width, cy + fieldH, CONTROL_ACTIVE);
        if (materialSearchBox.method_1882().isEmpty()) {
            graphics.method_51439(field_22793, class_2561.method_43471("plusmatica.material.search_hint"), x + 4, cy + 4, TEXT_ON_ACCENT, false);
        }
        // The box is moved to this row on every pass, because its position exists only here and
        // shifts with the panel layout above it.
        materialSearchBox.method_46421(x + 4);
        materialSearchBox.method_46419(cy + 4);
        materialSearchBox.method_25394(graphics, mouseX, mouseY, 0);
        cy += fieldH + 2;

        List<BlockEntry> matches = filteredBlocks(materialSearchBox.method_1882());
        int maxScroll = Math.max(0, matches.size() - MATERIAL_SEARCH_VISIBLE_ROWS);
        // Re-clamped each frame because the list may have shrunk since the last scroll. Example:
        // scroll 14 with 20 matches, then a query leaving 8 matches, clamps scroll to 2.
        materialSearchScroll = Math.max(0, Math.min(maxScroll, materialSearchScroll));

        // "use from hand" entry — clears the chosen material.
        boolean handHovered = mouseX >= x && mouseX < x + width && mouseY >= cy && mouseY < cy + MATERIAL_SEARCH_ROW_HEIGHT;
        if (handHovered) graphics.method_25294(x, cy, x + width, cy + MATERIAL_SEARCH_ROW_HEIGHT, ROW_HOVER);
        graphics.method_27535(field_22793, class_2561.method_43471("plusmatica.material.use_hand"), x + 4, cy + 4, TEXT_SECONDARY);
        // Clears any chosen material so the hand is used again, and closes the view while leaving
        // the box set but unused.
        zone(x, cy, width, MATERIAL_SEARCH_ROW_HEIGHT, () -> {
            BuildSettings.clearOverrideMaterial();
            materialSearchOpen = false;
        });
        cy += MATERIAL_SEARCH_ROW_HEIGHT;

        // Never more than six rows, and fewer near the end. Example: 8 matches at scroll 2 show
        // entries 2 to 7.
        int shown = Math.min(MATERIAL_SEARCH_VISIBLE_ROWS, matches.size() - materialSearchScroll);
        for (int i = 0; i < shown; i++) {
            BlockEntry entry = matches.get(materialSearchScroll + i);
            int rowY = cy;
            boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= rowY && mouseY < rowY + MATERIAL_SEARCH_ROW_HEIGHT;
            if (hovered) graphics.method_25294(x, rowY, x + width, rowY + MATERIAL_SEARCH_ROW_HEIGHT, ROW_HOVER);
            graphics.method_51427(new class_1799(entry.block().method_8389()), x, rowY);
            class_2561 entryName = PlusmaticaMenuStyle.trimToWidth(field_22793, entry.block().method_9518(), width - 20 - 4);
            graphics.method_27535(field_22793, entryName, x + 20, rowY + 4, TEXT_PRIMARY);
            // The state from method_9564 is captured once per row and stored as the override when
            // that row is clicked.
            class_2680 state = entry.block().method_9564();
            zone(x, rowY, width, MATERIAL_SEARCH_ROW_HEIGHT, () -> {
                BuildSettings.setOverrideMaterial(state);
                materialSearchOpen = false;
            });
            cy += MATERIAL_SEARCH_ROW_HEIGHT;
        }

        // With no matches, a muted line takes the rows' place and still adds one row of height.
        if (matches.isEmpty()) {
            graphics.method_27535(field_22793, class_2561.method_43471("plusmatica.material.no_results"), x + 4, cy + 4, TEXT_MUTED);
            cy += MATERIAL_SEARCH_ROW_HEIGHT;
        }

        return cy - y;
    }

    // ---------------------------------------------------------------------------
    // Rendering — primitives
    // ---------------------------------------------------------------------------

    /** Centered text without shadow, for accent fills. */
    private void drawCenteredStringNoShadow(final class_332 graphics, final class_2561 text, final int centerX, final int y, final int color) {
        int width = field_22793.method_27525(text);
        // Centers by subtracting half the measured width, so an odd width puts the extra unit to
        // the right.
        graphics.method_51439(field_22793, text, centerX - width / 2, y, color, false);
    }

    /**
     * Segmented button group with a label above; returns its total height.
     */
    private int segmentedControl(
        final class_332 graphics,
        final int x,
        final int y,
        final int width,
        final class_2561 label,
        final class_2561[] options,
        final int selectedIndex,
        final boolean enabled,
        final IntConsumer onSelect,
        final int mouseX,
        final int mouseY
    ) {
        graphics.method_27535(field_22793, label, x, y, TEXT_SECONDARY);

        int rowY = y + 13;
        int gap = 3;
        // The buttons share the width minus 3-unit gaps. Example: two options in 154 get 75 each,
        // three in 158 get 50 each, and the four rotation options in 154 get 36 each.
        int fieldWidth = (width - gap * (options.length - 1)) / options.length;
        for (int i = 0; i < options.length; i++) {
            int fx = x + i * (fieldWidth + gap);
            boolean isSelected = i == selectedIndex;
            boolean onAccent = enabled && isSelected;
            // Disabled groups draw every option in the same grey, so the selected index is not
            // shown while disabled.
            int bg = !enabled ? CONTROL_DISABLED : isSelected ? CONTROL_ACTIVE : CONTROL_INACTIVE;
            int textColor = !enabled ? TEXT_DISABLED : isSelected ? TEXT_ON_ACCENT : TEXT_PRIMARY;
            graphics.method_25294(fx, rowY, fx + fieldWidth, rowY + 20, bg);
            if (onAccent) {
                drawCenteredStringNoShadow(graphics, options[i], fx + fieldWidth / 2, rowY + 6, textColor);
            } else {
                graphics.method_27534(field_22793, options[i], fx + fieldWidth / 2, rowY + 6, textColor);
            }
            // Disabled groups register no zones, so clicks pass on to any later zone.
            if (enabled) {
                int idx = i;
                zone(fx, rowY, fieldWidth, 20, () -> onSelect.accept(idx));
            }
        }
        // Fixed height: 13 for the label line plus the 20-unit button row.
        return 13 + 20;
    }

    /** Compact toggle: label left, track/knob switch right; whole row clickable. */
    private int switchRow(
        final class_332 graphics,
        final int x,
        final int y,
        final int width,
        final String labelKey,
        final boolean value,
        final boolean enabled,
        final Runnable onToggle,
        final int mouseX,
        final int mouseY
    ) {
        graphics.method_27535(field_22793, class_2561.method_43471(labelKey), x, y + 6,
            enabled ? TEXT_SECONDARY : TEXT_DISABLED);
        int trackW = 24;
        int trackH = 13;
        // The track sits at the right edge, centered in the 20-unit row. The 9-unit knob sits 2
        // units from the left end when off and 2 from the right end when on.
        int trackX = x + width - trackW;
        int trackY = y + (20 - trackH) / 2;
        graphics.method_25294(trackX, trackY, trackX + trackW, trackY + trackH, value ? CONTROL_ACTIVE : SWITCH_OFF_TRACK);
        int knobSize = 9;
        int knobX = value ? trackX + trackW - knobSize - 2 : trackX + 2;
        int knobY = trackY + (trackH - knobSize) / 2;
        graphics.method_25294(knobX, knobY, knobX + knobSize, knobY + knobSize, value ? TEXT_ON_ACCENT : SWITCH_OFF_KNOB);
        // The whole row is the zone, so clicking the label also toggles.
        if (enabled) zone(x, y, width, 20, onToggle);
        return 20;
    }

    /**
     * Number stepper: label left, − value + right; buttons repeat while held.
     */
    private int stepperRow(
        final class_332 graphics,
        final int x,
        final int y,
        final int width,
        final String labelKey,
        final String value,
        final boolean enabled,
        final Runnable onDecrement,
        final Runnable onIncrement,
        final int mouseX,
        final int mouseY
    ) {
        int textColor = enabled ? TEXT_SECONDARY : TEXT_DISABLED;
        graphics.method_27535(field_22793, class_2561.method_43471(labelKey), x, y + 6, textColor);

        int buttonW = 20;
        int buttonH = 16;
        // Laid out right to left: the plus button at the right edge, a value box at least 26 wide
        // (text width + 8), then the minus button. Example: width 158 and a value measuring 12
        // give a 26-unit box and the minus button at x + 92.
        int plusX = x + width - buttonW;
        int valueW = Math.max(26, field_22793.method_1727(value) + 8);
        int minusX = plusX - valueW - buttonW;
        int buttonY = y + (20 - buttonH) / 2;

        graphics.method_25294(minusX, buttonY, minusX + buttonW, buttonY + buttonH, enabled ? CONTROL_INACTIVE : CONTROL_DISABLED);
        graphics.method_25300(field_22793, "-", minusX + buttonW / 2, y + 6, textColor);
        graphics.method_25300(field_22793, value, minusX + buttonW + valueW / 2, y + 6, enabled ? TEXT_PRIMARY : TEXT_DISABLED);
        graphics.method_25294(plusX, buttonY, plusX + buttonW, buttonY + buttonH, enabled ? CONTROL_INACTIVE : CONTROL_DISABLED);
        graphics.method_25300(field_22793, "+", plusX + buttonW / 2, y + 6, textColor);

        // Both buttons are repeatable. The printer actions read the stored setting when they run,
        // so a held button keeps stepping from the current value.
        if (enabled) {
            repeatableZone(minusX, buttonY, buttonW, buttonH, onDecrement);
            repeatableZone(plusX, buttonY, buttonW, buttonH, onIncrement);
        }
        return 20;
    }

    /**
     * Value slider: label above, track + numeric entry right. Clicking or
     * dragging the track sets the value; typed values are clamped to
     * textMin..textMax.
     */
    private int sliderRow(
        final class_332 graphics,
        final int x,
        final int y,
        final int width,
        final class_2561 label,
        final String fieldId,
        final int value,
        final int min,
        final int max,
        final int textMin,
        final int textMax,
        final boolean enabled,
        final IntConsumer onChange,
        final int mouseX,
        final int mouseY
    ) {
        graphics.method_27535(field_22793, label, x, y, enabled ? TEXT_SECONDARY : TEXT_DISABLED);

        int rowY = y + 13;
        int fieldW = 36;
        int fieldH = 16;
        int gap = 4;
        // The number field takes a fixed 36 units at the right and the track gets the rest; a
        // width of 158 gives a 118-unit track.
        int sliderW = width - fieldW - gap;
        int trackY = rowY + 7;

        graphics.method_25294(x, trackY, x + sliderW, trackY + 2, enabled ? CONTROL_INACTIVE : CONTROL_DISABLED);
        // The value is clamped to min..max for drawing only, so a typed value outside the slider
        // range pins the handle at one end. An empty range draws the handle at the left.
        double fraction = max > min ? (double) (Math.max(min, Math.min(max, value)) - min) / (max - min) : 0;
        // Example: range −64 to 320, value 0, track 118. The fraction is 64 / 384 ≈ 0.167, so the
        // handle sits at x + 20.
        int handleX = x + (int) Math.round(fraction * sliderW);
        int handleColor = enabled ? CONTROL_ACTIVE : CONTROL_DISABLED;
        // The 4-unit-wide handle is clipped to the ends of the track.
        graphics.method_25294(Math.max(x, handleX - 2), trackY - 3, Math.min(x + sliderW, handleX + 2), trackY + 5, handleColor);

        int fieldX = x + sliderW + gap;
        boolean focused = fieldId.equals(focusedNumericField);
        graphics.method_25294(fieldX, rowY, fieldX + fieldW, rowY + fieldH, focused ? CONTROL_ACTIVE : (enabled ? CONTROL_INACTIVE : CONTROL_DISABLED));
        // When this field has the focus, the live edit box is sized, moved onto the field and
        // drawn in place of the plain value.
        if (focused && numericFieldBox != null) {
            numericFieldBox.method_25358(fieldW);
            numericFieldBox.method_46421(fieldX);
            numericFieldBox.method_46419(rowY + Math.max(0, (fieldH - field_22793.field_2000) / 2));
            numericFieldBox.method_25394(graphics, mouseX, mouseY, 0);
        } else {
            graphics.method_25300(field_22793, String.valueOf(value), fieldX + fieldW / 2, rowY + 4, enabled ? TEXT_PRIMARY : TEXT_DISABLED);
        }

        if (enabled) {
            // The track zone is taller than the 2-unit track, running from 4 above its top to 6
            // below, and applies the value under the pointer at once; method_25403 continues from
            // there while the button is held.
            zone(x, trackY - 4, sliderW, 10, () -> {
                activeSlider = new ActiveSlider(x, sliderW, min, max, onChange);
                updateSliderFromMouseX(toVirtualX(currentMouseXGui()));
            });
            // Typing uses textMin..textMax, which is wider than the slider's world range, and
            // starts the box with the current value.
            zone(fieldX, rowY, fieldW, fieldH, () -> focusNumericField(fieldId, value, textMin, textMax, fieldW, onChange));
        }
        // 13 label units plus the 16-unit field row.
        return 13 + fieldH;
    }

    /**
     * Area-select body of the right panel: a position row (corner 1) and
     * X/Y/Z length fields; returns the height used (0 while the area does
     * not have both corners yet).
     */
    private int areaSelectRightPanel(final class_332 graphics, final int contentX, int cy, final int contentWidth, final int y, final int mouseX, final int mouseY) {
        // Returns 0 until both corners exist, and nothing is drawn or registered before this
        // check.
        if (!AreaScanController.hasBothCorners()) return 0;

        graphics.method_27535(field_22793, class_2561.method_43471("plusmatica.section.position"), contentX, cy, TEXT_MUTED);
        cy += 12;
        // The position fields edit corner 1 through AreaScanController's component getter and
        // setter.
        cy += positionRow(graphics, contentX, cy, contentWidth,
            AreaScanController::getCorner1Component, AreaScanController::setCorner1Component, mouseX, mouseY);
        cy += PANEL_CONTROL_GAP;
        graphics.method_27535(field_22793, class_2561.method_43471("plusmatica.section.area_select_size"), contentX, cy, TEXT_MUTED);
        cy += 12;
        cy += areaLengthRow(graphics, contentX, cy, contentWidth, mouseX, mouseY);
        cy += PANEL_PADDING;
        // Unlike the other body helpers, this result is measured from the panel's top y, so it
        // already includes both paddings and renderRightPanel returns it unchanged.
        return cy - y;
    }

    /** X/Y/Z length fields of the selected area. */
    private int areaLengthRow(final class_332 graphics, final int x, final int y, final int width, final int mouseX, final int mouseY) {
        int gap = 4;
        // Three fields share the width with two 4-unit gaps: 154 gives 48 each.
        int fieldWidth = (width - gap * 2) / 3;
        int fx = x;
        int height = 0;
        for (Axis axis : Axis.values()) {
            int current = AreaScanController.getLength(axis);
            int min;
            int max;
            // The Y length bounds depend on corner 1. With corner Y at 70 in a −64..320 world, the
            // length may range from −134 to 250.
            if (axis == Axis.Y) {
                // Keep the whole area inside the world height: the bound
                // depends on where the corner sits.
                int corner1Y = AreaScanController.getCorner1Component(Axis.Y);
                min = worldMinY() - corner1Y;
                max = worldMaxY() - corner1Y;
            } else {
                min = LAYER_TEXT_MIN;
                max = LAYER_TEXT_MAX;
            }
            // Field ids are per axis, such as areaLength_X, so only one field holds the focus at a
            // time.
            height = numericStepperField(graphics, fx, y, fieldWidth, "areaLength_" + axis.name(),
                current, min, max, axisFieldColor(axis), v -> AreaScanController.setLength(axis, v),
                mouseX, mouseY);
            fx += fieldWidth + gap;
        }
        // The height is the last field's, and all three are equal.
        return height;
    }

    /**
     * Position fields for an anchored generator (plus its shape parameters)
     * or for an imported ghost (plus rotation and mirror); returns 0 when
     * neither applies.
     */
    private int positionAndParamsSection(final class_332 graphics, final int x, final int y, final int width, final int mouseX, final int mouseY) {
        boolean generator = BuildModeController.hasGeneratorState();
        // A generator state wins: the ghost branch is used only when there is no generator.
        boolean importGhost = !generator && LitematicaAdapter.hasGhost();
        // An unanchored generator has no position yet, so the section is skipped and
        // renderRightPanel draws no divider.
        if (generator && !BuildModeController.isAnchored()) return 0;
        if (!generator && !importGhost) return 0;

        int cy = y;
        graphics.method_27535(field_22793, class_2561.method_43471("plusmatica.section.position"), x, cy, TEXT_MUTED);
        cy += 12;

        if (generator) {
            cy += positionRow(graphics, x, cy, width,
                BuildModeController::getAnchorComponent, BuildModeController::setAnchorComponent, mouseX, mouseY);
            cy += shapeParamsRows(graphics, x, cy, width, mouseX, mouseY);
        } else {
            class_2338 origin = LitematicaAdapter.getGhostOrigin();
            if (origin == null) return 0;
            // Both closures use the origin read this frame, so editing one axis moves the ghost to
            // that origin with one component replaced. Example: origin (10, 64, −5) with Y set to
            // 70 moves the ghost to (10, 70, −5).
            cy += positionRow(graphics, x, cy, width,
                axis -> axisComponent(origin, axis),
                (axis, v) -> LitematicaAdapter.moveGhostPlacementTo(withAxisComponent(origin, axis, v)),
                mouseX, mouseY);
            cy += PANEL_CONTROL_GAP;
            cy += rotationRow(graphics, x, cy, width, mouseX, mouseY);
            cy += PANEL_CONTROL_GAP;
            cy += mirrorRow(graphics, x, cy, width, mouseX, mouseY);
        }
        return cy - y;
    }

    /**
     * Editable parameters of the active generator, one labeled row each;
     * rows whose value is unavailable are left out.
     */
    private int shapeParamsRows(final class_332 graphics, final int x, final int y, final int width, final int mouseX, final int mouseY) {
        int cy = y;
        BuildShape shape = BuildModeController.getSelectedShape();
        // Only the rows for the selected shape are built, and each is skipped when its getter
        // returns null.
        if (shape == BuildShape.SPHERE) {
            Integer radius = BuildModeController.getSphereRadius();
            if (radius != null) {
                cy += PANEL_CONTROL_GAP;
                cy += labeledNumericRow(graphics, x, cy, width, class_2561.method_43471("plusmatica.option.radius"),
                    TEXT_SECONDARY, "shapeRadius", radius, 1, LAYER_TEXT_MAX,
                    v -> BuildModeController.setSphereRadius(field_22787, v), mouseX, mouseY);
            }
        } else if (shape == BuildShape.AREA || shape == BuildShape.BOX) {
            int[] footprint = BuildModeController.getFootprint();
            if (footprint != null) {
                // planeAxesFor supplies the footprint's two axes for the current build axis, and
                // the rows take their labels and colors from those axes.
                Axis[] planeAxes = BuildModeController.planeAxesFor(BuildSettings.getAxis());
                // With the reference point at CENTER, footprint sizes start at 1; at EDGE they may
                // go down to −99,999.
                int footprintMin = BuildSettings.getReferencePoint() == BuildSettings.ReferencePoint.CENTER ? 1 : LAYER_TEXT_MIN;
                cy += PANEL_CONTROL_GAP;
                cy += labeledNumericRow(graphics, x, cy, width, axisLabel(planeAxes[0]), axisFieldColor(planeAxes[0]),
                    "footprintA", footprint[0], footprintMin, LAYER_TEXT_MAX,
                    v -> BuildModeController.setFootprintAxis(planeAxes[0], v), mouseX, mouseY);
                cy += PANEL_CONTROL_GAP;
                cy += labeledNumericRow(graphics, x, cy, width, axisLabel(planeAxes[1]), axisFieldColor(planeAxes[1]),
                    "footprintB", footprint[1], footprintMin, LAYER_TEXT_MAX,
                    v -> BuildModeController.setFootprintAxis(planeAxes[1], v), mouseX, mouseY);
                if (shape == BuildShape.BOX) {
                    Integer boxHeight = BuildModeController.getExtrusionHeight();
                    if (boxHeight != null) {
                        Axis heightAxis = BuildSettings.getAxis();
                        cy += PANEL_CONTROL_GAP;
                        cy += labeledNumericRow(graphics, x, cy, width, axisLabel(heightAxis), axisFieldColor(heightAxis),
                            "extrusionHeight", boxHeight, LAYER_TEXT_MIN, LAYER_TEXT_MAX,
                            BuildModeController::setExtrusionHeight, mouseX, mouseY);
                    }
                }
                // Slope and shear are alternatives: the shear row appears only when no tilt value
                // exists.
                Integer tilt = BuildModeController.getFootprintTilt();
                if (tilt != null) {
                    cy += PANEL_CONTROL_GAP;
                    cy += labeledNumericRow(graphics, x, cy, width, class_2561.method_43471("plusmatica.option.slope"),
                        TEXT_SECONDARY, "footprintTilt", tilt, LAYER_TEXT_MIN, LAYER_TEXT_MAX,
                        BuildModeController::setFootprintTilt, mouseX, mouseY);
                } else {
                    Integer shear = BuildModeController.getFootprintShear();
                    if (shear != null) {
                        cy += PANEL_CONTROL_GAP;
                        cy += labeledNumericRow(graphics, x, cy, width, class_2561.method_43471("plusmatica.option.shear"),
                            TEXT_SECONDARY, "footprintShear", shear, LAYER_TEXT_MIN, LAYER_TEXT_MAX,
                            BuildModeController::setFootprintShear, mouseX, mouseY);
                    }
                }
            }
        } else if (shape == BuildShape.CIRCLE || shape == BuildShape.CYLINDER) {
            Integer radius = BuildModeController.getCircleRadius();
            if (radius != null) {
                cy += PANEL_CONTROL_GAP;
                // The radius starts at 1 and shares the field id used by the sphere radius; only
                // one shape is selected at a time.
                cy += labeledNumericRow(graphics, x, cy, width, class_2561.method_43471("plusmatica.option.radius"),
                    TEXT_SECONDARY, "shapeRadius", radius, 1, LAYER_TEXT_MAX,
                    v -> BuildModeController.setCircleRadius(field_22787, v), mouseX, mouseY);
            }
            if (shape == BuildShape.CYLINDER) {
                Integer cylinderHeight = BuildModeController.getExtrusionHeight();
                if (cylinderHeight != null) {
                    Axis heightAxis = BuildSettings.getAxis();
                    cy += PANEL_CONTROL_GAP;
                    cy += labeledNumericRow(graphics, x, cy, width, axisLabel(heightAxis), axisFieldColor(heightAxis),
                        "extrusionHeight", cylinderHeight, LAYER_TEXT_MIN, LAYER_TEXT_MAX,
                        BuildModeController::setExtrusionHeight, mouseX, mouseY);
                }
            }
            // Circles may show a slope row, while cylinders show a height row instead.
            if (shape == BuildShape.CIRCLE) {
                Integer tilt = BuildModeController.getFootprintTilt();
                if (tilt != null) {
                    cy += PANEL_CONTROL_GAP;
                    cy += labeledNumericRow(graphics, x, cy, width, class_2561.method_43471("plusmatica.option.slope"),
                        TEXT_SECONDARY, "footprintTilt", tilt, LAYER_TEXT_MIN, LAYER_TEXT_MAX,
                        BuildModeController::setFootprintTilt, mouseX, mouseY);
                }
            }
        }
        return cy - y;
    }

    private int rotationRow(final class_332 graphics, final int x, final int y, final int width, final int mouseX, final int mouseY) {
        class_2470 current = LitematicaAdapter.getGhostRotation();
        class_2561[] options = {
            class_2561.method_43471("plusmatica.option.rotation.0"),
            class_2561.method_43471("plusmatica.option.rotation.90"),
            class_2561.method_43471("plusmatica.option.rotation.180"),
            class_2561.method_43471("plusmatica.option.rotation.270")
        };
        // The switch covers four class_2470 constants with no default, and index i lines up with
        // the ith option label.
        int selected = switch (current) {
            case field_11467 -> 0;
            case field_11463 -> 1;
            case field_11464 -> 2;
            case field_11465 -> 3;
        };
        // Any index outside 1 to 3 maps back to the first rotation.
        return segmentedControl(graphics, x, y, width, class_2561.method_43471("plusmatica.option.rotation"), options, selected, true,
            index -> LitematicaAdapter.setGhostRotation(switch (index) {
                case 1 -> class_2470.field_11463;
                case 2 -> class_2470.field_11464;
                case 3 -> class_2470.field_11465;
                default -> class_2470.field_11467;
            }), mouseX, mouseY);
    }

    /**
     * Cycle button showing the imported preview's mirror state; cycles
     * none → left-right → front-back.
     */
    private int mirrorRow(final class_332 graphics, final int x, final int y, final int width, final int mouseX, final int mouseY) {
        class_2415 current = LitematicaAdapter.getGhostMirror();
        class_2561 valueLabel = switch (current) {
            case field_11302 -> class_2561.method_43471("plusmatica.option.mirror.none");
            case field_11300 -> class_2561.method_43471("plusmatica.option.mirror.left_right");
            case field_11301 -> class_2561.method_43471("plusmatica.option.mirror.front_back");
        };
        // Each click applies the value after the current one, so three clicks return to the start.
        class_2415 next = switch (current) {
            case field_11302 -> class_2415.field_11300;
            case field_11300 -> class_2415.field_11301;
            case field_11301 -> class_2415.field_11302;
        };
        return cycleButtonRow(graphics, x, y, width, class_2561.method_43471("plusmatica.option.mirror"), valueLabel,
            () -> LitematicaAdapter.setGhostMirror(next), mouseX, mouseY);
    }

    /**
     * Full-width labeled button: label above, accent action button below.
     */
    private int cycleButtonRow(
        final class_332 graphics, final int x, final int y, final int width,
        final class_2561 label, final class_2561 valueLabel, final Runnable onClick, final int mouseX, final int mouseY
    ) {
        graphics.method_27535(field_22793, label, x, y, TEXT_SECONDARY);
        int rowY = y + 13;
        int height = 20;
        // Always drawn with the accent fill and always clickable, unlike the segmented controls.
        graphics.method_25294(x, rowY, x + width, rowY + height, CONTROL_ACTIVE);
        drawCenteredStringNoShadow(graphics, valueLabel, x + width / 2, rowY + 6, TEXT_ON_ACCENT);
        zone(x, rowY, width, height, onClick);
        return 13 + height;
    }

    /** One component of an integer position. */
    private static int axisComponent(final class_2338 pos, final Axis axis) {
        return switch (axis) {
            case X -> pos.method_10263();
            case Y -> pos.method_10264();
            case Z -> pos.method_10260();
        };
    }

    /**
     * Builds a new position with the chosen component replaced and the other two copied from pos.
     */
    private static class_2338 withAxisComponent(final class_2338 pos, final Axis axis, final int value) {
        return switch (axis) {
            case X -> new class_2338(value, pos.method_10264(), pos.method_10260());
            case Y -> new class_2338(pos.method_10263(), value, pos.method_10260());
            case Z -> new class_2338(pos.method_10263(), pos.method_10264(), value);
        };
    }

    private static class_2561 axisLabel(final Axis axis) {
        // Plain literal text rather than a translation key for the three axis letters.
        return class_2561.method_43470(switch (axis) {
            case X -> "X";
            case Y -> "Y";
            case Z -> "Z";
        });
    }

    /** Three axis-colored number steppers side by side. */
    private int positionRow(
        final class_332 graphics,
        final int x,
        final int y,
        final int width,
        final ToIntFunction<Axis> getter,
        final ObjIntConsumer<Axis> setter,
        final int mouseX,
        final int mouseY
    ) {
        int gap = 4;
        int fieldWidth = (width - gap * 2) / 3;
        int fx = x;
        int height = 0;
        for (Axis axis : Axis.values()) {
            int current = getter.applyAsInt(axis);
            // Y fields are bounded by the world height; X and Z use ±99,999.
            int min = axis == Axis.Y ? worldMinY() : LAYER_TEXT_MIN;
            int max = axis == Axis.Y ? worldMaxY() : LAYER_TEXT_MAX;
            // The field ids pos_X, pos_Y and pos_Z are shared by the generator, ghost and area
            // positions; only one of those rows is drawn at a time.
            height = numericStepperField(graphics, fx, y, fieldWidth, "pos_" + axis.name(), current, min, max,
                axisFieldColor(axis), v -> setter.accept(axis, v), mouseX, mouseY);
            fx += fieldWidth + gap;
        }
        return height;
    }

    /** Labeled row with a right-aligned number stepper. */
    private int labeledNumericRow(
        final class_332 graphics,
        final int x, final int y, final int width,
        final class_2561 label, final int labelColor,
        final String fieldId,
        final int value, final int min, final int max,
        final IntConsumer onChange,
        final int mouseX, final int mouseY
    ) {
        graphics.method_27535(field_22793, label, x, y + 4, labelColor);
        // The stepper has a fixed width of 90 units at the right edge, and the label takes the
        // left.
        int fieldWidth = 90;
        return numericStepperField(graphics, x + width - fieldWidth, y, fieldWidth, fieldId,
            value, min, max, TEXT_PRIMARY, onChange, mouseX, mouseY);
    }

    /** Saturated X/Y/Z accents readable on the dark panel. */
    private int axisFieldColor(final Axis axis) {
        return switch (axis) {
            case X -> 0xFFF2555A;
            case Y -> 0xFF6FCF6F;
            case Z -> 0xFF5B8DEF;
        };
    }

    /** Compact −/value/+ number field, clamped and hold-repeatable; value in the given color. */
    private int numericStepperField(
        final class_332 graphics,
        final int x, final int y, final int width,
        final String fieldId,
        final int value, final int min, final int max,
        final int valueColor,
        final IntConsumer onChange,
        final int mouseX, final int mouseY
    ) {
        int height = 16;
        int buttonW = 12;
        int minusX = x;
        int plusX = x + width - buttonW;
        int fieldX = minusX + buttonW;
        // The value field sits between the two 12-unit buttons. A width of 48 leaves it 24 units,
        // and it is never narrower than 1.
        int fieldW = Math.max(1, width - buttonW * 2);

        graphics.method_25294(minusX, y, minusX + buttonW, y + height, CONTROL_INACTIVE);
        graphics.method_25300(field_22793, "-", minusX + buttonW / 2, y + (height - 8) / 2, TEXT_SECONDARY);
        graphics.method_25294(plusX, y, plusX + buttonW, y + height, CONTROL_INACTIVE);
        graphics.method_25300(field_22793, "+", plusX + buttonW / 2, y + (height - 8) / 2, TEXT_SECONDARY);

        boolean focused = fieldId.equals(focusedNumericField);
        graphics.method_25294(fieldX, y, fieldX + fieldW, y + height, focused ? CONTROL_ACTIVE : CONTROL_INACTIVE);
        if (focused && numericFieldBox != null) {
            numericFieldBox.method_25358(fieldW);
            numericFieldBox.method_46421(fieldX);
            numericFieldBox.method_46419(y + Math.max(0, (height - field_22793.field_2000) / 2));
            numericFieldBox.method_25394(graphics, mouseX, mouseY, 0);
        } else {
            graphics.method_25300(field_22793, String.valueOf(value), fieldX + fieldW / 2, y + (height - 8) / 2, valueColor);
        }

        // Both buttons clamp to min..max before calling onChange and always step by 1, ignoring
        // Shift. value is the one captured when this frame was rendered, and a held button repeats
        // with the latest frame's.
        repeatableZone(minusX, y, buttonW, height, () -> onChange.accept(Math.max(min, Math.min(max, value - 1))));
        repeatableZone(plusX, y, buttonW, height, () -> onChange.accept(Math.max(min, Math.min(max, value + 1))));
        // The typed value is clamped to the same min..max inside applyNumericBuffer, using the
        // bounds passed here.
        zone(fieldX, y, fieldW, height, () -> focusNumericField(fieldId, value, min, max, fieldW, onChange));
        return height;
    }

    // ---------------------------------------------------------------------------
    // Rendering — hint line
    // ---------------------------------------------------------------------------

    private void renderHintLine(final class_332 graphics, final int centerX) {
        class_2561 text = hintTextFor();
        int textWidth = field_22793.method_27525(text);
        int boxWidth = textWidth + 28;
        // 24 units tall: twice the padding plus 6. At natural height the box top is at 520 − 14 −
        // 24 = 482.
        int boxHeight = PANEL_PADDING * 2 + 6;
        // The box grows with the text, keeping 14 units of padding on each side of the measured
        // width.
        int x = centerX - boxWidth / 2;
        int y = virtualHeight() - 14 - boxHeight;
        graphics.method_25294(x, y, x + boxWidth, y + boxHeight, HINT_BG);
        graphics.method_27534(field_22793, text, centerX, y + 6, TEXT_PRIMARY);
    }

    private class_2561 hintTextFor() {
        // hoveredSegment from this pass chooses the segment's hint; any miss falls back to the
        // default hint.
        if (hoveredSegment >= 0) {
            return class_2561.method_43471(hintKeyForSegment(hoveredSegment));
        }
        return class_2561.method_43471("plusmatica.hint.default");
    }

    private String hintKeyForSegment(final int segment) {
        // The default branch is reached only for numbers outside 0 to 6. exactSegment never
        // produces those, and hintTextFor passes only values of 0 or more.
        return switch (segment) {
            case 0 -> "plusmatica.hint.off";
            case 1 -> "plusmatica.hint.line";
            case 2 -> "plusmatica.hint.area";
            case 3 -> "plusmatica.hint.box";
            case 4 -> "plusmatica.hint.circle";
            case 5 -> "plusmatica.hint.cylinder";
            case 6 -> "plusmatica.hint.sphere";
            default -> "plusmatica.hint.default";
        };
    }
}
