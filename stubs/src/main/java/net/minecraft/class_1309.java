// Stand-in for Minecraft 1.20.1's LivingEntity (class_1309): health, damage, death, brain and ticking.
package net.minecraft;

import com.google.gson.JsonObject;

import java.util.UUID;

public abstract class class_1309 extends class_1297 {
    private final class_4095<class_1309> brain = new class_4095<>();
    private float health = 20.0F;

    protected class_1309(class_1937 world, String name, UUID uuid, float width, float height) {
        super(world, name, uuid, width, height);
    }

    /** getHealth */
    public float method_6032() {
        return health;
    }

    /** setHealth */
    public void method_6033(float health) {
        this.health = Math.max(0.0F, Math.min(20.0F, health));
    }

    /** getBrain */
    public class_4095<?> method_18868() {
        return brain;
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0.0F;
    }

    /** damage: health goes down; at zero the entity dies. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (method_37908().method_8608() || !method_5805()) {
            return false;
        }
        method_6033(health - amount);
        if (health <= 0.0F) {
            die(source);
        }
        return true;
    }

    /** Host: death as /kill does it, bypassing damage. */
    public void kill() {
        method_6033(0.0F);
        die(new class_1282(null));
    }

    private void die(class_1282 source) {
        method_6078(source);
        method_5682().print(method_5477().getString() + " died");
        afterDeath();
    }

    /** What follows death: removal from the world; players respawn instead. */
    protected void afterDeath() {
        method_31472();
    }

    /** onDeath */
    public void method_6078(class_1282 source) {
    }

    @Override
    public void method_5773() {
        super.method_5773();
    }

    @Override
    public void save(JsonObject json) {
        super.save(json);
        json.addProperty("health", health);
    }

    @Override
    public void load(JsonObject json) {
        super.load(json);
        health = json.get("health").getAsFloat();
    }
}
