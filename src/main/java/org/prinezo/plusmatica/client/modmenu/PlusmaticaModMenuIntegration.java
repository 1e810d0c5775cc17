/*
 * Hooks into Mod Menu so that its config button opens a PlusmaticaSettingsScreen built from the
 * parent screen.
 */
package org.prinezo.plusmatica.client.modmenu;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.prinezo.plusmatica.client.gui.PlusmaticaSettingsScreen;

@Environment(EnvType.CLIENT)
public final class PlusmaticaModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The constructor reference makes a new screen each time Mod Menu asks for one.
        return PlusmaticaSettingsScreen::new;
    }
}
