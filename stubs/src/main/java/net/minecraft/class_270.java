// Stand-in for Minecraft 1.20.1's AbstractTeam (class_270): a team's name, colour and friendly fire.
package net.minecraft;

public abstract class class_270 {
    /** getName */
    public abstract String method_1197();

    /** getColor */
    public abstract class_124 method_1202();

    /** isFriendlyFireAllowed */
    public abstract boolean method_1205();
}
