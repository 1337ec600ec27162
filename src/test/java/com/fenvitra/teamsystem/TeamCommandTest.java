/*
 * Runs /team as typed by players and checks the chat lines sent to each one. The forms players may
 * use themselves are checked first, then the forms left to operators. After that come the added
 * subcommands for requests, roles, help, colours and migration, alliances with their pair friendly
 * fire, and tab suggestions. Most lines depend on roles set up earlier in the same test. acceptId
 * reads the id from the last accept button printed, so its order among lines matters.
 */
package com.fenvitra.teamsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Jobs 2, 3 and 5: /team typed by players, the grafted subcommands, alliances and tab suggestions. */
class TeamCommandTest extends GameTest {
    /**
     * The refusal given to a non-operator who uses a form kept for operators.
     */
    private static final String DENIED = "Você não tem permissão para usar essa forma administrativa do /team.";

    @Test
    void playersRunTheTeamFormsThemselves() {
        // A bare /team shows help page 1 of 5. Creating a team makes its creator Leader and
        // announces it to every player.
        String out = run("login alice", "login bob", "alice /team", "alice /team add red");
        has(out, "alice <- Comandos de Equipe", "Básico", "Página 1/5",
                "alice <- alice criou a equipe [red] e se tornou Líder! (fogo amigo desativado)", "bob <- alice criou a equipe [red]");
        // The join request tells bob it expires in 5 minutes and reaches alice with the buttons
        // whose id acceptId reads.
        out = run("bob /team join red");
        has(out, "bob <- [Equipe] Solicitação enviada para [red]. Ela expira em 5 minutos.", "alice <- [Equipe] bob quer entrar na equipe [red].");
        run("alice /team accept " + acceptId(out));
        out = run("alice /team list", "alice /team list red", "alice /team modify red color gold", "alice /team modify red friendlyfire true");
        has(out, "Equipes no servidor: [red]", "Líder: alice", "Vice-líderes: Nenhum", "Membros: bob",
                "Cor da equipe [red] alterada para gold.", "Fogo amigo da equipe [red] foi ativado.");
        // bob leaves on his own. Removing the team then leaves the server with no teams.
        out = run("bob /team leave", "alice /team remove red", "alice /team list");
        has(out, "bob <- bob saiu da equipe [red].", "bob <- A equipe [red] foi removida por alice.", "alice <- Não há equipes no momento.");
    }

    @Test
    void otherFormsAreLeftToOperatorsAndRefusedToOthers() {
        run("login alice", "login olga", "alice /team add red");
        // All six forms are refused to alice, and the count of 6 shows that each line gave exactly
        // one refusal.
        String out = run("alice /team add blue Azul", "alice /team join red olga", "alice /team empty red",
                "alice /team modify red prefix x", "alice /team remove blue", "alice /team leave now");
        assertEquals(6, count(out, DENIED), out);
        // Once olga is an operator, the same kinds of forms run, and the list holds both the new
        // blue team and red.
        out = run("op olga", "olga /team add blue Azul", "olga /team join blue olga", "olga /team list", "olga /team info");
        lacks(out, DENIED);
        has(out, "Equipes no servidor: [blue], [red]", "Equipe: [blue]", "Seu cargo: Membro");
    }

    @Test
    void teamFormsRefuseBadNamesAndWrongRoles() {
        run("login alice", "login bob", "alice /team add red");
        // bad.name contains a dot and abcdefghijklmnopq has 17 letters, and neither team is
        // created. alice, as Leader, cannot leave. bob's second join finds his first request still
        // pending.
        String out = run("bob /team add red", "bob /team add bad.name", "bob /team add abcdefghijklmnopq", "alice /team add blue",
                "bob /team join nope", "alice /team leave", "bob /team leave", "bob /team join red", "bob /team join red");
        has(out, "bob <- A equipe [red] já existe.", "bob <- Nome inválido.", "alice <- Você já pertence à equipe [red].",
                "bob <- A equipe [nope] não existe.", "alice <- Você é o Líder da equipe e não pode sair diretamente.",
                "bob <- Você não está em nenhuma equipe.", "bob <- [Equipe] Você já possui uma solicitação pendente para [red].");
        lacks(out, "criou a equipe [abcdefghijklmnopq]", "criou a equipe [bad.name]");
        // The last accept button in out belongs to bob's first join request.
        run("alice /team accept " + acceptId(out));
        // bob is a plain member, so he can neither modify nor remove the team. maybe is not a
        // boolean and pink is not a colour, and red is still listed at the end.
        out = run("bob /team modify red friendlyfire true", "bob /team remove red", "alice /team modify red friendlyfire maybe",
                "alice /team modify red color pink", "alice /team list");
        has(out, "bob <- Apenas o Líder ou um Vice-líder pode modificar a equipe.", "bob <- Apenas o Líder pode remover a equipe.",
                "alice <- Use: /team modify <equipe> friendlyfire <true|false>", "alice <- Cor inválida. Use /team color para ver as opções.",
                "Equipes no servidor: [red]");
    }

