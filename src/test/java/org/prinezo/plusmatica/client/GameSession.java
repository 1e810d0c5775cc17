package org.prinezo.plusmatica.client;

import host.boot.Host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * One start of the mod in the host stand-in, as the game would load it, for a test: its game
 * directory, and the lines the host printed for each command.
 */
public final class GameSession {
    public final Path dir;
    private final Host host;
    private final List<String> output = new ArrayList<>();

    private GameSession(Path dir, boolean printer) {
        this.dir = dir;
        this.host = Host.start(dir, printer, output::add);
    }

    /** Starts the mod with the Litematica Printer present. */
    public static GameSession start() {
        return start(true);
    }

    public static GameSession start(boolean printer) {
        try {
            Path root = Path.of(System.getProperty("host.workDir", "target/test-run"));
            Files.createDirectories(root);
            return new GameSession(Files.createTempDirectory(root, "game"), printer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the mod again in the same game directory, as a restart of the game would. */
    public GameSession restart() {
        return new GameSession(dir, true);
    }

    /** Runs host commands; returns what they printed. Fails on a host error. */
    public List<String> run(String... commands) {
        int from = output.size();
        for (String command : commands) host.run(command);
        List<String> printed = List.copyOf(output.subList(from, output.size()));
        for (String line : printed) {
            if (line.startsWith("[host] error")) throw new AssertionError(String.join("\n", printed));
        }
        return printed;
    }

    /** Everything printed since the start. */
    public List<String> output() {
        return List.copyOf(output);
    }

    /** The open screen's recorded lines ("x y text") of the last frame, title first. */
    public List<String> screen() {
        return run("screen");
    }

    /** Clicks the left button on the first text of the last frame's screen that equals text. */
    public List<String> click(String text) {
        for (String line : screen()) {
            String[] parts = line.strip().split(" ", 3);
            if (parts.length == 3 && parts[2].equals(text)) {
                return run("click 0 " + (Integer.parseInt(parts[0]) + 1) + " " + (Integer.parseInt(parts[1]) + 1));
            }
        }
        throw new AssertionError("No '" + text + "' on screen:\n" + String.join("\n", screen()));
    }

    /** Runs a body class inside the game's class loader, where the mixins are applied. */
    @SuppressWarnings("unchecked")
    public <T> T inGame(Class<? extends Callable<T>> body) {
        try {
            var constructor = host.loader().loadClass(body.getName()).getDeclaredConstructor();
            constructor.setAccessible(true);
            return ((Callable<T>) constructor.newInstance()).call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** What the next native file dialog answers: a path, or null to cancel. */
    public static void answerDialog(Path answer) {
        try {
            Files.writeString(Path.of(System.getenv("DIALOG_ANSWER_FILE")), answer == null ? "" : answer.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String file(String relative) {
        try {
            return Files.readString(dir.resolve(relative));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
