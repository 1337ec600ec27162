// Stand-in for Minecraft 1.20.1's PlayerEntity (class_1657): game profile, held items and messages.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.EnumMap;
import java.util.Map;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final Map<class_1268, class_1799> hands = new EnumMap<>(class_1268.class);

    protected class_1657(class_1937 world, GameProfile profile) {
        super(world, profile.getName(), profile.getId(), 0.6F, 1.8F);
        this.profile = profile;
    }

    /** getGameProfile */
    public GameProfile method_7334() {
        return profile;
    }

    @Override
    public String method_5820() {
        return profile.getName();
    }

    /** getStackInHand */
    public class_1799 method_5998(class_1268 hand) {
        return hands.getOrDefault(hand, class_1799.field_8037);
    }

    /** setStackInHand */
    public void method_6122(class_1268 hand, class_1799 stack) {
        hands.put(hand, stack);
    }

    /** Players respawn where they started instead of leaving the world. */
    @Override
    protected void afterDeath() {
        method_6033(20.0F);
        method_5814(0.0, 64.0, 0.0);
    }
}
