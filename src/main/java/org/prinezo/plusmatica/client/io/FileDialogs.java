package org.prinezo.plusmatica.client.io;

import java.nio.file.Path;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

/**
 * Opens a native OS file save/load dialog via TinyFileDialogs and returns its result as a
 * {@link CompletableFuture}. The dialog runs on a worker thread.
 *
 * <p>Any failure while driving the native dialog is reported as {@link Result.Unavailable}.
 * On macOS {@link Result.Unavailable} is returned immediately without opening a dialog.
 */
@Environment(EnvType.CLIENT)
public final class FileDialogs {

    private FileDialogs() {}

    /**
     * Outcome of a file dialog interaction.
     */
    @Environment(EnvType.CLIENT)
    public sealed interface Result
            permits Result.Selected, Result.Cancelled, Result.Unavailable {

        /** The user selected a file. */
        @Environment(EnvType.CLIENT)
        record Selected(Path path) implements Result {}

        /** The dialog returned no selection. */
        @Environment(EnvType.CLIENT)
        record Cancelled() implements Result {}

        /** The native dialog could not be used. */
        @Environment(EnvType.CLIENT)
        record Unavailable() implements Result {}
    }

    /**
     * Open a save dialog and return the chosen path.
     *
     * @param title            dialog window title
     * @param defaultDirectory directory the dialog opens in
     * @param defaultFileName  default filename suggestion
     * @param filterDescription human-readable filter description
     * @param filterPatterns   glob filters
     * @return a future that resolves to a {@link Result} subtype rather than throwing
     */
    public static CompletableFuture<Result> openSaveDialog(
            String title,
            Path defaultDirectory,
            String defaultFileName,
            String filterDescription,
            String... filterPatterns) {
        // On macOS this returns before any worker thread starts. Callers must treat Unavailable as
        // a normal outcome.
        if (isMacOs()) {
            return CompletableFuture.completedFuture(new Result.Unavailable());
        }
        // supplyAsync without an executor runs on the common ForkJoinPool. The future always
        // completes with a Result and never completes exceptionally, because the worker catches
        // Throwable.
        return CompletableFuture.supplyAsync(() ->
                runSaveDialog(title, defaultDirectory, defaultFileName, filterDescription, filterPatterns));
    }

    /**
     * Open a load dialog and return the chosen path.
     *
     * @param title            dialog window title
     * @param defaultDirectory directory the dialog opens in
     * @param filterDescription human-readable filter description
     * @param filterPatterns   glob filters
     * @return a future that resolves to a {@link Result} subtype rather than throwing
     */
    public static CompletableFuture<Result> openLoadDialog(
            String title,
            Path defaultDirectory,
            String filterDescription,
            String... filterPatterns) {
        if (isMacOs()) {
            return CompletableFuture.completedFuture(new Result.Unavailable());
        }
        return CompletableFuture.supplyAsync(() ->
                runLoadDialog(title, defaultDirectory, filterDescription, filterPatterns));
    }

    /**
     * This runs on the worker thread. MemoryStack is thread-local, so the filter strings live on
     * this thread's stack until the try block closes, after the native call has returned.
     */
    private static Result runSaveDialog(
            String title,
            Path defaultDirectory,
            String defaultFileName,
            String filterDescription,
            String[] filterPatterns) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            PointerBuffer filters = toPointerBuffer(stack, filterPatterns);
            // Example: directory /tmp/out and name a.txt give /tmp/out/a.txt as the preselected
            // path.
            String defaultPathAndFile = defaultDirectory.resolve(defaultFileName).toString();
            String chosen = TinyFileDialogs.tinyfd_saveFileDialog(
                    title, defaultPathAndFile, filters, filterDescription);
            // A null from TinyFileDialogs is the only case reported as Cancelled.
            return chosen == null
                    ? new Result.Cancelled()
                    : new Result.Selected(Path.of(chosen));
        } catch (Throwable t) {
            // Any failure of the native dialog maps to the Unavailable signal.
            return new Result.Unavailable();
        }
    }

    private static Result runLoadDialog(
            String title,
            Path defaultDirectory,
            String filterDescription,
            String[] filterPatterns) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            PointerBuffer filters = toPointerBuffer(stack, filterPatterns);
            // A trailing separator makes the dialog open inside the directory.
            String defaultPathAndFile = defaultDirectory.toString() + "/";
            // The false argument disables multiple selection, so chosen holds one path.
            String chosen = TinyFileDialogs.tinyfd_openFileDialog(
                    title, defaultPathAndFile, filters, filterDescription, false);
            return chosen == null
                    ? new Result.Cancelled()
                    : new Result.Selected(Path.of(chosen));
        } catch (Throwable t) {
            // Any failure of the native dialog maps to the Unavailable signal.
            return new Result.Unavailable();
        }
    }

    /**
     * Patterns are stored as UTF-8 C strings on the caller's stack, so the buffer is only valid
     * until that stack pops. flip() sets the limit to the count written, which is the pattern
     * count the binding passes on. An empty array gives a zero-length buffer.
     */
    private static PointerBuffer toPointerBuffer(MemoryStack stack, String[] filterPatterns) {
        PointerBuffer buffer = stack.mallocPointer(filterPatterns.length);
        for (String pattern : filterPatterns) {
            buffer.put(stack.UTF8(pattern));
        }
        return buffer.flip();
    }

    /**
     * Returns {@code true} when the running JVM is on macOS.
     */
    private static boolean isMacOs() {
        // This is a substring test on the lower-cased os.name, e.g. "Mac OS X" becomes "mac os x"
        // and matches. A missing property reads as "" and never matches. Locale.ROOT keeps the
        // lowercasing independent of the default locale.
        return System.getProperty("os.name", "")
                .toLowerCase(Locale.ROOT)
                .contains("mac");
    }
}
