// Stand-in for KubeJS's server mixin: adds kjs$getPersistentData() to the server, read once from <world>/kubejs_persistent_data.json.
package dev.latvian.mods.kubejs.core.mixin;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2487;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(MinecraftServer.class)
public abstract class MinecraftServerMixin {
    @Unique
    private class_2487 kjs$persistentData;

    public class_2487 kjs$getPersistentData() {
        if (kjs$persistentData == null) {
            Path file = ((MinecraftServer) (Object) this).worldDir().resolve("kubejs_persistent_data.json");
            try {
                kjs$persistentData = Files.exists(file)
                        ? class_2487.fromJson(JsonParser.parseString(Files.readString(file)).getAsJsonObject())
                        : new class_2487();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return kjs$persistentData;
    }
}
