// Stand-in for Minecraft 1.20.1's Text (class_2561): literal and translatable texts with style and siblings.
package net.minecraft;

import java.util.List;

public interface class_2561 {
    /** The plain text, translations resolved with their arguments. */
    String getString();

    /** copy */
    class_5250 method_27661();

    /** getStyle */
    class_2583 method_10866();

    /** getSiblings */
    List<class_2561> method_10855();

    /** literal */
    static class_5250 method_43470(String text) {
        return new class_5250(text, null, new Object[0]);
    }

    /** translatable */
    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    /** translatable with arguments (strings, numbers or texts) */
    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    /** empty */
    static class_5250 method_43473() {
        return method_43470("");
    }
}
