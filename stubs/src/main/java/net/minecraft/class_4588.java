// Stand-in for Minecraft 1.20.1's VertexConsumer (class_4588): reports what would be drawn into it.
package net.minecraft;

public interface class_4588 {
    void draw(String what);
}
