// Stand-in for Minecraft 1.20.1's PlayerInteractEntityC2SPacket (class_2824): interact with an entity, hand and sneaking flag.
package net.minecraft;

public class class_2824 implements class_2596<class_3244> {
    private final int entityId;
    private final boolean sneaking;
    private final class_1268 hand;

    /** An "interact" packet, as a right-click on the entity sends it. */
    public class_2824(class_1297 entity, boolean sneaking, class_1268 hand) {
        this.entityId = entity.method_5628();
        this.sneaking = sneaking;
        this.hand = hand;
    }

    /** apply */
    @Override
    public void method_11054(class_3244 listener) {
        listener.method_12005(this);
    }

    /** isPlayerSneaking */
    public boolean method_30007() {
        return sneaking;
    }

    /** getEntity */
    public class_1297 method_12248(class_3218 world) {
        return world.method_8469(entityId);
    }

    /** handle: an interact packet calls interact(hand) */
    public void method_34209(class_5908 handler) {
        handler.method_34219(hand);
    }

    /** Handler: interact, interactAt, attack. */
    public interface class_5908 {
        void method_34219(class_1268 hand);

        void method_34220(class_1268 hand, class_243 pos);

        void method_34218();
    }
}