    @Test
    void graftedSubcommandsManageRequestsAndRoles() {
        run("login alice", "login bob", "login carl", "alice /team add red");
        String bob = acceptId(run("bob /team join red"));
        String carl = acceptId(run("carl /team join red"));
        // Both requests are listed. Then bob's is accepted and carl's is denied, with a notice to
        // each side.
        String out = run("alice /team pending", "alice /team accept " + bob, "alice /team deny " + carl);
        has(out, "Solicitações pendentes: 2", "bob entrou na equipe [red] como Membro.",
                "alice <- [Equipe] Você recusou a solicitação de carl.", "carl <- [Equipe] Sua solicitação para entrar em [red] foi recusada.");
        // carl's denied request does not stop him from asking again and being accepted.
        run("alice /team accept " + acceptId(run("carl /team join red")));
        // Once promoted, bob can kick carl. After alice demotes him, the transfer makes bob Leader
        // and alice Vice-leader.
        out = run("alice /team promote bob", "bob /team info", "bob /team kick carl", "alice /team demote bob",
                "alice /team transfer bob", "alice /team info");
        has(out, "bob foi promovido a Vice-líder da equipe [red].", "bob <- Equipe: [red]", "Seu cargo: Vice-líder",
                "carl foi removido da equipe [red] por bob.", "bob foi rebaixado para Membro da equipe [red].",
                "alice transferiu a liderança da equipe [red] para bob. O antigo Líder agora é Vice-líder.");
        // The help pages run up to 5. Page 4 covers alliances and page 5 covers interactions.
        out = run("alice /team color", "alice /team help 4", "alice /team help 5");
        has(out, "Cores disponíveis:", "dark_aqua, dark_blue", "Alianças entre equipes", "Página 4/5", "Interações", "Página 5/5");
        // Without operator rights, migrate is an unknown command. With them, and no legacy data in
        // the world, it reports that there is nothing to import.
        out = run("alice /team migrate");
        has(out, "alice <- Unknown or incomplete command");
        lacks(out, "teams.js");
        has(run("op alice", "alice /team migrate"), "alice <- [Equipe] Não encontrei dados do antigo teams.js para importar.");
    }

    @Test
    void graftedSubcommandsCheckRoles() {
        run("login alice", "login bob", "login carl", "login dan", "alice /team add red");
        // Each of the three joins through a request that alice accepts, so all of them start as
        // plain members.
        for (String name : new String[] {"bob", "carl", "dan"}) {
            run("alice /team accept " + acceptId(run(name + " /team join red")));
        }
        run("alice /team promote bob");
        // Each line breaks a different rule: a member checking requests or kicking, a Vice-leader
        // promoting, kicking the Leader or himself, or transferring. It also tries an unknown
        // player, demoting a plain member, promoting a Vice-leader twice, and an id that was never
        // issued.
        String out = run("carl /team pending", "carl /team kick dan", "bob /team promote carl", "bob /team kick alice", "bob /team kick bob",
                "bob /team transfer carl", "alice /team kick zed", "alice /team demote dan", "alice /team promote bob", "alice /team accept 99");
        has(out, "carl <- Apenas o Líder ou um Vice-líder pode consultar solicitações.", "carl <- Apenas o Líder ou um Vice-líder pode expulsar membros.",
                "bob <- Apenas o Líder pode promover membros.", "bob <- O Líder não pode ser expulso.", "bob <- Você não pode expulsar a si mesmo.",
                "bob <- Apenas o Líder pode transferir a liderança.", "alice <- O jogador zed não pertence à sua equipe.",
                "alice <- dan não é Vice-líder.", "alice <- bob já é Vice-líder.", "alice <- A solicitação/convite #99 não existe mais.");
        // With carl promoted as well, bob, also a Vice-leader, cannot kick him.
        out = run("alice /team promote carl", "bob /team kick carl", "login erin");
        has(out, "bob <- Um Vice-líder não pode expulsar outro Vice-líder.");
        String erin = acceptId(run("erin /team join red"));
        // A plain member cannot answer erin's request, so erin stays out and dan is still red's
        // only plain member.
        out = run("dan /team accept " + erin, "dan /team list red");
        has(out, "dan <- Apenas o Líder ou um Vice-líder da equipe pode responder esta solicitação.", "Membros: dan");
        lacks(out, "erin entrou na equipe");
    }

