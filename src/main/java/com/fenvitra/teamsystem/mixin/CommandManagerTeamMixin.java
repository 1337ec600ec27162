/*
 * Adds team commands to a class_2170 instance once its constructor finishes: the injected hook
 * reads the shadowed dispatcher and passes it to TeamCommandRegistrar.install.
 */
package com.fenvitra.teamsystem.mixin;

import com.mojang.brigadier.CommandDispatcher;
import com.fenvitra.teamsystem.team.TeamCommandRegistrar;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_7157;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2170.class)
public abstract class CommandManagerTeamMixin {
    @Shadow
    @Final
    private CommandDispatcher<class_2168> field_9832;

    /**
     * Injecting at TAIL means field_9832 is already assigned when install runs, so install adds to
     * the dispatcher the constructor has just filled.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void teamSystem$addTeamCommands(
            class_2170.class_5364 environment,
            class_7157 commandRegistryAccess,
            CallbackInfo ci
    ) {
        TeamCommandRegistrar.install(this.field_9832);
    }
}
