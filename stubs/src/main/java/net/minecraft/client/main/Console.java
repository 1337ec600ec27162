// Stand-in host's console: starts the integrated game on a world folder and runs one text command per line (verbs in README).
package net.minecraft.client.main;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.interaction.VillagerCommandHandler;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2824;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4140;
import net.minecraft.class_7472;
import net.minecraft.server.MinecraftServer;

public final class Console {
    private static boolean initialized;

    private final Path worldDir;
    private final PrintStream out;
    private MinecraftServer server;

    public Console(Path worldDir, PrintStream out) {
        this.worldDir = worldDir;
        this.out = out;
        // Fabric Loader runs the main entrypoints once at game launch; here the first Console runs
        // them itself, and the static flag keeps every later instance from running them again.
        synchronized (Console.class) {
            if (!initialized) {
                initialized = true;
                for (ModInitializer mod : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) {
                    mod.onInitialize();
                }
            }
        }
        start();
    }

    public MinecraftServer server() {
        return server;
    }

    public PrintStream out() {
        return out;
    }

    /** The first player logged in: the client's camera. */
    public class_3222 clientPlayer() {
        List<class_3222> players = server.method_3760().method_14571();
        return players.isEmpty() ? null : players.get(0);
    }

    /** A player, villager or mob by name, or null. */
    public class_1297 entity(String name) {
        for (class_1297 e : server.method_30002().entityList()) {
            if (e.method_5477().getString().equals(name)) {
                return e;
            }
        }
        return null;
    }

    public void run(String line) {
        String text = line.stripLeading();
        String[] w = text.trim().split("\\s+");
        if (w[0].isEmpty() || w[0].startsWith("#")) {
            return;
        }
        try {
            if (!runServerVerb(text, w) && !ClientConsole.handle(this, w)) {
                out.println("unknown command: " + text.trim());
            }
        } catch (Problem p) {
            out.println(p.getMessage());
        } catch (NumberFormatException e) {
            out.println("not a number: " + e.getMessage());
        }
    }

    /** Saves every persistent state, the entities and the operators, and stops the server. */
    public void close() {
        // Unlike the game, which keeps entities in the world's own storage, only non-player
        // entities are written here, as JSON in entities.json with a kind tag that start reads
        // back.
        server.save();
        JsonArray entities = new JsonArray();
        for (class_1297 e : server.method_30002().entityList()) {
            if (!(e instanceof class_1657)) {
                JsonObject json = new JsonObject();
                json.addProperty("kind", e instanceof VillagerEntityMCA ? "villager" : "mob");
                e.save(json);
                entities.add(json);
            }
        }
        write(worldDir.resolve("entities.json"), entities.toString());
    }

