// Stand-in for Minecraft 1.20.1's Packet (class_2596): a packet applies itself to its listener.
package net.minecraft;

public interface class_2596<T extends class_2547> {
    /** apply */
    void method_11054(T listener);
}
