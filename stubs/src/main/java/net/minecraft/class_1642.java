// Stand-in for Minecraft 1.20.1's ZombieEntity (class_1642): the console's hostile mob.
package net.minecraft;

import java.util.UUID;

public class class_1642 extends class_1308 {
    public class_1642(class_1937 world, String name, UUID uuid) {
        super(world, name, uuid, 0.6F, 1.95F);
    }
}
