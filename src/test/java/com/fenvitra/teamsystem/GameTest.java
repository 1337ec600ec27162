package com.fenvitra.teamsystem;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvitra.teamsystem.guard.GuardConfig;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.class_1297;
import net.minecraft.client.main.Console;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.TestInfo;

/** Starts the stand-in game on a fresh world folder per test and returns what each batch of console lines printed. */
abstract class GameTest {
    static final Path CONFIG = Path.of(System.getProperty("fabric.gameDir", "target/test-game"), "config", "team-system-guards.json");
    private static final Pattern ACCEPT = Pattern.compile("\\(run: /team accept (\\d+)\\)");

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private Console console;
    private Path world;

    /** Another test may have saved or applied other guard settings: each test starts from the defaults, loaded by the mod. */
    @BeforeEach
    void defaultGuardConfig() throws IOException {
        Files.deleteIfExists(CONFIG);
        GuardConfig.load();
    }

    @BeforeEach
    void freshWorld(TestInfo info) throws IOException {
        world = Path.of("target", "test-worlds", getClass().getSimpleName() + "-" + info.getTestMethod().orElseThrow().getName());
        if (Files.exists(world)) {
            try (Stream<Path> files = Files.walk(world)) {
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(file);
                }
            }
        }
        Files.createDirectories(world);
    }

    @AfterEach
    void close() {
        if (console != null) {
            console.close();
        }
    }

    /** Runs the lines (starting the game on the first call) and returns their output only. */
    String run(String... lines) {
        if (console == null) {
            console = new Console(world, new PrintStream(buffer, true, StandardCharsets.UTF_8));
        }
        buffer.reset();
        for (String line : lines) {
            console.run(line);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /** An entity of the running game by name, for what the game itself does beyond the console's verbs. */
    class_1297 entity(String name) {
        return console.entity(name);
    }

    /** Puts a legacy team document (teams.js) where KubeJS keeps the server's persistent data; read when the game starts. */
    void legacyData(String document) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("zHunters_team_system_v2", document);
        Files.writeString(world.resolve("kubejs_persistent_data.json"), data.toString());
    }

    /** The id of the last clickable accept button in the output. */
    static String acceptId(String out) {
        Matcher matcher = ACCEPT.matcher(out);
        String id = null;
        while (matcher.find()) {
            id = matcher.group(1);
        }
        assertTrue(id != null, () -> "no accept button in:\n" + out);
        return id;
    }

    static void has(String out, String... parts) {
        for (String part : parts) {
            assertTrue(out.contains(part), () -> "missing \"" + part + "\" in:\n" + out);
        }
    }

    static int count(String out, String part) {
        return out.split(Pattern.quote(part), -1).length - 1;
    }

    static void lacks(String out, String... parts) {
        for (String part : parts) {
            assertFalse(out.contains(part), () -> "unexpected \"" + part + "\" in:\n" + out);
        }
    }
}
