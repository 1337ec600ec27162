/*
 * Notifies GuardManager when any class_1309 finishes onDeath. Before each tick of a class_1308, it
 * runs enforceDeathCombatReset so the reset happens ahead of that tick's AI.
 */
package com.fenvitra.teamsystem.mixin;

import com.fenvitra.teamsystem.guard.GuardManager;

import net.minecraft.class_1282;
import net.minecraft.class_1308;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1309.class)
public abstract class LivingEntityDeathCombatMixin {
	@Inject(method = "onDeath", at = @At("TAIL"))
	private void teamSystem$cancelCombatOnDeath(class_1282 damageSource, CallbackInfo ci) {
		GuardManager.onEntityDeath((class_1309) (Object) this);
	}

	@Inject(method = "tick", at = @At("HEAD"))
	private void teamSystem$resetDeadGuardCombatBeforeAi(CallbackInfo ci) {
		// MobEntityFamilyTargetMixin runs the same reset at the tail of class_1308 tick, so mobs
		// get it both before and after their AI.
		if ((Object) this instanceof class_1308 mob) {
			GuardManager.enforceDeathCombatReset(mob);
		}
	}
}
