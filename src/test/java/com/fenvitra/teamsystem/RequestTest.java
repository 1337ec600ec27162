/*
 * Checks that join requests, invites and alliance invites keep their ids across a restart. It also
 * checks that their accept and deny buttons work and that the notices come back once the players
 * log in again. Expired entries are dropped on a periodic check that notifies each player
 * concerned. Legacy data with past expiry times is the only way the test can create expired
 * entries.
 */
package com.fenvitra.teamsystem;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/** Job 4: requests and invites kept with ids, answered by their buttons, shown again at login and dropped once expired. */
class RequestTest extends GameTest {
    @Test
    void pendingRequestsAndInvitesAreShownAgainAtLogin() {
        run("login alice", "login bob", "login carol", "login dan", "alice /team add red", "carol /team add blue");
        String join = acceptId(run("bob /team join red"));
        String invite = acceptId(run("alice stick dan"));
        String alliance = acceptId(run("carol /team alliance invite red"));
        // After the restart, the first tick sends each pending item again with its old id. The
        // leader, the invited player and the alliance's leader each get their own line.
        String out = run("restart", "tick");
        has(out, "alice <- [Equipe] bob quer entrar na equipe [red]. [ACEITAR](run: /team accept " + join + ") | [RECUSAR](run: /team deny " + join + ")",
                "alice <- A equipe [blue] quer formar uma aliança com sua equipe (convite de carol). [ACEITAR](run: /team accept " + alliance + ")",
                "dan <- [Equipe] alice ainda está esperando sua resposta ao convite para [red].",
                "dan <- [Equipe] alice convidou você para entrar na equipe [red]. [ACEITAR](run: /team accept " + invite + ")");
        out = run("dan /team deny " + invite, "alice /team accept " + join);
        has(out, "dan <- [Equipe] Você recusou o convite para entrar em [red].", "alice <- [Equipe] dan recusou o convite para entrar em [red].",
                "bob entrou na equipe [red] como Membro.", "bob <- [Equipe] Sua solicitação foi aceita por alice.");
    }

    @Test
    void expiredRequestsAreDroppedWithNoticesEvery200PlayerTicks() throws IOException {
        // Requests are dated with the wall clock; only imported data can hold expired ones.
        legacyData("{\"teams\":{\"red\":{\"leader\":\"carl\",\"vices\":[]}},\"nextRequestId\":8,\"requests\":{"
                + "\"5\":{\"id\":5,\"type\":\"join_request\",\"team\":\"red\",\"player\":\"bob\",\"createdAt\":0,\"expiresAt\":1},"
                + "\"6\":{\"id\":6,\"type\":\"team_invite\",\"team\":\"red\",\"player\":\"alice\",\"inviter\":\"carl\",\"createdAt\":0,\"expiresAt\":1},"
                + "\"7\":{\"id\":7,\"type\":\"alliance_invite\",\"team\":\"blue\",\"inviterTeam\":\"red\",\"inviter\":\"alice\",\"player\":\"alice\",\"createdAt\":0,\"expiresAt\":1}}}");
        String bobExpired = "bob <- [Equipe] Sua solicitação para entrar em [red] expirou.";
        // The first tick drops all three expired entries and sends one notice for each.
        String out = run("login bob", "login alice", "op bob", "tick");
        has(out, bobExpired, "alice <- [Equipe] O convite para entrar em [red] expirou.", "alice <- Seu convite de aliança para a equipe [blue] expirou.");
        // migrate brings the three entries back. Accepting #6 is then refused as expired, and bob
        // gets no notice during the next 198 ticks.
        out = run("bob /team migrate", "alice /team accept 6", "tick 198");
        has(out, "bob <- [Equipe] Migração concluída: 1 equipes e 3 solicitações.", "alice <- A solicitação/convite #6 já expirou.");
        lacks(out, bobExpired);
        // One more tick runs the check again, and it drops the request and the alliance invite a
        // second time. No notice is sent for the team invite.
        out = run("tick");
        has(out, bobExpired, "alice <- Seu convite de aliança para a equipe [blue] expirou.");
        lacks(out, "O convite para entrar em [red] expirou.");
    }
}
