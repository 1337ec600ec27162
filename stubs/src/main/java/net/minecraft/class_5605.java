// Stand-in for Minecraft 1.20.1's Dilation (class_5605): how far a cuboid grows (not used by the stand-in's parts).
package net.minecraft;

public final class class_5605 {
    public class_5605(float amount) {
    }
}
