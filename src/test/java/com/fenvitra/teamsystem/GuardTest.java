/*
 * Builds a team with one MCA guard through redGuard and reads the guard's current target after
 * each batch of lines. This checks retaliation, following, assisting, sneaking hits, the pursuit
 * range, death and family, orders from outsiders, and the guard config switches. Action-bar
 * notices are matched by their exact text, and the receiving player's prefix shows who got them.
 */
package com.fenvitra.teamsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_1308;
import net.minecraft.class_1309;

import org.junit.jupiter.api.Test;

/** Job 8: MCA guards of a team fight for it, follow its orders and obey the guard config. */
class GuardTest extends GameTest {
    private static final String RETALIATION = "[action bar] g1 está contra-atacando!";
    private static final String TOO_FAR = "alice <- [action bar] O alvo está longe demais. O guarda desistiu da perseguição e está voltando.";
    private static final String FOREIGN = "[action bar] Este aldeão pertence a outra equipe e não aceita suas ordens.";

    /** alice leads red with the guard g1; dave has no team; zed is a hostile mob. */
    private void redGuard(String... more) {
        // The stick adds g1 to red only because it has 100 hearts. Each test's extra lines run
        // afterwards, in a batch of their own.
        run("login alice", "login dave", "alice /team add red", "villager g1 guard hearts 100", "alice stick g1", "mob zed");
        run(more);
    }

    @Test
    void guardsRetaliateAndDefendTheFollowedPlayer() {
        redGuard();
        // dave has no team, so hitting the guard makes dave its target. The retaliation notice
        // goes to alice, the guard's leader, and not to dave.
        String out = run("dave hit g1", "target g1");
        has(out, "alice <- " + RETALIATION, "target of g1: dave");
        lacks(out, "dave <- " + RETALIATION);
        // The FOLLOW order clears the retaliation target. A mob that then hits the followed leader
        // becomes the new target.
        out = run("alice order g1 FOLLOW", "target g1", "zed hit alice", "target g1");
        has(out, "target of g1: none", "target of g1: zed");
    }

    @Test
    void guardsAssistAndSneakingHitsChooseTheirTarget() {
        redGuard("mob zoe", "alice order g1 STAY");
        // Under STAY the guard does not join its leader's fight.
        has(run("alice hit zed", "target g1"), "target of g1: none");
        // Under MOVE the guard takes up the leader's first target. A plain hit on a second mob
        // does not switch it, but a sneaking hit does.
        String out = run("alice order g1 MOVE", "alice hit zed", "target g1", "alice hit zoe", "target g1");
        has(out, "target of g1: zed");
        lacks(out, "target of g1: zoe");
        has(run("alice hit zoe sneaking", "target g1"), "target of g1: zoe");
    }

    @Test
    void pursuitEndsBeyondTheRangeWithANotice() {
        // With the default range of 64, zed at x 64 is still pursued after a tick. At x 65 the
        // pursuit ends and the notice goes to the leader.
        redGuard("alice order g1 MOVE", "alice hit zed sneaking", "zed at 64 64 0");
        String out = run("tick", "target g1");
        has(out, "target of g1: zed");
        lacks(out, TOO_FAR);
        out = run("zed at 65 64 0", "tick", "target g1");
        has(out, TOO_FAR, "target of g1: none");
        // A retaliation target moved out to x 65 is also dropped, but no notice is sent.
        out = run("dave hit g1", "dave at 65 64 0", "tick", "target g1");
        has(out, "target of g1: none");
        lacks(out, TOO_FAR);
    }

    @Test
    void deathReleasesTheTargetAndFamilyIsNeverAttacked() {
        // Killing the attacker leaves the guard with no target.
        redGuard("dave hit g1", "kill dave");
        has(run("target g1"), "target of g1: none");
        // The respawned dave keeps his id: the mob AI's own setTarget is refused for 600 ticks.
        class_1308 guard = (class_1308) entity("g1");
        // Even after 600 ticks, setting dave on the guard directly is refused. One more tick lets
        // the same call through.
        run("tick 600");
        guard.method_5980((class_1309) entity("dave"));
        has(run("target g1"), "target of g1: none");
        run("tick");
        guard.method_5980((class_1309) entity("dave"));
        has(run("target g1"), "target of g1: dave");
        // A hit by the guard on its own family is cancelled, and the family member hitting back
        // does not make it a target.
        String out = run("villager g2 guard", "villager kid family g2", "g2 hit kid", "kid hit g2", "target g2");
        has(out, "hit: g2 -> kid: cancelled", "target of g2: none");
    }

    @Test
    void ordersFromAnotherTeamAreRefused() {
        // carol leads blue and dave has no team. dave's hit gives g1 a target that orders from
        // outside the team must not clear.
        redGuard("login carol", "carol /team add blue", "dave hit g1");
        String out = run("carol order g1 STAY", "target g1", "carol use g1", "dave order g1 STAY", "target g1");
        // carol gets the notice twice, once for the order and once for using the villager. The
        // order counts as handled, yet the move state stays MOVE and the target stays dave.
        assertEquals(2, count(out, "carol <- " + FOREIGN), out);
        has(out, "dave <- " + FOREIGN, "order: carol -> g1 STAY: handled (move state MOVE)", "use: carol -> g1: refused", "target of g1: dave");
        lacks(out, "target of g1: none");
        // The same STAY order from the team's own leader does clear the target.
        has(run("alice order g1 STAY", "target g1"), "target of g1: none");
    }

    @Test
    void guardConfigTogglesAreObeyed() {
        // The clicks name each button by its current label. They switch off the messages and the
        // escort defence, then save.
        redGuard("alice order g1 FOLLOW", "config", "click Mostrar mensagens: Ligado", "click Defesa de escolta: Ligado", "click Salvar");
        // With escort defence off, a hit on the followed leader draws no reaction, while
        // retaliation against dave still does. With messages off, no action bar is printed at all.
        String out = run("zed hit alice", "target g1", "dave hit g1", "target g1", "dave order g1 STAY");
        has(out, "target of g1: none", "target of g1: dave");
        lacks(out, "[action bar]");
        // Turning the guards off clears the target on the next tick.
        out = run("config", "click Guardas ativos: Ligado", "click Salvar", "tick", "target g1");
        has(out, "target of g1: none");
    }
}
