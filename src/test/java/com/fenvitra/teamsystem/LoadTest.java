/*
 * Checks the config path: loading migrates older versions, clamps the range to 4–256, and writes
 * the result back, but leaves a broken file untouched. It also checks that FTB Teams restricts
 * party creation to its API only once a tick has passed after the first login. The first test is
 * ordered ahead of the others because the mod loads the file once per JVM, when the first game
 * starts.
 */
package com.fenvitra.teamsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvitra.teamsystem.guard.GuardConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;

import dev.ftb.mods.ftbteams.FTBTeamsAPIImpl;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Job 1: the loader's entry point reads, migrates and clamps the guard config; job 11: FTB Teams is set up at the first login. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LoadTest extends GameTest {
    /**
     * Writes the content, lets GuardConfig.load rewrite the file, and returns the rewritten JSON,
     * so each assertion sees the migrated and clamped values.
     */
    private static JsonObject load(String content) throws IOException {
        Files.writeString(CONFIG, content);
        GuardConfig.load();
        return saved();
    }

    private static JsonObject saved() throws IOException {
        return JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
    }

    @Test
    @Order(1) // the mod loads once per JVM: the file must be there before the first game starts
    void theEntryPointMigratesAndClampsTheGuardConfig() throws IOException {
        Files.createDirectories(CONFIG.getParent());
        // A version-1 file with range 32 comes back with range 64 and version 4, while its
        // showMessages value is kept.
        Files.writeString(CONFIG, "{\"configVersion\": 1, \"maximumPursuitRange\": 32, \"showMessages\": false}");
        run("login alice");
        JsonObject config = saved();
        assertEquals(64, config.get("maximumPursuitRange").getAsInt());
        assertEquals(4, config.get("configVersion").getAsInt());
        assertFalse(config.get("showMessages").getAsBoolean());
        // A range of 1000 is clamped to the upper limit of 256.
        assertEquals(256, load("{\"configVersion\": 4, \"maximumPursuitRange\": 1000}").get("maximumPursuitRange").getAsInt());
    }

    @Test
    void loadKeepsCurrentRangesAndLeavesBrokenFilesAlone() throws IOException {
        Files.createDirectories(CONFIG.getParent());
        // From version 2, a range of 32 is kept, unlike the version-1 case above.
        assertEquals(32, load("{\"configVersion\": 2, \"maximumPursuitRange\": 32}").get("maximumPursuitRange").getAsInt());
        // A range of 0 is raised to 4, and a non-boolean enabled is saved as true.
        assertEquals(4, load("{\"maximumPursuitRange\": 0, \"enabled\": {}}").get("maximumPursuitRange").getAsInt());
        assertTrue(saved().get("enabled").getAsBoolean());
        // An unparsable file is left byte for byte, and the range held in memory stays at the 4
        // loaded just before.
        Files.writeString(CONFIG, "{ broken");
        GuardConfig.load();
        assertEquals("{ broken", Files.readString(CONFIG));
        assertEquals(4, GuardConfig.get().maximumPursuitRange);
    }

    @Test
    void ftbTeamsCreatesPartiesOnlyThroughTheApiAfterTheFirstLogin() {
        // Logging in alone does not set the restriction; it is in place only after the next tick.
        run("login alice");
        assertFalse(FTBTeamsAPIImpl.INSTANCE.isPartyCreationFromAPIOnly());
        run("tick");
        assertTrue(FTBTeamsAPIImpl.INSTANCE.isPartyCreationFromAPIOnly());
    }
}
