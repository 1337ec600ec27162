// Stand-in for Minecraft 1.20.1's EntityRendererFactory (class_5617) and its Context (class_5618).
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 context);

    /**
     * Keeps only the dispatcher and text renderer of vanilla's larger context.
     */
    final class class_5618 {
        private final class_898 dispatcher;
        private final class_327 textRenderer;

        public class_5618(class_898 dispatcher, class_327 textRenderer) {
            this.dispatcher = dispatcher;
            this.textRenderer = textRenderer;
        }

        public class_898 dispatcher() {
            return dispatcher;
        }

        public class_327 textRenderer() {
            return textRenderer;
        }
    }
}
