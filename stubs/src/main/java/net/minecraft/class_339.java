// Stand-in for Minecraft's ClickableWidget (intermediary class_339).
package net.minecraft;

public abstract class class_339 implements class_364, class_4068 {
    private int x, y, width, height;
    private class_2561 message;
    private boolean hovered, focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** render: tracks hover, then draws the widget. */
    @Override public final void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        hovered = method_25405(mouseX, mouseY);
        method_48579(context, mouseX, mouseY, delta);
    }

    /** renderWidget */
    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);
    /** appendClickableNarrations */
    protected abstract void method_47399(class_6382 builder);
    /** appendDefaultNarrations */
    protected void method_37021(class_6382 builder) {}

    /** onClick */
    public void method_25348(class_11909 click, boolean doubled) {}

    @Override public boolean method_25402(class_11909 click, boolean doubled) {
        // Only the left button and the bounds are checked; Minecraft also requires the widget to
        // be active and visible and plays the click sound.
        if (click.method_74245() != 0 || !method_25405(click.comp_4798(), click.comp_4799())) return false;
        method_25348(click, doubled);
        return true;
    }

    @Override public boolean method_25405(double mx, double my) { return mx >= x && my >= y && mx < x + width && my < y + height; }
    @Override public void method_25365(boolean f) { focused = f; }
    @Override public boolean method_25370() { return focused; }
    /** isHovered */
    public boolean method_49606() { return hovered; }
    /** getX, getY, setX, setY */
    public int method_46426() { return x; }
    public int method_46427() { return y; }
    public void method_46421(int x) { this.x = x; }
    public void method_46419(int y) { this.y = y; }
    /** getWidth, getHeight, setWidth */
    public int method_25368() { return width; }
    public int method_25364() { return height; }
    public void method_25358(int width) { this.width = width; }
    /** getMessage */
    public class_2561 method_25369() { return message; }
}
