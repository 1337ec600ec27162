/*
 * Decides whether a player may manage an MCA guard and whether a guard treats another entity as
 * friendly, based on scoreboard teams. Team lookup differs for players and for other entities, and
 * sameTeam compares teams by their method_1197 value. denialReason runs its checks in a fixed
 * order and returns a translatable message for the first check that fails, or null; canManageGuard
 * only tests for that null.
 */
package com.fenvitra.teamsystem.guard;

import com.google.gson.JsonObject;
import com.fenvitra.teamsystem.team.TeamAllianceManager;
import com.fenvitra.teamsystem.team.TeamDataStore;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class GuardPermissions {
    private GuardPermissions() {
    }

    public static class_268 playerTeam(class_3222 player) {
        class_269 scoreboard = player.method_51469().method_14170();
        return scoreboard.method_1164(player.method_5820());
    }

    public static class_268 entityTeam(class_1297 entity) {
        class_269 scoreboard = entity.method_37908().method_8428();
        // Players are looked up by their method_5820 value rather than by method_5845.
        if (entity instanceof class_1657 player) {
            return scoreboard.method_1164(player.method_5820());
        }
        // Non-player entities are registered on the scoreboard by their UUID string
        return scoreboard.method_1164(entity.method_5845());
    }

    public static boolean sameTeam(class_268 first, class_268 second) {
        // A null on either side means the teams do not match, so two teamless entities never count
        // as teammates.
        return first != null
                && second != null
                && first.method_1197().equals(second.method_1197());
    }

    public static boolean canManageGuard(class_3222 player, class_1297 guard) {
        return denialReason(player, guard) == null;
    }

    public static class_2561 denialReason(class_3222 player, class_1297 guard) {
        // The guard must be an MCA villager whose isGuard returns true before any team checks run.
        if (player == null || guard == null || !McaGuardBridge.isMcaVillager(guard) || !McaGuardBridge.isGuard(guard)) {
            return class_2561.method_43471("team_system.message.invalid_guard");
        }

        MinecraftServer server = player.method_5682();
        if (server == null) {
            return class_2561.method_43471("team_system.message.team_validation_failed");
        }

        class_268 playerTeam = playerTeam(player);
        class_268 guardTeam = entityTeam(guard);

        if (playerTeam == null || guardTeam == null) {
            return class_2561.method_43471("team_system.message.both_need_team");
        }

        if (!sameTeam(playerTeam, guardTeam)) {
            return class_2561.method_43471("team_system.message.not_same_team");
        }

        JsonObject data = TeamDataStore.getData(server);
        // The role is read from the team data store under the player's team key and name string.
        // Only leader or vice passes, and a missing role denies.
        String role = TeamDataStore.role(data, playerTeam.method_1197(), player.method_5477().getString());
        if (!"leader".equals(role) && !"vice".equals(role)) {
            return class_2561.method_43471("team_system.message.no_permission");
        }

        return null;
    }

    public static boolean isFriendlyTo(class_268 guardTeam, class_1297 target) {
        if (guardTeam == null || target == null) {
            return false;
        }

        // A shared team decides first. Otherwise, a target with a team on a class_3218 level is
        // friendly only when the alliance manager reports the two teams as allied with friendly
        // fire off. A target without a team is never friendly.
        class_268 targetTeam = entityTeam(target);
        if (sameTeam(guardTeam, targetTeam)) {
            return true;
        }

        if (targetTeam != null && target.method_37908() instanceof class_3218 level) {
            return TeamAllianceManager.areAlliedAndFriendlyFireDisabled(
                    level.method_8503(),
                    guardTeam.method_1197(),
                    targetTeam.method_1197()
            );
        }

        return false;
    }
}
