// Stand-in for Minecraft 1.20.1's RenderLayer (class_1921): only the texture it draws with (null for text).
package net.minecraft;

public class class_1921 {
    private final class_2960 texture;

    class_1921(class_2960 texture) {
        this.texture = texture;
    }

    public static class_1921 method_23578(class_2960 texture) {
        return new class_1921(texture);
    }

    public class_2960 texture() {
        return texture;
    }
}
