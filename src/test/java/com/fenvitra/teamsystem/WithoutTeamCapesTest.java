package com.fenvitra.teamsystem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 12: without Team Capes the villager renderer gets no cape (the renderer is built at the first render of the JVM). */
class WithoutTeamCapesTest extends GameTest {
    @BeforeAll
    static void withoutTeamCapes() {
        System.setProperty("fabric.standin.disabledMods", "team_capes");
    }

    @Test
    void noCapeWithoutTeamCapes() {
        run("login alice", "alice /team add red", "alice /team modify red color red", "villager ana hearts 100", "alice stick ana");
        String out = run("render ana");
        has(out, "render ana: renderer VillagerEntityMCARenderer, features: none", "render ana: label [red]");
        lacks(out, "team_cape");
    }
}
