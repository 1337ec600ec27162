// Stand-in for Minecraft 1.20.1's Entity (class_1297): identity, name, world, position and box, team, age and ticking.
package net.minecraft;

import com.google.gson.JsonObject;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
    private static int nextId = 1;

    /** age in ticks, counted by method_5773 */
    public int field_6012;
    private final int id = nextId++;
    private final class_1937 world;
    private final String name;
    private final UUID uuid;
    private final float width;
    private final float height;
    private double x;
    /**
     * Entities here start at height 64, unlike Minecraft, where a new entity is placed at 0, 0, 0
     * until it is positioned.
     */
    private double y = 64.0;
    private double z;
    private boolean sneaking;
    private boolean removed;

    protected class_1297(class_1937 world, String name, UUID uuid, float width, float height) {
        this.world = world;
        this.name = name;
        this.uuid = uuid;
        this.width = width;
        this.height = height;
    }

    /** getId */
    public int method_5628() {
        return id;
    }

    /** getUuid */
    public UUID method_5667() {
        return uuid;
    }

    /** getUuidAsString */
    public String method_5845() {
        return uuid.toString();
    }

    /** getEntityName: the scoreboard entry, the UUID for non-players */
    public String method_5820() {
        return method_5845();
    }

    /** getName */
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    /** getDisplayName: the name in the team's colour */
    public class_2561 method_5476() {
        // Only the team colour is applied here, unlike Minecraft, which also adds the team's
        // prefix and suffix, a hover event and an insertion.
        class_5250 text = method_5477().method_27661();
        class_270 team = method_5781();
        if (team != null && team.method_1202() != null && team.method_1202().method_543()) {
            text.method_27692(team.method_1202());
        }
        return text;
    }

    /** getScoreboardTeam */
    public class_270 method_5781() {
        return world.method_8428().method_1164(method_5820());
    }

    /** getTeamColorValue */
    public int method_22861() {
        class_270 team = method_5781();
        Integer color = team == null || team.method_1202() == null ? null : team.method_1202().method_532();
        return color == null ? 0xFFFFFF : color;
    }

    /** getWorld */
    public class_1937 method_37908() {
        return world;
    }

    /** getServer */
    public MinecraftServer method_5682() {
        return world.method_8503();
    }

    /** getX */
    public double method_23317() {
        return x;
    }

    /** getY */
    public double method_23318() {
        return y;
    }

    /** getZ */
    public double method_23321() {
        return z;
    }

    /** setPosition */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getHeight */
    public float method_17682() {
        return height;
    }

    /** getBodyYaw */
    public float method_43078() {
        // Always 0 here, unlike Minecraft, where the base entity's body yaw is its yaw.
        return 0.0F;
    }

    /** getBoundingBox */
    public class_238 method_5829() {
        double w = width / 2.0;
        return new class_238(x - w, y, z - w, x + w, y + height, z + w);
    }

    /** squaredDistanceTo */
    public double method_5858(class_1297 other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** isSneaking */
    public boolean method_5715() {
        return sneaking;
    }

    /** setSneaking */
    public void method_5660(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** isAlive */
    public boolean method_5805() {
        return !removed;
    }

    /** isRemoved */
    public boolean method_31481() {
        return removed;
    }

    /** discard: taken out of the world */
    public void method_31472() {
        removed = true;
        world.entityList().remove(this);
    }

    /** damage: plain entities take none */
    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    /** interact: a player's right-click on this entity */
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }

    /** tick */
    public void method_5773() {
        field_6012++;
    }

    /** Host: what a restart keeps of this entity. */
    public void save(JsonObject json) {
        json.addProperty("name", name);
        json.addProperty("uuid", uuid.toString());
        json.addProperty("x", x);
        json.addProperty("y", y);
        json.addProperty("z", z);
    }

    public void load(JsonObject json) {
        method_5814(json.get("x").getAsDouble(), json.get("y").getAsDouble(), json.get("z").getAsDouble());
    }
}
