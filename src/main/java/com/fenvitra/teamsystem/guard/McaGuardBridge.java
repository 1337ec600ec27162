/*
 * Works with MCA villagers through reflection and class-name checks, so the code runs without MCA
 * classes and falls back to false, null or an empty string when a lookup fails. isMcaVillager
 * gates most other calls by matching the entity's class, or any superclass, against the Fabric,
 * Forge and common class names. The guard, hostility, family, move-state and follow queries call
 * MCA methods by name. Where MCA classes are loaded directly, the Fabric and Forge package
 * variants are tried in turn.
 */
package com.fenvitra.teamsystem.guard;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_268;
import net.minecraft.class_3222;
import net.minecraft.class_4140;

public final class McaGuardBridge {
    private static final String FABRIC_VILLAGER = "fabric.net.conczin.mca.entity.VillagerEntityMCA";
    private static final String FORGE_VILLAGER = "forge.net.conczin.mca.entity.VillagerEntityMCA";
    private static final String COMMON_VILLAGER = "net.mca.entity.VillagerEntityMCA";

    private McaGuardBridge() {
    }

    public static boolean isMcaVillager(class_1297 entity) {
        if (entity == null) {
            return false;
        }

        // Walking up the superclass chain also accepts subclasses of the MCA villager classes.
        Class<?> type = entity.getClass();
        while (type != null) {
            String name = type.getName();
            if (FABRIC_VILLAGER.equals(name) || FORGE_VILLAGER.equals(name) || COMMON_VILLAGER.equals(name)) {
                return true;
            }
            type = type.getSuperclass();
        }

        return false;
    }

    public static boolean isGuard(class_1297 entity) {
        return invokeBoolean(entity, "isGuard", false);
    }

    public static boolean isHostile(class_1297 entity) {
        return invokeBoolean(entity, "isHostile", false);
    }

    public static boolean isFamilyMember(class_1297 familyAnchor, class_1297 candidate) {
        // Only an MCA guard can act as the anchor, and an entity is never its own family member.
        if (familyAnchor == null || candidate == null || familyAnchor == candidate
                || !isMcaVillager(familyAnchor) || !isGuard(familyAnchor)) {
            return false;
        }

        try {
            Object relationships = familyAnchor.getClass().getMethod("getRelationships").invoke(familyAnchor);
            if (relationships == null) {
                return false;
            }

            Object familyEntry = relationships.getClass().getMethod("getFamilyEntry").invoke(relationships);
            if (familyEntry == null) {
                return false;
            }

            // Relatives are matched by the candidate's method_5667 value. If that check does not
            // return true, a match against the family entry's partner value still counts.
            Object relative = familyEntry.getClass()
                    .getMethod("isRelative", UUID.class)
                    .invoke(familyEntry, candidate.method_5667());
            if (Boolean.TRUE.equals(relative)) {
                return true;
            }

            Object partner = familyEntry.getClass().getMethod("partner").invoke(familyEntry);
            return candidate.method_5667().equals(partner);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            return false;
        }
    }

    public static boolean shouldProtectFamilyTarget(class_1297 guard, class_1297 candidate) {
        if (!isFamilyMember(guard, candidate)) {
            return false;
        }

        // When both teams are known, a family member counts only if they share a team. If either
        // side has no team, being family is enough.
        class_268 guardTeam = GuardPermissions.entityTeam(guard);
        class_268 targetTeam = GuardPermissions.entityTeam(candidate);
        if (guardTeam != null && targetTeam != null) {
            return GuardPermissions.sameTeam(guardTeam, targetTeam);
        }

        return true;
    }

    public static String moveState(class_1297 entity) {
        try {
            // Any failure, including a null brain, yields an empty string, which isFollowingPlayer
            // treats as not following.
            Object brain = entity.getClass().getMethod("getVillagerBrain").invoke(entity);
            Object state = brain.getClass().getMethod("getMoveState").invoke(brain);
            return state == null ? "" : state.toString();
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return "";
        }
    }

    public static boolean isFollowingPlayer(class_1297 guard, class_3222 player) {
        // The move state must read FOLLOW, ignoring case, before the followed-player memory is
        // checked.
        if (guard == null || player == null || !isMcaVillager(guard) || !"FOLLOW".equalsIgnoreCase(moveState(guard))) {
            return false;
        }

        // MCA ships separate Fabric and Forge packages; try both
        String[] memoryModuleClasses = {
                "fabric.net.conczin.mca.entity.ai.MemoryModuleTypeMCA",
                "forge.net.conczin.mca.entity.ai.MemoryModuleTypeMCA"
        };

        for (String className : memoryModuleClasses) {
            try {
                Class<?> memoryModules = Class.forName(className);
                // PLAYER_FOLLOWING is read as a static holder whose get() should return the memory
                // type. A missing class or field moves on to the next package name.
                Object registryRef = memoryModules.getField("PLAYER_FOLLOWING").get(null);
                Object memoryTypeObject = registryRef.getClass().getMethod("get").invoke(registryRef);
                if (!(memoryTypeObject instanceof class_4140<?> memoryType)
                        || !(guard instanceof class_1308 mob)) {
                    continue;
                }

                // The first package name that yields a followed entity decides the answer, by
                // comparing that entity's method_5667 with the player's.
                Optional<?> followedPlayer = mob.method_18868().method_46873(memoryType);
                if (!followedPlayer.isPresent() || !(followedPlayer.get() instanceof class_1297 followed)) {
                    continue;
                }

                return followed.method_5667().equals(player.method_5667());
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            }
        }

        return false;
    }

    public static class_1297 commandEntity(Object commandHandler) {
        Class<?> type = commandHandler.getClass();
        while (type != null) {
            try {
                // The nearest class that declares a field named entity decides the result. Only
                // NoSuchFieldException moves up the hierarchy, and a value there that is not
                // class_1297 gives null without searching further.
                Field field = type.getDeclaredField("entity");
                field.setAccessible(true);
                Object value = field.get(commandHandler);
                return value instanceof class_1297 entity ? entity : null;
            } catch (NoSuchFieldException ignored) {
                type = type.getSuperclass();
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                return null;
            }
        }

        return null;
    }

    public static boolean isChoreCommand(String command) {
        if (command == null || command.isBlank()) {
            return false;
        }

        String[] names = {
                "fabric.net.conczin.mca.entity.ai.Chore",
                "forge.net.conczin.mca.entity.ai.Chore"
        };

        for (String name : names) {
            try {
                Class<?> chore = Class.forName(name);
                Method byCommand = chore.getMethod("byCommand", String.class);
                Object result = byCommand.invoke(null, command);
                // A present Optional from byCommand in either package means the string names a
                // chore. An empty result or a missing class moves on to the next name.
                if (result instanceof Optional<?> optional && optional.isPresent()) {
                    return true;
                }
            } catch (ReflectiveOperationException | LinkageError ignored) {
            }
        }

        return false;
    }

    private static boolean invokeBoolean(class_1297 entity, String methodName, boolean fallback) {
        // Non-MCA entities get the fallback without any reflection. A method that returns anything
        // other than a Boolean also gives the fallback.
        if (!isMcaVillager(entity)) {
            return fallback;
        }

        try {
            Object value = entity.getClass().getMethod(methodName).invoke(entity);
            return value instanceof Boolean bool ? bool : fallback;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return fallback;
        }
    }
}
