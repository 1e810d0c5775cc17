/*
 * Lists the shapes a build can take, each tied to a FormIcon; translationKey lowercases the
 * constant name, so CYLINDER gives plusmatica.shape.cylinder.
 */
package org.prinezo.plusmatica.client.build;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.prinezo.plusmatica.client.icon.FormIcon;

@Environment(EnvType.CLIENT)
public enum BuildShape {
    LINE(FormIcon.LINE),
    AREA(FormIcon.AREA),
    BOX(FormIcon.BOX),
    CIRCLE(FormIcon.CIRCLE),
    CYLINDER(FormIcon.CYLINDER),
    SPHERE(FormIcon.SPHERE);

    public final FormIcon icon;

    BuildShape(FormIcon icon) {
        this.icon = icon;
    }

    public String translationKey() {
        return "plusmatica.shape." + name().toLowerCase();
    }
}
