// Stand-in for Minecraft 1.20.1's Language (class_2477): en_us translations merged from every assets/*/lang/en_us.json on the class path.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class class_2477 {
    private static final Pattern LANG = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static Map<String, String> table;

    private class_2477() {
    }

    /** The translation of key, or null when no file has it. */
    public static synchronized String get(String key) {
        if (table == null) {
            table = new HashMap<>();
            Set<String> seen = new HashSet<>();
            for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                scan(new File(entry).getAbsoluteFile(), seen);
            }
        }
        // A key that no file has gives null in this stub, unlike Minecraft's Language, whose get
        // returns the key itself.
        return table.get(key);
    }

    private static void scan(File entry, Set<String> seen) {
        if (!entry.exists() || !seen.add(entry.getPath())) {
            return;
        }
        try {
            if (entry.isDirectory()) {
                Path assets = entry.toPath().resolve("assets");
                if (Files.isDirectory(assets)) {
                    try (Stream<Path> mods = Files.list(assets)) {
                        for (Path file : mods.map(m -> m.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                            try (InputStream in = Files.newInputStream(file)) {
                                load(in);
                            }
                        }
                    }
                }
                return;
            }
            try (JarFile jar = new JarFile(entry)) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    JarEntry je = e.nextElement();
                    if (LANG.matcher(je.getName()).matches()) {
                        try (InputStream in = jar.getInputStream(je)) {
                            load(in);
                        }
                    }
                }
                // Launchers that pass a manifest-only jar list the real class path in it.
                Manifest manifest = jar.getManifest();
                String classPath = manifest == null ? null : manifest.getMainAttributes().getValue("Class-Path");
                if (classPath != null) {
                    for (String ref : classPath.trim().split("\\s+")) {
                        try {
                            scan(new File(entry.getParentFile().toURI().resolve(ref)), seen);
                        } catch (RuntimeException ignored) {
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private static void load(InputStream in) {
        JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        json.getAsJsonObject().entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
    }
}
