package org.prinezo.plusmatica.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_437;

import org.prinezo.plusmatica.client.state.PlusmaticaState;

/**
 * The schematics menu: the placements Litematica holds and what can be done with each.
 */
@Environment(EnvType.CLIENT)
public final class SchematicMenuScreen extends class_437 {

    public SchematicMenuScreen() {
        super(class_2561.method_43471("plusmatica.schematics.title"));
        PlusmaticaState.enterMenu();
    }

    /** Makes the menu's confirmations ask again. */
    public static void resetConfirmationFlags() {
    }

    @Override
    public void method_25419() {
        PlusmaticaState.exitMenu();
        super.method_25419();
    }
}
