// Stand-in for Fabric API's HudElementRegistry: the HUD layers in drawing order, starting with
// the vanilla hotbar and crosshair, which draw their textures.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.class_2960;
import net.minecraft.class_310;

public final class HudElementRegistry {
    /**
     * Only the hotbar and crosshair layers exist here, so attaching to or replacing any other
     * vanilla layer throws in indexOf, unlike Fabric API with Minecraft's full HUD.
     */
    private static final List<Map.Entry<class_2960, HudElement>> ELEMENTS = new ArrayList<>(List.of(
            Map.entry(VanillaHudElements.HOTBAR, (ctx, tick) -> {
                var w = class_310.method_1551().method_22683();
                ctx.method_70845(class_2960.method_60655("minecraft", "hud/hotbar"), w.method_4486() / 2 - 91, w.method_4502() - 22,
                        w.method_4486() / 2 + 91, w.method_4502(), 0, 1, 0, 1);
            }),
            Map.entry(VanillaHudElements.CROSSHAIR, (ctx, tick) -> {
                var w = class_310.method_1551().method_22683();
                ctx.method_70845(class_2960.method_60655("minecraft", "hud/crosshair"), w.method_4486() / 2 - 7, w.method_4502() / 2 - 7,
                        w.method_4486() / 2 + 8, w.method_4502() / 2 + 8, 0, 1, 0, 1);
            })));

    private HudElementRegistry() {}

    private static int indexOf(class_2960 id) {
        for (int i = 0; i < ELEMENTS.size(); i++) if (ELEMENTS.get(i).getKey().equals(id)) return i;
        throw new IllegalArgumentException("No HUD element " + id);
    }

    public static void attachElementAfter(class_2960 after, class_2960 id, HudElement element) {
        int i = indexOf(after) + 1;
        while (i < ELEMENTS.size() && !ELEMENTS.get(i).getKey().method_12836().equals("minecraft")) i++;
        ELEMENTS.add(i, Map.entry(id, element));
    }

    public static void replaceElement(class_2960 id, Function<HudElement, HudElement> replacer) {
        int i = indexOf(id);
        ELEMENTS.set(i, Map.entry(id, replacer.apply(ELEMENTS.get(i).getValue())));
    }

    /** The layers in drawing order. */
    public static List<HudElement> elements() { return ELEMENTS.stream().map(Map.Entry::getValue).toList(); }
}
