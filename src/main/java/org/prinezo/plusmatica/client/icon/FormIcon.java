/*
 * Names the shapes IconRenderer can draw as icons; OFF is drawn as a cross.
 */
package org.prinezo.plusmatica.client.icon;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum FormIcon {
    OFF,
    LINE,
    AREA,
    BOX,
    CIRCLE,
    CYLINDER,
    SPHERE
}
