package com.fenvitra.teamsystem.mixin;

import com.fenvitra.teamsystem.guard.McaGuardBridge;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_2561;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1297.class)
public abstract class EntityDisplayNameTeamColorMixin {
	/**
	 * Keeps the display name of MCA villagers that belong to a team white
	 * instead of taking on the team color.
	 */
	@Inject(method = "getDisplayName", at = @At("RETURN"), cancellable = true)
	private void zteam$keepTeamedMcaVillagerNameWhite(CallbackInfoReturnable<class_2561> cir) {
		class_1297 entity = (class_1297) (Object) this;
		// Non-MCA entities and MCA villagers with no team (method_5781 null) keep the name exactly
		// as returned.
		if (!McaGuardBridge.isMcaVillager(entity) || entity.method_5781() == null) {
			return;
		}

		class_2561 displayName = cir.getReturnValue();
		// A null name from the original method is passed through instead of being restyled.
		if (displayName != null) {
			cir.setReturnValue(displayName.method_27661().method_27692(class_124.field_1068));
		}
	}
}
