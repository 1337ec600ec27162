// Stand-in for MCA's VillagerEntityMCA: a villager mob with guard and baby flags, brain, family, chat and its own damage rule for babies.
package fabric.net.conczin.mca.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fabric.net.conczin.mca.Config;
import fabric.net.conczin.mca.entity.ai.Messenger;
import fabric.net.conczin.mca.entity.ai.brain.VillagerBrain;
import fabric.net.conczin.mca.entity.ai.relationship.Relationships;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1308;
import net.minecraft.class_1937;

public class VillagerEntityMCA extends class_1308 implements Messenger {
    private final VillagerBrain villagerBrain = new VillagerBrain();
    private final Relationships relationships = new Relationships();
    private boolean guard;
    private boolean baby;

    public VillagerEntityMCA(class_1937 world, String name, UUID uuid) {
        super(world, name, uuid, 0.6F, 1.95F);
    }

    public boolean isGuard() {
        return guard;
    }

    public void setGuard(boolean guard) {
        this.guard = guard;
    }

    /** Infected (zombie) villagers are hostile; none are here. */
    public boolean isHostile() {
        return false;
    }

    /** isBaby */
    public boolean method_6109() {
        // Baby here is a flag changed only through setBaby, while MCA's villagers are Minecraft
        // passive mobs whose baby state follows their breeding age.
        return baby;
    }

    public void setBaby(boolean baby) {
        this.baby = baby;
    }

    public VillagerBrain getVillagerBrain() {
        return villagerBrain;
    }

    public Relationships getRelationships() {
        return relationships;
    }

    /** damage: babies take damage only when the config allows it. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (method_6109() && !Config.getInstance().canHurtBabies) {
            return false;
        }
        return super.method_5643(source, amount);
    }

    @Override
    public void save(JsonObject json) {
        super.save(json);
        json.addProperty("guard", guard);
        json.addProperty("baby", baby);
        json.addProperty("hearts", villagerBrain.defaultHearts());
        json.addProperty("moveState", villagerBrain.getMoveState().name());
        JsonArray family = new JsonArray();
        relationships.getFamilyEntry().relatives().forEach(id -> family.add(id.toString()));
        json.add("family", family);
    }

    @Override
    public void load(JsonObject json) {
        super.load(json);
        guard = json.get("guard").getAsBoolean();
        baby = json.get("baby").getAsBoolean();
        villagerBrain.setDefaultHearts(json.get("hearts").getAsInt());
        villagerBrain.setMoveState(VillagerBrain.MoveState.valueOf(json.get("moveState").getAsString()));
        json.getAsJsonArray("family").forEach(id -> relationships.getFamilyEntry().relatives().add(UUID.fromString(id.getAsString())));
    }
}
