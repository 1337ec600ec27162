// Stand-in for Minecraft 1.20.1's ServerCommandSource (class_2168): who runs a command and at which permission level.
package net.minecraft;

import java.util.function.Supplier;

public class class_2168 {
    private final class_1297 entity;
    private final int level;

    public class_2168(class_1297 entity, int level) {
        this.entity = entity;
        this.level = level;
    }

    /** getEntity */
    public class_1297 method_9228() {
        return entity;
    }

    /** hasPermissionLevel */
    public boolean method_9259(int level) {
        return this.level >= level;
    }

    /** getPlayer: null when not a player */
    public class_3222 method_44023() {
        return entity instanceof class_3222 p ? p : null;
    }

    /** sendFeedback */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        if (method_44023() != null) {
            method_44023().method_7353(feedback.get(), false);
        }
    }

    /** sendError */
    public void method_9213(class_2561 message) {
        if (method_44023() != null) {
            method_44023().method_7353(message.method_27661().method_27692(class_124.field_1061), false);
        }
    }
}
