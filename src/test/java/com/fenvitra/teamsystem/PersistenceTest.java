/*
 * Checks that teams, roles and alliances come back after restart, and that a legacy KubeJS team
 * document is imported. The import happens when the world has no stored data. On a world that
 * already has data, it happens only when an operator runs /team migrate, which replaces what was
 * stored.
 */
package com.fenvitra.teamsystem;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/** Job 10: the team data lives in the world's saved state, and the former KubeJS script's data is brought over. */
class PersistenceTest extends GameTest {
    @Test
    void teamsRolesAndAlliancesSurviveARestart() {
        run("login alice", "login bob", "login carol", "alice /team add red", "carol /team add blue");
        run("alice /team accept " + acceptId(run("bob /team join red")));
        run("alice /team promote bob", "carol /team accept " + acceptId(run("alice /team alliance invite blue")));
        // restart reloads the world from its saved state before the queries run.
        String out = run("restart", "alice /team list red", "bob /team info", "alice /team alliance list");
        has(out, "restarted", "Líder: alice", "Vice-líderes: bob", "bob <- Equipe: [red]", "Seu cargo: Vice-líder", "Aliados da equipe [red]: blue");
    }

    @Test
    void legacyDataIsImportedIntoAnEmptyWorld() throws IOException {
        // The document holds only roles, so the team and its memberships are made with scoreboard
        // forms. The roles then come from the import.
        legacyData("{\"teams\":{\"red\":{\"leader\":\"alice\",\"vices\":[\"bob\"]}},\"requests\":{}}");
        String out = run("login alice", "login bob", "op alice", "alice /team add red Vermelho", "alice /team join red alice",
                "alice /team join red bob", "bob /team info", "alice /team list red");
        has(out, "Seu cargo: Vice-líder", "Líder: alice", "Vice-líderes: bob");
    }

    @Test
    void migrateReplacesTheStoredDataWithTheLegacyData() throws IOException {
        run("login alice", "alice /team add red");
        // The document is written after the world has data, so the restart keeps alice as leader
        // until migrate replaces it.
        legacyData("{\"teams\":{\"red\":{\"leader\":\"bob\",\"vices\":[\"alice\"]}},\"requests\":{}}");
        has(run("restart", "alice /team info"), "Seu cargo: Líder");
        String out = run("op alice", "alice /team migrate", "alice /team info");
        has(out, "alice <- [Equipe] Migração concluída: 1 equipes e 0 solicitações.",
                "alice <- A associação de jogadores e aldeões continua sendo a do scoreboard vanilla.", "Seu cargo: Vice-líder");
    }
}
