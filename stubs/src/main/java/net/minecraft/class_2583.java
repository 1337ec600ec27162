// Stand-in for Minecraft 1.20.1's Style (class_2583): immutable colour, modifiers and click event (hover events are not kept: nothing shows them).
package net.minecraft;

import java.util.EnumSet;
import java.util.Set;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, EnumSet.noneOf(class_124.class), null);

    private final class_124 color;
    private final Set<class_124> modifiers;
    private final class_2558 click;

    private class_2583(class_124 color, Set<class_124> modifiers, class_2558 click) {
        this.color = color;
        this.modifiers = modifiers;
        this.click = click;
    }

    /** withClickEvent */
    public class_2583 method_10958(class_2558 event) {
        return new class_2583(color, modifiers, event);
    }

    /** withHoverEvent */
    public class_2583 method_10949(class_2568 event) {
        return this;
    }

    /** withFormatting: a colour replaces the colour, a modifier is added, reset clears everything. */
    public class_2583 method_27706(class_124 formatting) {
        if (formatting == class_124.field_1070) {
            return field_24360;
        }
        if (formatting.method_543()) {
            return new class_2583(formatting, modifiers, click);
        }
        Set<class_124> more = EnumSet.noneOf(class_124.class);
        more.addAll(modifiers);
        more.add(formatting);
        return new class_2583(color, more, click);
    }

    public class_124 color() {
        return color;
    }

    public class_2558 click() {
        return click;
    }
}
