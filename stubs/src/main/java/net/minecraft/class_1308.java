// Stand-in for Minecraft 1.20.1's MobEntity (class_1308): a mob with an attack target and navigation; no AI of its own.
package net.minecraft;

import java.util.UUID;

public abstract class class_1308 extends class_1309 {
    private final class_1408 navigation = new class_1408();
    private class_1309 target;

    protected class_1308(class_1937 world, String name, UUID uuid, float width, float height) {
        super(world, name, uuid, width, height);
    }

    /** setTarget */
    public void method_5980(class_1309 target) {
        this.target = target;
    }

    /** getTarget */
    public class_1309 method_5968() {
        return target;
    }

    /** getNavigation */
    public class_1408 method_5942() {
        return navigation;
    }

    @Override
    public void method_5773() {
        super.method_5773();
    }
}
