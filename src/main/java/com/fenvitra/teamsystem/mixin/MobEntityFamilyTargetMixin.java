/*
 * Vetoes setTarget on any class_1308 when the new target is non-null and one of three checks
 * objects: McaGuardBridge family protection, GuardManager's death-target suppression, or, for MCA
 * guards, GuardPermissions finding the target friendly to the guard's team. Clearing a target with
 * null is never blocked. After each tick, GuardManager.enforceDeathCombatReset runs on the mob.
 */
package com.fenvitra.teamsystem.mixin;

import com.fenvitra.teamsystem.guard.GuardManager;
import com.fenvitra.teamsystem.guard.GuardPermissions;
import com.fenvitra.teamsystem.guard.McaGuardBridge;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1308.class)
public abstract class MobEntityFamilyTargetMixin {
	@Inject(method = "setTarget", at = @At("HEAD"), cancellable = true)
	private void teamSystem$protectFamilyMembersAndCancelledTargets(class_1309 target, CallbackInfo ci) {
		class_1297 guard = (class_1297) (Object) this;
		boolean isMcaGuard = McaGuardBridge.isMcaVillager(guard) && McaGuardBridge.isGuard(guard);
		// && binds tighter than ||, so the friendly-team check counts only when isMcaGuard is
		// true.
		if (target != null
				&& (McaGuardBridge.shouldProtectFamilyTarget(guard, target)
				|| GuardManager.shouldSuppressDeathTarget(guard, target)
				|| isMcaGuard && GuardPermissions.isFriendlyTo(GuardPermissions.entityTeam(guard), target))) {
			ci.cancel();
		}
	}

	@Inject(method = "tick", at = @At("TAIL"))
	private void teamSystem$resetDeathCancelledCombatAfterMobAi(CallbackInfo ci) {
		GuardManager.enforceDeathCombatReset((class_1308) (Object) this);
	}
}
