/*
 * Fetches a team cape texture and a model's body part from the Team Capes mod through reflection.
 * Both package-level getters turn every failure into null, and each resolves its Method through a
 * helper that caches it in a volatile field, re-checking under the class lock before looking it
 * up.
 */
package com.fenvitra.teamsystem.client;

import com.fenvitra.teamsystem.guard.McaGuardBridge;

import java.lang.reflect.Method;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_270;
import net.minecraft.class_2960;
import net.minecraft.class_583;
import net.minecraft.class_630;

// Reflective bridge to the optional Team Capes mod; lookups that fail once are not retried.
final class TeamCapesCompat {
    private static final String TEAM_CAPES_MOD_ID = "team_capes";
    private static final String TEAM_CAPES_MANAGER = "net.team_capes.client.TeamCapeManager";
    private static volatile Method textureMethod;
    private static volatile Method bodyPartMethod;
    private static volatile boolean textureLookupFailed;
    private static volatile boolean bodyLookupFailed;

    private TeamCapesCompat() {
    }

    static class_2960 getCapeTexture(class_1297 entity) {
        // Returns null unless the entity passes McaGuardBridge.isMcaVillager and Team Capes is
        // loaded.
        if (entity == null || !McaGuardBridge.isMcaVillager(entity) || !FabricLoader.getInstance().isModLoaded(TEAM_CAPES_MOD_ID)) {
            return null;
        }

        class_270 team = entity.method_5781();
        if (team == null) {
            return null;
        }

        class_124 color = team.method_1202();
        // No texture is asked for without a team colour, when that colour is class_124.field_1070,
        // or when its method_532 value is null.
        if (color == null || color == class_124.field_1070 || color.method_532() == null) {
            return null;
        }

        try {
            Method method = getTextureMethod();
            if (method == null) {
                return null;
            }

            // The method is invoked with a null receiver, as a static method, passing the entity's
            // method_22861 value as its int argument; any other result type gives null.
            Object result = method.invoke(null, entity.method_22861());
            return result instanceof class_2960 identifier ? identifier : null;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            return null;
        }
    }

    static class_630 getBodyPart(class_583<?> model) {
        if (model == null) {
            return null;
        }

        try {
            Method method = getBodyPartMethod(model.getClass());
            if (method == null) {
                return null;
            }

            Object result = method.invoke(model);
            return result instanceof class_630 part ? part : null;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            return null;
        }
    }

    private static Method getTextureMethod() {
        if (textureLookupFailed) {
            return null;
        }

        Method method = textureMethod;
        if (method != null) {
            return method;
        }

        // The fast path reads the volatile fields without locking, and the locked block repeats
        // both checks so a second thread reuses the first thread's result.
        synchronized (TeamCapesCompat.class) {
            if (textureLookupFailed) {
                return null;
            }

            if (textureMethod != null) {
                return textureMethod;
            }

            try {
                // Loads the class from this class's loader without running its static
                // initialisers.
                Class<?> manager = Class.forName(TEAM_CAPES_MANAGER, false, TeamCapesCompat.class.getClassLoader());
                textureMethod = manager.getMethod("getTeamCapeTexture", int.class);
                return textureMethod;
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
                textureLookupFailed = true;
                return null;
            }
        }
    }

    private static Method getBodyPartMethod(Class<?> modelClass) {
        if (bodyLookupFailed) {
            return null;
        }

        Method method = bodyPartMethod;
        // The cached method is reused only for models of its declaring class or a subclass; any
        // other model class triggers a fresh lookup that replaces the cache.
        if (method != null && method.getDeclaringClass().isAssignableFrom(modelClass)) {
            return method;
        }

        synchronized (TeamCapesCompat.class) {
            if (bodyLookupFailed) {
                return null;
            }

            try {
                bodyPartMethod = modelClass.getMethod("getBodyPart");
                return bodyPartMethod;
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
                // This flag is shared across model classes, so one model lacking a public
                // getBodyPart stops body lookups for every model.
                bodyLookupFailed = true;
                return null;
            }
        }
    }
}