    @Test
    void alliancesAreInvitedAnsweredListedAndBroken() {
        run("login alice", "login carol", "alice /team add red", "carol /team add blue");
        String out = run("alice /team alliance invite blue");
        has(out, "alice <- Convite de aliança enviado para a equipe [blue]. Ele expira em 5 minutos.",
                "carol <- A equipe [red] quer formar uma aliança com sua equipe (convite de alice). [ACEITAR](run: /team accept ");
        String id = acceptId(out);
        // The invited team's leader lists the invite and accepts it, and both sides are told. The
        // alliance then appears in red's list.
        out = run("carol /team alliance pending", "carol /team accept " + id, "alice /team alliance list");
        has(out, "carol <- Convites de aliança pendentes: 1", "alice <- A equipe [blue] aceitou o convite de aliança. Agora vocês são aliados!",
                "carol <- Aliança formada com a equipe [red]!", "alice <- Aliados da equipe [red]: blue");
        // Pair friendly fire is turned on from blue's side for red. Breaking from red's side ends
        // the alliance for both teams.
        out = run("carol /team alliance friendlyfire red true", "alice /team alliance break blue", "carol /team alliance list");
        has(out, "alice <- O fogo amigo entre as equipes [blue] e [red] foi ativado.", "alice <- A aliança entre [red] e [blue] foi encerrada.",
                "carol <- A equipe [red] encerrou a aliança com sua equipe.", "carol <- Sua equipe não possui alianças.");
    }

    @Test
    void allianceCommandsRefuseWhatCannotBeDone() {
        run("login alice", "login bob", "login carol", "alice /team add red", "carol /team add blue");
        run("alice /team accept " + acceptId(run("bob /team join red")));
        // The refusals in order: a plain member, red inviting itself, an unknown team, breaking
        // and setting friendly fire with a team that is not allied. Only the last line sends a
        // real invite, and its id is the last accept button.
        String out = run("bob /team alliance invite blue", "alice /team alliance invite red", "alice /team alliance invite nope",
                "alice /team alliance break blue", "alice /team alliance friendlyfire blue true", "alice /team alliance invite blue");
        String id = acceptId(out);
        // Appending keeps the first batch in out for the checks below. carol's reverse invite
        // counts as a duplicate, and bob of the inviting team cannot answer. carol's denial leaves
        // red with no alliances.
        out += run("carol /team alliance invite red", "bob /team accept " + id, "carol /team deny " + id, "alice /team alliance list");
        has(out, "bob <- Apenas o Líder ou um Vice-líder pode gerenciar alianças.", "alice <- Sua equipe não pode formar aliança consigo mesma.",
                "alice <- A equipe [nope] não existe.", "alice <- Sua equipe não é aliada da equipe [blue].",
                "alice <- Escolha uma equipe que seja aliada da sua.", "carol <- Já existe um convite de aliança pendente entre essas equipes.",
                "bob <- Apenas o Líder ou um Vice-líder da equipe convidada pode responder a este convite de aliança.",
                "carol <- Você recusou o convite de aliança da equipe [red] para a equipe [blue].",
                "alice <- A equipe [blue] recusou o convite de aliança.", "alice <- Sua equipe não possui alianças.");
    }

    @Test
    void suggestionsOfferAnswerableIdsAndFittingTeams() {
        run("login alice", "login bob", "login carol", "login dan", "alice /team add red", "carol /team add blue", "dan /team add green");
        String id = acceptId(run("bob /team join red"));
        // Only alice, who can answer, is offered the request's id. bob, who made it, gets an empty
        // list.
        has(run("alice suggest /team accept "), "suggestions: " + id + "\n");
        has(run("bob suggest /team deny "), "suggestions: \n");
        // Every team but one's own is suggested for invites. Once blue is allied, invite offers
        // only green and break offers only blue.
        has(run("alice suggest /team alliance invite "), "suggestions: blue, green\n");
        run("carol /team accept " + acceptId(run("alice /team alliance invite blue")));
        has(run("alice suggest /team alliance invite "), "suggestions: green\n");
        has(run("alice suggest /team alliance break "), "suggestions: blue\n");
    }
}
