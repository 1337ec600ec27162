// Stand-in for Minecraft 1.20.1's Registry (class_2378): only a type for registry keys.
package net.minecraft;

public interface class_2378<T> {
}
