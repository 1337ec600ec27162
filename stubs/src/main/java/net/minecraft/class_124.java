// Stand-in for Minecraft 1.20.1's Formatting (class_124): chat colours and modifiers with their codes and RGB values.
package net.minecraft;

import java.util.Locale;

public enum class_124 {
    field_1074('0', 0x000000), field_1058('1', 0x0000AA), field_1077('2', 0x00AA00), field_1062('3', 0x00AAAA),
    field_1079('4', 0xAA0000), field_1064('5', 0xAA00AA), field_1065('6', 0xFFAA00), field_1080('7', 0xAAAAAA),
    field_1063('8', 0x555555), field_1078('9', 0x5555FF), field_1060('a', 0x55FF55), field_1075('b', 0x55FFFF),
    field_1061('c', 0xFF5555), field_1076('d', 0xFF55FF), field_1054('e', 0xFFFF55), field_1068('f', 0xFFFFFF),
    field_1051('k', null), field_1067('l', null), field_1055('m', null), field_1073('n', null), field_1056('o', null),
    field_1070('r', null);

    private static final String[] NAMES = {"black", "dark_blue", "dark_green", "dark_aqua", "dark_red", "dark_purple",
            "gold", "gray", "dark_gray", "blue", "green", "aqua", "red", "light_purple", "yellow", "white",
            "obfuscated", "bold", "strikethrough", "underline", "italic", "reset"};

    private final char code;
    private final Integer colorValue;

    class_124(char code, Integer colorValue) {
        this.code = code;
        this.colorValue = colorValue;
    }

    /** getColorValue: RGB of a colour, null for modifiers and reset. */
    public Integer method_532() {
        return colorValue;
    }

    /** isColor */
    public boolean method_543() {
        return colorValue != null;
    }

    /** getName, e.g. "dark_aqua". */
    public String method_537() {
        return NAMES[ordinal()];
    }

    /** byName: case and underscores ignored, null when unknown. */
    public static class_124 method_533(String name) {
        if (name == null) {
            return null;
        }
        String wanted = sanitize(name);
        for (class_124 f : values()) {
            if (sanitize(f.method_537()).equals(wanted)) {
                return f;
            }
        }
        return null;
    }

    private static String sanitize(String name) {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
