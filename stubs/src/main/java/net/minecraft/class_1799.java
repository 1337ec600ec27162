// Stand-in for Minecraft 1.20.1's ItemStack (class_1799): an item and a count.
package net.minecraft;

public class class_1799 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private final int count;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isOf */
    public boolean method_31574(class_1792 item) {
        return count > 0 && this.item == item;
    }
}
