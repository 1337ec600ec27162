// Stand-in for Minecraft 1.20.1's ModelTransform (class_5603): only the identity transform (no pivot, no rotation).
package net.minecraft;

public final class class_5603 {
    public static final class_5603 field_27701 = new class_5603();

    private class_5603() {
    }
}
