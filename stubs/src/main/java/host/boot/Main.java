// Stand-in host: the start command. Starts the game and reads host commands, one a line, from a
// script file (--script FILE) or standard input, until `quit` or the end of the input.
package host.boot;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws IOException {
        Path gameDir = Path.of(System.getProperty("host.gameDir", "run"));
        boolean printer = true;
        Path script = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--no-printer" -> printer = false;
                case "--script" -> script = Path.of(args[++i]);
                case "--game-dir" -> gameDir = Path.of(args[++i]);
                default -> throw new IllegalArgumentException("Unknown argument " + args[i]);
            }
        }
        Host host = Host.start(gameDir, printer, System.out::println);
        try (BufferedReader in = script != null ? Files.newBufferedReader(script) : new BufferedReader(new InputStreamReader(System.in))) {
            for (String line = in.readLine(); line != null && !line.strip().equals("quit"); line = in.readLine()) {
                if (script != null) System.out.println("> " + line);
                host.run(line);
            }
        }
    }
}
