// Stand-in for Minecraft 1.20.1's ProjectileEntity (class_1676): a projectile with an owner.
package net.minecraft;

import java.util.UUID;

public abstract class class_1676 extends class_1297 {
    private final class_1297 owner;

    protected class_1676(class_1937 world, class_1297 owner) {
        super(world, "Arrow", UUID.randomUUID(), 0.5F, 0.5F);
        this.owner = owner;
        method_5814(owner.method_23317(), owner.method_23318() + 1.5, owner.method_23321());
    }

    /** getOwner */
    public class_1297 method_24921() {
        return owner;
    }

    /** canHit: only live entities other than spectators; here every live entity. */
    protected boolean method_26958(class_1297 entity) {
        return entity.method_5805();
    }
}
