/*
 * Registers a client-only command that takes a file path and checks that it names a regular file.
 * It then passes the path and the player's position to LitematicaAdapter. Editing starts only when
 * that placement call reports success.
 */
package org.prinezo.plusmatica.client.notify;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2338;
import net.minecraft.class_2561;

import org.prinezo.plusmatica.client.adapter.LitematicaAdapter;
import org.prinezo.plusmatica.client.ghost.GhostPlacementController;

// === /plusmatica_import コマンドの処理 ===
//
// Minecraft クライアントの中だけで動くコマンドです。指定されたファイルを
// 読み込んでゴースト配置を始め、その場で編集を始めるためのものです。
//
// 本体はファイルが存在するかだけ確認して、あとは LitematicaAdapter に
// 渡すだけです。
@Environment(EnvType.CLIENT)
public final class PlusmaticaImportCommand {

    private PlusmaticaImportCommand() {
    }

    public static void register() {
        // The greedy argument takes the rest of the input, so a path with spaces needs no quoting.
        // Each call to register adds another callback, so call it once during client setup.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(ClientCommandManager.literal("plusmatica_import")
            .then(ClientCommandManager.argument("path", StringArgumentType.greedyString()).executes(ctx -> run(ctx)))));
    }

    private static int run(CommandContext<FabricClientCommandSource> context) {
        Path path = Path.of(StringArgumentType.getString(context, "path"));
        FabricClientCommandSource source = context.getSource();
        // Missing paths and directories both fail here, and returning 0 tells Brigadier that the
        // command did nothing.
        if (!Files.isRegularFile(path)) {
            source.sendError(class_2561.method_43471("plusmatica.notify.import_missing"));
            return 0;
        }
        class_2338 pos = source.getPlayer().method_24515();
        // プレイヤーの位置を基準にゴースト配置を始め、
        // うまくいったらそのまま編集を始める。
        if (LitematicaAdapter.startGhostPlacementFromFile(path, pos)) {
            GhostPlacementController.startEditingImported();
        }
        // This returns 1 even when placement fails, so only a missing file counts as a failed
        // command.
        return 1;
    }
}