    private void start() {
        server = new MinecraftServer(worldDir, out);
        Path file = worldDir.resolve("entities.json");
        if (!Files.exists(file)) {
            return;
        }
        try {
            for (JsonElement e : JsonParser.parseString(Files.readString(file)).getAsJsonArray()) {
                JsonObject json = e.getAsJsonObject();
                class_1297 entity = create(json.get("kind").getAsString(), json.get("name").getAsString(), UUID.fromString(json.get("uuid").getAsString()));
                entity.load(json);
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private class_1297 create(String kind, String name, UUID uuid) {
        class_3218 world = server.method_30002();
        // Any kind other than villager is rebuilt as class_1642, so no other mob type survives a
        // restart.
        class_1297 entity = "villager".equals(kind) ? new VillagerEntityMCA(world, name, uuid) : new class_1642(world, name, uuid);
        world.method_8649(entity);
        return entity;
    }

    private boolean runServerVerb(String line, String[] w) {
        switch (w[0]) {
            case "login" -> login(arg(w, 1));
            case "op" -> {
                String name = arg(w, 1);
                server.method_3760().method_14582(MinecraftServer.profile(name));
                out.println(name + " is now an operator");
            }
            case "restart" -> {
                // Players are left out of entities.json, so restart records the online names and
                // logs each in again as a new player.
                List<String> online = server.method_3760().method_14571().stream().map(class_1297::method_5820).toList();
                close();
                start();
                online.forEach(this::login);
                out.println("restarted");
            }
            case "villager" -> spawnVillager(w);
            case "mob" -> spawn("mob", arg(w, 1));
            case "kill" -> living(arg(w, 1)).kill();
            case "tick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < n; i++) {
                    server.tick();
                }
            }
            case "target" -> {
                class_1297 e = need(arg(w, 1));
                class_1309 target = e instanceof class_1308 mob ? mob.method_5968() : null;
                if (target == null && e instanceof class_1309 living) {
                    target = living.method_18868().method_46873(class_4140.field_22355).orElse(null);
                }
                out.println("target of " + w[1] + ": " + (target == null ? "none" : target.method_5477().getString()));
            }
            default -> {
                return w.length > 1 && runEntityVerb(line, w);
            }
        }
        return true;
    }

    private boolean runEntityVerb(String line, String[] w) {
        // Trailing spaces matter to suggestions ("/team accept " asks for the id).
        String rest = line.substring(w[0].length()).stripLeading();
        if (w[1].startsWith("/")) {
            player(w[0]).field_13987.method_44900(new class_7472(rest.trim().substring(1)));
            return true;
        }
        switch (w[1]) {
            case "suggest" -> suggest(player(w[0]), rest.substring("suggest".length()).stripLeading());
            case "at" -> need(w[0]).method_5814(Double.parseDouble(arg(w, 2)), Double.parseDouble(arg(w, 3)), Double.parseDouble(arg(w, 4)));
            case "stick" -> interact(player(w[0]), need(arg(w, 2)), true);
            case "use" -> interact(player(w[0]), need(arg(w, 2)), false);
            case "order" -> {
                VillagerEntityMCA villager = villager(arg(w, 2));
                String command = arg(w, 3);
                boolean handled = new VillagerCommandHandler(villager).handle(player(w[0]), command);
                out.println("order: " + w[0] + " -> " + w[2] + " " + command + ": " + (handled ? "handled" : "not handled")
                        + " (move state " + villager.getVillagerBrain().getMoveState() + ")");
            }
            case "tell" -> {
                String text = rest.substring("tell".length()).trim().substring(arg(w, 2).length()).trim();
                villager(w[0]).sendChatMessage(class_2561.method_43470(text), player(w[2]));
            }
            case "hit" -> hit(need(w[0]), living(arg(w, 2)), w.length > 3 && "sneaking".equals(w[3]));
            case "shoot" -> {
                class_1297 target = need(arg(w, 2));
                boolean hit = new class_1665(server.method_30002(), need(w[0])).hit(target);
                out.println("shot: " + w[0] + " -> " + w[2] + ": " + (hit ? "hit" : "blocked"));
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    private void login(String name) {
        // Commands find entities by display name, so a name already used by any entity is refused,
        // which the game itself does not do.
        if (entity(name) != null) {
            throw new Problem("name taken: " + name);
        }
        server.login(name);
        out.println(name + " logged in");
    }

    private void spawnVillager(String[] w) {
        VillagerEntityMCA villager = (VillagerEntityMCA) spawn("villager", arg(w, 1));
        for (int i = 2; i < w.length; i++) {
            switch (w[i]) {
                case "guard" -> villager.setGuard(true);
                case "baby" -> villager.setBaby(true);
                case "hearts" -> villager.getVillagerBrain().setDefaultHearts(Integer.parseInt(arg(w, ++i)));
                case "family" -> {
                    // MCA keeps a family on both sides.
                    class_1297 other = need(arg(w, ++i));
                    villager.getRelationships().getFamilyEntry().relatives().add(other.method_5667());
                    if (other instanceof VillagerEntityMCA relative) {
                        relative.getRelationships().getFamilyEntry().relatives().add(villager.method_5667());
                    }
                }
                default -> throw new Problem("unknown villager option: " + w[i]);
            }
        }
    }

    private class_1297 spawn(String kind, String name) {
        if (entity(name) != null) {
            throw new Problem("name taken: " + name);
        }
        return create(kind, name, UUID.randomUUID());
    }

    private void suggest(class_3222 player, String command) {
        CommandDispatcher<class_2168> dispatcher = server.method_3734().method_9235();
        String input = command.startsWith("/") ? command.substring(1) : command;
        List<Suggestion> list = dispatcher.getCompletionSuggestions(dispatcher.parse(input, player.method_5671())).join().getList();
        out.println("suggestions: " + list.stream().map(Suggestion::getText).collect(Collectors.joining(", ")));
    }

    /** A right-click through the interaction packet: with a stick while sneaking, or plain with an empty hand. */
    private void interact(class_3222 player, class_1297 target, boolean stick) {
        player.method_6122(class_1268.field_5808, stick ? new class_1799(class_1802.field_8600, 1) : class_1799.field_8037);
        player.method_5660(stick);
        player.field_13987.takeLastInteraction();
        player.field_13987.method_12005(new class_2824(target, stick, class_1268.field_5808));
        class_1269 result = player.field_13987.takeLastInteraction();
        player.method_5660(false);
        player.method_6122(class_1268.field_5808, class_1799.field_8037);
        String who = player.method_5820() + " -> " + target.method_5477().getString() + ": ";
        out.println(stick ? "stick: " + who + (result == null ? "handled" : "not handled")
                : "use: " + who + (result == null ? "handled" : result == class_1269.field_5811 ? "passed" : "refused"));
    }

    private void hit(class_1297 attacker, class_1309 target, boolean sneaking) {
        attacker.method_5660(sneaking);
        boolean damaged = target.method_5643(new class_1282(attacker), 1.0F);
        attacker.method_5660(false);
        out.println("hit: " + attacker.method_5477().getString() + " -> " + target.method_5477().getString() + ": "
                + (damaged ? "1.0 damage (health " + target.method_6032() + ")" : "cancelled"));
    }

    private static String arg(String[] w, int i) {
        if (i >= w.length) {
            throw new Problem("missing argument after: " + String.join(" ", w));
        }
        return w[i];
    }

    private class_1297 need(String name) {
        class_1297 e = entity(name);
        if (e == null) {
            throw new Problem("no entity " + name);
        }
        return e;
    }

    private <T> T need(String name, Class<T> type, String what) {
        class_1297 e = need(name);
        if (type.isInstance(e)) {
            return type.cast(e);
        }
        throw new Problem(name + " is not " + what);
    }

    private class_1309 living(String name) {
        return need(name, class_1309.class, "a living entity");
    }

    private class_3222 player(String name) {
        return need(name, class_3222.class, "a player");
    }

    private VillagerEntityMCA villager(String name) {
        return need(name, VillagerEntityMCA.class, "an MCA villager");
    }

    private static void write(Path file, String text) {
        try {
            Files.writeString(file, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A console line that cannot run; its message is printed. */
    private static final class Problem extends RuntimeException {
        Problem(String message) {
            super(message);
        }
    }
}
