// Stand-in for Minecraft 1.20.1's TextRenderer (class_327): 6 px a character; drawing in the world reports the text and its colour.
package net.minecraft;

import org.joml.Matrix4f;

public class class_327 {
    private static final class_1921 TEXT_LAYER = new class_1921(null);

    public int method_27525(class_2561 text) {
        return 6 * text.getString().length();
    }

    public int method_30882(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix,
            class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
        class_124 styleColor = text.method_10866().color();
        vertexConsumers.getBuffer(TEXT_LAYER).draw("label " + text.getString()
                + (styleColor == null ? " (no colour)" : " (colour " + styleColor.method_537() + ")"));
        return (int) x + method_27525(text);
    }

    public enum class_6415 {
        field_33993
    }
}
