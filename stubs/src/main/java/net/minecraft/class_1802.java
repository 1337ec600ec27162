// Stand-in for Minecraft 1.20.1's Items (class_1802): the items the game here knows.
package net.minecraft;

public final class class_1802 {
    /** AIR */
    public static final class_1792 field_8162 = new class_1792("air");
    /** STICK */
    public static final class_1792 field_8600 = new class_1792("stick");

    private class_1802() {
    }
}
