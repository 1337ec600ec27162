/*
 * Runs team-aware combat behaviour for the guard villagers recognised by McaGuardBridge. It is
 * driven by the server tick, an entity-use filter, and the public hooks onMcaCommand,
 * onEntityDamaged, onEntityDeath and enforceDeathCombatReset. Per-guard state lives in the static
 * ORDERS map, keyed by guard UUID. Each RuntimeOrder holds an escort player, three kinds of
 * ordered target (retaliation, player focus, assist) and the target this class last applied.
 * Damage events fill those targets. Each tick re-validates them in priority order and re-applies
 * the first one still valid. A private tick counter expires the death-suppression maps, which stop
 * a guard that died from taking back up the targets it had been fighting.
 */
package com.fenvitra.teamsystem.guard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4140;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public final class GuardManager {
    /**
     * Entries are created by orderFor. pruneOrder removes one once no escort or target remains.
     * tickGuard removes one when the entity stops being a guard or changes team. tick drops one
     * after 1200 ticks unseen, and empties the whole map when the feature is disabled.
     */
    private static final Map<UUID, RuntimeOrder> ORDERS = new HashMap<>();
    // UUID du garde -> (UUID de cible -> tick d'expiration) des cibles à ne pas reprendre après une mort.
    private static final Map<UUID, Map<UUID, Long>> DEATH_SUPPRESSED_TARGETS = new HashMap<>();
    // Garde MCA mort -> tick limite pour réinitialiser son état de combat lorsqu'il est de nouveau actif.
    private static final Map<UUID, Long> PENDING_DEATH_COMBAT_RESET = new HashMap<>();
    /**
     * 20 * 30 = 600 ticks, which is 30 seconds at the normal 20 ticks per second. A suppression
     * recorded at tick 1000 expires after tick 1600.
     */
    private static final long DEATH_TARGET_SUPPRESSION_TICKS = 20L * 30L;
    /**
     * Compared against tickCounter in enforceDeathCombatReset and cleanupDeathCombatState. A reset
     * queued at tick 1000 is still applied up to tick 25000.
     */
    private static final long PENDING_DEATH_RESET_EXPIRY_TICKS = 24000L;
    /**
     * Counts tick callbacks. Every expiry and staleness value in this class is measured against
     * it. It is static and in memory only, so it starts again at zero together with all the maps
     * here.
     */
    private static long tickCounter;

    private GuardManager() {
    }

    /**
     * Hooks tick to the end of each server tick and installs the interaction filter. Calling this
     * more than once would register both listeners again and advance tickCounter several times per
     * tick.
     */
    public static void registerEvents() {
        ServerTickEvents.END_SERVER_TICK.register(GuardManager::tick);

        UseEntityCallback.EVENT.register((player, world, hand, target, hitResult) -> {
            // When world.field_9236 is set, or the target is not a villager, the interaction is
            // passed through untouched. Only villagers that belong to a team are filtered.
            if (world.field_9236) return class_1269.field_5811;
            if (!McaGuardBridge.isMcaVillager(target)) return class_1269.field_5811;
            // Les villageois sans équipe restent libres ; seuls les membres de leur équipe
            // peuvent interagir avec les autres.

            class_268 targetTeam = GuardPermissions.entityTeam(target);
            if (targetTeam == null) return class_1269.field_5811;
            class_268 playerTeam = GuardPermissions.entityTeam(player);
            if (GuardPermissions.sameTeam(playerTeam, targetTeam)) return class_1269.field_5811;
            if (player instanceof class_3222 serverPlayer) {
                message(serverPlayer, class_2561.method_43471("team_system.message.foreign_villager_control"));
            }
            // Every pass-through path returns class_1269.field_5811. A player not judged to be on
            // the villager's team gets a message when it is a class_3222, and the call returns
            // class_1269.field_5814 instead.
            return class_1269.field_5814;
        });
    }

    /**
     * Handles a command given to a villager. It is ignored unless the target is a guard, the
     * feature is enabled, the guard has a team and the player is on it. FOLLOW makes the player
     * the escort and drops every combat target. MOVE, STAY and chore commands also drop the escort
     * and prune the order.
     */
    public static void onMcaCommand(class_1297 target, class_3222 player, String command) {
        if (target == null || player == null || !McaGuardBridge.isMcaVillager(target) || !McaGuardBridge.isGuard(target) || !GuardConfig.get().enabled) {
            return;
        }
        class_268 guardTeam = GuardPermissions.entityTeam(target);
        if (guardTeam == null || !GuardPermissions.sameTeam(guardTeam, GuardPermissions.entityTeam(player))) {
            return;
        }

        // Only the comparisons use the trimmed upper-case form, so "Follow " counts as FOLLOW.
        // isChoreCommand receives the raw string.
        String normalized = command == null ? "" : command.trim().toUpperCase(Locale.ROOT);
        // orderFor runs before the command is matched, so any command creates or refreshes an
        // entry. An entry left empty by an unmatched command is left for the final pruneOrder in
        // tickGuard.
        RuntimeOrder order = orderFor(target, guardTeam);
        if ("FOLLOW".equals(normalized)) {
            // clearManagedTarget runs before the order fields are wiped. That way the entity's own
            // target is reset only if it is still the one this class applied.
            clearManagedTarget((class_1308) target, order);
            order.playerFocusTarget = null;
            order.playerFocusTargetFromHit = false;
            order.assistTarget = null;
            order.assistPlayer = null;
            order.defensePlayer = null;
            order.retaliationTarget = null;
            order.retaliationFromEscort = false;
            order.escortPlayer = player.method_5667();
            order.dimension = target.method_37908().method_27983().method_29177().toString();
        } else if ("MOVE".equals(normalized) || "STAY".equals(normalized) || McaGuardBridge.isChoreCommand(command)) {
            clearManagedTarget((class_1308) target, order);
            order.escortPlayer = null;
            order.playerFocusTarget = null;
            order.playerFocusTargetFromHit = false;
            order.assistTarget = null;
            order.assistPlayer = null;
            order.defensePlayer = null;
            order.retaliationTarget = null;
            order.retaliationFromEscort = false;
            // Every field pruneOrder checks has just been cleared, including managedTarget by
            // clearManagedTarget, so the entry is always removed here.
            pruneOrder(target.method_5667(), order);
        }
    }

    /**
     * Fetches or creates the guard's order and refreshes teamName, dimension and lastSeenTick.
     * Each call therefore also keeps the entry from being aged out by tick. A null team stores a
     * null teamName, which tickGuard adopts rather than treating as a team change.
     */
    private static RuntimeOrder orderFor(class_1297 guard, class_268 team) {
        RuntimeOrder order = ORDERS.computeIfAbsent(guard.method_5667(), ignored -> new RuntimeOrder());
        order.teamName = team == null ? null : team.method_1197();
        order.dimension = guard.method_37908().method_27983().method_29177().toString();
        order.lastSeenTick = tickCounter;
        return order;
    }

    /**
     * Handles a dying entity in two roles. If it is a guard, everything it was fighting is
     * suppressed for it, its combat state is wiped and a reset is queued for
     * enforceDeathCombatReset. Whether a guard or not, every other tracked guard then drops its
     * references to the dead entity.
     */
    public static void onEntityDeath(class_1309 deceased) {
        if (deceased == null || !(deceased.method_37908() instanceof class_3218 world)) return;

        UUID deceasedId = deceased.method_5667();
        if (deceased instanceof class_1308 deadMob
                && McaGuardBridge.isMcaVillager(deceased)
                && McaGuardBridge.isGuard(deceased)) {
            RuntimeOrder order = ORDERS.get(deceasedId);
            // Targets must be collected before cancelGuardCombatState clears them and may prune
            // the order; afterwards there would be nothing left to collect.
            Set<UUID> previousTargets = collectCombatTargetIds(deadMob, order);
            rememberDeathSuppressedTargets(deceasedId, previousTargets);
            cancelGuardCombatState(deadMob, order);
            // Replaces any earlier pending reset with a new deadline of tickCounter + 24000.
            PENDING_DEATH_COMBAT_RESET.put(deceasedId, tickCounter + PENDING_DEATH_RESET_EXPIRY_TICKS);
        }

        MinecraftServer server = world.method_8503();
        if (server == null) return;

        // Iterates over a copy because removeDeadTargetReference can call pruneOrder, which
        // removes from ORDERS. Orders whose guard is not found, or is no longer a guard, are
        // skipped here rather than removed.
        for (Map.Entry<UUID, RuntimeOrder> entry : new ArrayList<>(ORDERS.entrySet())) {
            UUID guardId = entry.getKey();
            if (guardId.equals(deceasedId)) continue;
            RuntimeOrder otherOrder = entry.getValue();
            class_1297 otherEntity = findEntity(server, guardId, otherOrder.dimension);
            if (!(otherEntity instanceof class_1308 otherGuard)
                    || !McaGuardBridge.isMcaVillager(otherGuard)
                    || !McaGuardBridge.isGuard(otherGuard)) {
                continue;
            }
            removeDeadTargetReference(otherGuard, otherOrder, deceasedId);
        }
    }

    /**
     * Returns early unless the guard is alive, server-side and still a guard. A pending death
     * reset within its deadline suppresses and clears whatever the guard is fighting at that
     * moment, then is removed; an expired one is simply dropped. After that, the direct target and
     * the memory target are each cleared if they are on the guard's suppression list.
     */
    public static void enforceDeathCombatReset(class_1308 guard) {
        if (guard == null || !guard.method_5805() || guard.method_37908().field_9236) {
            return;
        }
        if (!McaGuardBridge.isMcaVillager(guard) || !McaGuardBridge.isGuard(guard)) {
            return;
        }

        UUID guardId = guard.method_5667();
        Long pendingUntil = PENDING_DEATH_COMBAT_RESET.get(guardId);
        if (pendingUntil != null) {
            // Example: a reset queued at tick 1000 has deadline 25000. A call at 25001 only
            // removes the entry. A call at 20000 performs the reset and removes it, so the reset
            // happens at most once per death.
            if (tickCounter > pendingUntil) {
                PENDING_DEATH_COMBAT_RESET.remove(guardId);
            } else {
                RuntimeOrder order = ORDERS.get(guardId);
                rememberDeathSuppressedTargets(guardId, collectCombatTargetIds(guard, order));
                cancelGuardCombatState(guard, order);
                PENDING_DEATH_COMBAT_RESET.remove(guardId);
            }
        }

        Map<UUID, Long> blockedTargets = DEATH_SUPPRESSED_TARGETS.get(guardId);
        if (blockedTargets == null || blockedTargets.isEmpty()) {
            return;
        }

        // The direct target from method_5968 and the class_4140.field_22355 memory entry are
        // checked separately because they can hold different entities. Each check also lets
        // shouldSuppressDeathTarget drop an expired entry.
        class_1309 currentTarget = guard.method_5968();
        if (currentTarget != null && shouldSuppressDeathTarget(guard, currentTarget)) {
            guard.method_5980(null);
            guard.method_18868().method_18875(class_4140.field_22355);
            guard.method_5942().method_6340();
        }

        guard.method_18868().method_46873(class_4140.field_22355).ifPresent(brainTarget -> {
            if (shouldSuppressDeathTarget(guard, brainTarget)) {
                guard.method_18868().method_18875(class_4140.field_22355);
                guard.method_5942().method_6340();
            }
        });
    }

    /**
     * Returns true only while this guard's expiry for the candidate has not passed. An expired
     * entry is removed on the spot, together with the guard's map once it is empty. Example: an
     * expiry of 1600 gives true at tick 1600, and false with cleanup at tick 1601.
     */
    public static boolean shouldSuppressDeathTarget(class_1297 guard, class_1297 candidate) {
        if (guard == null || candidate == null) {
            return false;
        }
        if (!McaGuardBridge.isMcaVillager(guard) || !McaGuardBridge.isGuard(guard)) {
            return false;
        }

        Map<UUID, Long> targets = DEATH_SUPPRESSED_TARGETS.get(guard.method_5667());
        if (targets == null) {
            return false;
        }

        Long expiresAt = targets.get(candidate.method_5667());
        if (expiresAt == null) {
            return false;
        }
        if (tickCounter <= expiresAt) {
            return true;
        }

        targets.remove(candidate.method_5667());
        if (targets.isEmpty()) {
            DEATH_SUPPRESSED_TARGETS.remove(guard.method_5667());
        }
        return false;
    }

    /**
     * Gathers the UUIDs the guard is engaged with from the direct target, the memory target and
     * all four target fields of the order. The set removes duplicates when the same entity sits in
     * several places.
     */
    private static Set<UUID> collectCombatTargetIds(class_1308 guard, RuntimeOrder order) {
        Set<UUID> targets = new HashSet<>();
        if (guard.method_5968() != null) {
            targets.add(guard.method_5968().method_5667());
        }
        guard.method_18868().method_46873(class_4140.field_22355)
                .ifPresent(target -> targets.add(target.method_5667()));
        if (order != null) {
            addTargetId(targets, order.playerFocusTarget);
            addTargetId(targets, order.assistTarget);
            addTargetId(targets, order.retaliationTarget);
            addTargetId(targets, order.managedTarget);
        }
        // Le garde ne se bloque jamais lui-même.
        targets.remove(guard.method_5667());
        return targets;
    }

    private static void addTargetId(Set<UUID> targets, UUID targetId) {
        if (targetId != null) {
            targets.add(targetId);
        }
    }

    /**
     * All targets get the same expiry, tickCounter + 600. Merging with Math::max never shortens an
     * existing entry: one expiring at 1700 stays at 1700 when a suppression at tick 1000 offers
     * 1600. Nulls and the guard's own id are skipped.
     */
    private static void rememberDeathSuppressedTargets(UUID guardId, Set<UUID> targets) {
        if (guardId == null || targets == null || targets.isEmpty()) {
            return;
        }
        // This is reached only after the empty check, so no empty inner map is created here.
        Map<UUID, Long> blocked = DEATH_SUPPRESSED_TARGETS.computeIfAbsent(guardId, ignored -> new HashMap<>());
        long expiresAt = tickCounter + DEATH_TARGET_SUPPRESSION_TICKS;
        for (UUID targetId : targets) {
            if (targetId == null || targetId.equals(guardId)) {
                continue;
            }
            blocked.merge(targetId, expiresAt, Math::max);
        }
    }

    /**
     * Unlike clearManagedTarget, this clears the entity's target unconditionally, then wipes every
     * combat field of the order. escortPlayer is kept, so pruneOrder removes the entry only when
     * the guard was not escorting anyone.
     */
    private static void cancelGuardCombatState(class_1308 guard, RuntimeOrder order) {
        guard.method_5980(null);
        guard.method_18868().method_18875(class_4140.field_22355);
        guard.method_5942().method_6340();

        if (order == null) {
            return;
        }
        order.playerFocusTarget = null;
        order.playerFocusTargetFromHit = false;
        order.assistTarget = null;
        order.assistPlayer = null;
        order.defensePlayer = null;
        order.retaliationTarget = null;
        order.retaliationFromEscort = false;
        order.managedTarget = null;
        pruneOrder(guard.method_5667(), order);
    }

    /**
     * Nothing happens unless the dead id is in one of the order's four target fields, in the
     * direct target or in the memory target. Otherwise the id is suppressed for this guard, and
     * each matching reference is cleared along with the flags and owner that only make sense with
     * it.
     */
    private static void removeDeadTargetReference(class_1308 guard, RuntimeOrder order, UUID deadTargetId) {
        boolean referenced = deadTargetId.equals(order.playerFocusTarget)
                || deadTargetId.equals(order.assistTarget)
                || deadTargetId.equals(order.retaliationTarget)
                || deadTargetId.equals(order.managedTarget);
        if (!referenced && guard.method_5968() != null) {
            referenced = deadTargetId.equals(guard.method_5968().method_5667());
        }
        class_1309 brainTarget = guard.method_18868().method_46873(class_4140.field_22355).orElse(null);
        if (!referenced && brainTarget != null) {
            referenced = deadTargetId.equals(brainTarget.method_5667());
        }
        if (!referenced) {
            return;
        }

        // The dead id is suppressed too. An entity that comes back with the same UUID within 600
        // ticks, such as a respawned player, is then cleared by enforceDeathCombatReset instead of
        // being resumed.
        rememberDeathSuppressedTargets(guard.method_5667(), Set.of(deadTargetId));

        if (deadTargetId.equals(order.playerFocusTarget)) {
            order.playerFocusTarget = null;
            order.playerFocusTargetFromHit = false;
        }
        if (deadTargetId.equals(order.assistTarget)) {
            order.assistTarget = null;
        }
        if (deadTargetId.equals(order.retaliationTarget)) {
            order.retaliationTarget = null;
            order.retaliationFromEscort = false;
            // A retaliation raised by escort defense is tied to the defended player, so
            // defensePlayer goes with it.
            order.defensePlayer = null;
        }
        if (deadTargetId.equals(order.managedTarget)) {
            order.managedTarget = null;
        }
        // assistPlayer owns the combat. Once none of the three ordered targets remains, no owner
        // is kept, so another player's hit can direct this guard again.
        if (order.assistTarget == null && order.playerFocusTarget == null && order.retaliationTarget == null) {
            order.assistPlayer = null;
        }

        class_1309 currentTarget = guard.method_5968();
        if (currentTarget != null && deadTargetId.equals(currentTarget.method_5667())) {
            guard.method_5980(null);
        }
        if (brainTarget != null && deadTargetId.equals(brainTarget.method_5667())) {
            guard.method_18868().method_18875(class_4140.field_22355);
        }
        // method_5942().method_6340() is called even when only an order field matched and the
        // entity's own targets were different.
        guard.method_5942().method_6340();
        pruneOrder(guard.method_5667(), order);
    }

    /**
     * Runs at the start of every tick. It removes expired suppression entries, then any guard map
     * left empty, then expired pending resets. Together with the lazy removal in
     * shouldSuppressDeathTarget, this keeps both maps from keeping stale entries.
     */
    private static void cleanupDeathCombatState() {
        DEATH_SUPPRESSED_TARGETS.entrySet().removeIf(entry -> {
            entry.getValue().entrySet().removeIf(target -> tickCounter > target.getValue());
            return entry.getValue().isEmpty();
        });
        PENDING_DEATH_COMBAT_RESET.entrySet().removeIf(entry -> tickCounter > entry.getValue());
    }

    /**
     * tickCounter advances and death state expires even while the feature is disabled. When
     * disabled, each tracked guard's applied target is released and ORDERS is emptied, so
     * re-enabling starts from nothing. Otherwise each order's guard is looked up and processed, or
     * dropped once it has been missing too long.
     */
    private static void tick(MinecraftServer server) {
        tickCounter++;
        cleanupDeathCombatState();
        if (!GuardConfig.get().enabled) {
            for (UUID guardId : new ArrayList<>(ORDERS.keySet())) {
                RuntimeOrder order = ORDERS.get(guardId);
                if (order == null) continue;
                class_1297 entity = findEntity(server, guardId, order.dimension);
                if (entity instanceof class_1308 mob) {
                    clearManagedTarget(mob, order);
                }
            }
            ORDERS.clear();
            return;
        }
        // Iterates over a copy because tickGuard removes entries from ORDERS.
        for (UUID guardId : new ArrayList<>(ORDERS.keySet())) {
            RuntimeOrder order = ORDERS.get(guardId);
            if (order == null) continue;
            class_1297 entity = findEntity(server, guardId, order.dimension);
            if (entity == null) {
                // 20 * 60 = 1200 ticks. An order last refreshed at tick 5000 is removed if its
                // guard is still not found at tick 6201.
                if (tickCounter - order.lastSeenTick > 20L * 60L) ORDERS.remove(guardId);
                continue;
            }
            if (entity instanceof class_1308 mob) {
                tickGuard(worldOf(entity), mob);
            }
        }
    }

    /**
     * The cast relies on the entity coming from findEntity, which only searches class_3218 worlds.
     */
    private static class_3218 worldOf(class_1297 entity) {
        return (class_3218) entity.method_37908();
    }

    /**
     * Looks the UUID up in the stored dimension first. If that fails, or the id cannot be parsed,
     * it searches every world in server.method_3738(), and returns null when the UUID is found
     * nowhere. The stored string comes from method_29177().toString(), the same form parsed back
     * here by new class_2960.
     */
    private static class_1297 findEntity(MinecraftServer server, UUID uuid, String preferredDimension) {
        if (preferredDimension != null && !preferredDimension.isBlank()) {
            try {
                class_3218 preferred = server.method_3847(class_5321.method_29179(class_7924.field_41223, new class_2960(preferredDimension)));
                if (preferred != null) {
                    class_1297 found = preferred.method_14190(uuid);
                    if (found != null) return found;
                }
            } catch (RuntimeException ignored) {
                // Identifiant de dimension invalide : on bascule sur un scan complet.
            }
        }
        for (class_3218 world : server.method_3738()) {
            class_1297 found = world.method_14190(uuid);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Steps run in this order. Orders of entities that are no longer guards are dropped, and all
     * combat is cleared while a teamed guard is in STAY. Teamless guards keep only a retaliation,
     * orders from a previous team are discarded, and guards in FOLLOW are adopted. Then the escort
     * is validated, escort- and hit-derived targets are stripped when escort defense is off, and
     * friendly targets are cleared. Finally the guard pursues the first still-valid target among
     * retaliation, player focus and assist.
     */
    private static void tickGuard(class_3218 world, class_1308 guard) {
        UUID guardId = guard.method_5667();
        RuntimeOrder order = ORDERS.get(guardId);

        if (!McaGuardBridge.isMcaVillager(guard) || !McaGuardBridge.isGuard(guard)) {
            if (order != null) {
                clearManagedTarget(guard, order);
                // clearManagedTarget has already released the applied target. The entity's own
                // target is cleared as well only if the order still held an ordered target.
                if (order.playerFocusTarget != null || order.assistTarget != null || order.retaliationTarget != null) {
                    guard.method_5980(null);
                    guard.method_18868().method_18875(class_4140.field_22355);
                }
                ORDERS.remove(guardId);
            }
            return;
        }

        class_268 guardTeam = GuardPermissions.entityTeam(guard);
        // The STAY check applies only to guards with a team. A teamless guard in STAY goes on to
        // the teamless branch below.
        if (guardTeam != null && "STAY".equalsIgnoreCase(McaGuardBridge.moveState(guard))) {
            if (order != null) {
                clearManagedTarget(guard, order);
                order.playerFocusTarget = null;
                order.playerFocusTargetFromHit = false;
                order.assistTarget = null;
                order.assistPlayer = null;
                order.defensePlayer = null;
                order.retaliationTarget = null;
                order.retaliationFromEscort = false;
                // escortPlayer is not cleared in this branch, so pruneOrder keeps the entry while
                // an escort is recorded.
                pruneOrder(guardId, order);
            }
            guard.method_5980(null);
            guard.method_18868().method_18875(class_4140.field_22355);
            guard.method_5942().method_6340();
            return;
        }

        // A teamless guard keeps only its retaliation. Such orders come from raiseRetaliation,
        // which accepts a null team. If the target is no longer valid, tickRetaliation clears it
        // and returns false, and the order is then removed.
        if (guardTeam == null) {
            if (order != null && order.retaliationTarget != null) {
                order.teamName = null;
                order.dimension = world.method_27983().method_29177().toString();
                order.lastSeenTick = tickCounter;
                if (tickRetaliation(world, guard, null, order)) {
                    return;
                }
            }
            if (order != null) {
                clearManagedTarget(guard, order);
                guard.method_5980(null);
                guard.method_18868().method_18875(class_4140.field_22355);
                ORDERS.remove(guardId);
            }
            return;
        }

        // An order recorded for another team is thrown away, so targets and escort set under the
        // old team do not carry over. A null teamName is adopted at the next step instead of
        // causing a discard.
        if (order != null && order.teamName != null && !order.teamName.equals(guardTeam.method_1197())) {
            clearManagedTarget(guard, order);
            ORDERS.remove(guardId);
            order = null;
        }
        // A guard whose move state is FOLLOW gets tracked even without any prior event.
        // escortPlayer is not set here; only onMcaCommand sets it.
        if (order == null && hasActiveMcaFollow(guard)) {
            order = orderFor(guard, guardTeam);
        }
        if (order != null) {
            order.teamName = guardTeam.method_1197();
            order.dimension = world.method_27983().method_29177().toString();
            order.lastSeenTick = tickCounter;
            validateEscort(world, guard, order, guardTeam);
            // With escort defense off, a retaliation is kept only if escort defense did not raise
            // it. Assist targets and hit-set focus targets are dropped. assignPlayerAttackTarget
            // always marks focus as coming from a hit, so no player-directed target survives this
            // block.
            if (!GuardConfig.get().escortDefenseEnabled) {
                boolean clearCurrentTarget = false;
                if (order.retaliationFromEscort) {
                    order.retaliationTarget = null;
                    order.retaliationFromEscort = false;
                    order.defensePlayer = null;
                    clearCurrentTarget = true;
                }
                if (order.assistTarget != null) {
                    order.assistTarget = null;
                    clearCurrentTarget = true;
                }
                if (order.playerFocusTargetFromHit) {
                    order.playerFocusTarget = null;
                    order.playerFocusTargetFromHit = false;
                    clearCurrentTarget = true;
                }
                if (clearCurrentTarget) {
                    if (order.assistTarget == null && order.playerFocusTarget == null && order.retaliationTarget == null) {
                        order.assistPlayer = null;
                    }
                    clearManagedTarget(guard, order);
                }
            }
        }

        class_1309 currentTarget = guard.method_5968();
        // Checked every tick before any pursuit. A target judged friendly to the guard's team is
        // cleared whoever applied it.
        if (currentTarget != null && GuardPermissions.isFriendlyTo(guardTeam, currentTarget)) {
            clearTargetRegardlessOfOwner(guard, order);
        }

        // The chain stops at the first pursuit that is still valid. Retaliation therefore outranks
        // a player's focus target, which outranks an assist target. Each failing step has already
        // cleared its own field before the next one is tried.
        if (order != null && tickRetaliation(world, guard, guardTeam, order)) {
            return;
        }

        if (order != null && tickPlayerFocusTarget(world, guard, guardTeam, order)) {
            return;
        }

        if (order != null && tickAssistAttack(world, guard, guardTeam, order)) {
            return;
        }
        // Reached only when no ordered target is being pursued, so the entry survives here only
        // through an escort or a leftover managedTarget.
        if (order != null) pruneOrder(guardId, order);
    }

    private static boolean hasActiveMcaFollow(class_1297 guard) {
        return "FOLLOW".equalsIgnoreCase(McaGuardBridge.moveState(guard));
    }

    /**
     * Drops the escort when the escorted player is not a class_3222 found in the guard's own
     * world, is not on the guard's team, or the guard is no longer in FOLLOW. A retaliation raised
     * by escort defense is dropped with it.
     */
    private static void validateEscort(class_3218 world, class_1308 guard, RuntimeOrder order, class_268 guardTeam) {
        if (order.escortPlayer == null) return;
        class_1297 follower = world.method_14190(order.escortPlayer);
        if (!(follower instanceof class_3222) || !GuardPermissions.sameTeam(guardTeam, GuardPermissions.entityTeam(follower))
                || !"FOLLOW".equalsIgnoreCase(McaGuardBridge.moveState(guard))) {
            order.escortPlayer = null;
            if (order.retaliationFromEscort) {
                order.retaliationTarget = null;
                order.retaliationFromEscort = false;
                order.defensePlayer = null;
                if (order.assistTarget == null && order.playerFocusTarget == null) {
                    order.assistPlayer = null;
                }
                clearManagedTarget(guard, order);
            }
        }
    }

    /**
     * The retaliation target must be found in the guard's world, alive, not friendly to team, not
     * protected by shouldProtectFamilyTarget, and within range; if so it is applied again.
     * Otherwise the retaliation and its escort link are cleared, and false lets the next priority
     * run. team is null for a teamless guard.
     */
    private static boolean tickRetaliation(class_3218 world, class_1308 guard, class_268 team, RuntimeOrder order) {
        if (order.retaliationTarget == null) return false;
        class_1297 targetEntity = world.method_14190(order.retaliationTarget);
        // Squared distances are compared. With maximumPursuitRange 48 the limit is square(48) =
        // 2304, so a target 50 blocks away (2500) is too far. A target that is not found never
        // counts as too far.
        boolean tooFar = targetEntity != null && guard.method_5858(targetEntity) > square(GuardConfig.get().maximumPursuitRange);
        if (targetEntity instanceof class_1309 target
                && target.method_5805()
                && !GuardPermissions.isFriendlyTo(team, target)
                && !McaGuardBridge.shouldProtectFamilyTarget(guard, target)
                && !tooFar) {
            applyTarget(guard, target, order);
            return true;
        }

        order.retaliationTarget = null;
        order.retaliationFromEscort = false;
        order.defensePlayer = null;
        if (order.assistTarget == null && order.playerFocusTarget == null) order.assistPlayer = null;
        clearManagedTarget(guard, order);
        return false;
    }

    // Poursuit la cible imposée par un joueur de l'équipe (frappe accroupie).
    private static boolean tickPlayerFocusTarget(class_3218 world, class_1308 guard, class_268 team, RuntimeOrder order) {
        // Applies the same validity rules as tickRetaliation to the focus target.
        if (order.playerFocusTarget == null) return false;
        class_1297 targetEntity = world.method_14190(order.playerFocusTarget);
        boolean tooFar = targetEntity != null && guard.method_5858(targetEntity) > square(GuardConfig.get().maximumPursuitRange);
        if (targetEntity instanceof class_1309 target
                && target.method_5805()
                && !GuardPermissions.isFriendlyTo(team, target)
                && !McaGuardBridge.shouldProtectFamilyTarget(guard, target)
                && !tooFar) {
            applyTarget(guard, target, order);
            return true;
        }
        order.playerFocusTarget = null;
        order.playerFocusTargetFromHit = false;
        if (order.assistTarget == null && order.retaliationTarget == null) {
            order.assistPlayer = null;
        }
        clearManagedTarget(guard, order);
        // Only a target that was found but is out of range triggers the message to the issuer. A
        // dead or vanished target ends the pursuit silently.
        if (tooFar) {
            notifyIssuer(guard.method_5682(), order.issuer, class_2561.method_43471("team_system.message.target_too_far_returning"));
        }
        return false;
    }

    // Poursuit la cible d'assistance attribuée par la frappe d'un joueur de l'équipe.
    private static boolean tickAssistAttack(class_3218 world, class_1308 guard, class_268 team, RuntimeOrder order) {
        // Handles assistTarget like tickPlayerFocusTarget. On failure it releases the owner only
        // when neither of the other two ordered targets remains.
        if (order.assistTarget == null) return false;
        class_1297 entity = world.method_14190(order.assistTarget);
        boolean tooFar = entity != null && guard.method_5858(entity) > square(GuardConfig.get().maximumPursuitRange);

        if (entity instanceof class_1309 target
                && target.method_5805()
                && !GuardPermissions.isFriendlyTo(team, target)
                && !McaGuardBridge.shouldProtectFamilyTarget(guard, target)
                && !tooFar) {
            applyTarget(guard, target, order);
            return true;
        }

        order.assistTarget = null;
        if (order.playerFocusTarget == null && order.retaliationTarget == null) {
            order.assistPlayer = null;
        }
        clearManagedTarget(guard, order);
        if (tooFar && order.issuer != null) {
            notifyIssuer(guard.method_5682(), order.issuer, class_2561.method_43471("team_system.message.target_too_far_returning"));
        }
        return false;
    }

    /**
     * Returns early unless victim and attacker differ, the attacker is alive in the victim's
     * server world, and it is not friendly to the victim's team. Then up to four reactions can
     * fire. A damaged guard lifts suppression of its attacker and retaliates. A teamless non-guard
     * villager hit by a guard calls nearby teamless guards. With escort defense on, a damaged team
     * player is defended. Finally, a team player's hit directs nearby available guards.
     */
    public static void onEntityDamaged(class_1309 victim, class_1309 attacker) {
        if (victim == null || attacker == null || !(victim.method_37908() instanceof class_3218 world)) return;
        if (victim == attacker || !attacker.method_5805() || attacker.method_37908() != world) return;

        class_268 victimTeam = GuardPermissions.entityTeam(victim);
        if (GuardPermissions.isFriendlyTo(victimTeam, attacker)) return;

        if (McaGuardBridge.isMcaVillager(victim) && McaGuardBridge.isGuard(victim)) {
            clearDeathSuppression(victim.method_5667(), attacker.method_5667());
            raiseRetaliation(world, (class_1308) victim, attacker);
        }

        // The victim must be a teamless villager that is not a guard, and the aggressor must
        // itself be a guard.
        if (McaGuardBridge.isMcaVillager(victim)
                && !McaGuardBridge.isGuard(victim)
                && victimTeam == null
                && McaGuardBridge.isMcaVillager(attacker)
                && McaGuardBridge.isGuard(attacker)) {
            alertNearbyVillageGuards(world, victim, attacker);
        }

        if (!GuardConfig.get().escortDefenseEnabled) {
            return;
        }

        if (victim instanceof class_3222 victimPlayer && victimTeam != null) {
            List<class_1308> nearbyDefenders = nearbyPlayerDefenders(world, victimPlayer, victimTeam);
            for (class_1308 guard : nearbyDefenders) {
                // orderFor creates an order for each candidate even when it is skipped next. An
                // empty one is pruned on a later tick.
                RuntimeOrder order = orderFor(guard, GuardPermissions.entityTeam(guard));
                // A guard busy with an active retaliation is redirected only when that retaliation
                // already defends this same player. raisePlayerDefense then still refuses any
                // guard that has an active combat target.
                if (isTrackedTargetActive(world, guard, GuardPermissions.entityTeam(guard), order.retaliationTarget)
                        && (order.defensePlayer == null || !order.defensePlayer.equals(victimPlayer.method_5667()))) {
                    continue;
                }
                raisePlayerDefense(world, guard, attacker, victimPlayer);
            }
        }

        // Frappe d'un joueur d'équipe : les gardes disponibles l'assistent ; accroupi, la cible est imposée.
        if (!(attacker instanceof class_3222 attackingPlayer)) {
            return;
        }
        class_268 attackingTeam = GuardPermissions.entityTeam(attackingPlayer);
        if (attackingTeam == null || GuardPermissions.isFriendlyTo(attackingTeam, victim)) {
            return;
        }

        // explicitFocus comes from attackingPlayer.method_5715(). It lets the hit override an
        // active retaliation and replace existing assignments.
        boolean explicitFocus = attackingPlayer.method_5715();
        List<class_1308> nearbyGuards = nearbyAttackAssistGuards(world, attackingPlayer, attackingTeam, explicitFocus);
        for (class_1308 guard : nearbyGuards) {
            assignPlayerAttackTarget(world, guard, attackingPlayer, victim, explicitFocus);
        }
    }

    /**
     * Passes explicitFocus through unchanged.
     */
    private static List<class_1308> nearbyAttackAssistGuards(
            class_3218 world,
            class_3222 player,
            class_268 team,
            boolean explicitFocus
    ) {
        return nearbyAvailableGuards(world, player, team, explicitFocus);
    }

    /**
     * Passes false for explicitFocus, so a guard retaliating for another player is never pulled
     * away to defend this one.
     */
    private static List<class_1308> nearbyPlayerDefenders(class_3218 world, class_3222 player, class_268 team) {
        return nearbyAvailableGuards(world, player, team, false);
    }

    /**
     * Collecte les gardes MCA disponibles d'une équipe autour d'un joueur.
     * Seuls les gardes en mouvement libre ou qui suivent ce joueur sont éligibles.
     */
    private static List<class_1308> nearbyAvailableGuards(
            class_3218 world,
            class_3222 player,
            class_268 team,
            boolean explicitFocus
    ) {
        // Candidates are first gathered in a box grown by range around the player, then kept only
        // if within range by squared distance. With range 16, a guard offset (16, 16, 0) is inside
        // the box but at squared distance 512 > 256, so it is rejected.
        int range = GuardConfig.get().maximumPursuitRange;
        List<class_1308> result = new ArrayList<>();
        var box = player.method_5829().method_1014(range);
        for (class_1297 entity : world.method_8333(player, box,
                candidate -> candidate instanceof class_1308
                        && McaGuardBridge.isMcaVillager(candidate)
                        && McaGuardBridge.isGuard(candidate)
                        && GuardPermissions.sameTeam(team, GuardPermissions.entityTeam(candidate)))) {
            class_1308 guard = (class_1308) entity;
            if (guard.method_5858(player) > (double) range * range) continue;

            // Only guards in MOVE, or following this player, qualify. Following is recognised
            // through McaGuardBridge or through the order's escortPlayer.
            String state = McaGuardBridge.moveState(guard);
            boolean isFreeMover = "MOVE".equalsIgnoreCase(state);
            RuntimeOrder order = ORDERS.get(guard.method_5667());
            boolean followsThisPlayer = McaGuardBridge.isFollowingPlayer(guard, player)
                    || (order != null && player.method_5667().equals(order.escortPlayer));
            if (!isFreeMover && !followsThisPlayer) continue;

            // Un garde engagé pour un autre joueur sur une cible encore active lui reste attribué.
            if (order != null) {
                // Example: a guard assisting player A on a live target is skipped for player B's
                // hit. Once A's targets are dead, out of range or friendly, B can take the guard.
                boolean hasAnotherOwner = order.assistPlayer != null && !order.assistPlayer.equals(player.method_5667())
                        && (isTrackedTargetActive(world, guard, team, order.playerFocusTarget)
                        || isTrackedTargetActive(world, guard, team, order.assistTarget)
                        || isTrackedTargetActive(world, guard, team, order.retaliationTarget));
                if (hasAnotherOwner) continue;

                // Une riposte active n'est interrompue que pour défendre ce même joueur,
                // ou par un ordre explicite (accroupi + frappe).
                if (!explicitFocus
                        && isTrackedTargetActive(world, guard, team, order.retaliationTarget)
                        && (order.defensePlayer == null || !order.defensePlayer.equals(player.method_5667()))) {
                    continue;
                }
            }
            result.add(guard);
        }
        return result;
    }

    /**
     * Rejects dead, self, other-world, friendly and protected targets, and guards committed to
     * another player. Stale focus and assist ids are dropped first. An explicit hit then imposes
     * the target as focus, replacing retaliation and assist. A plain hit sets it as assist only
     * when no focus or assist remains. Either way the player becomes the issuer and the target is
     * applied in the same call.
     */
    private static void assignPlayerAttackTarget(
            class_3218 world,
            class_1308 guard,
            class_3222 player,
            class_1309 target,
            boolean explicitFocus
    ) {
        if (!target.method_5805() || target == guard || target.method_37908() != world) return;
        class_268 guardTeam = GuardPermissions.entityTeam(guard);
        if (GuardPermissions.isFriendlyTo(guardTeam, target)) return;
        if (McaGuardBridge.shouldProtectFamilyTarget(guard, target)) return;

        RuntimeOrder order = orderFor(guard, guardTeam);
        // Sans ordre explicite, une riposte encore active n'est pas remplacée.
        if (!explicitFocus && isTrackedTargetActive(world, guard, guardTeam, order.retaliationTarget)) return;
        boolean assignedToAnotherPlayer = order.assistPlayer != null
                && !order.assistPlayer.equals(player.method_5667())
                && (isTrackedTargetActive(world, guard, guardTeam, order.playerFocusTarget)
                || isTrackedTargetActive(world, guard, guardTeam, order.assistTarget));
        if (assignedToAnotherPlayer) {
            return;
        }

        // Stale ids are cleared first so a dead or distant earlier target does not block the
        // plain-hit branch below.
        if (order.playerFocusTarget != null && !isTrackedTargetActive(world, guard, guardTeam, order.playerFocusTarget)) {
            order.playerFocusTarget = null;
        }
        if (order.assistTarget != null && !isTrackedTargetActive(world, guard, guardTeam, order.assistTarget)) {
            order.assistTarget = null;
        }

        if (explicitFocus) {
            order.playerFocusTarget = target.method_5667();
            order.playerFocusTargetFromHit = true;
            order.assistTarget = null;
            order.retaliationTarget = null;
            order.retaliationFromEscort = false;
            order.defensePlayer = null;
            order.assistPlayer = player.method_5667();
        } else {
            // Sans ordre explicite, une cible déjà assignée n'est jamais remplacée.
            if (order.playerFocusTarget != null || order.assistTarget != null) return;
            order.assistTarget = target.method_5667();
            order.playerFocusTargetFromHit = false;
            order.assistPlayer = player.method_5667();
        }
        order.defensePlayer = null;
        order.issuer = player.method_5667();
        order.dimension = world.method_27983().method_29177().toString();
        applyTarget(guard, target, order);
    }

    /**
     * Makes every teamless guard within 32 blocks of the victim retaliate against the aggressor.
     * The guard conditions checked by the caller are checked again here.
     */
    private static void alertNearbyVillageGuards(class_3218 world, class_1309 victim, class_1309 aggressor) {
        if (aggressor == victim || !aggressor.method_5805()
                || !McaGuardBridge.isMcaVillager(aggressor)
                || !McaGuardBridge.isGuard(aggressor)
                || !McaGuardBridge.isMcaVillager(victim)
                || McaGuardBridge.isGuard(victim)
                || GuardPermissions.entityTeam(victim) != null) {
            return;
        }

        // The radius is fixed at 32 and does not follow maximumPursuitRange. Squared, it gives the
        // 1024 limit used below.
        int range = 32;
        var box = victim.method_5829().method_1014(range);
        for (class_1297 entity : world.method_8333(victim, box,
                candidate -> candidate instanceof class_1308
                        && McaGuardBridge.isMcaVillager(candidate)
                        && McaGuardBridge.isGuard(candidate)
                        && GuardPermissions.entityTeam(candidate) == null)) {
            class_1308 guard = (class_1308) entity;
            if (guard.method_5858(victim) > (double) range * range) continue;
            raiseRetaliation(world, guard, aggressor);
        }
    }

    /**
     * Uses the same rules as the tick methods, with <= where they use >, so the two never disagree
     * on range. A null id is never active.
     */
    private static boolean isTrackedTargetActive(class_3218 world, class_1308 guard, class_268 team, UUID targetId) {
        if (targetId == null) return false;
        class_1297 targetEntity = world.method_14190(targetId);
        return targetEntity instanceof class_1309 target
                && target.method_5805()
                && !GuardPermissions.isFriendlyTo(team, target)
                && !McaGuardBridge.shouldProtectFamilyTarget(guard, target)
                && guard.method_5858(target) <= square(GuardConfig.get().maximumPursuitRange);
    }

    /**
     * True when any tracked order target is active, or when the guard's own current target passes
     * the same checks. Targets the guard picked itself therefore also stop raisePlayerDefense.
     */
    private static boolean hasActiveCombatTarget(class_3218 world, class_1308 guard, class_268 guardTeam, RuntimeOrder order) {
        if (order != null) {
            if (isTrackedTargetActive(world, guard, guardTeam, order.retaliationTarget)
                    || isTrackedTargetActive(world, guard, guardTeam, order.playerFocusTarget)
                    || isTrackedTargetActive(world, guard, guardTeam, order.assistTarget)
                    || isTrackedTargetActive(world, guard, guardTeam, order.managedTarget)) {
                return true;
            }
        }

        class_1309 currentTarget = guard.method_5968();
        return currentTarget != null
                && currentTarget.method_5805()
                && currentTarget != guard
                && !GuardPermissions.isFriendlyTo(guardTeam, currentTarget)
                && !McaGuardBridge.shouldProtectFamilyTarget(guard, currentTarget)
                && guard.method_5858(currentTarget) <= square(GuardConfig.get().maximumPursuitRange);
    }

    /**
     * Makes the attacker an escort-derived retaliation tied to protectedPlayer. This happens only
     * when guard and player share a team and the guard has no active combat target. The protected
     * player becomes the owner only if no owner is set, and nearby team players are told.
     */
    private static void raisePlayerDefense(
            class_3218 world,
            class_1308 guard,
            class_1309 attacker,
            class_3222 protectedPlayer
    ) {
        if (!McaGuardBridge.isMcaVillager(guard)
                || !McaGuardBridge.isGuard(guard)
                || !attacker.method_5805()
                || attacker.method_37908() != world
                || McaGuardBridge.shouldProtectFamilyTarget(guard, attacker)) {
            return;
        }

        class_268 guardTeam = GuardPermissions.entityTeam(guard);
        if (guardTeam == null
                || !GuardPermissions.sameTeam(guardTeam, GuardPermissions.entityTeam(protectedPlayer))
                || GuardPermissions.isFriendlyTo(guardTeam, attacker)) {
            return;
        }

        RuntimeOrder order = orderFor(guard, guardTeam);
        // Une cible de combat déjà active n'est pas remplacée par la défense du joueur.
        if (hasActiveCombatTarget(world, guard, guardTeam, order)) {
            return;
        }

        order.retaliationTarget = attacker.method_5667();
        order.retaliationFromEscort = true;
        order.defensePlayer = protectedPlayer.method_5667();
        if (order.assistPlayer == null) {
            order.assistPlayer = protectedPlayer.method_5667();
        }
        order.dimension = world.method_27983().method_29177().toString();
        applyTarget(guard, attacker, order);
        messageNearbyTeam(world, guard, guardTeam, class_2561.method_43469("team_system.message.retaliation", guard.method_5477()));
    }

    /**
     * Makes the attacker the guard's retaliation target, replacing any earlier one and clearing
     * the escort link. Teamless guards are accepted and get an order with a null teamName, but
     * only teamed guards cause a message.
     */
    private static void raiseRetaliation(class_3218 world, class_1308 guard, class_1309 attacker) {
        if (!McaGuardBridge.isMcaVillager(guard) || !McaGuardBridge.isGuard(guard) || !attacker.method_5805()
                || attacker.method_37908() != world || McaGuardBridge.shouldProtectFamilyTarget(guard, attacker)) return;
        class_268 guardTeam = GuardPermissions.entityTeam(guard);
        class_268 attackerTeam = GuardPermissions.entityTeam(attacker);
        if (GuardPermissions.isFriendlyTo(guardTeam, attacker)) return;
        // The aggressor in alertNearbyVillageGuards can match its own search when it is a teamless
        // guard within 32 blocks. This check stops it from targeting itself.
        if (guardTeam == null && attackerTeam == null && guard == attacker) return;

        RuntimeOrder order = orderFor(guard, guardTeam);
        order.retaliationTarget = attacker.method_5667();
        order.retaliationFromEscort = false;
        order.defensePlayer = null;
        order.dimension = world.method_27983().method_29177().toString();
        applyTarget(guard, attacker, order);
        if (guardTeam != null) {
            messageNearbyTeam(world, guard, guardTeam, class_2561.method_43469("team_system.message.retaliation", guard.method_5477()));
        }
    }

    /**
     * Removes one guard and target pair, dropping the guard's map once it is empty.
     */
    private static void clearDeathSuppression(UUID guardId, UUID targetId) {
        Map<UUID, Long> targets = DEATH_SUPPRESSED_TARGETS.get(guardId);
        if (targets == null) {
            return;
        }
        targets.remove(targetId);
        if (targets.isEmpty()) {
            DEATH_SUPPRESSED_TARGETS.remove(guardId);
        }
    }

    /**
     * Suppression for this pair is lifted first; otherwise enforceDeathCombatReset would clear the
     * target just applied. The direct target is set only when it differs, the memory entry is
     * always written, and managedTarget records the target so clearManagedTarget can tell it from
     * one the guard chose itself.
     */
    private static void applyTarget(class_1308 guard, class_1309 target, RuntimeOrder order) {
        clearDeathSuppression(guard.method_5667(), target.method_5667());
        if (guard.method_5968() != target) guard.method_5980(target);
        guard.method_18868().method_18878(class_4140.field_22355, target);
        order.managedTarget = target.method_5667();
    }

    /**
     * Releases only what this class applied. The entity's target is cleared when it is still
     * managedTarget or when none is set, and a different target is left alone. managedTarget is
     * forgotten in every case.
     */
    private static void clearManagedTarget(class_1308 guard, RuntimeOrder order) {
        if (order == null || order.managedTarget == null) return;
        class_1309 current = guard.method_5968();
        if (current == null || order.managedTarget.equals(current.method_5667())) {
            guard.method_5980(null);
            guard.method_18868().method_18875(class_4140.field_22355);
            guard.method_5942().method_6340();
        }
        order.managedTarget = null;
    }

    /**
     * Used when the current target is friendly, so it clears the target no matter who set it.
     */
    private static void clearTargetRegardlessOfOwner(class_1308 guard, RuntimeOrder order) {
        guard.method_5980(null);
        guard.method_18868().method_18875(class_4140.field_22355);
        guard.method_5942().method_6340();
        if (order != null) order.managedTarget = null;
    }

    /**
     * assistPlayer, defensePlayer, issuer and the two flags do not keep an entry alive.
     */
    private static void pruneOrder(UUID id, RuntimeOrder order) {
        if (order.escortPlayer == null && order.playerFocusTarget == null
                && order.assistTarget == null && order.retaliationTarget == null
                && order.managedTarget == null) {
            ORDERS.remove(id);
        }
    }

    /**
     * Only players in the same world and team, within 64 blocks (squared 4096), are messaged, and
     * only when showMessages is set.
     */
    private static void messageNearbyTeam(class_3218 world, class_1297 center, class_268 team, class_2561 text) {
        if (!GuardConfig.get().showMessages || world.method_8503() == null) return;
        double maxDistanceSquared = 64.0 * 64.0;
        for (class_3222 player : world.method_8503().method_3760().method_14571()) {
            if (player.method_37908() != world) continue;
            if (!GuardPermissions.sameTeam(team, GuardPermissions.entityTeam(player))) continue;
            if (player.method_5858(center) > maxDistanceSquared) continue;
            message(player, text);
        }
    }

    /**
     * The issuer is looked up by UUID through method_14602. When the lookup returns null, nothing
     * is sent.
     */
    private static void notifyIssuer(MinecraftServer server, UUID issuer, class_2561 text) {
        if (server == null || issuer == null) return;
        class_3222 player = server.method_3760().method_14602(issuer);
        if (player != null) message(player, text);
    }

    /**
     * Public; every message in this class goes through the showMessages setting here.
     */
    public static void message(class_3222 player, class_2561 text) {
        if (player == null || text == null) return;
        if (GuardConfig.get().showMessages) {
            player.method_7353(text, true);
        }
    }

    /**
     * Widening to long before multiplying avoids int overflow: square(50000) is 2,500,000,000,
     * above the int limit of 2,147,483,647.
     */
    private static long square(int value) {
        return (long) value * value;
    }

    /**
     * Mutable per-guard state, stored only as values of ORDERS and changed in place by the methods
     * above.
     */
    private static final class RuntimeOrder {
        /**
         * Compared in tickGuard against the guard's current team. A null value means no team was
         * recorded and is adopted rather than treated as a change.
         */
        private String teamName;
        /**
         * Dimension id string used by findEntity to search the guard's likely world first. It is
         * refreshed whenever the guard is processed.
         */
        private String dimension;
        // Cible imposée par un joueur de l'équipe qui frappe en étant accroupi.
        private UUID playerFocusTarget;
        // Indique que la cible imposée provient d'une frappe ; elle est abandonnée si la défense d'escorte est désactivée.
        private boolean playerFocusTargetFromHit;
        // Cible d'assistance fixée par la frappe d'un joueur de l'équipe.
        private UUID assistTarget;
        // Joueur propriétaire du combat en cours ; un autre joueur ne peut pas le détourner.
        private UUID assistPlayer;
        // Joueur actuellement défendu, uniquement pour une riposte provoquée par une escorte.
        private UUID defensePlayer;
        // Joueur suivi par le garde tant qu'il reste en mode FOLLOW.
        private UUID escortPlayer;
        // Attaquant actuel dont la disparition permet de relâcher immédiatement la riposte.
        private UUID retaliationTarget;
        // Indique que la riposte vient de la défense d'un joueur escorté.
        private boolean retaliationFromEscort;
        // Joueur ayant attribué la dernière cible, prévenu si la poursuite est abandonnée pour cause de distance.
        private UUID issuer;
        // Cible actuellement appliquée par ce module, nettoyée uniquement si le garde ne changeait pas d'avis.
        private UUID managedTarget;
        /**
         * tickCounter value at the last refresh. tick removes the order once the guard has been
         * missing for more than 1200 ticks past it.
         */
        private long lastSeenTick;
    }
}
