// Stand-in for Minecraft 1.20.1's PersistentProjectileEntity (class_1665): an arrow; canHit decides whether it lands, then it deals its damage.
package net.minecraft;

public class class_1665 extends class_1676 {
    public class_1665(class_1937 world, class_1297 owner) {
        super(world, owner);
    }

    @Override
    protected boolean method_26958(class_1297 entity) {
        return super.method_26958(entity) && entity != method_24921();
    }

    /** Host: the arrow reaching target; true when it hits (then damaging it by 1). */
    public boolean hit(class_1297 target) {
        if (!method_26958(target)) {
            return false;
        }
        target.method_5643(new class_1282(method_24921()), 1.0F);
        return true;
    }
}
