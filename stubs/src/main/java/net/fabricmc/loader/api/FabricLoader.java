// Stand-in for Fabric Loader's FabricLoader: game/config dirs, loaded mods and entry points from every fabric.mod.json.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.loader.impl.StandInMods;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Map<String, Object> instances = new HashMap<>();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return Path.of(System.getProperty("fabric.gameDir", "run"));
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    public boolean isModLoaded(String id) {
        if (StandInMods.disabled(id)) {
            return false;
        }
        // Only mods that have a fabric.mod.json count here. Ids such as minecraft, java and
        // fabricloader, which Fabric Loader reports as loaded, therefore give false unless some
        // mod lists them under provides.
        for (JsonObject mod : StandInMods.all()) {
            if (id.equals(StandInMods.id(mod)) || StandInMods.names(mod.get("provides"), null).contains(id)) {
                return true;
            }
        }
        return false;
    }

    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (JsonObject mod : StandInMods.all()) {
            JsonObject points = mod.getAsJsonObject("entrypoints");
            if (points == null || StandInMods.disabled(StandInMods.id(mod))) {
                continue;
            }
            for (String name : StandInMods.names(points.get(key), "value")) {
                Object instance = instances.get(name);
                if (instance == null) {
                    instance = StandInMods.instantiate(name);
                    instances.put(name, instance);
                }
                result.add(type.cast(instance));
            }
        }
        return result;
    }
}
