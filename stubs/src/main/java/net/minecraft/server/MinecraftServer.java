// Stand-in for Minecraft 1.20.1's MinecraftServer: the integrated server on one world folder (overworld only), its players, commands and ticks.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_26;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

public class MinecraftServer {
    private final Path worldDir;
    private final PrintStream out;
    private final class_26 states;
    private final class_3218 overworld;
    private final class_3324 playerManager;
    private final class_2170 commandManager;
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public MinecraftServer(Path worldDir, PrintStream out) {
        this.worldDir = worldDir;
        this.out = out;
        try {
            Files.createDirectories(worldDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        states = new class_26(worldDir.resolve("data"));
        overworld = new class_3218(this, class_1937.field_25179, states);
        playerManager = new class_3324(worldDir);
        commandManager = new class_2170(class_2170.class_5364.field_25421, null);
    }

    /** getOverworld */
    public class_3218 method_30002() {
        return overworld;
    }

    /** getWorld: null for any world but the overworld */
    public class_3218 method_3847(class_5321<class_1937> key) {
        return overworld.method_27983().equals(key) ? overworld : null;
    }

    /** getWorlds */
    public Iterable<class_3218> method_3738() {
        return List.of(overworld);
    }

    /** getPlayerManager */
    public class_3324 method_3760() {
        return playerManager;
    }

    /** getCommandManager */
    public class_2170 method_3734() {
        return commandManager;
    }

    /** Host: the world folder. */
    public Path worldDir() {
        return worldDir;
    }

    /** Host: one console line, formatting codes stripped. */
    public void print(String line) {
        out.println(line.replaceAll("\u00a7.", ""));
    }

    /** Host: a player joins with an offline-mode UUID, a network handler and age 0. */
    public class_3222 login(String name) {
        class_3222 player = new class_3222(overworld, profile(name));
        new class_3244(this, player);
        overworld.method_8649(player);
        playerManager.method_14571().add(player);
        return player;
    }

    /** Host: a player's profile, with the UUID an offline-mode server gives that name. */
    public static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    /** Host: whether this is the server thread, the one that started the server. */
    public boolean isOnThread() {
        return Thread.currentThread() == thread;
    }

    /** Host: a task for the server thread, run at the start of its next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Host: one server tick: the queued tasks run, players and mobs tick, then END_SERVER_TICK. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        overworld.tickTime();
        for (class_1297 entity : new ArrayList<>(overworld.entityList())) {
            if ((entity instanceof class_3222 || entity instanceof class_1308) && !entity.method_31481()) {
                entity.method_5773();
            }
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Host: saves persistent states and operators. */
    public void save() {
        states.method_125();
        playerManager.save();
    }
}
