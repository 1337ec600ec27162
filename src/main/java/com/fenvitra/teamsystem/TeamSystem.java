/*
 * Mod entry point: on initialization it loads the guard configuration, registers the guard event
 * handlers and logs one line.
 */
package com.fenvitra.teamsystem;

import com.fenvitra.teamsystem.guard.GuardConfig;
import com.fenvitra.teamsystem.guard.GuardManager;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TeamSystem implements ModInitializer {
    public static final String MOD_ID = "zteam_system";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Load runs first, so settings are in place before any handler is registered.
        GuardConfig.load();
        GuardManager.registerEvents();
        LOGGER.info("Team System initialized.");
    }
}
