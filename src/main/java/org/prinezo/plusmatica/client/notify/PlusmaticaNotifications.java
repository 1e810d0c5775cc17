/*
 * Builds translated chat lines for scan, export and stick/menu events and shows them to the local
 * player. Each public method picks a translation key, its arguments and a set of actions. send
 * puts the prefix, the message and the buttons together, and actionComponent styles each button
 * from an Action record. The command strings built here are parsed by PlusmaticaImportCommand and
 * PlusmaticaKeepStickMenuCommand, so both formats must stay in step.
 */
package org.prinezo.plusmatica.client.notify;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_310;
import net.minecraft.class_5250;

// === Plusmatica の操作結果をチャットに通知する場所 ===
//
// 動き：
// - 「[Plusmatica] 」の接頭辞に本文を続け、その後ろにクリックできる
//   [ラベル] 形式のアクションボタンを並べる。
// - パスを持つアクションは、ホバーでそのパスを表示する。
// - インポートと再有効化は /plusmatica_import のようなスラッシュ付きの
//   クライアントコマンドをクリックで実行する。
// - スティック無効化時の [keep] には、それまでのメニューキーの
//   キーコードを埋め込んで /plusmatica_keep_stick_menu <キー,...> を
//   実行させる。
@Environment(EnvType.CLIENT)
public final class PlusmaticaNotifications {

    /**
     * This accent value is applied to the style of every action button.
     */
    private static final int ACCENT = 0xFF78AAD7;

    private PlusmaticaNotifications() {
    }

    /**
     * The import command gets the saved file as is, and open-folder opens its parent.
     */
    public static void scanSaved(String id, Path savedFile) {
        send("plusmatica.notify.scan_saved", new Object[]{id},
            new Action("plusmatica.notify.import", new class_2558.class_10609(importCommand(savedFile)), null),
            openFolderAction(savedFile));
    }

    public static void schematicExported(String id, Path path) {
        // The path is used both as a message argument and as the source of the folder action.
        send("plusmatica.notify.export_done", new Object[]{id, path.toString()},
            openFolderAction(path));
    }

    public static void materialsExported(Path path) {
        // Two buttons, one for the parent folder and one for the file itself, each showing its
        // path on hover.
        send("plusmatica.notify.materials_export_done", new Object[0],
            openFolderAction(path),
            openFileAction(path));
    }

    // スティックとメニューを外したときに呼ぶ。[keep] は元のメニューキーの
    // キーコードを埋め込んだ復元コマンドを実行する。
    public static void stickAndMenuDisabled(List<Integer> previousMenuKeyCodes) {
        send("plusmatica.notify.stick_menu_disabled", new Object[0],
            new Action("plusmatica.notify.keep", new class_2558.class_10609(keepStickMenuCommand(previousMenuKeyCodes)), null));
    }

    private static String keepStickMenuCommand(List<Integer> previousMenuKeyCodes) {
        // An empty list becomes "-"; otherwise the codes are joined with commas, so [65, 66] gives
        // "/plusmatica_keep_stick_menu 65,66".
        String arg = previousMenuKeyCodes.isEmpty() ? "-" : previousMenuKeyCodes.stream()
            .map(String::valueOf)
            .collect(Collectors.joining(","));
        return "/plusmatica_keep_stick_menu " + arg;
    }

    public static void stickAndMenuReenabled() {
        send("plusmatica.notify.stick_menu_reenabled", new Object[0]);
    }

    private static Action openFolderAction(Path path) {
        // ファイルのあるフォルダを開く（パスはホバーに出す）。
        Path folder = path.getParent();
        return new Action("plusmatica.notify.open_folder", new class_2558.class_10607(folder.toFile()), folder);
    }

    private static Action openFileAction(Path path) {
        return new Action("plusmatica.notify.open_file", new class_2558.class_10607(path.toFile()), path);
    }

    private static String importCommand(Path nbtFile) {
        // toAbsolutePath makes the command independent of how the path was given. Spaces in it are
        // fine because the import argument is greedy.
        return "/plusmatica_import " + nbtFile.toAbsolutePath();
    }

    private static void send(String key, Object[] args, Action... actions) {
        class_310 client = class_310.method_1551();
        // Nothing is sent while field_1724 is null, since the message is delivered through it.
        if (client.field_1724 == null) {
            return;
        }
        class_5250 text = class_2561.method_43473()
            .method_10852(class_2561.method_43470("[Plusmatica] ").method_27694(style -> style.method_10977(class_124.field_1080)))
            .method_10852(class_2561.method_43469(key, args));
        // Each action is preceded by a space, so with no actions the line ends right after the
        // message text.
        for (Action action : actions) {
            text.method_27693(" ").method_10852(actionComponent(action));
        }
        client.field_1724.method_7353(text, false);
    }

    private static class_5250 actionComponent(Action action) {
        return class_2561.method_43470("[")
            .method_10852(class_2561.method_43471(action.labelKey()))
            .method_27693("]")
            .method_27694(style -> {
                // Every button gets the accent value, the true flag and its own click event.
                style = style.method_36139(ACCENT).method_30938(true).method_10958(action.clickEvent());
                // Only actions that have a path get a hover; command actions pass null.
                if (action.hoverPath() != null) {
                    style = style.method_10949(new class_2568.class_10613(class_2561.method_43470(action.hoverPath().toString())));
                }
                return style;
            });
    }

    // hoverPath が非 null のときは、その値が「ホバーで出る詳細文」になります。
    @Environment(EnvType.CLIENT)
    private record Action(String labelKey, class_2558 clickEvent, Path hoverPath) {
    }
}
