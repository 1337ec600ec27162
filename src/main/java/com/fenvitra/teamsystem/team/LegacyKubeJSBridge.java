package com.fenvitra.teamsystem.team;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;

import net.minecraft.class_2487;
import net.minecraft.server.MinecraftServer;

/** Reads the team document that the former KubeJS script (teams.js) kept in KubeJS's server persistent data. */
public final class LegacyKubeJSBridge {
    static final String LEGACY_KEY = "zHunters_team_system_v2";

    private LegacyKubeJSBridge() {
    }

    /**
     * KubeJS is optional, so its persistent data is reached by reflection. Returns null when KubeJS,
     * the key or a JSON object is not there; any failure counts as not there.
     */
    public static JsonObject tryRead(MinecraftServer server) {
        try {
            Object data = server.getClass().getMethod("kjs$getPersistentData").invoke(server);
            if (!(data instanceof class_2487 nbt) || !nbt.method_10545(LEGACY_KEY)) {
                return null;
            }
            JsonElement parsed = JsonParser.parseString(nbt.method_10558(LEGACY_KEY));
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            return null;
        }
    }
}
