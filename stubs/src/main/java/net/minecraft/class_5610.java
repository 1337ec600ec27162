// Stand-in for Minecraft 1.20.1's ModelPartData (class_5610): a named part with its children, built into a class_630.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_5610 {
    private final String name;
    private final class_5606 builder;
    private final Map<String, class_5610> children = new LinkedHashMap<>();

    class_5610(String name, class_5606 builder) {
        this.name = name;
        this.builder = builder;
    }

    public class_5610 method_32117(String name, class_5606 builder, class_5603 transform) {
        class_5610 child = new class_5610(name, builder);
        // The transform is ignored, and reusing a name loses the old child's children, which
        // vanilla copies onto the new child.
        children.put(name, child);
        return child;
    }

    class_630 build() {
        Map<String, class_630> parts = new LinkedHashMap<>();
        children.forEach((childName, child) -> parts.put(childName, child.build()));
        return new class_630(name, builder.cuboids, parts);
    }
}
