// Stand-in for Fabric Loader's mod discovery: every fabric.mod.json on the class path, read once with gson.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInMods {
    private static List<JsonObject> mods;

    private StandInMods() {
    }

    public static synchronized List<JsonObject> all() {
        if (mods == null) {
            Map<String, JsonObject> byId = new LinkedHashMap<>();
            try {
                Enumeration<URL> urls = ClassLoader.getSystemClassLoader().getResources("fabric.mod.json");
                while (urls.hasMoreElements()) {
                    try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                        byId.putIfAbsent(id(mod), mod);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            mods = List.copyOf(byId.values());
        }
        return mods;
    }

    public static String id(JsonObject mod) {
        return mod.get("id").getAsString();
    }

    public static boolean disabled(String id) {
        return Arrays.asList(System.getProperty("fabric.standin.disabledMods", "").split("\\s*,\\s*")).contains(id);
    }

    /** Entries of a JSON list, each a string or an object whose {@code field} holds the string. */
    public static List<String> names(JsonElement list, String field) {
        List<String> names = new ArrayList<>();
        if (list != null && list.isJsonArray()) {
            for (JsonElement entry : list.getAsJsonArray()) {
                names.add(entry.isJsonObject() ? entry.getAsJsonObject().get(field).getAsString() : entry.getAsString());
            }
        }
        return names;
    }

    public static Object instantiate(String className) {
        try {
            // Only a public no-argument constructor of the named class is used. Fabric Loader's
            // default adapter also accepts Class::field and Class::method references; here those
            // fail, because the whole string is taken as a class name.
            return Class.forName(className, true, ClassLoader.getSystemClassLoader()).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entry point " + className, e);
        }
    }
}
