// Stand-in for Minecraft 1.20.1's DrawContext (class_332): prints each text drawn on a screen.
package net.minecraft;

import java.io.PrintStream;

public class class_332 {
    private final PrintStream out;

    public class_332(PrintStream out) {
        this.out = out;
    }

    public void report(String line) {
        out.println(line);
    }

    /**
     * Nothing is rendered and the colour is ignored; only the text and position are printed.
     */
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        report("draw: " + text.getString() + " centered at " + centerX + "," + y);
    }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        report("draw: " + text.getString() + " at " + x + "," + y);
        return x + textRenderer.method_27525(text);
    }
}
