// Stand-in for Minecraft 1.20.1's PacketListener (class_2547): what a packet is applied to.
package net.minecraft;

public interface class_2547 {
}
