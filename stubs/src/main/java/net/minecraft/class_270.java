// Stand-in for Minecraft 1.20.1's AbstractTeam (class_270): a team's name, colour, friendly fire and members.
package net.minecraft;

import java.util.Collection;

public abstract class class_270 {
    /** getName */
    public abstract String method_1197();

    /** getColor */
    public abstract class_124 method_1202();

    /** isFriendlyFireAllowed */
    public abstract boolean method_1205();

    /** getPlayerList */
    public abstract Collection<String> method_1204();
}
