// Stand-in for Minecraft 1.20.1's EntityRenderer (class_897): the name label check and drawing.
package net.minecraft;

public class class_897<T extends class_1297> {
    protected final class_898 field_4676;
    private final class_327 textRenderer;

    public class_897(class_5617.class_5618 context) {
        this.field_4676 = context.dispatcher();
        this.textRenderer = context.textRenderer();
    }

    // Vanilla's render: the label is drawn only when hasLabel allows it.
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        if (method_3921(entity)) {
            method_3926(entity, entity.method_5476(), matrices, vertexConsumers, light);
        }
    }

    // Vanilla shows a name only for a visible custom name; the stand-in's entities never have one.
    protected boolean method_3921(T entity) {
        return false;
    }

    protected void method_3926(T entity, class_2561 text, class_4587 matrices, class_4597 vertexConsumers, int light) {
        if (field_4676.method_23168(entity) > 4096.0D) {
            return;
        }
        matrices.method_22903();
        matrices.method_22904(0.0D, entity.method_17682() + 0.5F, 0.0D);
        matrices.method_22907(field_4676.method_24197());
        matrices.method_22905(-0.025F, -0.025F, 0.025F);
        float x = -textRenderer.method_27525(text) / 2.0F;
        textRenderer.method_30882(text, x, 0.0F, 0xFFFFFFFF, false, matrices.method_23760().method_23761(),
                vertexConsumers, class_327.class_6415.field_33993, 0, light);
        matrices.method_22909();
    }

    public class_327 method_3932() {
        return textRenderer;
    }
}
