package org.prinezo.plusmatica.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_342;

/**
 * The text field of the Plusmatica screens: the number fields and material search of the
 * overlay, and the area-scan name field.
 */
@Environment(EnvType.CLIENT)
public class PlusmaticaEditBox extends class_342 {

    public PlusmaticaEditBox(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(font, x, y, width, height, message);
    }
}
