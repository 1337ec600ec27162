// Stand-in for Minecraft 1.20.1's PlayerManager (class_3324): online players and operators (kept in <world>/ops.json).
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();
    private final Set<String> ops = new LinkedHashSet<>();
    private final Path opsFile;

    public class_3324(Path worldDir) {
        opsFile = worldDir.resolve("ops.json");
        try {
            if (Files.exists(opsFile)) {
                for (JsonElement e : JsonParser.parseString(Files.readString(opsFile)).getAsJsonArray()) {
                    // Each entry must be a plain UUID string. Vanilla ops.json entries are objects
                    // with uuid, name, level and bypassesPlayerLimit, and getAsString throws on
                    // those.
                    ops.add(e.getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** getPlayerList */
    public List<class_3222> method_14571() {
        return players;
    }

    /** getPlayer by UUID */
    public class_3222 method_14602(UUID uuid) {
        for (class_3222 p : players) {
            if (p.method_5667().equals(uuid)) {
                return p;
            }
        }
        return null;
    }

    /** isOperator */
    public boolean method_14569(GameProfile profile) {
        return ops.contains(profile.getId().toString());
    }

    /** addToOperators */
    public void method_14582(GameProfile profile) {
        ops.add(profile.getId().toString());
    }

    public void save() {
        JsonArray array = new JsonArray();
        ops.forEach(array::add);
        try {
            Files.writeString(opsFile, array.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
