// Stand-in for Minecraft 1.20.1's OffThreadException (class_2987): ends a packet's handling on the network thread once it is handed to the server thread.
package net.minecraft;

public final class class_2987 extends RuntimeException {
    /** INSTANCE */
    public static final class_2987 field_13400 = new class_2987();

    private class_2987() {
        super(null, null, false, false);
    }
}
