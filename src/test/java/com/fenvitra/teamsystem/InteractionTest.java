/*
 * Drives the stick, melee hits, arrows and villager chat through the console and reads the verdict
 * line the game prints for each one. A player hit by the stick is invited, or removed if already a
 * member. A close MCA villager is added or removed directly. Friendly fire is blocked inside a
 * team and between allies until it is turned on, for that team or for that pair of allied teams.
 */
package com.fenvitra.teamsystem;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2824;
import net.minecraft.class_2987;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** Jobs 6, 7 and 9: the stick, friendly fire between team mates and allies, and the team tag in MCA villager chat. */
class InteractionTest extends GameTest {
    @Test
    void stickInvitesAndRemovesPlayersAndCloseVillagers() {
        // ana has 100 hearts and bea 99. The stick needs the full 100, as the refusal for bea
        // shows.
        run("login alice", "login bob", "alice /team add red", "villager ana hearts 100", "villager bea hearts 99");
        String out = run("alice stick bob");
        has(out, "stick: alice -> bob: handled", "alice <- [Equipe] Convite enviado para bob entrar em [red]. Ele precisa aceitar pelo chat.",
                "bob <- [Equipe] alice convidou você para entrar na equipe [red]. [ACEITAR](run: /team accept ");
        has(run("bob /team accept " + acceptId(out)), "bob entrou na equipe [red] como Membro.");
        // Sticking bob again once he is a member removes him from red.
        has(run("alice stick bob"), "bob <- bob foi removido da equipe [red] por alice.");
        // The third stick finds ana already in red, so it removes her.
        out = run("alice stick ana", "alice stick bea", "alice stick ana");
        has(out, "alice <- [Equipe] ana foi adicionado à equipe [red] como membro.",
                "alice <- [Equipe] Você precisa ser Amigo Próximo de bea para adicioná-lo à equipe.", "Relação atual: 99/100 corações.",
                "alice <- [Equipe] ana foi removido da equipe [red].");
        lacks(out, "bea foi adicionado");
    }

    @Test
    void stickPacketFromTheNetworkIsHandledOnTheServerThread() throws InterruptedException {
        run("login alice", "login bob", "alice /team add red");
        class_3222 alice = (class_3222) entity("alice");
        alice.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8600, 1));
        alice.method_5660(true);
        class_2824 packet = new class_2824(entity("bob"), true, class_1268.field_5808);
        Thread network = new Thread(() -> {
            try {
                alice.field_13987.method_12005(packet);
            } catch (class_2987 handedToTheServerThread) {
                // As on the game's network thread: the packet waits for the server thread.
            }
        });
        network.start();
        // Joining waits until the network thread has handed the packet over, before the tick that
        // must process it runs.
        network.join();
        // What the network thread printed is not in this batch: the invite must come from the server's next tick.
        has(run("tick"), "alice <- [Equipe] Convite enviado para bob entrar em [red].");
    }

    @Test
    void stickRefusesWithoutTheRoleOrTheRightTarget() {
        run("login alice", "login bob", "login carol", "login dan", "alice /team add red", "carol /team add blue",
                "villager ana hearts 100", "mob zed");
        // bob becomes a plain member of red, through a join request that alice accepts.
        run("alice /team accept " + acceptId(run("bob /team join red")));
        // dan has no team and bob has no role. carol is in blue. use without the stick just
        // passes, and the mob zed is not handled. carol's stick puts ana in blue before alice
        // tries, and alice's second stick on dan finds the first invite still pending.
        String out = run("dan stick bob", "bob stick dan", "bob stick ana", "alice stick carol", "alice use dan", "alice stick zed",
                "carol stick ana", "alice stick ana", "alice stick dan", "alice stick dan");
        has(out, "dan <- [Equipe] Você precisa pertencer a uma equipe.", "bob <- [Equipe] Apenas o Líder ou um Vice-líder pode administrar jogadores.",
                "bob <- [Equipe] Apenas o Líder ou um Vice-líder pode administrar membros MCA.", "alice <- [Equipe] carol já pertence à equipe [blue].",
                "stick: alice -> zed: not handled", "alice <- [Equipe] ana já pertence à equipe [blue].",
                "alice <- [Equipe] dan já possui um convite pendente para [red].");
        has(out, "use: alice -> dan: passed");
        // ana's refusal comes from carol having stuck her into blue first.
        lacks(out, "ana foi adicionado à equipe [red]");
    }

    @Test
    void alliesWithoutPairFriendlyFireCannotHurtEachOther() {
        // vic joins blue through carol's stick. dan leads green, which is not allied with anyone.
        run("login alice", "login bob", "login carol", "login dan", "alice /team add red", "carol /team add blue", "dan /team add green",
                "villager vic hearts 100", "carol stick vic");
        run("alice /team accept " + acceptId(run("bob /team join red")));
        // The invite goes from red to blue, and carol answers it, so red and blue become allies.
        run("carol /team accept " + acceptId(run("alice /team alliance invite blue")));
        // Melee and arrows between allies, whether players or villagers, are stopped in both
        // directions. dan, in the unallied green team, takes the 1.0 damage.
        String out = run("alice hit carol", "alice hit vic", "alice shoot carol", "alice shoot vic", "vic hit alice", "alice hit dan", "alice shoot dan");
        has(out, "hit: alice -> carol: cancelled", "hit: alice -> vic: cancelled", "shot: alice -> carol: blocked", "shot: alice -> vic: blocked",
                "hit: vic -> alice: cancelled", "hit: alice -> dan: 1.0 damage", "shot: alice -> dan: hit");
        // Turning on the pair's friendly fire from blue's side also lets red's hits and arrows
        // through.
        out = run("carol /team alliance friendlyfire red true", "alice hit carol", "alice hit vic", "alice shoot carol");
        has(out, "hit: alice -> carol: 1.0 damage", "hit: alice -> vic: 1.0 damage", "shot: alice -> carol: hit");
    }

    @Test
    void teamMatesArrowsAndVillagerHitsStopWhileFriendlyFireIsOff() {
        run("login alice", "login bob", "alice /team add red", "villager ana hearts 100", "villager kid baby", "alice stick ana", "mob zed");
        run("alice /team accept " + acceptId(run("bob /team join red")));
        // Hits inside the team are blocked, for both the arrow at bob and the hit on ana. kid is
        // not in the team, so alice's hit lands, while zed's hit on kid is cancelled.
        String out = run("alice shoot bob", "alice hit ana", "alice hit kid", "zed hit kid");
        has(out, "shot: alice -> bob: blocked", "hit: alice -> ana: cancelled", "hit: alice -> kid: 1.0 damage", "hit: zed -> kid: cancelled");
        // Turning on the team's own friendly fire lifts both blocks.
        out = run("alice /team modify red friendlyfire true", "alice shoot bob", "alice hit ana");
        has(out, "shot: alice -> bob: hit", "hit: alice -> ana: 1.0 damage");
    }

    @Test
    void teamedVillagersSpeakBehindTheirTeamTag() {
        run("login alice", "alice /team add red", "villager ana hearts 100", "villager eve", "alice stick ana");
        // ana, added to red by the stick, speaks behind [red]. eve, who has no team, speaks with
        // her plain name.
        String out = run("ana tell alice Olá", "eve tell alice Oi");
        has(out, "alice <- <[red] ana> Olá", "alice <- <eve> Oi");
    }
}
