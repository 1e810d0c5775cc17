/*
 * Registers the restore command that re-enables the stick. It then either unbinds the main-menu
 * hotkey or rebinds it to the given key codes, and finally posts a chat notice. The argument
 * format must match what PlusmaticaNotifications builds for its keep button.
 */
package org.prinezo.plusmatica.client.notify;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

import org.prinezo.plusmatica.client.adapter.LitematicaAdapter;

// スティックとメニューを無効にした後で押す復元用コマンド。
// 元のメニューキーのキーコードはカンマ区切りの引数で渡され、
// "-" はキーが未設定だったことを表します。
@Environment(EnvType.CLIENT)
public final class PlusmaticaKeepStickMenuCommand {

    private PlusmaticaKeepStickMenuCommand() {
    }

    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(ClientCommandManager.literal("plusmatica_keep_stick_menu")
            .then(ClientCommandManager.argument("keys", StringArgumentType.greedyString()).executes(ctx -> run(ctx)))));
    }

    private static int run(CommandContext<FabricClientCommandSource> context) {
        String arg = StringArgumentType.getString(context, "keys");
        // The stick is switched on before the argument is parsed, so it stays on even if parsing
        // below throws.
        LitematicaAdapter.setStickEnabled(true);
        // The exact string "-" stands for an empty key list, matching keepStickMenuCommand.
        if ("-".equals(arg)) {
            LitematicaAdapter.unbindHotkey(LitematicaAdapter.LitematicaHotkey.OPEN_MAIN_MENU);
        } else {
            // For example, "65,66" becomes [65, 66]; a non-numeric or empty part makes
            // Integer.parseInt throw NumberFormatException.
            List<Integer> keyCodes = Arrays.stream(arg.split(",")).map(Integer::parseInt).toList();
            LitematicaAdapter.setHotkeyFromKeyCodes(LitematicaAdapter.LitematicaHotkey.OPEN_MAIN_MENU, keyCodes);
        }
        // The notice has no actions, so it is only text.
        PlusmaticaNotifications.stickAndMenuReenabled();
        return 1;
    }
}
