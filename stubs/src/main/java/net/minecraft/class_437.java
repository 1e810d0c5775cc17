// Stand-in for Minecraft's Screen (intermediary class_437): init with the window's scaled size,
// children that take input by focus and hover, close back to no screen.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_364, class_4068 {
    /** title */
    protected final class_2561 field_22785;
    /** client */
    protected class_310 field_22787;
    /** width, height */
    public int field_22789, field_22790;
    /** textRenderer */
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) { this.field_22785 = title; }

    /** init(client, width, height) */
    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        drawables.clear();
        focused = null;
        method_25426();
    }

    /** init */
    protected void method_25426() {}
    /** getTitle */
    public class_2561 method_25440() { return field_22785; }
    /** shouldPause */
    public boolean method_25421() { return true; }
    /** tick */
    public void method_25393() {}
    /** removed */
    public void method_25432() {}
    /** close */
    public void method_25419() { field_22787.method_1507(null); }

    /** addDrawableChild */
    protected <T extends class_364 & class_4068> T method_37063(T child) {
        children.add(child);
        drawables.add(child);
        return child;
    }

    /** setInitialFocus */
    protected void method_48265(class_364 element) { setFocused(element); }

    private void setFocused(class_364 element) {
        if (focused != null && focused != element) focused.method_25365(false);
        focused = element;
        if (element != null) element.method_25365(true);
    }

    @Override public void method_25365(boolean f) {}
    @Override public boolean method_25370() { return true; }

    /** renderBackground */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_4068 d : drawables) d.method_25394(context, mouseX, mouseY, delta);
    }

    @Override public boolean method_25404(class_11908 input) {
        // Escape always closes here. Minecraft first asks the screen whether it may close on
        // escape, and it also moves focus with tab and the arrow keys, which this stub does not.
        if (input.comp_4795() == 256) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(input);
    }

    @Override public boolean method_16803(class_11908 input) { return focused != null && focused.method_16803(input); }
    @Override public boolean method_25400(class_11905 input) { return focused != null && focused.method_25400(input); }

    @Override public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_364 child : children) {
            if (child.method_25402(click, doubled)) {
                setFocused(child);
                dragging = click.method_74245() == 0;
                return true;
            }
        }
        return false;
    }

    @Override public boolean method_25406(class_11909 click) {
        dragging = false;
        return focused != null && focused.method_25406(click);
    }

    @Override public boolean method_25403(class_11909 click, double dx, double dy) {
        return dragging && focused != null && focused.method_25403(click, dx, dy);
    }

    @Override public boolean method_25401(double x, double y, double h, double v) {
        for (class_364 child : children) if (child.method_25405(x, y) && child.method_25401(x, y, h, v)) return true;
        return false;
    }
}
