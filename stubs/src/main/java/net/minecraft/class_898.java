// Stand-in for Minecraft 1.20.1's EntityRenderDispatcher (class_898): the camera, and one renderer per entity type, built when first needed.
package net.minecraft;

import fabric.net.conczin.mca.client.render.VillagerEntityMCARenderer;
import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import java.util.HashMap;
import java.util.Map;
import org.joml.Quaternionf;

public class class_898 {
    private static final class_5617<VillagerEntityMCA> MCA_VILLAGER = VillagerEntityMCARenderer::new;
    private static final class_5617<class_1309> LIVING = context -> new class_922<>(context, new class_583<>(), 0.5F);

    private final Map<Class<?>, class_897<?>> renderers = new HashMap<>();
    private final class_5617.class_5618 context;
    private class_1297 camera;

    public class_898(class_327 textRenderer) {
        this.context = new class_5617.class_5618(this, textRenderer);
    }

    public void setCamera(class_1297 camera) {
        this.camera = camera;
    }

    public double method_23168(class_1297 entity) {
        double dx = entity.method_23317() - camera.method_23317();
        double dy = entity.method_23318() - camera.method_23318();
        double dz = entity.method_23321() - camera.method_23321();
        return dx * dx + dy * dy + dz * dz;
    }

    // The stand-in camera never turns, so labels face it without rotation.
    public Quaternionf method_24197() {
        return new Quaternionf();
    }

    @SuppressWarnings("unchecked")
    public <T extends class_1297> class_897<? super T> method_3953(T entity) {
        // Builds a renderer per entity class on first use, while vanilla builds renderers for all
        // entity types at resource reload.
        return (class_897<? super T>) renderers.computeIfAbsent(entity.getClass(), type -> factory(type).create(context));
    }

    private static class_5617<?> factory(Class<?> type) {
        if (VillagerEntityMCA.class.isAssignableFrom(type)) {
            return MCA_VILLAGER;
        }
        return class_1309.class.isAssignableFrom(type) ? LIVING : class_897::new;
    }

    public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float tickDelta,
            class_4587 matrices, class_4597 vertexConsumers, int light) {
        matrices.method_22903();
        matrices.method_22904(x, y, z);
        // Vanilla also applies the renderer's position offset and draws fire, shadow and hitboxes
        // here.
        method_3953(entity).method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
        matrices.method_22909();
    }
}
