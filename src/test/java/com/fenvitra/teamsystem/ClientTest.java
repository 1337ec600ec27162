/*
 * Drives the config screen with console clicks and checks both what it draws and what reaches the
 * guard config file, which saved() reads back as JSON after each save. It also renders MCA
 * villagers to check that a teamed villager gets its team label and a cape coloured after the
 * team, and that a villager with no team gets neither.
 */
package com.fenvitra.teamsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/** Job 12: the config screen from Mod Menu, the team tag and the team cape on teamed MCA villagers (and job 9's white name). */
class ClientTest extends GameTest {
    private static JsonObject saved() throws IOException {
        return JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
    }

    @Test
    void configScreenWritesTheFileOnlyOnSave() throws IOException {
        // The screen opens on the defaults that the per-test setup loaded: range 64 and guards on.
        // The file they produced is the baseline that the later equality check compares against.
        has(run("config"), "screen: Team System - Guardas", "button: Guardas ativos: Ligado", "draw: 64 centered");
        String before = Files.readString(CONFIG);
        // The toggle and one + step are made and then left by Cancelar. A second toggle is then
        // left by esc, so the file must still equal the baseline.
        String out = run("click Guardas ativos", "click +", "click Cancelar", "config", "click Mostrar mensagens", "esc");
        has(out, "button: Guardas ativos: Desligado", "draw: 68 centered", "button: Mostrar mensagens: Desligado", "screen closed");
        assertEquals(before, Files.readString(CONFIG));
        // Each + step adds 4, so the default 64 becomes 68 once Salvar writes it.
        run("config", "click Guardas ativos", "click +", "click Salvar");
        assertFalse(saved().get("enabled").getAsBoolean());
        assertEquals(68, saved().get("maximumPursuitRange").getAsInt());
    }

    @Test
    void rangeStaysWithinItsLimitsAndDefaultsComeBack() throws IOException {
        run("config");
        // Sixteen steps of 4 down from 64 would reach 0, but the range stops at 4. Then 64 steps
        // up from 4 would reach 260, but it stops at 256.
        String out = run(Collections.nCopies(16, "click -").toArray(String[]::new));
        has(out, "draw: 4 centered");
        lacks(out, "draw: 0 centered");
        out = run(Collections.nCopies(64, "click +").toArray(String[]::new));
        has(out, "draw: 256 centered");
        lacks(out, "draw: 260 centered");
        // Padrões brings back both the range of 64 and the switch that the click just before
        // turned off.
        has(run("click Guardas ativos", "click Padrões"), "draw: 64 centered", "button: Guardas ativos: Ligado");
        // One step down from the restored 64 saves 60.
        run("click -", "click Salvar");
        assertEquals(60, saved().get("maximumPursuitRange").getAsInt());
    }

    @Test
    void teamTagAndCapeAreDrawnOnTeamedVillagers() {
        run("login alice", "alice /team add red", "alice /team modify red color red", "villager ana hearts 100", "villager eve", "alice stick ana");
        // With ana at x 64 her label is still drawn, but at x 65 only the cape is. Eve has no
        // team, so nothing is drawn for her.
        String out = run("render ana", "render eve", "ana at 64 64 0", "render ana");
        has(out, "render ana: label [red] (colour red)", "render ana: label ana (colour white)",
                "render ana: part team_cape rendered with texture team_capes:textures/capes/ff5555.png", "render eve: no label or layer drawn");
        // The label appears twice, once for ana's first render and once for her render at x 64.
        assertEquals(2, count(out, "label [red]"), out);
        out = run("ana at 65 64 0", "render ana");
        has(out, "render ana: part team_cape");
        lacks(out, "label [red]");
    }
}
