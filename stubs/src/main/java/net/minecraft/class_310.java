// Stand-in for Minecraft 1.20.1's MinecraftClient (class_310): window size, current screen, text and entity renderers.
package net.minecraft;

public class class_310 {
    public final class_327 field_1772 = new class_327();
    public class_437 field_1755;
    private final class_898 entityRenderDispatcher = new class_898(field_1772);
    private int width;
    private int height;

    public void setWindowSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public class_898 entityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    /**
     * Unlike Minecraft, the previous screen's removed() is not called and null opens no title
     * screen.
     */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, width, height);
        }
    }
}
