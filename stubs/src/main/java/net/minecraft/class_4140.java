// Stand-in for Minecraft 1.20.1's MemoryModuleType (class_4140): a key for brain memories.
package net.minecraft;

public class class_4140<U> {
    /** ATTACK_TARGET */
    public static final class_4140<class_1309> field_22355 = new class_4140<>("attack_target");

    private final String id;

    public class_4140(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
