// Stand-in for MCA's MemoryModuleTypeMCA: PLAYER_FOLLOWING, the player a villager follows, behind a registry reference.
package fabric.net.conczin.mca.entity.ai;

import net.minecraft.class_1657;
import net.minecraft.class_4140;

public final class MemoryModuleTypeMCA {
    public static final Ref<class_4140<class_1657>> PLAYER_FOLLOWING = new Ref<>(new class_4140<>("mca:player_following"));

    private MemoryModuleTypeMCA() {
    }

    public static final class Ref<T> {
        private final T value;

        Ref(T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }
    }
}
