/*
 * Draws a cape on MCA villagers whose team has a colour, using the Team Capes texture and the body
 * part of the renderer's model. Each call checks for a villager, a texture and a body part,
 * updates that villager's swing state, then draws its own cape box rotated by the eased pitch and
 * roll. Targets change once per world tick, while easing advances on every call.
 */
package com.fenvitra.teamsystem.client;

import com.fenvitra.teamsystem.guard.McaGuardBridge;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_583;
import net.minecraft.class_630;
import net.minecraft.class_7833;

public final class McaTeamCapeFeature extends class_3887<class_1309, class_583<class_1309>> {
    /**
     * Weak keys let an entry go once its entity is otherwise unreferenced; each villager gets its
     * own cape part.
     */
    private final Map<class_1309, CapeMotion> motionByVillager = new WeakHashMap<>();

    public McaTeamCapeFeature(class_3883<class_1309, class_583<class_1309>> context) {
        super(context);
    }

    @Override
    public void method_4199(
            class_4587 matrices,
            class_4597 vertexConsumers,
            int light,
            class_1309 entity,
            float limbAngle,
            float limbDistance,
            float tickDelta,
            float animationProgress,
            float headYaw,
            float headPitch
    ) {
        // Any failed check returns before swing state is touched.
        if (!McaGuardBridge.isMcaVillager(entity)) {
            return;
        }

        class_2960 texture = TeamCapesCompat.getCapeTexture(entity);
        if (texture == null) {
            return;
        }

        class_630 body = TeamCapesCompat.getBodyPart(method_17165());
        if (body == null) {
            return;
        }

        // Created with the current position and yaw, so the first tick sees no movement or turn.
        CapeMotion motion = motionByVillager.computeIfAbsent(entity, ignored -> new CapeMotion(entity));
        updateCapeMotion(entity, motion);

        class_4588 vertices = vertexConsumers.getBuffer(class_1921.method_23578(texture));
        matrices.method_22903();
        // The rotations follow the body transform, so pitch and roll are relative to the body.
        body.method_22703(matrices);
        matrices.method_22907(class_7833.field_40714.rotationDegrees(motion.pitch));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(motion.roll));
        motion.cape.method_22699(matrices, vertices, light, class_4608.field_21444, 1.0F, 1.0F, 1.0F, 1.0F);
        matrices.method_22909();
    }

    // Recomputes the cape's target swing once per world tick from movement and turning, then eases towards it.
    private static void updateCapeMotion(class_1309 entity, CapeMotion motion) {
        float bodyYaw = entity.method_43078();
        // Render calls within one tick share targets; only a change in world time recomputes them.
        long worldTime = entity.method_37908().method_8510();

        if (motion.lastWorldTime != worldTime) {
            // Deltas are previous minus current, so they point against the movement.
            double trailingX = motion.lastX - entity.method_23317();
            double trailingY = motion.lastY - entity.method_23318();
            double trailingZ = motion.lastZ - entity.method_23321();
            double yawRadians = bodyYaw * (Math.PI / 180.0D);
            double sinYaw = Math.sin(yawRadians);
            double cosYaw = -Math.cos(yawRadians);

            // With bodyYaw 0, sinYaw is 0 and cosYaw is -1, so moving +0.1 along Z gives trailingZ
            // -0.1 and a forward value of 10, within its 0 and 150 bounds.
            float forwardMotion = class_3532.method_15363(
                    (float)(trailingX * sinYaw + trailingZ * cosYaw) * 100.0F,
                    0.0F,
                    150.0F
            );
            float sidewaysMotion = class_3532.method_15363(
                    (float)(trailingX * cosYaw - trailingZ * sinYaw) * 100.0F,
                    -20.0F,
                    20.0F
            );
            float verticalMotion = class_3532.method_15363((float)trailingY * 10.0F, -6.0F, 32.0F);
            // turnSway keeps 0.55 of its last value and adds -0.35 times the yaw change, bounded
            // to ±12; a 20-degree turn adds -7.
            float turnDelta = class_3532.method_15393(bodyYaw - motion.lastBodyYaw);
            float turnImpulse = class_3532.method_15363(-turnDelta * 0.35F, -12.0F, 12.0F);
            motion.turnSway = class_3532.method_15363(motion.turnSway * 0.55F + turnImpulse, -12.0F, 12.0F);

            // From the example, forward 10 with no climb gives 6 + 5 + 0 = 11 degrees; standing
            // still rests at 6.
            motion.targetPitch = 6.0F + forwardMotion * 0.5F + verticalMotion;
            motion.targetRoll = class_3532.method_15363(sidewaysMotion * 0.5F + motion.turnSway, -18.0F, 18.0F);
            motion.lastX = entity.method_23317();
            motion.lastY = entity.method_23318();
            motion.lastZ = entity.method_23321();
            motion.lastBodyYaw = bodyYaw;
            motion.lastWorldTime = worldTime;
        }

        // The easing factors are 0.35 for pitch and 0.30 for roll.
        motion.pitch = class_3532.method_16439(0.35F, motion.pitch, motion.targetPitch);
        motion.roll = class_3532.method_16439(0.30F, motion.roll, motion.targetRoll);
    }

    /**
     * Builds one box, 10 by 16 by 1 from (-5, 0, 2.05), and returns that part, named team_cape.
     */
    private static class_630 createCapeModel() {
        class_5609 modelData = new class_5609();
        class_5610 root = modelData.method_32111();
        root.method_32117(
                "team_cape",
                class_5606.method_32108()
                        .method_32101(0, 0)
                        .method_32098(-5.0F, 0.0F, 2.05F, 10.0F, 16.0F, 1.0F, new class_5605(0.0F)),
                class_5603.field_27701
        );
        return class_5607.method_32110(modelData, 64, 32).method_32109().method_32086("team_cape");
    }

    private static final class CapeMotion {
        private final class_630 cape = createCapeModel();
        private float pitch = 6.0F;
        private float roll;
        private float targetPitch = 6.0F;
        private float targetRoll;
        private float turnSway;
        private float lastBodyYaw;
        private double lastX;
        private double lastY;
        private double lastZ;
        /**
         * The first update computes targets unless world time equals Long.MIN_VALUE.
         */
        private long lastWorldTime = Long.MIN_VALUE;

        private CapeMotion(class_1309 entity) {
            this.lastBodyYaw = entity.method_43078();
            this.lastX = entity.method_23317();
            this.lastY = entity.method_23318();
            this.lastZ = entity.method_23321();
        }
    }
}
