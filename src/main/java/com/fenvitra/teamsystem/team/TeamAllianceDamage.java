/*
 * Decides whether damage between two entities should be cancelled because their teams are allied
 * with friendly fire turned off. Cheap checks come first: a missing attacker, self-damage, a side
 * with no team, or a shared team. Only after these does it read the alliance data through
 * TeamAllianceManager, so the JSON lookup runs only for cross-team hits in a class_3218 level.
 */
package com.fenvitra.teamsystem.team;

import com.fenvitra.teamsystem.guard.GuardPermissions;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_268;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class TeamAllianceDamage {
    private TeamAllianceDamage() {
    }

    public static boolean shouldCancel(class_1297 victim, class_1282 source) {
        if (victim == null || source == null || victim.method_37908().method_8608()) {
            return false;
        }
        class_1297 attackerEntity = source.method_5529();
        if (attackerEntity == null || attackerEntity == victim) {
            return false;
        }
        class_268 attackerTeam = GuardPermissions.entityTeam(attackerEntity);
        class_268 victimTeam = GuardPermissions.entityTeam(victim);
        if (attackerTeam == null || victimTeam == null) {
            return false;
        }
        // Teams that are the same object, or whose names differ only in case, are never treated as
        // allies, which matches the case-insensitive alliance keys.
        if (attackerTeam == victimTeam || attackerTeam.method_1197().equalsIgnoreCase(victimTeam.method_1197())) {
            return false;
        }
        if (!(victim.method_37908() instanceof class_3218 serverLevel)) {
            return false;
        }
        MinecraftServer server = serverLevel.method_8503();
        return TeamAllianceManager.areAlliedAndFriendlyFireDisabled(server, attackerTeam.method_1197(), victimTeam.method_1197());
    }
}
