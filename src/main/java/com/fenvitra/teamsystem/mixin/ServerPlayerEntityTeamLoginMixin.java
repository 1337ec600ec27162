/*
 * After each class_3222 tick, field_6012 decides what runs: at 1, the optional FTB Teams setup and
 * then the login notice; at multiples of 200, periodic maintenance on the player's server.
 */
package com.fenvitra.teamsystem.mixin;

import com.fenvitra.teamsystem.team.OptionalIntegrations;
import com.fenvitra.teamsystem.team.TeamCommandRegistrar;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public abstract class ServerPlayerEntityTeamLoginMixin {
    @Inject(method = "tick", at = @At("TAIL"))
    private void teamSystem$notifyOnFirstTick(CallbackInfo ci) {
        class_3222 player = (class_3222) (Object) this;
        if (player.field_6012 == 1) {
            OptionalIntegrations.configureFtbTeamsIfPresent();
            TeamCommandRegistrar.notifyOnLogin(player);
        }
        // The check is made per player, so periodicMaintenance runs once for each player reaching
        // such a value, not once per server.
        if (player.field_6012 % 200 == 0) {
            OptionalIntegrations.periodicMaintenance(player.method_5682());
        }
    }
}
