// Stand-in host's start: the integrated game on <fabric.gameDir>/world, console lines read from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        // Launch arguments are ignored; the game's Main parses them to start the client.
        Console console = new Console(Path.of(System.getProperty("fabric.gameDir", "run"), "world"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                System.out.println("> " + line);
                console.run(line);
            }
        }
        console.close();
        System.exit(0);
    }
}
