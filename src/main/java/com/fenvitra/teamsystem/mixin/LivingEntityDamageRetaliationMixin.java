/*
 * Hooks damage on every class_1309 twice. At the head it decides whether to cancel: a class_1657
 * hitting an unteamed MCA villager is left alone, TeamAllianceDamage may cancel, and a
 * non-class_1657 attacker is blocked when McaGuardBridge treats the victim as a protected family
 * target. At return, successful hits on non-MCA victims in a class_3218 world are passed to
 * GuardManager along with the living attacker.
 */
package com.fenvitra.teamsystem.mixin;

import com.fenvitra.teamsystem.guard.GuardManager;
import com.fenvitra.teamsystem.guard.GuardPermissions;
import com.fenvitra.teamsystem.guard.McaGuardBridge;
import com.fenvitra.teamsystem.team.TeamAllianceDamage;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public abstract class LivingEntityDamageRetaliationMixin {
	@Inject(method = "damage", at = @At("HEAD"), cancellable = true)
	private void zteam$protectMcaGuardFamily(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
		if (source == null) {
			return;
		}

		class_1309 victim = (class_1309) (Object) this;
		class_1297 attacker = source.method_5529();
		// Unteamed MCA villagers hit by a class_1657 skip both checks below, so neither alliance
		// nor family protection applies to them.
		if (attacker instanceof class_1657
				&& McaGuardBridge.isMcaVillager(victim)
				&& GuardPermissions.entityTeam(victim) == null) {
			return;
		}

		// This runs before the family check, so alliance cancellation also covers class_1657
		// attackers.
		if (TeamAllianceDamage.shouldCancel(victim, source)) {
			cir.setReturnValue(false);
			return;
		}

		if (!(attacker instanceof class_1657) && McaGuardBridge.shouldProtectFamilyTarget(attacker, victim)) {
			cir.setReturnValue(false);
		}
	}

	/**
	 * After a successful hit on a non-MCA living entity on the server, notifies
	 * the guard system about the living attacker.
	 */
	@Inject(method = "damage", at = @At("RETURN"))
	private void zteam$afterVanillaDamage(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
		if (!cir.getReturnValueZ() || source == null) {
			return;
		}

		class_1309 victim = (class_1309) (Object) this;
		// MCA villagers are excluded here because VillagerEntityTeamFriendlyFireMixin reports them
		// from its own method_5643 return hook.
		if (McaGuardBridge.isMcaVillager(victim) || !(victim.method_37908() instanceof class_3218)) {
			return;
		}

		class_1297 rawAttacker = source.method_5529();
		if (!(rawAttacker instanceof class_1309 attacker)) {
			return;
		}

		GuardManager.onEntityDamaged(victim, attacker);
	}
}
