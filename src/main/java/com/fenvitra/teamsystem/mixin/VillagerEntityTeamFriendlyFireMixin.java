/*
 * Adds team rules to MCA villagers' method_5643 through three hooks that share
 * currentDamageSource. The head hook records the source and may cancel, either through
 * TeamAllianceDamage or when a class_1657 hits a same-team villager whose team returns false from
 * method_1205(). The redirect lets class_1657 damage skip MCA's canHurtBabies read. The return
 * hook clears the field and reports accepted damage from a class_1309 attacker to GuardManager.
 */
package com.fenvitra.teamsystem.mixin;

import com.fenvitra.teamsystem.guard.GuardManager;
import com.fenvitra.teamsystem.guard.GuardPermissions;
import com.fenvitra.teamsystem.team.TeamAllianceDamage;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_268;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "fabric.net.conczin.mca.entity.VillagerEntityMCA", remap = false)
public abstract class VillagerEntityTeamFriendlyFireMixin {
	/**
	 * Set per entity at the head of method_5643 and cleared on each cancel and at return, so the
	 * redirect reads the source of the call in progress.
	 */
	@Unique
	private class_1282 currentDamageSource;

	@Inject(method = "method_5643", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
	private void teamSystem$blockFriendlyFireBeforeMca(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
		this.currentDamageSource = source;
		class_1297 villager = (class_1297) (Object) this;

		// A class_1657 hitting an unteamed villager returns early with currentDamageSource still
		// set, so the redirect still lets that damage through.
		if (source != null && source.method_5529() instanceof class_1657 && GuardPermissions.entityTeam(villager) == null) {
			return;
		}

		// Team alliance rules may cancel the damage outright.
		if (TeamAllianceDamage.shouldCancel(villager, source)) {
			// Cleared here because a head cancel skips the RETURN hook that would otherwise clear
			// it.
			this.currentDamageSource = null;
			cir.setReturnValue(false);
			return;
		}

		if (source == null) {
			return;
		}

		class_1297 attacker = source.method_5529();
		if (!(attacker instanceof class_1657 player)) {
			return;
		}

		class_268 playerScoreboardTeam = GuardPermissions.entityTeam(player);
		class_268 villagerScoreboardTeam = GuardPermissions.entityTeam(villager);
		if (!GuardPermissions.sameTeam(playerScoreboardTeam, villagerScoreboardTeam)) {
			return;
		}

		// Reaching this line means sameTeam returned true, which this line relies on for
		// playerScoreboardTeam being non-null. When method_1205() is false the hit is cancelled;
		// when it is true, MCA continues with the source still recorded.
		if (!playerScoreboardTeam.method_1205()) {
			this.currentDamageSource = null;
			cir.setReturnValue(false);
		}
	}

	/**
	 * Replaces MCA's read of {@code Config.canHurtBabies}: damage from a player
	 * always passes, otherwise the config field is read reflectively.
	 */
	@Redirect(method = "method_5643", at = @At(value = "FIELD", target = "Lfabric/net/conczin/mca/Config;canHurtBabies:Z", opcode = Opcodes.GETFIELD, remap = false), remap = false, require = 0)
	private boolean teamSystem$allowPlayerDamageWhenTeamRulesPermit(@Coerce Object config) {
		class_1282 source = this.currentDamageSource;
		// Example: a class_1657 hitting a same-team villager whose team returns true from
		// method_1205() gets true here, whatever the config holds.
		if (source != null && source.method_5529() instanceof class_1657) {
			return true;
		}

		try {
			// The field is read by name on the runtime class, so there is no compile-time link to
			// MCA's Config; any lookup or access failure yields false.
			return config.getClass().getField("canHurtBabies").getBoolean(config);
		} catch (ReflectiveOperationException | RuntimeException ignored) {
			return false;
		}
	}

	@Inject(method = "method_5643", at = @At("RETURN"), remap = false, require = 0)
	private void teamSystem$notifyGuardCombatAfterMcaDamage(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
		// Cleared before any early return, so the next call never sees a stale source.
		this.currentDamageSource = null;
		// Only damage that MCA accepted is reported to the guard system.
		if (!cir.getReturnValueZ() || source == null) {
			return;
		}

		class_1297 rawAttacker = source.method_5529();
		if (!(rawAttacker instanceof class_1309 attacker)) {
			return;
		}

		GuardManager.onEntityDamaged((class_1309) (Object) this, attacker);
	}
}
