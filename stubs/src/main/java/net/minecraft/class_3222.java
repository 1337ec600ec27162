// Stand-in for Minecraft 1.20.1's ServerPlayerEntity (class_3222): a logged-in player; messages it receives go to the console.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_3222 extends class_1657 {
    /** networkHandler */
    public class_3244 field_13987;

    public class_3222(class_3218 world, GameProfile profile) {
        super(world, profile);
    }

    /** getServerWorld */
    public class_3218 method_51469() {
        return (class_3218) method_37908();
    }

    /** getCommandSource */
    public class_2168 method_5671() {
        return new class_2168(this, method_5682().method_3760().method_14569(method_7334()) ? 4 : 0);
    }

    /** sendMessage: chat, or the action bar when overlay is true */
    public void method_7353(class_2561 message, boolean overlay) {
        method_5682().print(method_5820() + " <- " + (overlay ? "[action bar] " : "") + class_5250.describe(message));
    }

    /** damage: a teammate's hit is refused when the team's friendly fire is off. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        class_270 team = method_5781();
        if (source.method_5529() instanceof class_1657 attacker && attacker != this && team != null
                && team == attacker.method_5781() && !team.method_1205()) {
            return false;
        }
        return super.method_5643(source, amount);
    }

    @Override
    public void method_5773() {
        super.method_5773();
    }
}
