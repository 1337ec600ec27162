// Stand-in for Minecraft 1.20.1's TeamCommand (class_3132): vanilla /team for operators (level 2): add, remove, empty, join, leave, list, modify color|friendlyFire.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;

public final class class_3132 {
    private class_3132() {
    }

    /** register */
    public static void method_13736(CommandDispatcher<class_2168> dispatcher) {
        // Unlike Minecraft, a missing team gives a failed result 0 rather than an argument error,
        // members are single words rather than selectors, and the display name is parsed but
        // ignored.
        dispatcher.register(class_2170.method_9247("team").requires(s -> s.method_9259(2))
                .then(class_2170.method_9247("list")
                        .executes(c -> list(c.getSource()))
                        .then(class_2170.method_9244("team", StringArgumentType.word()).executes(c -> members(c.getSource(), team(c)))))
                .then(class_2170.method_9247("add")
                        .then(class_2170.method_9244("team", StringArgumentType.word()).executes(c -> add(c.getSource(), arg(c, "team")))
                                .then(class_2170.method_9244("displayName", StringArgumentType.greedyString())
                                        .executes(c -> add(c.getSource(), arg(c, "team"))))))
                .then(class_2170.method_9247("remove")
                        .then(class_2170.method_9244("team", StringArgumentType.word()).executes(c -> remove(c.getSource(), team(c)))))
                .then(class_2170.method_9247("empty")
                        .then(class_2170.method_9244("team", StringArgumentType.word()).executes(c -> empty(c.getSource(), team(c)))))
                .then(class_2170.method_9247("join")
                        .then(class_2170.method_9244("team", StringArgumentType.word())
                                .executes(c -> join(c.getSource(), team(c), c.getSource().method_9228() == null ? null : c.getSource().method_9228().method_5820()))
                                .then(class_2170.method_9244("member", StringArgumentType.word()).executes(c -> join(c.getSource(), team(c), entry(c))))))
                .then(class_2170.method_9247("leave")
                        .then(class_2170.method_9244("member", StringArgumentType.word()).executes(c -> leave(c.getSource(), entry(c)))))
                .then(class_2170.method_9247("modify")
                        .then(class_2170.method_9244("team", StringArgumentType.word())
                                .then(class_2170.method_9247("color")
                                        .then(class_2170.method_9244("value", StringArgumentType.word()).executes(c -> color(c.getSource(), team(c), arg(c, "value")))))
                                .then(class_2170.method_9247("friendlyFire")
                                        .then(class_2170.method_9244("allowed", BoolArgumentType.bool())
                                                .executes(c -> friendlyFire(c.getSource(), team(c), BoolArgumentType.getBool(c, "allowed"))))))));
    }

    private static String arg(CommandContext<class_2168> c, String name) {
        return StringArgumentType.getString(c, name);
    }

    private static class_269 scoreboard(class_2168 source) {
        // The scoreboard is reached through the source entity's world, unlike Minecraft, which
        // takes the server's scoreboard.
        return source.method_9228().method_37908().method_8428();
    }

    private static class_268 team(CommandContext<class_2168> c) {
        return scoreboard(c.getSource()).method_1153(arg(c, "team"));
    }

    /** A member given by name: an entity with that name stands for its scoreboard entry, anything else is taken as is. */
    private static String entry(CommandContext<class_2168> c) {
        String name = arg(c, "member");
        // Entities are matched by display name here; Minecraft takes a score holder argument, so a
        // non-player entity needs a selector.
        for (class_1297 e : c.getSource().method_9228().method_37908().entityList()) {
            if (e.method_5477().getString().equals(name)) {
                return e.method_5820();
            }
        }
        return name;
    }

    private static int fail(class_2168 source, String message) {
        source.method_9213(class_2561.method_43470(message));
        return 0;
    }

    private static int ok(class_2168 source, String message, int result) {
        // Every success is broadcast to operators, the list results included; Minecraft sends list
        // results to the source only.
        source.method_9226(() -> class_2561.method_43470(message), true);
        return result;
    }

    private static int list(class_2168 source) {
        List<String> names = new ArrayList<>();
        scoreboard(source).method_1159().forEach(t -> names.add("[" + t.method_1197() + "]"));
        return names.isEmpty() ? ok(source, "No teams exist", 0)
                : ok(source, names.size() + " team(s): " + String.join(", ", names), names.size());
    }

    private static int members(class_2168 source, class_268 team) {
        if (team == null) {
            return fail(source, "No such team");
        }
        return ok(source, "Team [" + team.method_1197() + "] has " + team.method_1204().size() + " member(s): "
                + String.join(", ", team.method_1204()), team.method_1204().size());
    }

    private static int add(class_2168 source, String name) {
        if (scoreboard(source).method_1153(name) != null) {
            return fail(source, "That team already exists");
        }
        scoreboard(source).method_1171(name);
        return ok(source, "Team [" + name + "] created", 1);
    }

    private static int remove(class_2168 source, class_268 team) {
        if (team == null) {
            return fail(source, "No such team");
        }
        scoreboard(source).method_1191(team);
        return ok(source, "Team [" + team.method_1197() + "] removed", 1);
    }

    private static int empty(class_2168 source, class_268 team) {
        if (team == null) {
            return fail(source, "No such team");
        }
        List<String> entries = new ArrayList<>(team.method_1204());
        entries.forEach(scoreboard(source)::method_1195);
        // Emptying a team with no members succeeds with 0, where Minecraft reports an unchanged
        // error.
        return ok(source, entries.size() + " member(s) removed from [" + team.method_1197() + "]", entries.size());
    }

    private static int join(class_2168 source, class_268 team, String entry) {
        if (team == null || entry == null) {
            return fail(source, "No such team or member");
        }
        scoreboard(source).method_1172(entry, team);
        return ok(source, entry + " joined [" + team.method_1197() + "]", 1);
    }

    private static int leave(class_2168 source, String entry) {
        if (!scoreboard(source).method_1195(entry)) {
            return fail(source, entry + " is in no team");
        }
        return ok(source, entry + " left its team", 1);
    }

    private static int color(class_2168 source, class_268 team, String value) {
        class_124 color = class_124.method_533(value);
        if (team == null || color == null || !(color.method_543() || color == class_124.field_1070)) {
            return fail(source, "No such team or colour");
        }
        // Setting the current colour again succeeds; Minecraft refuses it as unchanged, as it does
        // for friendly fire.
        team.method_1141(color);
        return ok(source, "Colour of [" + team.method_1197() + "] set to " + color.method_537(), 1);
    }

    private static int friendlyFire(class_2168 source, class_268 team, boolean allowed) {
        if (team == null) {
            return fail(source, "No such team");
        }
        team.method_1135(allowed);
        return ok(source, "Friendly fire " + (allowed ? "enabled" : "disabled") + " for [" + team.method_1197() + "]", 1);
    }
}
