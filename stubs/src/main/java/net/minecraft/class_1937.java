// Stand-in for Minecraft 1.20.1's World (class_1937): side, registry key, time, scoreboard and the entities in it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    /** isClient */
    public final boolean field_9236;
    private final class_5321<class_1937> key;
    private final List<class_1297> entities = new ArrayList<>();
    protected long time;

    /** OVERWORLD */
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, new class_2960("overworld"));

    protected class_1937(boolean isClient, class_5321<class_1937> key) {
        this.field_9236 = isClient;
        this.key = key;
    }

    /** isClient */
    public boolean method_8608() {
        return field_9236;
    }

    /** getRegistryKey */
    public class_5321<class_1937> method_27983() {
        return key;
    }

    /** getTime */
    public long method_8510() {
        return time;
    }

    /** getScoreboard */
    public abstract class_269 method_8428();

    /** getServer */
    public abstract MinecraftServer method_8503();

    /** spawnEntity */
    public boolean method_8649(class_1297 entity) {
        entities.add(entity);
        return true;
    }

    /** getEntityById */
    public class_1297 method_8469(int id) {
        for (class_1297 e : entities) {
            if (e.method_5628() == id) {
                return e;
            }
        }
        return null;
    }

    /** getOtherEntities: entities whose box meets box, except one */
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> found = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e != except && e.method_5829().method_994(box) && predicate.test(e)) {
                found.add(e);
            }
        }
        return found;
    }

    /** Host: the live list of entities. */
    public List<class_1297> entityList() {
        return entities;
    }
}
