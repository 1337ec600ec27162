// Stand-in for Minecraft 1.20.1's EntityNavigation (class_1408): mobs here do not walk, so stopping has nothing to stop.
package net.minecraft;

public class class_1408 {
    /** stop */
    public void method_6340() {
    }
}
