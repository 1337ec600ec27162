// Stand-in for Minecraft 1.20.1's ModelPart (class_630): cuboids and children; rendering reports each part drawn.
package net.minecraft;

import java.util.Map;
import java.util.NoSuchElementException;

public final class class_630 {
    private final String name;
    private final int cuboids;
    private final Map<String, class_630> children;

    public class_630(String name, int cuboids, Map<String, class_630> children) {
        this.name = name;
        this.cuboids = cuboids;
        this.children = children;
    }

    public class_630 method_32086(String name) {
        class_630 child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    // Every stand-in part has the identity transform, so moving the matrices to the part changes nothing.
    public void method_22703(class_4587 matrices) {
    }

    public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay, float red, float green, float blue, float alpha) {
        if (cuboids > 0) {
            vertices.draw("part " + name + " rendered");
        }
        for (class_630 child : children.values()) {
            child.method_22699(matrices, vertices, light, overlay, red, green, blue, alpha);
        }
    }
}
