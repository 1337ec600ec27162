// Stand-in host's client side (verbs config, click, esc, render): the integrated game's client, printing what it would draw.
package net.minecraft.client.main;

import com.terraformersmc.modmenu.ModMenu;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_897;
import net.minecraft.class_898;
import net.minecraft.class_922;

public final class ClientConsole {
    private static final Map<Console, class_310> CLIENTS = new WeakHashMap<>();

    private ClientConsole() {
    }

    public static boolean handle(Console console, String[] words) {
        if (words.length == 0) {
            return false;
        }
        PrintStream out = console.out();
        class_310 client = CLIENTS.computeIfAbsent(console, ignored -> new class_310());
        String rest = String.join(" ", Arrays.copyOfRange(words, 1, words.length));
        switch (words[0]) {
            case "config" -> config(client, out, words);
            case "click" -> onScreen(client, out, screen -> click(screen, out, rest));
            case "esc" -> onScreen(client, out, screen -> screen.method_25404(256, 0, 0));
            case "render" -> render(console, client, out, rest);
            default -> {
                return false;
            }
        }
        return true;
    }

    // config [WIDTH HEIGHT]: Mod Menu opens the first mod config screen over its mods list (window 320x240 by default).
    private static void config(class_310 client, PrintStream out, String[] words) {
        if (!FabricLoader.getInstance().isModLoaded("modmenu")) {
            out.println("Mod Menu is not loaded");
            return;
        }
        if (words.length == 3 && words[1].matches("\\d{1,4}") && words[2].matches("\\d{1,4}")) {
            client.setWindowSize(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
        } else if (words.length == 1) {
            client.setWindowSize(320, 240);
        } else {
            out.println("usage: config [WIDTH HEIGHT]");
            return;
        }
        if (!ModMenu.openConfigScreen(client)) {
            out.println("no config screen offered");
            return;
        }
        out.println("screen: " + client.field_1755.method_25440().getString());
        draw(client.field_1755, out);
    }

    private static void onScreen(class_310 client, PrintStream out, Consumer<class_437> action) {
        class_437 screen = client.field_1755;
        if (screen == null) {
            out.println("no screen open");
            return;
        }
        action.accept(screen);
        if (client.field_1755 == screen) {
            draw(screen, out);
            return;
        }
        out.println("screen closed");
        if (client.field_1755 != null) {
            out.println("screen: " + client.field_1755.method_25440().getString());
        }
    }

    // A button whose label equals LABEL, else the first that starts with it, else the first that contains it; case ignored.
    private static void click(class_437 screen, PrintStream out, String label) {
        String wanted = label.toLowerCase(Locale.ROOT);
        class_4185 match = null;
        int best = 0;
        for (class_4185 button : screen.method_25396()) {
            String text = button.method_25369().getString().toLowerCase(Locale.ROOT);
            int rank = text.equals(wanted) ? 3 : text.startsWith(wanted) ? 2 : text.contains(wanted) ? 1 : 0;
            if (rank > best) {
                match = button;
                best = rank;
            }
        }
        if (match == null) {
            out.println("no button " + label);
            return;
        }
        out.println("clicked: " + match.method_25369().getString());
        match.method_25306();
    }

    private static void draw(class_437 screen, PrintStream out) {
        screen.method_25394(new class_332(out), 0, 0, 0.0F);
    }

    // Renders the entity as seen from the client player, full bright; each drawn text or part is printed.
    private static void render(Console console, class_310 client, PrintStream out, String name) {
        class_1297 entity = console.entity(name);
        class_1297 camera = console.clientPlayer();
        if (entity == null || camera == null) {
            out.println(entity == null ? "no entity " + name : "no client player: log in first");
            return;
        }
        class_898 dispatcher = client.entityRenderDispatcher();
        dispatcher.setCamera(camera);
        class_897<?> renderer = dispatcher.method_3953(entity);
        String features = renderer instanceof class_922<?, ?> living && !living.features().isEmpty()
                ? living.features().stream().map(f -> f.getClass().getSimpleName()).collect(Collectors.joining(", "))
                : "none";
        String prefix = "render " + name + ": ";
        out.println(prefix + "renderer " + renderer.getClass().getSimpleName() + ", features: " + features);
        int[] drawn = {0};
        class_4597 buffers = layer -> what -> {
            drawn[0]++;
            out.println(prefix + what + (layer.texture() == null ? "" : " with texture " + layer.texture()));
        };
        class_4587 matrices = new class_4587();
        dispatcher.method_3954(entity, entity.method_23317() - camera.method_23317(), entity.method_23318() - camera.method_23318(),
                entity.method_23321() - camera.method_23321(), 0.0F, 1.0F, matrices, buffers, 0xF000F0);
        if (drawn[0] == 0) {
            out.println(prefix + "no label or layer drawn");
        }
        if (!matrices.isEmpty()) {
            out.println(prefix + "matrix stack left unbalanced");
        }
    }
}
