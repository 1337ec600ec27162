/*
 * Exposes class_922's addFeature to outside callers; the MCA cape mixin uses it by casting a
 * renderer to this interface.
 */
package com.fenvitra.teamsystem.mixin;

import net.minecraft.class_3887;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_922.class)
public interface LivingEntityRendererFeatureAccessor {
	@Invoker("addFeature")
	boolean zteam$addFeature(class_3887<?, ?> feature);
}
