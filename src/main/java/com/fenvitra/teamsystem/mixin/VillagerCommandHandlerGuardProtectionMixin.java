/*
 * Wraps the MCA villager command handler's handle method. Before it runs, a player on a team other
 * than the villager's gets a translated message and the call returns true, so MCA never executes
 * the command; unteamed villagers accept commands from anyone. After handle returns true, the
 * command goes to GuardManager.onMcaCommand. Both hooks find the villager through
 * McaGuardBridge.commandEntity.
 */
package com.fenvitra.teamsystem.mixin;

import com.fenvitra.teamsystem.guard.GuardManager;
import com.fenvitra.teamsystem.guard.GuardPermissions;
import com.fenvitra.teamsystem.guard.McaGuardBridge;

import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "fabric.net.conczin.mca.entity.interaction.VillagerCommandHandler", remap = false)
public abstract class VillagerCommandHandlerGuardProtectionMixin {
	@Inject(method = "handle(Lnet/minecraft/class_3222;Ljava/lang/String;)Z", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
	private void zteam$blockForeignTeamControl(class_3222 player, String command, CallbackInfoReturnable<Boolean> cir) {
		class_1297 villager = McaGuardBridge.commandEntity(this);
		if (!McaGuardBridge.isMcaVillager(villager)) {
			return;
		}

		class_268 villagerTeam = GuardPermissions.entityTeam(villager);
		if (villagerTeam == null) {
			return;
		}

		// A player on the villager's own team passes through to MCA unchanged.
		if (GuardPermissions.sameTeam(villagerTeam, GuardPermissions.entityTeam(player))) {
			return;
		}

		GuardManager.message(player, class_2561.method_43471("team_system.message.foreign_villager_control"));
		// Cancelling at the head returns before MCA's own return points, so
		// zteam$trackSuccessfulMcaCommand does not run for a blocked command.
		cir.setReturnValue(true);
	}

	/**
	 * Reports MCA commands that were handled successfully to the guard system.
	 */
	@Inject(method = "handle(Lnet/minecraft/class_3222;Ljava/lang/String;)Z", at = @At("RETURN"), remap = false, require = 0)
	private void zteam$trackSuccessfulMcaCommand(class_3222 player, String command, CallbackInfoReturnable<Boolean> cir) {
		if (!cir.getReturnValueZ()) {
			return;
		}

		class_1297 villager = McaGuardBridge.commandEntity(this);
		if (McaGuardBridge.isMcaVillager(villager)) {
			GuardManager.onMcaCommand(villager, player, command);
		}
	}
}
