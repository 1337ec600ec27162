/*
 * Makes every Brigadier command node named "team" report itself usable when the source is a
 * class_2168 whose method_9228() result is a class_3222. For every other source, and for every
 * other node name, canUse keeps its own result.
 */
package com.fenvitra.teamsystem.mixin;

import com.mojang.brigadier.tree.CommandNode;

import net.minecraft.class_2168;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CommandNode.class, remap = false)
public abstract class CommandNodeTeamPermissionMixin<S> {
	@Inject(method = "canUse", at = @At("HEAD"), cancellable = true, remap = false)
	private void teamSystem$allowTeamRootForPlayers(S source, CallbackInfoReturnable<Boolean> cir) {
		if (!(source instanceof class_2168 commandSource)) {
			return;
		}

		if (!(commandSource.method_9228() instanceof class_3222)) {
			return;
		}

		CommandNode<?> node = (CommandNode<?>) (Object) this;
		// The match is by node name only, so a node called "team" is unlocked wherever it sits in
		// the tree, not just at the root.
		if ("team".equals(node.getName())) {
			cir.setReturnValue(true);
		}
	}
}
