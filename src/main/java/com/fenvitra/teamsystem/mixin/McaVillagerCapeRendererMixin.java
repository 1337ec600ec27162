/*
 * Runs at the end of the MCA villager renderer's constructor, wraps the renderer in a
 * McaTeamCapeFeature and registers it through LivingEntityRendererFeatureAccessor. Because of
 * @Pseudo and require = 0, a missing MCA class or constructor just leaves the injection unapplied.
 */
package com.fenvitra.teamsystem.mixin;

import com.fenvitra.teamsystem.client.McaTeamCapeFeature;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3883;
import net.minecraft.class_5617;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the team cape feature to MCA's villager renderer, but only when the
 * optional team_capes mod is installed.
 */
@Pseudo
@Mixin(targets = "fabric.net.conczin.mca.client.render.VillagerEntityMCARenderer", remap = false)
public abstract class McaVillagerCapeRendererMixin {
	@Inject(method = "<init>", at = @At("TAIL"), remap = false, require = 0)
	private void zteam$addTeamCapeLayer(class_5617.class_5618 context, CallbackInfo ci) {
		if (!FabricLoader.getInstance().isModLoaded("team_capes")) {
			return;
		}

		// The casts assume the MCA renderer is both a class_3883 and a class_922 at runtime; the
		// feature is added once per renderer instance.
		McaTeamCapeFeature feature = new McaTeamCapeFeature((class_3883) (Object) this);
		((LivingEntityRendererFeatureAccessor) this).zteam$addFeature(feature);
	}
}
