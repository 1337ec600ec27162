// Stand-in for Minecraft 1.20.1's NetworkThreadUtils (class_2600): a packet that arrives on a network thread is handled on the server thread.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public final class class_2600 {
    private class_2600() {
    }

    /** forceMainThread: off the server thread, the packet is queued for it and this handling stops. */
    public static <T extends class_2547> void method_11074(class_2596<T> packet, T listener, class_3218 world) {
        MinecraftServer server = world.method_8503();
        if (!server.isOnThread()) {
            server.execute(() -> packet.method_11054(listener));
            throw class_2987.field_13400;
        }
    }
}
