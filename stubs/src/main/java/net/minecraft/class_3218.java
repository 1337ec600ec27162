// Stand-in for Minecraft 1.20.1's ServerWorld (class_3218): the server's overworld with its scoreboard and persistent states.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_26 states;
    private final class_2995 scoreboard;

    public class_3218(MinecraftServer server, class_5321<class_1937> key, class_26 states) {
        super(false, key);
        this.server = server;
        this.states = states;
        this.scoreboard = new class_2995(states);
    }

    /** getScoreboard, the server scoreboard */
    public class_2995 method_14170() {
        return scoreboard;
    }

    @Override
    public class_269 method_8428() {
        return scoreboard;
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    /** getPersistentStateManager */
    public class_26 method_17983() {
        return states;
    }

    /** getEntity by UUID */
    public class_1297 method_14190(UUID uuid) {
        for (class_1297 e : entityList()) {
            if (e.method_5667().equals(uuid)) {
                return e;
            }
        }
        return null;
    }

    /** Host: one game tick of the world clock. */
    public void tickTime() {
        time++;
    }
}
