// Stand-in for Minecraft 1.20.1's ModelData (class_5609): the root of a model's part tree.
package net.minecraft;

public final class class_5609 {
    private final class_5610 root = new class_5610("root", new class_5606());

    public class_5610 method_32111() {
        return root;
    }
}
