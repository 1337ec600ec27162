/*
 * Enables an optional team library's API-only party creation by reflection and forwards periodic
 * maintenance to TeamCommandRegistrar.cleanupExpired. Because the library is reached only by
 * reflection, its absence is silent and any other failure is logged at debug level. The
 * ftbConfigured flag stops the reflective call from repeating after one success.
 */
package com.fenvitra.teamsystem.team;

import com.fenvitra.teamsystem.TeamSystem;

import java.lang.reflect.Method;

import net.minecraft.server.MinecraftServer;

public final class OptionalIntegrations {
    private static boolean ftbConfigured;

    private OptionalIntegrations() {
    }

    public static void configureFtbTeamsIfPresent() {
        // The flag is set only after invoke succeeds, so a failed attempt is retried on the next
        // call.
        if (ftbConfigured) {
            return;
        }
        try {
            Class<?> api = Class.forName("dev.ftb.mods.ftbteams.FTBTeamsAPIImpl");
            Object instance = api.getField("INSTANCE").get(null);
            Method method = api.getMethod("setPartyCreationFromAPIOnly", boolean.class);
            method.invoke(instance, true);
            ftbConfigured = true;
            TeamSystem.LOGGER.info("FTB Teams detected: party creation is restricted to the API, matching the former KubeJS configuration.");
        } catch (ClassNotFoundException ignored) {
            // FTB Teams is optional.
        } catch (Throwable error) {
            TeamSystem.LOGGER.debug("Optional FTB Teams integration unavailable: {}", error.toString());
        }
    }

    public static void periodicMaintenance(MinecraftServer server) {
        TeamCommandRegistrar.cleanupExpired(server);
    }
}
