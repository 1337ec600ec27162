/*
 * Keeps one shared set of guard settings and saves it as pretty-printed JSON in the loader's
 * config directory. load rebuilds the settings from disk key by key, apply swaps in a sanitized
 * copy of a caller's object, and both then rewrite the file. Editors take editableCopy or
 * defaultsCopy, change its public fields and pass it to apply, so changes to such a copy take
 * effect only at that point.
 */
package com.fenvitra.teamsystem.guard;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class GuardConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir()
            .resolve("team-system-guards.json");

    private static GuardConfig instance = new GuardConfig();

    public boolean enabled = true;
    public boolean escortDefenseEnabled = true;
    public boolean showMessages = true;
    public int maximumPursuitRange = 64;

    /**
     * Private, yet Gson still writes it, so the saved file records the value that load checks when
     * migrating old pursuit ranges.
     */
    private int configVersion = 4;

    private GuardConfig() {
    }

    public static GuardConfig get() {
        return instance;
    }

    public static GuardConfig editableCopy() {
        return instance.copy();
    }

    public static GuardConfig defaultsCopy() {
        return new GuardConfig();
    }

    public static void apply(GuardConfig updated) {
        if (updated == null) {
            return;
        }

        // Copying keeps later edits to the caller's object out of the live settings. A failed
        // write is only logged, and the new values stay active.
        GuardConfig copy = updated.copy();
        copy.sanitize();
        instance = copy;
        instance.writeToDisk();
    }

    public static void load() {
        try {
            Files.createDirectories(PATH.getParent());
            GuardConfig loaded = new GuardConfig();

            if (Files.exists(PATH)) {
                // Text that is not a JSON object throws here, so the catch keeps the previous
                // settings and writes nothing.
                JsonObject json = JsonParser.parseString(Files.readString(PATH)).getAsJsonObject();
                loaded.enabled = readBoolean(json, "enabled", loaded.enabled);
                loaded.escortDefenseEnabled = readBoolean(json, "escortDefenseEnabled", loaded.escortDefenseEnabled);
                loaded.showMessages = readBoolean(json, "showMessages", loaded.showMessages);
                loaded.maximumPursuitRange = readInt(json, "maximumPursuitRange", loaded.maximumPursuitRange);
                // A file without configVersion counts as version 0. For example, a range of 32
                // with no version becomes 64, while a file at version 2 keeps 32.
                int savedConfigVersion = readInt(json, "configVersion", 0);
                if (savedConfigVersion < 2 && loaded.maximumPursuitRange == 32) {
                    loaded.maximumPursuitRange = 64;
                }
                loaded.configVersion = 4;
            }

            instance = loaded;
            instance.sanitize();
            // Rewriting the file fills in any missing keys and stores the clamped range and the
            // current version.
            instance.writeToDisk();
        } catch (IOException | RuntimeException exception) {
            instance.sanitize();
            System.err.println("[Team System] Could not read/write guard config: " + exception.getMessage());
        }
    }

    private GuardConfig copy() {
        GuardConfig copy = new GuardConfig();
        copy.enabled = enabled;
        copy.escortDefenseEnabled = escortDefenseEnabled;
        copy.showMessages = showMessages;
        copy.maximumPursuitRange = maximumPursuitRange;
        copy.configVersion = configVersion;
        return copy;
    }

    private void writeToDisk() {
        try {
            Files.createDirectories(PATH.getParent());
            Files.writeString(PATH, GSON.toJson(this));
        } catch (IOException | RuntimeException exception) {
            System.err.println("[Team System] Could not write guard config: " + exception.getMessage());
        }
    }

    /**
     * A missing key, or a value that cannot be read as the wanted type, gives the fallback rather
     * than failing the whole load.
     */
    private static boolean readBoolean(JsonObject json, String key, boolean fallback) {
        try {
            return json.has(key) ? json.get(key).getAsBoolean() : fallback;
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    private static int readInt(JsonObject json, String key, int fallback) {
        try {
            return json.has(key) ? json.get(key).getAsInt() : fallback;
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    private void sanitize() {
        // Clamps the range to 4..256, so 1000 becomes 256 and 0 becomes 4.
        maximumPursuitRange = Math.max(4, Math.min(256, maximumPursuitRange));
    }
}
