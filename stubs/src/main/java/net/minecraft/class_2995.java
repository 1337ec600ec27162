// Stand-in for Minecraft 1.20.1's ServerScoreboard (class_2995): the server's scoreboard, saved as the "scoreboard" state of the overworld.
package net.minecraft;

public class class_2995 extends class_269 {
    private final State state;

    public class_2995(class_26 states) {
        state = states.method_17924(this::read, State::new, "scoreboard");
        state.scoreboard = this;
    }

    @Override
    protected void changed() {
        if (state != null) {
            state.method_80();
        }
    }

    private State read(class_2487 nbt) {
        for (String name : nbt.keys()) {
            class_2487 t = nbt.method_10562(name);
            class_268 team = method_1171(name);
            team.method_1141(class_124.method_533(t.method_10558("color")));
            team.method_1135(Boolean.parseBoolean(t.method_10558("friendlyFire")));
            for (String entry : t.method_10558("members").split("\n")) {
                if (!entry.isEmpty()) {
                    method_1172(entry, team);
                }
            }
        }
        return new State();
    }

    /** Stand-in for ScoreboardState: one compound per team with colour, friendly fire and members. */
    private static final class State extends class_18 {
        private class_2995 scoreboard;

        @Override
        public class_2487 method_75(class_2487 nbt) {
            // Only teams are written; Minecraft's scoreboard state also saves objectives, scores
            // and display slots.
            for (class_268 team : scoreboard.method_1159()) {
                class_2487 t = new class_2487();
                t.method_10582("color", team.method_1202().method_537());
                t.method_10582("friendlyFire", Boolean.toString(team.method_1205()));
                t.method_10582("members", String.join("\n", team.method_1204()));
                nbt.method_10566(team.method_1197(), t);
            }
            return nbt;
        }
    }
}
