package com.fenvitra.teamsystem.mixin;

import com.fenvitra.teamsystem.guard.McaGuardBridge;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_2561;
import net.minecraft.class_270;
import net.minecraft.class_5250;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Prefixes the chat header of teamed MCA villagers with their team tag.
 */
@Pseudo
@Mixin(targets = {
		"fabric.net.conczin.mca.entity.ai.Messenger",
		"forge.net.conczin.mca.entity.ai.Messenger",
		"net.mca.entity.ai.Messenger"
}, remap = false)
public interface MessengerTeamChatPrefixMixin {
	/**
	 * Replaces the header passed to the {@code VillagerMessage} constructor with
	 * a team-colored "[team] " prefix followed by the original header in white.
	 */
	@ModifyArg(
			method = "sendChatMessage(Lnet/minecraft/class_5250;Lnet/minecraft/class_1297;)Lnet/minecraft/class_5250;",
			at = @At(
					value = "INVOKE",
					target = "Lfabric/net/conczin/mca/network/s2c/VillagerMessage;<init>(Lnet/minecraft/class_5250;Lnet/minecraft/class_5250;Ljava/util/UUID;)V",
					remap = false
			),
			index = 0,
			remap = false
	)
	private class_5250 zteam$addTeamPrefixToSerializedChatHeader(class_5250 originalHeader) {
		class_1297 source = (class_1297) (Object) this;
		// Sources that are not class_1308 MCA villagers keep the header untouched.
		if (!(source instanceof class_1308 villager) || !McaGuardBridge.isMcaVillager(villager)) {
			return originalHeader;
		}

		class_270 team = villager.method_5781();
		if (team == null) {
			return originalHeader;
		}

		class_124 teamColor = team.method_1202();
		// Same fallback as the nameplate tag: no color or field_1070 becomes field_1068.
		if (teamColor == null || teamColor == class_124.field_1070) {
			teamColor = class_124.field_1068;
		}

		// The trailing space separates tag and header, e.g. team "red" gives "[red] " followed by
		// the header.
		class_5250 teamPrefix = class_2561.method_43470("[" + team.method_1197() + "] ").method_27692(teamColor);

		// The original header itself stays white.
		class_5250 neutralMcaHeader = originalHeader.method_27661().method_27692(class_124.field_1068);

		// The header carries its own color, so it does not take on the prefix color once appended
		// as a sibling.
		return teamPrefix.method_10852(neutralMcaHeader);
	}
}
