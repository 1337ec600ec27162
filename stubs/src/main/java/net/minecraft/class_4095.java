// Stand-in for Minecraft 1.20.1's Brain (class_4095): memories by memory module type.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class class_4095<E extends class_1309> {
    private final Map<class_4140<?>, Object> memories = new HashMap<>();

    /** getOptionalRegisteredMemory */
    @SuppressWarnings("unchecked")
    public <U> Optional<U> method_46873(class_4140<U> type) {
        return Optional.ofNullable((U) memories.get(type));
    }

    /** remember */
    public <U> void method_18878(class_4140<U> type, U value) {
        if (value == null) {
            memories.remove(type);
        } else {
            // Any memory type is stored here, while vanilla Brain keeps memories only for the
            // module types it registered.
            memories.put(type, value);
        }
    }

    /** forget */
    public <U> void method_18875(class_4140<U> type) {
        memories.remove(type);
    }
}
