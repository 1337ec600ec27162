// Stand-in for Minecraft 1.20.1's ClickEvent (class_2558): an action and its value, e.g. run "/team accept 3".
package net.minecraft;

public class class_2558 {
    private final class_2559 action;
    private final String value;

    public class_2558(class_2559 action, String value) {
        this.action = action;
        this.value = value;
    }

    /** getAction */
    public class_2559 method_10845() {
        return action;
    }

    /** getValue */
    public String method_10844() {
        return value;
    }

    public enum class_2559 {
        field_11750("run"), field_11745("suggest");

        private final String label;

        class_2559(String label) {
            this.label = label;
        }

        public String label() {
            return label;
        }
    }
}
