// Stand-in for Minecraft 1.20.1's PersistentStateManager (class_26): states kept as <world>/data/<id>.dat (an NBT compound as JSON).
package net.minecraft;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class class_26 {
    private final Path directory;
    private final Map<String, class_18> loaded = new LinkedHashMap<>();

    public class_26(Path directory) {
        this.directory = directory;
    }

    /** getOrCreate: the loaded state, else the one read from its file, else a new one. */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(Function<class_2487, T> fromNbt, Supplier<T> create, String id) {
        class_18 state = loaded.get(id);
        if (state == null) {
            Path file = directory.resolve(id + ".dat");
            try {
                state = Files.exists(file)
                        ? fromNbt.apply(class_2487.fromJson(JsonParser.parseString(Files.readString(file)).getAsJsonObject()))
                        : create.get();
            } catch (IOException e) {
                // A failed read throws here, unlike Minecraft, which logs the error and falls back
                // to a new state.
                throw new UncheckedIOException(e);
            }
            loaded.put(id, state);
        }
        return (T) state;
    }

    /** save: writes every dirty state. */
    public void method_125() {
        try {
            Files.createDirectories(directory);
            for (Map.Entry<String, class_18> e : loaded.entrySet()) {
                if (e.getValue().method_79()) {
                    Files.writeString(directory.resolve(e.getKey() + ".dat"), e.getValue().method_75(new class_2487()).toJson().toString());
                    e.getValue().method_78(false);
                }
            }
        } catch (IOException e) {
            // A failed write stops the remaining saves and throws, unlike Minecraft, which logs
            // each failure.
            throw new UncheckedIOException(e);
        }
    }
}
