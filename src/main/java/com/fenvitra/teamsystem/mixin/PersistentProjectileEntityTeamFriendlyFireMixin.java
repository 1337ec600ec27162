package com.fenvitra.teamsystem.mixin;

import com.fenvitra.teamsystem.guard.McaGuardBridge;
import com.fenvitra.teamsystem.team.TeamAllianceManager;

import net.minecraft.class_1297;
import net.minecraft.class_1665;
import net.minecraft.class_1676;
import net.minecraft.class_268;
import net.minecraft.class_270;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stops persistent projectiles from hitting entities that the owner's team
 * rules protect: protected family targets, same-team members without friendly
 * fire, and allied teams with friendly fire disabled.
 */
@Mixin(class_1665.class)
public abstract class PersistentProjectileEntityTeamFriendlyFireMixin {
	@Inject(method = "canHit", at = @At("HEAD"), cancellable = true)
	private void teamSystem$skipFriendlyTeamMembers(class_1297 target, CallbackInfoReturnable<Boolean> cir) {
		if (target == null) {
			return;
		}

		class_1676 projectile = (class_1676) (Object) this;
		class_1297 owner = projectile.method_24921();
		// No owner, or a projectile hitting its own owner, falls through to the normal check.
		if (owner == null || owner == target) {
			return;
		}

		// Family protection is checked first and applies to any owner type.
		if (McaGuardBridge.shouldProtectFamilyTarget(owner, target)) {
			cir.setReturnValue(false);
			return;
		}

		class_270 ownerTeam = owner.method_5781();
		// Same team with friendly fire off (method_1205 false) reaches the final block; every
		// other case goes on to the alliance check.
		if (!(ownerTeam instanceof class_268) || target.method_5781() != ownerTeam || ((class_268) ownerTeam).method_1205()) {
			// Not blocked by same-team rules; check for an allied team with friendly fire disabled.
			if (!(ownerTeam instanceof class_268 sourceTeam)
					|| !(target.method_5781() instanceof class_268 targetTeam)
					|| !(owner.method_37908() instanceof class_3218 serverWorld)
					|| !TeamAllianceManager.areAlliedAndFriendlyFireDisabled(serverWorld.method_8503(), sourceTeam.method_1197(), targetTeam.method_1197())) {
				return;
			}
			cir.setReturnValue(false);
			return;
		}

		cir.setReturnValue(false);
	}
}
