// Stand-in for Minecraft 1.20.1's PersistentState (class_18): data written as an NBT compound when the world saves.
package net.minecraft;

public abstract class class_18 {
    private boolean dirty;

    /** writeNbt */
    public abstract class_2487 method_75(class_2487 nbt);

    /** markDirty */
    public void method_80() {
        dirty = true;
    }

    /** isDirty */
    public boolean method_79() {
        return dirty;
    }

    /** setDirty */
    public void method_78(boolean dirty) {
        this.dirty = dirty;
    }
}
