// Stand-in for Minecraft 1.20.1's Team (class_268): a scoreboard team; new teams have colour RESET and friendly fire on.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Only name, colour and friendly fire are kept; Minecraft's team also has display name, prefix,
 * suffix, visibility and collision rules.
 */
public class class_268 extends class_270 {
    private final class_269 scoreboard;
    private final String name;
    final Set<String> members = new LinkedHashSet<>();
    private class_124 color = class_124.field_1070;
    private boolean friendlyFire = true;

    public class_268(class_269 scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    @Override
    public String method_1197() {
        return name;
    }

    @Override
    public class_124 method_1202() {
        return color;
    }

    /** setColor */
    public void method_1141(class_124 color) {
        this.color = color;
        scoreboard.changed();
    }

    @Override
    public boolean method_1205() {
        return friendlyFire;
    }

    /** setFriendlyFireAllowed */
    public void method_1135(boolean allowed) {
        friendlyFire = allowed;
        scoreboard.changed();
    }

    /** getPlayerList */
    public Collection<String> method_1204() {
        return members;
    }
}
