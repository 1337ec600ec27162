/*
 * Forces hasLabel to true for MCA villagers on a scoreboard team and draws an extra "[team]" line
 * over their normal label. Both injections go through zteam$getMcaTeam, which yields a team only
 * for entities that McaGuardBridge recognises as MCA villagers, so other entities render as
 * before. The tag is drawn at the head of renderLabelIfPresent inside its own matrix push and pop,
 * so the vanilla label drawn afterwards starts from an unchanged matrix stack.
 */
package com.fenvitra.teamsystem.mixin;

import com.fenvitra.teamsystem.guard.McaGuardBridge;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_270;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_897;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_897.class)
public abstract class EntityRendererTeamNameMixin {
	/**
	 * Shadowed so the injected code can use the renderer's own field_4676 and method_3932 instead
	 * of looking them up.
	 */
	@Shadow @Final protected class_898 field_4676;

	@Shadow public abstract class_327 method_3932();

	@Inject(method = "hasLabel", at = @At("RETURN"), cancellable = true)
	private void zteam$alwaysShowNameForTeamedMcaVillager(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
		// A teamed MCA villager gets a label even when the original hasLabel result was false; in
		// all other cases the original result stands.
		if (zteam$getMcaTeam(entity) != null) {
			cir.setReturnValue(true);
		}
	}

	/**
	 * Draws a "[team]" tag in the team color above teamed MCA villagers that are
	 * within 64 blocks of the camera.
	 */
	@Inject(method = "renderLabelIfPresent", at = @At("HEAD"))
	private void zteam$renderTeamNameAboveVillager(class_1297 entity, class_2561 villagerName, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
		class_270 team = zteam$getMcaTeam(entity);
		if (team == null) {
			return;
		}

		// The value is compared against 64 squared (4096), so a value of exactly 4096 still draws
		// the tag and anything above it skips it.
		if (this.field_4676.method_23168(entity) > 64.0D * 64.0D) {
			return;
		}

		class_327 textRenderer = this.method_3932();
		class_124 teamColor = team.method_1202();
		// A missing color or class_124.field_1070 falls back to class_124.field_1068, the same
		// fallback the chat prefix mixin uses.
		if (teamColor == null || teamColor == class_124.field_1070) {
			teamColor = class_124.field_1068;
		}

		class_2561 teamLabel = class_2561.method_43470("[" + team.method_1197() + "]").method_27692(teamColor);

		// The pop in the finally block matches this push even if drawing throws, so the label
		// rendered afterwards never inherits this translation or scale.
		matrices.method_22903();
		try {
			matrices.method_22904(0.0D, entity.method_17682() + 0.5F, 0.0D);
			matrices.method_22907(this.field_4676.method_24197());
			matrices.method_22905(-0.025F, -0.025F, 0.025F);
			// Centers the tag horizontally: a label 40 units wide starts at x = -20. y works out
			// to -11.0.
			float x = -textRenderer.method_27525(teamLabel) / 2.0F;
			float y = -9 - 2.0F;
			textRenderer.method_30882(
					teamLabel,
					x,
					y,
					0xFFFFFFFF,
					false,
					matrices.method_23760().method_23761(),
					vertexConsumers,
					class_327.class_6415.field_33993,
					0,
					light
			);
		} finally {
			matrices.method_22909();
		}
	}

	/**
	 * Returns null for a null entity or one that is not an MCA villager; otherwise it returns
	 * whatever method_5781() gives, which may itself be null.
	 */
	private static class_270 zteam$getMcaTeam(class_1297 entity) {
		if (entity == null || !McaGuardBridge.isMcaVillager(entity)) {
			return null;
		}
		return entity.method_5781();
	}
}
