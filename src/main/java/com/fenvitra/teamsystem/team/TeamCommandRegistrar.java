/*
 * Extends an already registered /team command node with player subcommands for a team system with
 * leader, vice and member roles. It also covers join requests, invites and alliances between
 * teams, and decides which raw /team texts typed by a player are handled here. State lives in two
 * places. Team membership, color and friendly fire sit on the world scoreboard; roles, requests
 * and alliances sit in a JSON object read and saved through TeamDataStore and queried through
 * TeamAllianceManager. Most changing paths run in the same order: read data, check the caller's
 * team and role, change the scoreboard and the JSON, save, then broadcast or notify online
 * players. Requests of type join_request, team_invite and alliance_invite share one id space and a
 * five-minute lifetime, are answered by /team accept|deny <id>, and are purged by cleanupExpired.
 */
package com.fenvitra.teamsystem.team;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.server.MinecraftServer;

/**
 * Static-only holder: the private constructor below prevents instances. REQUEST_TTL_MS is
 * package-visible so other classes in this package can give their requests the same lifetime.
 */
public final class TeamCommandRegistrar {
    /**
     * Lifetime of every request built here: 5 × 60 × 1000 = 300000 ms, which is the "5 minutos"
     * written into several player messages, so changing it leaves those texts stale.
     */
    static final long REQUEST_TTL_MS = 5L * 60L * 1000L;
    /**
     * Color names accepted by /team modify <equipe> color and listed by /team color, in display
     * order; getLegacyColorCode needs a case for each entry or showColors prints that name with
     * the §f fallback.
     */
    private static final String[] COLORS = {
        "dark_aqua", "dark_blue", "dark_gray", "dark_green", "dark_purple", "dark_red",
        "aqua", "black", "blue", "gold", "gray", "green", "light_purple", "red", "white", "yellow", "reset"
    };

    private TeamCommandRegistrar() {
    }

    /**
     * Adds each subcommand under the existing team node, building Brigadier trees whose executes
     * handlers call the private methods below.
     */
    public static void install(CommandDispatcher<class_2168> dispatcher) {
        // Only attaches to a team literal that is already registered; when there is none the
        // method returns without adding anything, so it must run after that node exists.
        CommandNode<class_2168> root = dispatcher.getRoot().getChild("team");
        if (root == null) {
            return;
        }

        // Every subcommand goes through addIfMissing, so a child already present under the same
        // name is kept and the one built here is discarded.
        addIfMissing(root, class_2170.method_9247("pending")
                .requires(TeamCommandRegistrar::isPlayerSource)
                .executes(TeamCommandRegistrar::pending)
                .build());

        // accept and deny share answerRequest through its boolean argument;
        // IntegerArgumentType.integer(1) rejects 0 and negative ids before answerRequest runs, and
        // the suggestion provider offers only ids the caller could answer.
        addIfMissing(root, class_2170.method_9247("accept")
                .requires(TeamCommandRegistrar::isPlayerSource)
                .then(class_2170.method_9244("id", IntegerArgumentType.integer(1))
                        .suggests(TeamCommandRegistrar::suggestAnswerableRequestIds)
                        .executes(ctx -> answerRequest(ctx, true)))
                .build());

        addIfMissing(root, class_2170.method_9247("deny")
                .requires(TeamCommandRegistrar::isPlayerSource)
                .then(class_2170.method_9244("id", IntegerArgumentType.integer(1))
                        .suggests(TeamCommandRegistrar::suggestAnswerableRequestIds)
                        .executes(ctx -> answerRequest(ctx, false)))
                .build());

        // kick, promote, demote and transfer take one word for the player name, so a name
        // containing spaces cannot be typed; each handler then matches that word either exactly or
        // ignoring case, depending on the lookup it uses.
        addIfMissing(root, class_2170.method_9247("kick")
                .requires(TeamCommandRegistrar::isPlayerSource)
                .then(class_2170.method_9244("player", StringArgumentType.word())
                        .executes(TeamCommandRegistrar::kick))
                .build());

        addIfMissing(root, class_2170.method_9247("promote")
                .requires(TeamCommandRegistrar::isPlayerSource)
                .then(class_2170.method_9244("player", StringArgumentType.word())
                        .executes(TeamCommandRegistrar::promote))
                .build());

        addIfMissing(root, class_2170.method_9247("demote")
                .requires(TeamCommandRegistrar::isPlayerSource)
                .then(class_2170.method_9244("player", StringArgumentType.word())
                        .executes(TeamCommandRegistrar::demote))
                .build());

        addIfMissing(root, class_2170.method_9247("transfer")
                .requires(TeamCommandRegistrar::isPlayerSource)
                .then(class_2170.method_9244("player", StringArgumentType.word())
                        .executes(TeamCommandRegistrar::transfer))
                .build());

        addIfMissing(root, class_2170.method_9247("info")
                .requires(TeamCommandRegistrar::isPlayerSource)
                .executes(TeamCommandRegistrar::info)
                .build());

        addIfMissing(root, class_2170.method_9247("color")
                .requires(TeamCommandRegistrar::isPlayerSource)
                .executes(TeamCommandRegistrar::showColors)
                .build());

        // help with no argument shows page 1; the page argument is limited to 1..5 by Brigadier,
        // and helpForPlayer clamps again for the handlePlayerCommand path, which passes its own
        // page number.
        addIfMissing(root, class_2170.method_9247("help")
                .requires(TeamCommandRegistrar::isPlayerSource)
                .executes(ctx -> help(ctx, 1))
                .then(class_2170.method_9244("page", IntegerArgumentType.integer(1, 5))
                        .executes(ctx -> help(ctx, IntegerArgumentType.getInteger(ctx, "page"))))
                .build());

        // migrate is gated by method_9259(2) instead of isPlayerSource, so a non-player source can
        // reach it, but the handler returns 0 for such a source because it needs a player to
        // report to.
        addIfMissing(root, class_2170.method_9247("migrate")
                .requires(source -> source.method_9259(2))
                .executes(TeamCommandRegistrar::migrate)
                .build());

        // alliance groups five literals; invite, break and friendlyfire take a team word with
        // their own suggestion providers, and friendlyfire also needs a Brigadier boolean after
        // the team.
        addIfMissing(root, class_2170.method_9247("alliance")
                .requires(TeamCommandRegistrar::isPlayerSource)
                .then(class_2170.method_9247("invite")
                        .then(class_2170.method_9244("team", StringArgumentType.word())
                                .suggests(TeamCommandRegistrar::suggestInviteableTeamNames)
                                .executes(TeamCommandRegistrar::inviteAlliance)))
                .then(class_2170.method_9247("pending")
                        .executes(TeamCommandRegistrar::pendingAlliances))
                .then(class_2170.method_9247("list")
                        .executes(TeamCommandRegistrar::listAlliances))
                .then(class_2170.method_9247("break")
                        .then(class_2170.method_9244("team", StringArgumentType.word())
                                .suggests(TeamCommandRegistrar::suggestAlliedTeamNames)
                                .executes(TeamCommandRegistrar::breakAlliance)))
                .then(class_2170.method_9247("friendlyfire")
                        .then(class_2170.method_9244("team", StringArgumentType.word())
                                .suggests(TeamCommandRegistrar::suggestAlliedTeamNames)
                                .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                        .executes(TeamCommandRegistrar::setAllianceFriendlyFire))))
                .build());
    }

    /**
     * Requirement predicate: a node is visible and runnable only when the source's method_9228()
     * is a class_3222, the same test that player(ctx) repeats inside each handler.
     */
    private static boolean isPlayerSource(class_2168 source) {
        return source.method_9228() instanceof class_3222;
    }

    /**
     * The name is looked up first, so calling install twice, or a node of the same name added
     * elsewhere, never replaces an existing child.
     */
    private static void addIfMissing(CommandNode<class_2168> root, CommandNode<class_2168> child) {
        if (root.getChild(child.getName()) != null) {
            return;
        }

        root.addChild(child);
    }

    // Trata as formas de /team permitidas a jogadores; as formas administrativas ficam só para operadores.
    public static Integer handlePlayerCommand(class_3222 player, String rawCommand) {
        // A null result means this method did not handle the text; any Integer means it was
        // handled here, with 0 for a refusal or failure and 1 for success.
        if (rawCommand == null) {
            return null;
        }

        // Trims, then strips any number of leading slashes, each possibly followed by spaces; for
        // example " / /team join Red" becomes "team join Red".
        String command = rawCommand.trim();
        while (command.startsWith("/")) {
            command = command.substring(1).trim();
        }

        // Case-insensitive prefix test: "TEAM list" and "Team" pass, while "tea" fails because
        // regionMatches returns false when fewer than four characters remain.
        if (!command.regionMatches(true, 0, "team", 0, 4)) {
            return null;
        }
        // Rejects longer words that merely start with team, such as "teams" or "team_x", so only
        // the exact word team is treated as this command.
        if (command.length() > 4 && !Character.isWhitespace(command.charAt(4))) {
            return null;
        }

        // A bare /team, with or without trailing spaces, shows help page 1 instead of returning
        // null.
        String rest = command.length() <= 4 ? "" : command.substring(4).trim();
        if (rest.isEmpty()) {
            return helpForPlayer(player, 1);
        }

        // Splits on runs of whitespace, so "join   Red" gives ["join", "Red"]; only the subcommand
        // word is lower-cased, and arguments keep the case the player typed.
        String[] parts = rest.split("\\s+");
        String sub = parts[0].toLowerCase(Locale.ROOT);
        // Each case handles only one exact argument shape. Any other shape returns null for
        // operators and is refused for everyone else by denyVanillaBypass, which returns 0.
        // Unlisted subcommands, including kick or alliance from install, return null for everyone.
        switch (sub) {
            case "add":
                if (parts.length == 2) {
                    return addTeam(player, parts[1]);
                }
                return isOperator(player) ? null : denyVanillaBypass(player);
            case "join":
                if (parts.length == 2) {
                    return requestJoin(player, parts[1]);
                }
                return isOperator(player) ? null : denyVanillaBypass(player);
            case "leave":
                if (parts.length == 1) {
                    return leave(player);
                }
                return isOperator(player) ? null : denyVanillaBypass(player);
            case "list":
                if (parts.length == 1) {
                    return listTeams(player);
                }
                if (parts.length == 2) {
                    return listTeam(player, parts[1]);
                }
                return isOperator(player) ? null : denyVanillaBypass(player);
            case "remove":
                // A player may remove only the team they are on, compared case-sensitively with
                // method_1197(); naming another team, or their own in a different case, goes to
                // operators as null and is refused for others.
                if (parts.length == 2) {
                    class_268 ownTeam = playerTeam(player);
                    boolean ownTeamMatch = ownTeam != null && ownTeam.method_1197().equals(parts[1]);
                    if (ownTeamMatch) {
                        return removeTeam(player, parts[1]);
                    }
                    return isOperator(player) ? null : denyVanillaBypass(player);
                }
                return isOperator(player) ? null : denyVanillaBypass(player);
            case "modify":
                // Only friendlyfire or color with exactly one value is handled here, and only for
                // the caller's own team, compared exactly; the option word itself is matched
                // ignoring case.
                if (parts.length == 4 && (parts[2].equalsIgnoreCase("friendlyfire")
                        || parts[2].equalsIgnoreCase("friendlyFire")
                        || parts[2].equalsIgnoreCase("color"))) {
                    class_268 ownTeam = playerTeam(player);
                    boolean ownTeamMatch = ownTeam != null && ownTeam.method_1197().equals(parts[1]);
                    if (ownTeamMatch) {
                        return modify(player, parts[1], parts[2], parts[3]);
                    }
                    return isOperator(player) ? null : denyVanillaBypass(player);
                }
                return isOperator(player) ? null : denyVanillaBypass(player);
            // empty has no player form at all: operators get null, everyone else is refused.
            case "empty":
                return isOperator(player) ? null : denyVanillaBypass(player);
            default:
                return null;
        }
    }

    /**
     * Operator test through method_5682().method_3760().method_14569 on the player's
     * method_7334(); a player whose method_5682() is null counts as a non-operator.
     */
    private static boolean isOperator(class_3222 player) {
        return player.method_5682() != null && player.method_5682().method_3760().method_14569(player.method_7334());
    }

    /**
     * Common refusal for administrative /team shapes; it returns 0, a non-null result, so
     * handlePlayerCommand reports the text as handled.
     */
    private static int denyVanillaBypass(class_3222 player) {
        send(player, "§cVocê não tem permissão para usar essa forma administrativa do §e/team§c.");
        return 0;
    }

    /**
     * Returns null for any source whose entity is not a class_3222; each Brigadier handler checks
     * for this and returns 0, although isPlayerSource already hides the nodes from such sources.
     */
    private static class_3222 player(CommandContext<class_2168> ctx) {
        if (ctx.getSource().method_9228() instanceof class_3222 player) {
            return player;
        }
        return null;
    }

    /**
     * Scoreboard reached through the player's method_51469(); every team lookup that has a player
     * goes through it, while cleanupExpired, which has no player, uses method_30002()'s
     * scoreboard.
     */
    private static class_269 scoreboard(class_3222 player) {
        return player.method_51469().method_14170();
    }

    /**
     * Team lookup keyed by the player's method_5820(), the same key addTeam passes to method_1172
     * when the creator joins.
     */
    private static class_268 playerTeam(class_3222 player) {
        return scoreboard(player).method_1164(player.method_5820());
    }

    private static class_268 namedTeam(class_3222 player, String name) {
        return scoreboard(player).method_1153(name);
    }

    /**
     * The method_5477() string is the identity written into every JSON record and passed to every
     * role lookup, so any name comparison against stored data uses this form.
     */
    private static String name(class_3222 player) {
        return player.method_5477().getString();
    }

    /**
     * Accepts 1 to 16 characters drawn from A-Z, a-z, 0-9, underscore and hyphen; null, "", "Red
     * Team" (with a space) and a 17-character name all fail.
     */
    private static boolean validTeamName(String value) {
        return value != null && value.matches("^[A-Za-z0-9_-]{1,16}$");
    }

    /**
     * Roles come from TeamDataStore.role. leader and vice may handle requests, kicks, modify and
     * alliances; any other value, including null for an unknown name, may not.
     */
    private static boolean managesMembers(String role) {
        return "leader".equals(role) || "vice".equals(role);
    }

    /**
     * Promote and demote need leader; transfer and remove test "leader" directly instead of
     * calling this.
     */
    private static boolean managesRoles(String role) {
        return "leader".equals(role);
    }

    /**
     * Bracketed team tag in the team's color, falling back to field_1068 when team is null or
     * uncolored. teamName is passed separately, so the tag can still be built after the team is
     * taken off the scoreboard, as removeTeam does.
     */
    private static class_5250 teamPrefix(class_268 team, String teamName) {
        class_124 color = team != null && team.method_1202() != null ? team.method_1202() : class_124.field_1068;
        return class_2561.method_43470("[" + teamName + "]").method_27692(color);
    }

    /**
     * The string form wraps raw text with method_43470, so § codes embedded in it, like those in
     * getLegacyColorCode, carry the coloring.
     */
    private static void send(class_3222 player, String message) {
        player.method_7353(class_2561.method_43470(message), false);
    }

    private static void send(class_3222 player, class_2561 message) {
        player.method_7353(message, false);
    }

    /**
     * Sends to every player in method_3760().method_14571(), not only to team members, so team
     * changes are announced server-wide.
     */
    private static void broadcast(MinecraftServer server, class_2561 message) {
        for (class_3222 player : server.method_3760().method_14571()) {
            player.method_7353(message, false);
        }
    }

    /**
     * Finds an online player ignoring case, by method_5477() text or method_5820(), so names
     * stored from name(player) and names typed by users both resolve; returns null when nobody
     * matches, which callers treat as offline.
     */
    private static class_3222 findOnline(MinecraftServer server, String targetName) {
        for (class_3222 player : server.method_3760().method_14571()) {
            if (TeamDataStore.equalsIgnoreCase(player.method_5477().getString(), targetName)
                    || TeamDataStore.equalsIgnoreCase(player.method_5820(), targetName)) {
                return player;
            }
        }

        return null;
    }

    /**
     * Creates a team led by the caller. Checks run in this order: name format, caller not already
     * on a team, name not already taken. Only after all three pass are the scoreboard team and the
     * JSON team data created.
     */
    private static int addTeam(class_3222 player, String teamName) {
        MinecraftServer server = player.method_5682();
        // Purges expired requests before acting, as requestJoin, pending and notifyOnLogin also
        // do.
        cleanupExpired(server);

        if (!validTeamName(teamName)) {
            send(player, "§cNome inválido. Use de §e1 a 16 caracteres§c: letras, números, _ ou - e sem espaços.");
            return 0;
        }

        if (playerTeam(player) != null) {
            class_268 current = playerTeam(player);
            send(player, "§cVocê já pertence à equipe §f[§e" + current.method_1197() + "§f]§c.");
            return 0;
        }

        class_269 scoreboard = scoreboard(player);
        class_268 existing = scoreboard.method_1153(teamName);
        if (existing != null) {
            // The taken name is shown in the existing team's own color, or in field_1054 when it
            // has none.
            class_124 color = existing.method_1202() == null ? class_124.field_1054 : existing.method_1202();
            send(player, class_2561.method_43470("A equipe ")
                    .method_27692(class_124.field_1061)
                    .method_10852(class_2561.method_43470("[").method_27692(class_124.field_1068))
                    .method_10852(class_2561.method_43470(teamName).method_27692(color))
                    .method_10852(class_2561.method_43470("] já existe.").method_27692(class_124.field_1061)));
            return 0;
        }

        // method_1171 creates the team; the creator is then assigned with method_1172 under
        // method_5820(), and method_1135(false) is the same call modify uses for friendly fire,
        // matching the "fogo amigo desativado" notice.
        class_268 team = scoreboard.method_1171(teamName);
        scoreboard.method_1172(player.method_5820(), team);
        team.method_1135(false);

        JsonObject data = TeamDataStore.getData(server);
        // The leader is recorded under name(player), and cancelRequestsForPlayer is called for the
        // creator before one save writes both changes.
        TeamDataStore.createTeamData(data, teamName, name(player));
        TeamDataStore.cancelRequestsForPlayer(data, name(player));
        TeamDataStore.save(server, data);

        broadcast(server, class_2561.method_43470(name(player) + " criou a equipe ")
                .method_27692(class_124.field_1060)
                .method_10852(teamPrefix(team, teamName))
                .method_10852(class_2561.method_43470(" e se tornou ").method_27692(class_124.field_1060))
                .method_10852(class_2561.method_43470("Líder").method_27692(class_124.field_1065))
                .method_10852(class_2561.method_43470("! (fogo amigo desativado)").method_27692(class_124.field_1080)));
        return 1;
    }

    /**
     * Stores a join_request for the caller and shows it to the target team's online leader and
     * vices. A repeat request for the same team is refused with the existing id; a request for a
     * different team replaces the older one.
     */
    private static int requestJoin(class_3222 player, String teamName) {
        MinecraftServer server = player.method_5682();
        cleanupExpired(server);

        // The team name is matched exactly by method_1153, and an unknown team ends the call
        // before any data is read.
        class_268 team = namedTeam(player, teamName);
        if (team == null) {
            send(player, "§cA equipe §f[§e" + teamName + "§f] §cnão existe.");
            return 0;
        }

        class_268 current = playerTeam(player);
        if (current != null) {
            send(player, "§cVocê já pertence à equipe §f[§e" + current.method_1197() + "§f]§c.");
            return 0;
        }

        JsonObject data = TeamDataStore.getData(server);
        JsonObject existing = TeamDataStore.findJoinRequest(data, name(player));
        // Team names are compared case-sensitively here, so asking again with the same name in
        // another case passes this check, and the older request is then cleared by the call below.
        if (existing != null && teamName.equals(TeamDataStore.requestString(existing, "team"))) {
            send(player, "§6§l[Equipe] §7Você já possui uma solicitação pendente para §f[§e" + teamName + "§f]§7. §8(#" + existing.get("id").getAsInt() + ")");
            return 0;
        }

        // Remove solicitações antigas do jogador para outras equipes.
        cancelJoinRequestsForPlayer(data, name(player));

        // Same request shape as the other types: id, type, team, player, createdAt, expiresAt.
        // With now = 1000 ms, expiresAt is 1000 + 300000 = 301000 ms.
        int id = TeamDataStore.nextRequestId(data);
        long now = System.currentTimeMillis();
        JsonObject request = new JsonObject();
        request.addProperty("id", id);
        request.addProperty("type", "join_request");
        request.addProperty("team", teamName);
        request.addProperty("player", name(player));
        request.addProperty("createdAt", now);
        request.addProperty("expiresAt", now + REQUEST_TTL_MS);
        // Saved before any notice goes out, so the request is stored by the time a manager can
        // click its buttons.
        TeamDataStore.addRequest(data, request);
        TeamDataStore.save(server, data);

        class_124 prefixColor = team.method_1202() == null ? class_124.field_1054 : team.method_1202();
        send(player, class_2561.method_43470("[Equipe] ")
                .method_27695(class_124.field_1065, class_124.field_1067)
                .method_10852(class_2561.method_43470("Solicitação enviada para ").method_27692(class_124.field_1060))
                .method_10852(class_2561.method_43470("[" + teamName + "]").method_27692(prefixColor))
                .method_10852(class_2561.method_43470(". Ela expira em 5 minutos.").method_27692(class_124.field_1080)));

        // A zero count only adds a notice; the request stays stored and can still be answered
        // through /team pending or from the login summary until it expires.
        int notified = notifyAdministrators(server, teamName, request);
        if (notified == 0) {
            send(player, "§7Nenhum Líder/Vice-líder da equipe está online. O pedido ficará salvo até expirar.");
        }
        return 1;
    }

    /**
     * Drops every join_request whose player matches playerName ignoring case, plus any entry under
     * requests that is not a JSON object. Ids are collected first and removed after the loop,
     * because removing from the key set while iterating it would break the iteration.
     */
    private static void cancelJoinRequestsForPlayer(JsonObject data, String playerName) {
        JsonObject requests = data.getAsJsonObject("requests");
        List<String> remove = new ArrayList<>();
        for (String id : requests.keySet()) {
            JsonElement element = requests.get(id);
            if (!element.isJsonObject()) {
                remove.add(id);
                continue;
            }

            JsonObject request = element.getAsJsonObject();
            if (!"join_request".equals(TeamDataStore.requestType(request))) {
                continue;
            }
            if (TeamDataStore.equalsIgnoreCase(TeamDataStore.requestString(request, "player"), playerName)) {
                remove.add(id);
            }
        }
        // No save here; requestJoin saves once after adding the new request.
        remove.forEach(requests::remove);
    }

    /**
     * Brigadier entry point; the public overload below takes a class_3222 directly.
     */
    private static int pending(CommandContext<class_2168> ctx) {
        class_3222 player = player(ctx);
        return player == null ? 0 : pending(player);
    }

    /**
     * Lists join requests for the caller's team to its leader or vices, each as clickable accept
     * and deny buttons. It returns 1 even when the list is empty, and 0 only when the caller has
     * no team or lacks the role.
     */
    public static int pending(class_3222 player) {
        MinecraftServer server = player.method_5682();
        cleanupExpired(server);
        class_268 team = playerTeam(player);
        if (team == null) {
            send(player, "§cVocê não está em nenhuma equipe.");
            return 0;
        }

        // The role check and the request list each come from their own getData call.
        String role = TeamDataStore.role(TeamDataStore.getData(server), team.method_1197(), name(player));
        if (!managesMembers(role)) {
            send(player, "§cApenas o §6Líder §cou um §bVice-líder §cpode consultar solicitações.");
            return 0;
        }

        JsonObject data = TeamDataStore.getData(server);
        List<JsonObject> requests = TeamDataStore.pendingForTeam(data, team.method_1197());
        if (requests.isEmpty()) {
            send(player, "§6§l[Equipe] §7Não há solicitações pendentes para sua equipe.");
            return 1;
        }

        send(player, "§6§l[Equipe] §eSolicitações pendentes: " + requests.size());
        for (JsonObject request : requests) {
            sendJoinRequestClickable(player, request, team);
        }
        return 1;
    }

    /**
     * Resolves one id for both accept and deny. Expiry is checked only for this id rather than
     * through cleanupExpired, and the request type then selects a processor that performs its own
     * permission checks, so each processor can assume the request is still current.
     */
    private static int answerRequest(CommandContext<class_2168> ctx, boolean accept) {
        class_3222 player = player(ctx);
        if (player == null) {
            return 0;
        }

        int id = IntegerArgumentType.getInteger(ctx, "id");
        JsonObject data = TeamDataStore.getData(player.method_5682());
        JsonObject request = TeamDataStore.findRequestById(data, id);
        if (request == null) {
            send(player, "§cA solicitação/convite #" + id + " não existe mais.");
            return 0;
        }

        // An expired request is deleted and saved whichever answer was given, so the same id
        // cannot be answered again.
        if (TeamDataStore.expired(request)) {
            TeamDataStore.removeRequest(data, id);
            TeamDataStore.save(player.method_5682(), data);
            send(player, "§cA solicitação/convite #" + id + " já expirou.");
            return 0;
        }

        if ("team_invite".equals(TeamDataStore.requestType(request))) {
            return processInviteAnswer(player, request, accept, data);
        }

        if ("join_request".equals(TeamDataStore.requestType(request))) {
            return processJoinAnswer(player, request, accept, data);
        }

        if ("alliance_invite".equals(TeamDataStore.requestType(request))) {
            return processAllianceInviteAnswer(player, request, accept, data);
        }

        // A request of an unknown type stays stored; only a message is sent.
        send(player, "§cTipo de solicitação desconhecido.");
        return 0;
    }

    /**
     * Answer to a join_request by a manager of the requested team. A vanished team drops the
     * request, and a non-manager is refused without touching it. A deny drops it and tells the
     * requester if online; an accept first checks the requester is still team-less.
     */
    private static int processJoinAnswer(class_3222 admin, JsonObject request, boolean accept, JsonObject data) {

        MinecraftServer server = admin.method_5682();
        String teamName = TeamDataStore.requestString(request, "team");
        String requesterName = TeamDataStore.requestString(request, "player");
        class_268 team = namedTeam(admin, teamName);

        if (team == null) {
            TeamDataStore.removeRequest(data, request.get("id").getAsInt());
            TeamDataStore.save(server, data);
            send(admin, "§cA equipe desta solicitação não existe mais.");
            return 0;
        }

        class_268 adminTeam = playerTeam(admin);
        String role = TeamDataStore.role(data, teamName, name(admin));
        // The answering player must be on the team named in the request, by exact name, and be
        // leader or vice there; the request is left stored when this fails, so a rightful manager
        // can still answer it.
        if (adminTeam == null || !teamName.equals(adminTeam.method_1197()) || !managesMembers(role)) {
            send(admin, "§cApenas o §6Líder §cou um §bVice-líder da equipe pode responder esta solicitação.");
            return 0;
        }

        if (!accept) {
            TeamDataStore.removeRequest(data, request.get("id").getAsInt());
            TeamDataStore.save(server, data);
            send(admin, "§6§l[Equipe] §cVocê recusou a solicitação de §f" + requesterName + "§c.");
            class_3222 onlineRequester = findOnline(server, requesterName);
            if (onlineRequester != null) {
                send(onlineRequester, "§6§l[Equipe] §cSua solicitação para entrar em §f[§e" + teamName + "§f] §cfoi recusada.");
            }
            return 1;
        }

        // The requester is looked up by the stored name with method_1164; if they joined any team
        // after asking, the request is cancelled instead of moving them.
        class_268 requesterTeam = scoreboard(admin).method_1164(requesterName);
        if (requesterTeam != null) {
            TeamDataStore.removeRequest(data, request.get("id").getAsInt());
            TeamDataStore.save(server, data);
            send(admin, "§c" + requesterName + " já pertence a uma equipe. A solicitação foi cancelada.");
            return 0;
        }

        // Assigns first, then removes this request, any leftover vice entry for the name so the
        // newcomer starts as Membro as the broadcast says, and the requester's other requests; one
        // save writes all three changes.
        scoreboard(admin).method_1172(requesterName, team);
        TeamDataStore.removeRequest(data, request.get("id").getAsInt());
        TeamDataStore.removeVice(data, teamName, requesterName);
        TeamDataStore.cancelRequestsForPlayer(data, requesterName);
        TeamDataStore.save(server, data);

        broadcast(server, class_2561.method_43470(requesterName + " entrou na equipe ")
                .method_27692(class_124.field_1068)
                .method_10852(teamPrefix(team, teamName))
                .method_10852(class_2561.method_43470(" como Membro.").method_27692(class_124.field_1060)));

        // The requester may be offline, in which case findOnline returns null and only the
        // broadcast reaches others.
        class_3222 onlineRequester = findOnline(server, requesterName);
        if (onlineRequester != null) {
            send(onlineRequester, "§6§l[Equipe] §aSua solicitação foi aceita por §f" + name(admin) + "§a.");
        }
        return 1;
    }

    /**
     * Answer to a team_invite by the invited player. Only the named player may answer it. A deny
     * needs only that the team still exists. An accept also needs the player to be team-less and
     * the inviter still on that team as leader or vice; otherwise the invite is dropped.
     */
    private static int processInviteAnswer(class_3222 invited, JsonObject invite, boolean accept, JsonObject data) {
        MinecraftServer server = invited.method_5682();
        String teamName = TeamDataStore.requestString(invite, "team");
        String invitedName = TeamDataStore.requestString(invite, "player");
        String inviterName = TeamDataStore.requestString(invite, "inviter");
        int id = invite.get("id").getAsInt();

        // Ownership is checked before anything is removed, so denying another player's invite id
        // neither deletes nor changes it.
        if (!TeamDataStore.equalsIgnoreCase(invitedName, name(invited))) {
            send(invited, "§cEste convite não pertence a você.");
            return 0;
        }

        class_268 team = namedTeam(invited, teamName);
        if (team == null) {
            TeamDataStore.removeRequest(data, id);
            TeamDataStore.save(server, data);
            send(invited, "§cA equipe que enviou este convite não existe mais.");
            return 0;
        }

        if (!accept) {
            TeamDataStore.removeRequest(data, id);
            TeamDataStore.save(server, data);
            send(invited, "§6§l[Equipe] §cVocê recusou o convite para entrar em §f[§e" + teamName + "§f]§c.");
            class_3222 inviter = findOnline(server, inviterName);
            if (inviter != null) {
                send(inviter, "§6§l[Equipe] §f" + name(invited) + " §crecusou o convite para entrar em §f[§e" + teamName + "§f]§c.");
            }
            return 1;
        }

        class_268 current = playerTeam(invited);
        if (current != null) {
            TeamDataStore.removeRequest(data, id);
            TeamDataStore.save(server, data);
            send(invited, "§cVocê já pertence à equipe §f[§e" + current.method_1197() + "§f]§c. O convite foi cancelado.");
            return 0;
        }

        // The inviter's standing is judged at answer time: an inviter who left, switched teams or
        // lost the vice role no longer backs the invite, and it is dropped.
        class_268 inviterTeam = scoreboard(invited).method_1164(inviterName);
        String inviterRole = TeamDataStore.role(data, teamName, inviterName);
        if (inviterTeam == null || !teamName.equals(inviterTeam.method_1197()) || !managesMembers(inviterRole)) {
            TeamDataStore.removeRequest(data, id);
            TeamDataStore.save(server, data);
            send(invited, "§cQuem enviou este convite não possui mais permissão para adicionar membros.");
            return 0;
        }

        // Same order as an accepted join request: assign, remove this invite, clear any vice entry
        // and the player's other requests, then save once.
        scoreboard(invited).method_1172(name(invited), team);
        TeamDataStore.removeRequest(data, id);
        TeamDataStore.removeVice(data, teamName, name(invited));
        TeamDataStore.cancelRequestsForPlayer(data, name(invited));
        TeamDataStore.save(server, data);

        broadcast(server, class_2561.method_43470(name(invited) + " entrou na equipe ")
                .method_27692(class_124.field_1068)
                .method_10852(teamPrefix(team, teamName))
                .method_10852(class_2561.method_43470(" como Membro.").method_27692(class_124.field_1060)));

        class_3222 inviter = findOnline(server, inviterName);
        if (inviter != null) {
            send(inviter, "§6§l[Equipe] §f" + name(invited) + " §aaceitou seu convite.");
        }
        return 1;
    }


    /**
     * The leader cannot leave and is told to transfer or remove instead. Anyone else is removed
     * with method_1195(name(player)), loses any vice entry and pending requests, and the exit is
     * broadcast. No expiry cleanup runs here.
     */
    private static int leave(class_3222 player) {
        MinecraftServer server = player.method_5682();
        class_268 team = playerTeam(player);
        if (team == null) {
            send(player, "§cVocê não está em nenhuma equipe.");
            return 0;
        }

        String teamName = team.method_1197();
        JsonObject data = TeamDataStore.getData(server);
        String role = TeamDataStore.role(data, teamName, name(player));
        if ("leader".equals(role)) {
            send(player, "§cVocê é o §6Líder §cda equipe e não pode sair diretamente.\n§7Use §e/team transfer <jogador> §7para transferir a liderança,\n§7ou §e/team remove " + teamName + " §7para remover a equipe.");
            return 0;
        }

        scoreboard(player).method_1195(name(player));
        TeamDataStore.removeVice(data, teamName, name(player));
        TeamDataStore.cancelRequestsForPlayer(data, name(player));
        TeamDataStore.save(server, data);

        broadcast(server, class_2561.method_43470(name(player) + " saiu da equipe ")
                .method_27692(class_124.field_1068)
                .method_10852(teamPrefix(team, teamName))
                .method_10852(class_2561.method_43470(".").method_27692(class_124.field_1054)));
        return 1;
    }

    /**
     * Brigadier wrapper that reads the player argument and delegates to the two-argument kick.
     */
    private static int kick(CommandContext<class_2168> ctx) {
        class_3222 player = player(ctx);
        return player == null ? 0 : kick(player, StringArgumentType.getString(ctx, "player"));
    }

    /**
     * Caller must be leader or vice and may not target themselves; the target must be on the same
     * team and cannot be the leader, and a vice cannot kick another vice. A leader can therefore
     * kick vices and members, while a vice can kick members only.
     */
    private static int kick(class_3222 player, String targetName) {
        MinecraftServer server = player.method_5682();
        class_268 team = playerTeam(player);
        if (team == null) {
            send(player, "§cVocê não está em nenhuma equipe.");
            return 0;
        }

        String teamName = team.method_1197();
        JsonObject data = TeamDataStore.getData(server);
        String myRole = TeamDataStore.role(data, teamName, name(player));
        if (!managesMembers(myRole)) {
            send(player, "§cApenas o §6Líder §cou um §bVice-líder §cpode expulsar membros.");
            return 0;
        }

        // The self test ignores case, while the team lookup below passes targetName to method_1164
        // exactly as typed.
        if (TeamDataStore.equalsIgnoreCase(targetName, name(player))) {
            send(player, "§cVocê não pode expulsar a si mesmo. Use §e/team leave§c.");
            return 0;
        }

        class_268 targetTeam = scoreboard(player).method_1164(targetName);
        if (targetTeam == null || !teamName.equals(targetTeam.method_1197())) {
            send(player, "§cO jogador §f" + targetName + " §cnão pertence à sua equipe.");
            return 0;
        }

        // The target's role is read with the same typed name, so it must match the stored name for
        // a vice to be recognised.
        String targetRole = TeamDataStore.role(data, teamName, targetName);
        if ("leader".equals(targetRole)) {
            send(player, "§cO §6Líder §cnão pode ser expulso.");
            return 0;
        }

        if ("vice".equals(myRole) && "vice".equals(targetRole)) {
            send(player, "§cUm §bVice-líder §cnão pode expulsar outro §bVice-líder§c.");
            return 0;
        }

        // Clears scoreboard membership, the vice entry and pending requests before one save, then
        // announces the removal and who did it.
        scoreboard(player).method_1195(targetName);
        TeamDataStore.removeVice(data, teamName, targetName);
        TeamDataStore.cancelRequestsForPlayer(data, targetName);
        TeamDataStore.save(server, data);

        broadcast(server, class_2561.method_43470(targetName + " foi removido da equipe ")
                .method_27692(class_124.field_1068)
                .method_10852(teamPrefix(team, teamName))
                .method_10852(class_2561.method_43470(" por " + name(player) + ".").method_27692(class_124.field_1061)));
        return 1;
    }

    /**
     * Leader-only promotion of a member to vice. Membership is matched ignoring case through
     * isTeamMember, while the role lookup and addVice receive the name as typed.
     */
    private static int promote(CommandContext<class_2168> ctx) {
        class_3222 player = player(ctx);
        if (player == null) {
            return 0;
        }

        MinecraftServer server = player.method_5682();
        String target = StringArgumentType.getString(ctx, "player");
        class_268 team = playerTeam(player);
        if (team == null) {
            send(player, "§cVocê não está em nenhuma equipe.");
            return 0;
        }

        String teamName = team.method_1197();
        JsonObject data = TeamDataStore.getData(server);
        if (!managesRoles(TeamDataStore.role(data, teamName, name(player)))) {
            send(player, "§cApenas o §6Líder §cpode promover membros.");
            return 0;
        }

        if (!isTeamMember(team, target)) {
            send(player, "§cO jogador §f" + target + " §cnão pertence à sua equipe.");
            return 0;
        }

        String targetRole = TeamDataStore.role(data, teamName, target);
        if ("leader".equals(targetRole)) {
            send(player, "§cEsse jogador já é o §6Líder§c.");
            return 0;
        }
        // Leaders and existing vices are refused, so addVice is reached only for a name with no
        // leader or vice role.
        if ("vice".equals(targetRole)) {
            send(player, "§f" + target + " §cjá é §bVice-líder§c.");
            return 0;
        }

        TeamDataStore.addVice(data, teamName, target);
        TeamDataStore.save(server, data);

        broadcast(server, class_2561.method_43470(target + " foi promovido a ")
                .method_27692(class_124.field_1068)
                .method_10852(class_2561.method_43470("Vice-líder").method_27692(class_124.field_1075))
                .method_10852(class_2561.method_43470(" da equipe ").method_27692(class_124.field_1060))
                .method_10852(teamPrefix(team, teamName))
                .method_10852(class_2561.method_43470(".").method_27692(class_124.field_1060)));
        return 1;
    }

    /**
     * Leader-only; demotes only a current vice, so naming a leader or a plain member gets an error
     * and nothing is saved.
     */
    private static int demote(CommandContext<class_2168> ctx) {
        class_3222 player = player(ctx);
        if (player == null) {
            return 0;
        }

        MinecraftServer server = player.method_5682();
        String target = StringArgumentType.getString(ctx, "player");
        class_268 team = playerTeam(player);
        if (team == null) {
            send(player, "§cVocê não está em nenhuma equipe.");
            return 0;
        }

        String teamName = team.method_1197();
        JsonObject data = TeamDataStore.getData(server);
        if (!managesRoles(TeamDataStore.role(data, teamName, name(player)))) {
            send(player, "§cApenas o §6Líder §cpode rebaixar vice-líderes.");
            return 0;
        }

        if (!isTeamMember(team, target)) {
            send(player, "§cO jogador §f" + target + " §cnão pertence à sua equipe.");
            return 0;
        }

        if (!"vice".equals(TeamDataStore.role(data, teamName, target))) {
            send(player, "§f" + target + " §cnão é §bVice-líder§c.");
            return 0;
        }

        TeamDataStore.removeVice(data, teamName, target);
        TeamDataStore.save(server, data);

        broadcast(server, class_2561.method_43470(target + " foi rebaixado para ")
                .method_27692(class_124.field_1068)
                .method_10852(class_2561.method_43470("Membro").method_27692(class_124.field_1080))
                .method_10852(class_2561.method_43470(" da equipe ").method_27692(class_124.field_1054))
                .method_10852(teamPrefix(team, teamName))
                .method_10852(class_2561.method_43470(".").method_27692(class_124.field_1054)));
        return 1;
    }

    /**
     * Leader-only handover to another player on the same team, who may be a vice or a member.
     * transferLeadership receives both names, and the broadcast states that the old leader becomes
     * a vice.
     */
    private static int transfer(CommandContext<class_2168> ctx) {
        class_3222 player = player(ctx);
        if (player == null) {
            return 0;
        }

        MinecraftServer server = player.method_5682();
        String target = StringArgumentType.getString(ctx, "player");
        class_268 team = playerTeam(player);
        if (team == null) {
            send(player, "§cVocê não está em nenhuma equipe.");
            return 0;
        }

        String teamName = team.method_1197();
        JsonObject data = TeamDataStore.getData(server);
        if (!"leader".equals(TeamDataStore.role(data, teamName, name(player)))) {
            send(player, "§cApenas o §6Líder §cpode transferir a liderança.");
            return 0;
        }

        // The self test ignores case, so "p1" and "P1" both count as the leader naming themselves.
        if (TeamDataStore.equalsIgnoreCase(target, name(player))) {
            send(player, "§cVocê já é o §6Líder §cda equipe.");
            return 0;
        }

        if (!isTeamMember(team, target)) {
            send(player, "§cO jogador §f" + target + " §cnão pertence à sua equipe.");
            return 0;
        }

        TeamDataStore.transferLeadership(data, teamName, target, name(player));
        TeamDataStore.save(server, data);

        broadcast(server, class_2561.method_43470(name(player) + " transferiu a liderança da equipe ")
                .method_27692(class_124.field_1065)
                .method_10852(teamPrefix(team, teamName))
                .method_10852(class_2561.method_43470(" para " + target + ". O antigo Líder agora é Vice-líder.").method_27692(class_124.field_1054)));
        return 1;
    }

    /**
     * Called from handlePlayerCommand only when the name equals the caller's team name. It
     * re-checks existence, ownership and the leader role, then removes the scoreboard team with
     * method_1191 and its JSON data before saving.
     */
    private static int removeTeam(class_3222 player, String teamName) {
        MinecraftServer server = player.method_5682();
        class_268 team = namedTeam(player, teamName);
        if (team == null) {
            send(player, "§cA equipe §f[§e" + teamName + "§f] §cnão existe.");
            return 0;
        }

        class_268 own = playerTeam(player);
        boolean ownTeam = own != null && teamName.equals(own.method_1197());
        if (!ownTeam) {
            send(player, "§cVocê só pode remover a equipe à qual pertence.");
            return 0;
        }

        JsonObject data = TeamDataStore.getData(server);
        if (!"leader".equals(TeamDataStore.role(data, teamName, name(player)))) {
            send(player, "§cApenas o §6Líder §cpode remover a equipe.");
            return 0;
        }

        scoreboard(player).method_1191(team);
        TeamDataStore.removeTeamData(data, teamName);
        TeamDataStore.save(server, data);
        // team is still used for its color after method_1191, which teamPrefix supports because
        // the name is passed separately.
        broadcast(server, class_2561.method_43470("A equipe ")
                .method_27692(class_124.field_1061)
                .method_10852(teamPrefix(team, teamName))
                .method_10852(class_2561.method_43470(" foi removida por " + name(player) + ".").method_27692(class_124.field_1061)));
        return 1;
    }

    /**
     * Lists every scoreboard team from method_1159(), sorted ignoring case: "blue", "Alpha" and
     * "Zed" print as Alpha, blue, Zed, each in its own color. An empty scoreboard still returns 1
     * because nothing failed.
     */
    private static int listTeams(class_3222 player) {
        List<String> names = new ArrayList<>();
        for (class_268 team : scoreboard(player).method_1159()) {
            names.add(team.method_1197());
        }

        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        if (names.isEmpty()) {
            send(player, "§cNão há equipes no momento.");
            return 1;
        }

        class_5250 message = class_2561.method_43470("§fEquipes no servidor: ");
        boolean first = true;
        for (String name : names) {
            // Each sorted name is looked up again to get its team for the color.
            class_268 team = scoreboard(player).method_1153(name);
            if (!first) {
                message.method_10852(class_2561.method_43470(", "));
            }

            first = false;
            message.method_10852(teamPrefix(team, name));
        }

        send(player, message);
        return 1;
    }

    /**
     * Sorts the team's scoreboard members by stored role. The leader recorded in team info is
     * added when no member matched it, so a leader missing from the scoreboard team still shows.
     * For example, member p1, vice p2 and stored leader p3 print as Líder p3, Vice-líderes p2,
     * Membros p1.
     */
    private static int listTeam(class_3222 player, String teamName) {
        MinecraftServer server = player.method_5682();
        class_268 team = namedTeam(player, teamName);
        if (team == null) {
            send(player, "§cA equipe §f[§e" + teamName + "§f] §cnão existe.");
            return 0;
        }

        JsonObject data = TeamDataStore.getData(server);
        List<String> leaders = new ArrayList<>();
        List<String> vices = new ArrayList<>();
        List<String> members = new ArrayList<>();
        JsonObject teamInfo = TeamDataStore.getTeamInfo(data, teamName);
        // Missing team info yields an empty leader string, which the isBlank test below skips.
        String leader = teamInfo == null ? "" : TeamDataStore.getString(teamInfo, "leader", "");

        for (String member : team.method_1204()) {
            String role = TeamDataStore.role(data, teamName, member);
            if ("leader".equals(role)) {
                leaders.add(member);
            } else if ("vice".equals(role)) {
                vices.add(member);
            } else {
                members.add(member);
            }
        }

        if (!leader.isBlank() && !containsIgnoreCase(leaders, leader)) {
            leaders.add(leader);
        }

        send(player, class_2561.method_43470("§6§l[Equipe] §f" + teamName));
        send(player, "§eLíder: §6" + (leaders.isEmpty() ? "Nenhum" : String.join(", ", leaders)));
        send(player, "§bVice-líderes: §f" + (vices.isEmpty() ? "Nenhum" : String.join(", ", vices)));
        send(player, "§7Membros: §f" + (members.isEmpty() ? "Nenhum" : String.join(", ", members)));
        return 1;
    }

    /**
     * Case-insensitive list lookup, so a stored leader "P3" is not added twice when "p3" is
     * already listed.
     */
    private static boolean containsIgnoreCase(List<String> list, String value) {
        for (String item : list) {
            if (TeamDataStore.equalsIgnoreCase(item, value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Case-insensitive membership test for typed names: "p1" matches a member entry "P1".
     */
    private static boolean isTeamMember(class_268 team, String targetName) {
        for (String member : team.method_1204()) {
            if (TeamDataStore.equalsIgnoreCase(member, targetName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Brigadier wrapper for the caller's own team and role.
     */
    private static int info(CommandContext<class_2168> ctx) {
        class_3222 player = player(ctx);
        return player == null ? 0 : info(player);
    }

    /**
     * Shows the caller's team tag in its color, or field_1068 when uncolored, followed by the role
     * text from roleText.
     */
    private static int info(class_3222 player) {
        MinecraftServer server = player.method_5682();
        class_268 team = playerTeam(player);
        if (team == null) {
            send(player, "§cVocê não está em nenhuma equipe.");
            return 0;
        }

        String role = TeamDataStore.role(TeamDataStore.getData(server), team.method_1197(), name(player));
        class_124 color = team.method_1202() == null ? class_124.field_1068 : team.method_1202();
        send(player, class_2561.method_43470("Equipe: ")
                .method_27692(class_124.field_1054)
                .method_10852(class_2561.method_43470("[" + team.method_1197() + "]").method_27692(color))
                .method_10852(class_2561.method_43470("\nSeu cargo: ").method_27692(class_124.field_1054))
                .method_10852(roleText(role)));
        return 1;
    }

    /**
     * Handles the two player-allowed modify options. The team must exist and be the caller's own,
     * and the caller must be leader or vice. Changes go straight to the scoreboard team; no JSON
     * is read for them and nothing is saved.
     */
    private static int modify(class_3222 player, String teamName, String option, String value) {
        MinecraftServer server = player.method_5682();
        class_268 team = namedTeam(player, teamName);
        if (team == null) {
            send(player, "§cA equipe §f[§e" + teamName + "§f] §cnão existe.");
            return 0;
        }

        class_268 own = playerTeam(player);
        if (own == null || !teamName.equals(own.method_1197())) {
            send(player, "§cVocê só pode modificar a equipe à qual pertence.");
            return 0;
        }

        JsonObject data = TeamDataStore.getData(server);
        String role = TeamDataStore.role(data, teamName, name(player));
        if (!managesMembers(role)) {
            send(player, "§cApenas o §6Líder §cou um §bVice-líder §cpode modificar a equipe.");
            return 0;
        }

        if (option.equalsIgnoreCase("friendlyfire")) {
            // Only true or false in any case is accepted, because Boolean.parseBoolean would
            // silently turn any other word, such as "yes", into false.
            if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
                send(player, "§cUse: §e/team modify <equipe> friendlyfire <true|false>");
                return 0;
            }
            boolean enabled = Boolean.parseBoolean(value);
            team.method_1135(enabled);
            send(player, "§aFogo amigo da equipe §f[§e" + teamName + "§f] §afoi " + (enabled ? "ativado." : "desativado."));
            return 1;
        }

        if (option.equalsIgnoreCase("color")) {
            if (!isValidColor(value)) {
                send(player, "§cCor inválida. Use §e/team color §cpara ver as opções.");
                return 0;
            }
            // isValidColor limits input to COLORS; parseColor can still yield null, which gets its
            // own message.
            class_124 legacyColor = parseColor(value);
            if (legacyColor == null) {
                send(player, "§cNão foi possível aplicar essa cor.");
                return 0;
            }
            team.method_1141(legacyColor);
            send(player, class_2561.method_43470("Cor da equipe [" + teamName + "] alterada para ").method_27692(class_124.field_1060)
                    .method_10852(class_2561.method_43470(value).method_27692(legacyColor))
                    .method_10852(class_2561.method_43470(".").method_27692(class_124.field_1060)));
            return 1;
        }

        return 0;
    }

    /**
     * Whitelist check against COLORS ignoring case; null fails.
     */
    private static boolean isValidColor(String value) {
        if (value == null) {
            return false;
        }
        for (String color : COLORS) {
            if (color.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lower-cases with Locale.ROOT before method_533, so "DARK_RED" works under any server locale;
     * any throwable becomes null.
     */
    private static class_124 parseColor(String value) {
        try {
            return class_124.method_533(value.toLowerCase(Locale.ROOT));
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Builds one string in which each name is preceded by its own § code and separated by "§f, ",
     * e.g. "§bCores disponíveis:\n§3dark_aqua§f, §1dark_blue…".
     */
    private static int showColors(CommandContext<class_2168> ctx) {
        class_3222 player = player(ctx);
        if (player == null) {
            return 0;
        }

        StringBuilder text = new StringBuilder("§bCores disponíveis:\n");
        for (int i = 0; i < COLORS.length; i++) {
            if (i > 0) {
                text.append("§f, ");
            }
            text.append(getLegacyColorCode(COLORS[i])).append(COLORS[i]);
        }

        send(player, text.toString());
        return 1;
    }

    /**
     * One case for each of the 17 COLORS entries; any other name falls back to §f.
     */
    private static String getLegacyColorCode(String color) {
        switch (color) {
            case "dark_aqua": return "§3";
            case "dark_blue": return "§1";
            case "dark_gray": return "§8";
            case "dark_green": return "§2";
            case "dark_purple": return "§5";
            case "dark_red": return "§4";
            case "aqua": return "§b";
            case "black": return "§0";
            case "blue": return "§9";
            case "gold": return "§6";
            case "gray": return "§7";
            case "green": return "§a";
            case "light_purple": return "§d";
            case "red": return "§c";
            case "white": return "§f";
            case "yellow": return "§e";
            case "reset": return "§r";
            default: return "§f";
        }
    }

    /**
     * Brigadier wrapper; the page comes from install, which passes 1 or the parsed argument.
     */
    private static int help(CommandContext<class_2168> ctx, int requestedPage) {
        class_3222 player = player(ctx);
        return player == null ? 0 : helpForPlayer(player, requestedPage);
    }

    /**
     * Clamps the page to 1..5, so 0 becomes 1 and 9 becomes 5, and builds that page's lines. A
     * navigation row then follows, where [<] and [>] are clickable only when a previous or next
     * page exists. Adding a page means raising both 5s here, the "/5" label and the range in
     * install.
     */
    private static int helpForPlayer(class_3222 player, int requestedPage) {
        int page = Math.max(1, Math.min(5, requestedPage));
        class_5250 message = class_2561.method_43473();

        if (page == 1) {
            message.method_10852(class_2561.method_43470("Comandos de Equipe\n").method_27695(class_124.field_1060, class_124.field_1067));
            message.method_10852(class_2561.method_43470("Básico\n\n").method_27692(class_124.field_1063));
            message.method_10852(helpLine("/team add <equipe>", "Cria uma equipe. O criador vira Líder e o fogo amigo começa desativado.", "/team add "));
            message.method_10852(helpLine("/team join <equipe>", "Envia uma solicitação para entrar. Líder/Vice precisa aceitar.", "/team join "));
            message.method_10852(helpLine("/team leave", "Sai da equipe. O Líder precisa transferir a liderança antes.", "/team leave"));
            message.method_10852(helpLine("/team pending", "Líder/Vice: mostra solicitações pendentes.", "/team pending"));
            message.method_10852(helpLine("/team info", "Mostra sua equipe e seu cargo.", "/team info"));
        } else if (page == 2) {
            message.method_10852(class_2561.method_43470("Comandos de Equipe\n").method_27695(class_124.field_1060, class_124.field_1067));
            message.method_10852(class_2561.method_43470("Membros\n\n").method_27692(class_124.field_1063));
            message.method_10852(helpLine("/team list", "Lista todas as equipes.", "/team list"));
            message.method_10852(helpLine("/team list <equipe>", "Lista Líder, Vice-líderes e Membros.", "/team list "));
            message.method_10852(helpLine("/team kick <jogador>", "Líder: expulsa Vice ou Membro. Vice: expulsa somente Membro.", "/team kick "));
            message.method_10852(helpLine("/team promote <jogador>", "Líder: promove Membro para Vice-líder.", "/team promote "));
            message.method_10852(helpLine("/team demote <jogador>", "Líder: rebaixa Vice-líder para Membro.", "/team demote "));
        } else if (page == 3) {
            message.method_10852(class_2561.method_43470("Comandos de Equipe\n").method_27695(class_124.field_1060, class_124.field_1067));
            message.method_10852(class_2561.method_43470("Administração\n\n").method_27692(class_124.field_1063));
            message.method_10852(helpLine("/team transfer <jogador>", "Líder: transfere a liderança. O antigo Líder vira Vice-líder.", "/team transfer "));
            message.method_10852(helpLine("/team remove <equipe>", "Líder: remove definitivamente a própria equipe.", "/team remove "));
            message.method_10852(helpLine("/team modify <equipe> color <cor>", "Líder/Vice: altera a cor da equipe.", "/team modify "));
            message.method_10852(helpLine("/team modify <equipe> friendlyfire <true|false>", "Líder/Vice: altera o fogo amigo.", "/team modify "));
            message.method_10852(helpLine("/team color", "Lista todas as cores disponíveis.", "/team color"));
        } else if (page == 4) {
            message.method_10852(class_2561.method_43470("Comandos de Equipe\n").method_27695(class_124.field_1060, class_124.field_1067));
            message.method_10852(class_2561.method_43470("Alianças entre equipes\n\n").method_27692(class_124.field_1063));
            message.method_10852(helpLine("/team alliance invite <equipe>", "Líder/Vice: envia um convite para formar aliança com outra equipe.", "/team alliance invite "));
            message.method_10852(helpLine("/team alliance pending", "Líder/Vice: consulta os convites de aliança recebidos.", "/team alliance pending"));
            message.method_10852(helpLine("/team alliance list", "Lista todas as equipes aliadas à sua equipe.", "/team alliance list"));
            message.method_10852(helpLine("/team alliance break <equipe>", "Líder/Vice: encerra a aliança com uma equipe.", "/team alliance break "));
            message.method_10852(helpLine("/team alliance friendlyfire <equipe> <true|false>", "Líder/Vice de qualquer uma das equipes: configura o fogo amigo desta aliança. Começa desativado.", "/team alliance friendlyfire "));
            message.method_10852(class_2561.method_43470("O convite precisa ser aceito ou recusado por um Líder/Vice da equipe destinatária usando /team accept <id> ou /team deny <id>. Convites expiram em 5 minutos.\n").method_27692(class_124.field_1080));
        } else {
            message.method_10852(class_2561.method_43470("Comandos de Equipe\n").method_27695(class_124.field_1060, class_124.field_1067));
            message.method_10852(class_2561.method_43470("Interações\n\n").method_27692(class_124.field_1063));
            message.method_10852(class_2561.method_43470("Shift + Graveto + Clique Direito em um jogador\n").method_27692(class_124.field_1054));
            message.method_10852(class_2561.method_43470("Líder/Vice: convida jogadores que estão sem equipe.\n").method_27692(class_124.field_1080));
            message.method_10852(class_2561.method_43470("O jogador precisa aceitar ou recusar pelo chat.\n\n").method_27692(class_124.field_1080));
            message.method_10852(class_2561.method_43470("Shift + Graveto + Clique Direito em um aldeão MCA\n").method_27692(class_124.field_1054));
            message.method_10852(class_2561.method_43470("Líder/Vice: adiciona ou remove um membro MCA.\n").method_27692(class_124.field_1080));
            message.method_10852(class_2561.method_43470("Para adicionar um aldeão MCA, você precisa ser Amigo Próximo (100+ corações).\n").method_27692(class_124.field_1080));
            message.method_10852(class_2561.method_43470("Jogadores precisam confirmar o convite; aldeões MCA entram diretamente após a validação da relação.\n").method_27692(class_124.field_1063));
        }

        // Disabled arrows are drawn in field_1063 without a click, so page 1 has no working [<]
        // and page 5 no working [>].
        class_5250 nav = class_2561.method_43470("\n");
        if (page > 1) {
            nav.method_10852(clickable("[<]", "/team help " + (page - 1), "Página anterior").method_27695(class_124.field_1054, class_124.field_1067));
        } else {
            nav.method_10852(class_2561.method_43470("[<]").method_27692(class_124.field_1063));
        }
        nav.method_10852(class_2561.method_43470(" §7Página §f" + page + "§7/§f5 "));
        if (page < 5) {
            nav.method_10852(clickable("[>]", "/team help " + (page + 1), "Próxima página").method_27695(class_124.field_1054, class_124.field_1067));
        } else {
            nav.method_10852(class_2561.method_43470("[>]").method_27692(class_124.field_1063));
        }
        message.method_10852(nav);
        send(player, message);
        return 1;
    }

    /**
     * Command text in field_1054 with a field_11745 click carrying suggestion and a hover telling
     * the player the click fills the chat, followed by the description and a blank line.
     * Suggestions end with a space where an argument goes, e.g. "/team add ".
     */
    private static class_5250 helpLine(String command, String description, String suggestion) {
        class_5250 text = class_2561.method_43470(command).method_27694(style -> style
                .method_10958(new class_2558(class_2558.class_2559.field_11745, suggestion))
                .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("Clique para preencher no chat."))));
        text.method_27692(class_124.field_1054);
        text.method_10852(class_2561.method_43470("\n" + description + "\n\n").method_27692(class_124.field_1080));
        return text;
    }

    /**
     * Label with a field_11750 click carrying the full command and a hover text; used for page
     * arrows and for the [ACEITAR]/[RECUSAR] buttons.
     */
    private static class_5250 clickable(String label, String command, String hover) {
        return class_2561.method_43470(label).method_27694(style -> style
                .method_10958(new class_2558(class_2558.class_2559.field_11750, command))
                .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470(hover))));
    }

    /**
     * Any role other than leader or vice, including null, is shown as Membro.
     */
    private static class_5250 roleText(String role) {
        if ("leader".equals(role)) {
            return class_2561.method_43470("Líder").method_27692(class_124.field_1065);
        }
        if ("vice".equals(role)) {
            return class_2561.method_43470("Vice-líder").method_27692(class_124.field_1075);
        }
        return class_2561.method_43470("Membro").method_27692(class_124.field_1080);
    }

    /**
     * Sends the clickable join request to each online player on teamName, matched exactly, whose
     * role is leader or vice, and returns how many received it.
     */
    private static int notifyAdministrators(MinecraftServer server, String teamName, JsonObject request) {
        int found = 0;
        for (class_3222 player : server.method_3760().method_14571()) {
            class_268 team = playerTeam(player);
            if (team == null || !teamName.equals(team.method_1197())) {
                continue;
            }
            // Data is read again for every candidate player.
            String role = TeamDataStore.role(TeamDataStore.getData(server), teamName, name(player));
            if (!managesMembers(role)) {
                continue;
            }

            sendJoinRequestClickable(player, request, team);
            found++;
        }
        return found;
    }

    /**
     * Used by notifyAdministrators, pending and notifyOnLogin; the buttons run /team accept <id>
     * and /team deny <id>, which reach answerRequest. The tag uses field_1054 when the team has no
     * color.
     */
    private static void sendJoinRequestClickable(class_3222 admin, JsonObject request, class_268 team) {
        int id = request.get("id").getAsInt();
        String playerName = TeamDataStore.requestString(request, "player");
        class_124 color = team.method_1202() == null ? class_124.field_1054 : team.method_1202();

        class_5250 message = class_2561.method_43470("[Equipe] ")
                .method_27695(class_124.field_1065, class_124.field_1067)
                .method_10852(class_2561.method_43470(playerName).method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(" quer entrar na equipe ").method_27692(class_124.field_1080))
                .method_10852(class_2561.method_43470("[" + team.method_1197() + "]").method_27692(color))
                .method_10852(class_2561.method_43470(". "))
                .method_10852(clickable("[ACEITAR]", "/team accept " + id, "Aceitar " + playerName).method_27695(class_124.field_1060, class_124.field_1067))
                .method_10852(class_2561.method_43470(" §8| "))
                .method_10852(clickable("[RECUSAR]", "/team deny " + id, "Recusar " + playerName).method_27695(class_124.field_1061, class_124.field_1067))
                .method_10852(class_2561.method_43470("\nPedido #" + id + " • expira em 5 minutos").method_27692(class_124.field_1063));
        send(admin, message);
    }

    /**
     * Public builder for a team_invite message; it reads id, inviter and team from the stored
     * invite, so the invite JSON must carry all three, and the buttons answer through
     * answerRequest.
     */
    public static void sendInviteClickable(class_3222 invited, JsonObject invite, class_268 team) {
        int id = invite.get("id").getAsInt();
        String inviterName = TeamDataStore.requestString(invite, "inviter");
        String teamName = TeamDataStore.requestString(invite, "team");
        class_5250 message = class_2561.method_43470("[Equipe] ")
                .method_27695(class_124.field_1065, class_124.field_1067)
                .method_10852(class_2561.method_43470(inviterName).method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(" convidou você para entrar na equipe ").method_27692(class_124.field_1080))
                .method_10852(teamPrefix(team, teamName))
                .method_10852(class_2561.method_43470(". "))
                .method_10852(clickable("[ACEITAR]", "/team accept " + id, "Entrar na equipe " + teamName).method_27695(class_124.field_1060, class_124.field_1067))
                .method_10852(class_2561.method_43470(" §8| "))
                .method_10852(clickable("[RECUSAR]", "/team deny " + id, "Recusar o convite de " + inviterName).method_27695(class_124.field_1061, class_124.field_1067))
                .method_10852(class_2561.method_43470("\nConvite #" + id + " • expira em 5 minutos").method_27692(class_124.field_1063));
        send(invited, message);
    }

    /**
     * Login summary after purging expired requests. It first shows a pending team invite for the
     * player when the inviting team still exists. For leaders and vices only, it then shows the
     * team's join requests and the alliance invites addressed to the team.
     */
    public static void notifyOnLogin(class_3222 player) {
        MinecraftServer server = player.method_5682();
        cleanupExpired(server);
        JsonObject data = TeamDataStore.getData(server);

        // findInvite yields at most one invite; if its team is gone, nothing is shown and the
        // invite stays stored.
        JsonObject invite = TeamDataStore.findInvite(data, name(player));
        if (invite != null) {
            class_268 team = namedTeam(player, TeamDataStore.requestString(invite, "team"));
            if (team != null) {
                send(player, class_2561.method_43470("[Equipe] ")
                        .method_27695(class_124.field_1065, class_124.field_1067)
                        .method_10852(class_2561.method_43470(TeamDataStore.requestString(invite, "inviter")).method_27692(class_124.field_1068))
                        .method_10852(class_2561.method_43470(" ainda está esperando sua resposta ao convite para ").method_27692(class_124.field_1080))
                        .method_10852(teamPrefix(team, team.method_1197()))
                        .method_10852(class_2561.method_43470(".")));
                sendInviteClickable(player, invite, team);
            }
        }

        // A player without a team, or one whose role is not leader or vice, stops here and sees
        // only the invite part.
        class_268 team = playerTeam(player);
        if (team == null) {
            return;
        }

        String role = TeamDataStore.role(data, team.method_1197(), name(player));
        if (!managesMembers(role)) {
            return;
        }

        for (JsonObject request : TeamDataStore.pendingForTeam(data, team.method_1197())) {
            sendJoinRequestClickable(player, request, team);
        }

        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("requests").entrySet()) {
            JsonElement element = entry.getValue();
            if (element == null || !element.isJsonObject()) {
                continue;
            }

            JsonObject request = element.getAsJsonObject();
            if (!"alliance_invite".equals(TeamDataStore.requestType(request))) {
                continue;
            }
            // Alliance invites are matched to this team ignoring case, while pendingForTeam above
            // does its own matching.
            if (!TeamDataStore.equalsIgnoreCase(TeamDataStore.requestString(request, "team"), team.method_1197())) {
                continue;
            }
            if (TeamDataStore.expired(request)) {
                continue;
            }

            sendAllianceInviteClickable(player, request);
        }
    }

    /**
     * Removes expired requests and any entry that is not a JSON object, telling whoever is online.
     * For alliance invites this reaches the inviter, the other managers of the inviting team and
     * the invited team's managers; for team invites, the invited player and the inviter; for other
     * types, the stored player.
     */
    public static void cleanupExpired(MinecraftServer server) {
        JsonObject data = TeamDataStore.getData(server);
        JsonObject requests = data.getAsJsonObject("requests");
        List<String> remove = new ArrayList<>();

        // Removal waits until after the loop for the same iteration reason as in
        // cancelJoinRequestsForPlayer.
        for (String id : requests.keySet()) {
            JsonElement element = requests.get(id);
            if (!element.isJsonObject()) {
                remove.add(id);
                continue;
            }

            JsonObject request = element.getAsJsonObject();
            if (!TeamDataStore.expired(request)) {
                continue;
            }

            String type = TeamDataStore.requestType(request);
            if ("alliance_invite".equals(type)) {
                String fromTeam = TeamDataStore.requestString(request, "inviterTeam");
                String toTeam = TeamDataStore.requestString(request, "team");
                class_3222 inviter = findOnline(server, TeamDataStore.requestString(request, "inviter"));
                if (inviter != null) {
                    send(inviter, tr("message.alliance.invite_expired_to_inviter", toTeam).method_27692(class_124.field_1080));
                }
                // No player is at hand here, so team lookups use the scoreboard from
                // server.method_30002().
                class_268 fromTeamObj = server.method_30002().method_14170().method_1153(fromTeam);
                if (fromTeamObj != null) {
                    // Passing the inviter as the exclusion keeps them from getting a second
                    // message after the one above; a null inviter excludes nobody.
                    notifyTeamManagersExcept(server, fromTeamObj, tr("message.alliance.invite_expired_for_sender_team", toTeam).method_27692(class_124.field_1080), inviter);
                }
                class_268 toTeamObj = server.method_30002().method_14170().method_1153(toTeam);
                if (toTeamObj != null) {
                    notifyTeamManagers(server, toTeamObj, tr("message.alliance.invite_expired_to_team", fromTeam).method_27692(class_124.field_1080));
                }
            } else {
                // Every type other than alliance_invite, including unknown ones, takes this
                // branch; only team_invite gets invite wording and a notice to the inviter.
                String playerName = TeamDataStore.requestString(request, "player");
                class_3222 online = findOnline(server, playerName);
                if (online != null) {
                    if ("team_invite".equals(type)) {
                        send(online, "§6§l[Equipe] §7O convite para entrar em §f[§e" + TeamDataStore.requestString(request, "team") + "§f] §7expirou.");
                    } else {
                        send(online, "§6§l[Equipe] §7Sua solicitação para entrar em §f[§e" + TeamDataStore.requestString(request, "team") + "§f] §7expirou.");
                    }
                }

                if ("team_invite".equals(type)) {
                    class_3222 inviterOnline = findOnline(server, TeamDataStore.requestString(request, "inviter"));
                    if (inviterOnline != null) {
                        send(inviterOnline, "§6§l[Equipe] §7Seu convite para §f" + playerName + " §7entrar em §f[§e" + TeamDataStore.requestString(request, "team") + "§f] §7expirou.");
                    }
                }
            }

            remove.add(id);
        }

        // Saves only when something was removed, so a call with nothing expired writes nothing.
        if (!remove.isEmpty()) {
            remove.forEach(requests::remove);
            TeamDataStore.save(server, data);
        }
    }

    /**
     * Runs TeamDataStore.forceLegacyImport and reports how many entries the imported object holds
     * under teams and requests; a null result means nothing was found to import. Scoreboard
     * membership is not touched, as the second message says.
     */
    private static int migrate(CommandContext<class_2168> ctx) {
        class_3222 player = player(ctx);
        if (player == null) {
            return 0;
        }

        JsonObject imported = TeamDataStore.forceLegacyImport(player.method_5682());
        if (imported == null) {
            send(player, "§6§l[Equipe] §cNão encontrei dados do antigo teams.js para importar.");
            return 0;
        }

        // Counts are read from the returned object, so both teams and requests must be present in
        // it.
        int teamCount = imported.getAsJsonObject("teams").size();
        int requestCount = imported.getAsJsonObject("requests").size();
        send(player, "§6§l[Equipe] §aMigração concluída: §f" + teamCount + "§a equipes e §f" + requestCount + "§a solicitações.");
        send(player, "§7A associação de jogadores e aldeões continua sendo a do scoreboard vanilla.");
        return 1;
    }


    /**
     * Suggests the ids the caller could answer now, with checks close to those of the processors.
     * Expired entries and those without an id are skipped. The result only offers choices, since
     * answerRequest repeats its own checks.
     */
    private static CompletableFuture<Suggestions> suggestAnswerableRequestIds(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        class_3222 player = player(ctx);
        if (player == null || player.method_5682() == null) {
            return builder.buildFuture();
        }

        MinecraftServer server = player.method_5682();
        JsonObject data = TeamDataStore.getData(server);
        class_268 ownTeam = playerTeam(player);
        // With no team the role defaults to "member", which keeps canManageOwnTeam false.
        String ownRole = ownTeam == null ? "member" : TeamDataStore.role(data, ownTeam.method_1197(), name(player));
        boolean canManageOwnTeam = ownTeam != null && managesMembers(ownRole);

        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("requests").entrySet()) {
            JsonElement element = entry.getValue();
            if (element == null || !element.isJsonObject()) {
                continue;
            }
            JsonObject request = element.getAsJsonObject();
            if (TeamDataStore.expired(request) || !request.has("id")) {
                continue;
            }

            String type = TeamDataStore.requestType(request);
            boolean answerable = false;
            if ("team_invite".equals(type)) {
                String teamName = TeamDataStore.requestString(request, "team");
                String inviter = TeamDataStore.requestString(request, "inviter");
                class_268 inviterTeam = scoreboard(player).method_1164(inviter);
                // Team invite: the caller has no team, is the named player, and the inviter is
                // still on that team as leader or vice.
                answerable = ownTeam == null
                        && TeamDataStore.equalsIgnoreCase(TeamDataStore.requestString(request, "player"), name(player))
                        && inviterTeam != null
                        && TeamDataStore.equalsIgnoreCase(inviterTeam.method_1197(), teamName)
                        && managesMembers(TeamDataStore.role(data, teamName, inviter));
            } else if ("join_request".equals(type)) {
                String teamName = TeamDataStore.requestString(request, "team");
                String requester = TeamDataStore.requestString(request, "player");
                class_268 requestedTeam = scoreboard(player).method_1153(teamName);
                class_268 requesterTeam = scoreboard(player).method_1164(requester);
                // Join request: the caller manages the requested team, which still exists, and the
                // requester has no team yet.
                answerable = canManageOwnTeam
                        && TeamDataStore.equalsIgnoreCase(teamName, ownTeam.method_1197())
                        && requestedTeam != null
                        && requesterTeam == null;
            } else if ("alliance_invite".equals(type)) {
                String teamName = TeamDataStore.requestString(request, "team");
                String inviterTeamName = TeamDataStore.requestString(request, "inviterTeam");
                String inviter = TeamDataStore.requestString(request, "inviter");
                class_268 inviterTeam = scoreboard(player).method_1153(inviterTeamName);
                class_268 inviterPlayerTeam = scoreboard(player).method_1164(inviter);
                // Alliance invite: the caller manages the invited team, the inviting team exists,
                // its inviter still manages it, and the two teams are not yet allied.
                answerable = canManageOwnTeam
                        && TeamDataStore.equalsIgnoreCase(teamName, ownTeam.method_1197())
                        && inviterTeam != null
                        && inviterPlayerTeam != null
                        && TeamDataStore.equalsIgnoreCase(inviterPlayerTeam.method_1197(), inviterTeamName)
                        && managesMembers(TeamDataStore.role(data, inviterTeamName, inviter))
                        && !TeamAllianceManager.hasAlliance(data, inviterTeamName, teamName);
            }

            if (answerable) {
                builder.suggest(request.get("id").getAsString());
            }
        }

        return builder.buildFuture();
    }

    /**
     * Suggests every other team that has no alliance and no pending invite in either direction
     * with the caller's team, and only for its leader or vices; these match the cases
     * inviteAlliance refuses.
     */
    private static CompletableFuture<Suggestions> suggestInviteableTeamNames(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        class_3222 player = player(ctx);
        if (player == null || player.method_5682() == null) {
            return builder.buildFuture();
        }

        class_268 own = playerTeam(player);
        if (own == null) {
            return builder.buildFuture();
        }

        JsonObject data = TeamDataStore.getData(player.method_5682());
        String role = TeamDataStore.role(data, own.method_1197(), name(player));
        if (!managesMembers(role)) {
            return builder.buildFuture();
        }

        for (class_268 team : scoreboard(player).method_1159()) {
            if (team.method_1197().equalsIgnoreCase(own.method_1197())) {
                continue;
            }
            if (TeamAllianceManager.hasAlliance(data, own.method_1197(), team.method_1197())) {
                continue;
            }
            if (TeamAllianceManager.hasPendingInvite(data, own.method_1197(), team.method_1197())) {
                continue;
            }
            if (TeamAllianceManager.hasPendingInvite(data, team.method_1197(), own.method_1197())) {
                continue;
            }
            builder.suggest(team.method_1197());
        }

        return builder.buildFuture();
    }


    /**
     * Suggests the allies of the caller's team from TeamAllianceManager.alliesOf; shared by break
     * and friendlyfire.
     */
    private static CompletableFuture<Suggestions> suggestAlliedTeamNames(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        class_3222 player = player(ctx);
        if (player == null || playerTeam(player) == null) {
            return builder.buildFuture();
        }

        JsonObject data = TeamDataStore.getData(player.method_5682());
        for (String alliedTeam : TeamAllianceManager.alliesOf(data, playerTeam(player).method_1197())) {
            builder.suggest(alliedTeam);
        }
        return builder.buildFuture();
    }

    /**
     * Returns the player only when they are on a team and are its leader or vice; otherwise it
     * sends the matching message and returns null, or returns null silently when there is no
     * player or server. Callers then use playerTeam without another null check.
     */
    private static class_3222 requireAllianceManager(class_3222 player) {
        if (player == null || player.method_5682() == null) {
            return null;
        }

        class_268 team = playerTeam(player);
        if (team == null) {
            send(player, tr("message.alliance.not_in_team").method_27692(class_124.field_1061));
            return null;
        }

        String role = TeamDataStore.role(TeamDataStore.getData(player.method_5682()), team.method_1197(), name(player));
        if (!managesMembers(role)) {
            send(player, tr("message.permission.manage_alliances").method_27692(class_124.field_1061));
            return null;
        }

        return player;
    }

    /**
     * Creates an alliance_invite from the caller's team to the named team. It stores the target as
     * team, the sender team as inviterTeam, and the caller as both inviter and player. After
     * saving, the target team's managers get the clickable invite and the sending team's other
     * managers are told.
     */
    private static int inviteAlliance(CommandContext<class_2168> ctx) {
        class_3222 admin = requireAllianceManager(player(ctx));
        if (admin == null) {
            return 0;
        }

        MinecraftServer server = admin.method_5682();
        class_268 fromTeam = playerTeam(admin);
        String targetTeamName = StringArgumentType.getString(ctx, "team");
        class_268 targetTeam = scoreboard(admin).method_1153(targetTeamName);
        if (targetTeam == null) {
            send(admin, tr("message.alliance.team_not_found", targetTeamName).method_27692(class_124.field_1061));
            return 0;
        }
        // Self-alliance is refused ignoring case, although the target was found by its exact name.
        if (fromTeam.method_1197().equalsIgnoreCase(targetTeam.method_1197())) {
            send(admin, tr("message.alliance.self_alliance").method_27692(class_124.field_1061));
            return 0;
        }

        JsonObject data = TeamDataStore.getData(server);
        if (TeamAllianceManager.hasAlliance(data, fromTeam.method_1197(), targetTeam.method_1197())) {
            send(admin, tr("message.alliance.already_allied", targetTeam.method_1197()).method_27692(class_124.field_1054));
            return 0;
        }
        // Pending invites are checked in both directions, so two teams never hold crossing invites
        // created here.
        if (TeamAllianceManager.hasPendingInvite(data, fromTeam.method_1197(), targetTeam.method_1197())
                || TeamAllianceManager.hasPendingInvite(data, targetTeam.method_1197(), fromTeam.method_1197())) {
            send(admin, tr("message.alliance.invite_exists").method_27692(class_124.field_1054));
            return 0;
        }

        int id = TeamDataStore.nextRequestId(data);
        long now = System.currentTimeMillis();
        JsonObject request = new JsonObject();
        request.addProperty("id", id);
        request.addProperty("type", "alliance_invite");
        request.addProperty("team", targetTeam.method_1197());
        request.addProperty("inviterTeam", fromTeam.method_1197());
        request.addProperty("inviter", name(admin));
        request.addProperty("player", name(admin));
        request.addProperty("createdAt", now);
        request.addProperty("expiresAt", now + REQUEST_TTL_MS);
        TeamDataStore.addRequest(data, request);
        TeamDataStore.save(server, data);

        // A zero count only adds a notice; the invite stays stored until answered or expired.
        int notified = notifyAllianceAdministrators(server, targetTeam, request);
        send(admin, tr("message.alliance.invite_sent", targetTeam.method_1197()).method_27692(class_124.field_1060));
        notifyTeamManagersExcept(server, fromTeam, tr("message.alliance.invite_sent_by_manager", name(admin), targetTeam.method_1197()).method_27692(class_124.field_1080), admin);
        if (notified == 0) {
            send(admin, tr("message.alliance.no_managers_online").method_27692(class_124.field_1080));
        }
        return 1;
    }

    /**
     * Like notifyAdministrators, but it compares the team name ignoring case and reads data once;
     * it returns how many managers received the invite.
     */
    private static int notifyAllianceAdministrators(MinecraftServer server, class_268 targetTeam, JsonObject request) {
        int count = 0;
        JsonObject data = TeamDataStore.getData(server);
        for (class_3222 player : server.method_3760().method_14571()) {
            class_268 team = playerTeam(player);
            if (team == null || !team.method_1197().equalsIgnoreCase(targetTeam.method_1197())) {
                continue;
            }
            String role = TeamDataStore.role(data, targetTeam.method_1197(), name(player));
            if (!managesMembers(role)) {
                continue;
            }
            sendAllianceInviteClickable(player, request);
            count++;
        }
        return count;
    }

    /**
     * Text comes from translation keys; the accept and deny buttons and the id are passed as
     * arguments to invite_received, so that text decides where they appear.
     */
    private static void sendAllianceInviteClickable(class_3222 player, JsonObject request) {
        int id = request.get("id").getAsInt();
        String teamName = TeamDataStore.requestString(request, "inviterTeam");
        String inviter = TeamDataStore.requestString(request, "inviter");
        class_5250 accept = clickable(tr("button.accept"), "/team accept " + id, tr("hover.alliance_accept", teamName))
                .method_27695(class_124.field_1060, class_124.field_1067);
        class_5250 deny = clickable(tr("button.deny"), "/team deny " + id, tr("hover.alliance_deny", teamName))
                .method_27695(class_124.field_1061, class_124.field_1067);
        class_2561 message = tr("message.alliance.invite_received", teamName, inviter, accept, deny, id)
                .method_27692(class_124.field_1080);
        send(player, message);
    }

    /**
     * Lists non-expired alliance invites addressed to the caller's team, sorted by ascending id:
     * #12, #4 and #9 print as #4, #9, #12. Returns the count, or 1 when there are none.
     */
    private static int pendingAlliances(CommandContext<class_2168> ctx) {
        class_3222 admin = requireAllianceManager(player(ctx));
        if (admin == null) {
            return 0;
        }
        class_268 team = playerTeam(admin);
        JsonObject data = TeamDataStore.getData(admin.method_5682());
        List<JsonObject> pending = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("requests").entrySet()) {
            JsonElement element = entry.getValue();
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject request = element.getAsJsonObject();
            if (!"alliance_invite".equals(TeamDataStore.requestType(request))) {
                continue;
            }
            if (!TeamDataStore.requestString(request, "team").equalsIgnoreCase(team.method_1197())) {
                continue;
            }
            if (TeamDataStore.expired(request)) {
                continue;
            }
            pending.add(request);
        }
        pending.sort((a, b) -> Integer.compare(a.get("id").getAsInt(), b.get("id").getAsInt()));
        if (pending.isEmpty()) {
            send(admin, tr("message.alliance.no_pending").method_27692(class_124.field_1080));
            return 1;
        }
        send(admin, tr("message.alliance.pending_count", pending.size()).method_27692(class_124.field_1054));
        for (JsonObject request : pending) {
            sendAllianceInviteClickable(admin, request);
        }
        return pending.size();
    }

    /**
     * Open to any team member, unlike the other alliance actions; returns the number of allies, or
     * 1 when there are none.
     */
    private static int listAlliances(CommandContext<class_2168> ctx) {
        class_3222 player = player(ctx);
        if (player == null) {
            return 0;
        }
        class_268 team = playerTeam(player);
        if (team == null) {
            send(player, tr("message.alliance.not_in_team").method_27692(class_124.field_1061));
            return 0;
        }
        JsonObject data = TeamDataStore.getData(player.method_5682());
        List<String> allies = TeamAllianceManager.alliesOf(data, team.method_1197());
        if (allies.isEmpty()) {
            send(player, tr("message.alliance.none").method_27692(class_124.field_1080));
            return 1;
        }
        send(player, tr("message.alliance.list", team.method_1197(), String.join(", ", allies)).method_27692(class_124.field_1054));
        return allies.size();
    }

    /**
     * Requires an existing ally. The scoreboard lookup and hasAlliance use the typed name, while
     * removal and messages use the scoreboard team's own name. The caller, the other managers of
     * their team and the managers of the former ally are all told.
     */
    private static int breakAlliance(CommandContext<class_2168> ctx) {
        class_3222 admin = requireAllianceManager(player(ctx));
        if (admin == null) {
            return 0;
        }
        class_268 team = playerTeam(admin);
        String otherName = StringArgumentType.getString(ctx, "team");
        class_268 other = scoreboard(admin).method_1153(otherName);
        if (other == null || !TeamAllianceManager.hasAlliance(TeamDataStore.getData(admin.method_5682()), team.method_1197(), otherName)) {
            send(admin, tr("message.alliance.not_allied", otherName).method_27692(class_124.field_1061));
            return 0;
        }

        JsonObject data = TeamDataStore.getData(admin.method_5682());
        TeamAllianceManager.removeAlliance(data, team.method_1197(), other.method_1197());
        TeamDataStore.save(admin.method_5682(), data);
        send(admin, tr("message.alliance.ended", team.method_1197(), other.method_1197()).method_27692(class_124.field_1054));
        notifyTeamManagersExcept(admin.method_5682(), team, tr("message.alliance.ended_by_own_manager", name(admin), other.method_1197()).method_27692(class_124.field_1054), admin);
        notifyTeamManagers(admin.method_5682(), other, tr("message.alliance.ended_by_other_team", team.method_1197()).method_27692(class_124.field_1054));
        return 1;
    }

    /**
     * Sets friendly fire for one allied pair in the JSON data and saves it; the same message goes
     * to the caller, the other managers of their team and the ally's managers.
     */
    private static int setAllianceFriendlyFire(CommandContext<class_2168> ctx) {
        class_3222 admin = requireAllianceManager(player(ctx));
        if (admin == null) {
            return 0;
        }

        String otherName = StringArgumentType.getString(ctx, "team");
        boolean enabled = BoolArgumentType.getBool(ctx, "enabled");
        JsonObject data = TeamDataStore.getData(admin.method_5682());
        class_268 team = playerTeam(admin);
        class_268 other = scoreboard(admin).method_1153(otherName);
        if (other == null || !TeamAllianceManager.hasAlliance(data, team.method_1197(), otherName)) {
            send(admin, tr("message.alliance.choose_valid_ally").method_27692(class_124.field_1061));
            return 0;
        }

        TeamAllianceManager.setPairFriendlyFire(data, team.method_1197(), other.method_1197(), enabled);
        TeamDataStore.save(admin.method_5682(), data);
        class_2561 message = tr(enabled ? "message.alliance.friendly_fire_pair_on" : "message.alliance.friendly_fire_pair_off",
                team.method_1197(), other.method_1197())
                .method_27692(class_124.field_1054);
        send(admin, message);
        notifyTeamManagersExcept(admin.method_5682(), team, message, admin);
        notifyTeamManagers(admin.method_5682(), other, message);
        return 1;
    }

    /**
     * Answer to an alliance_invite by a manager of the invited team. The manager check comes first
     * and leaves the request in place when it fails. After that, a missing team, an inviter who no
     * longer manages the sending team, or an existing alliance each drop the request. A deny
     * removes it and notifies both teams.
     */
    private static int processAllianceInviteAnswer(class_3222 admin, JsonObject request, boolean accept, JsonObject data) {
        MinecraftServer server = admin.method_5682();
        int id = request.get("id").getAsInt();
        String targetTeamName = TeamDataStore.requestString(request, "team");
        String fromTeamName = TeamDataStore.requestString(request, "inviterTeam");
        String inviterName = TeamDataStore.requestString(request, "inviter");
        class_268 adminTeam = playerTeam(admin);
        class_268 fromTeam = scoreboard(admin).method_1153(fromTeamName);
        class_268 targetTeam = scoreboard(admin).method_1153(targetTeamName);
        String adminRole = TeamDataStore.role(data, targetTeamName, name(admin));

        if (adminTeam == null || !adminTeam.method_1197().equalsIgnoreCase(targetTeamName) || !managesMembers(adminRole)) {
            send(admin, tr("message.alliance.answer_requires_manager").method_27692(class_124.field_1061));
            return 0;
        }
        if (fromTeam == null || targetTeam == null) {
            TeamDataStore.removeRequest(data, id);
            TeamDataStore.save(server, data);
            send(admin, tr("message.alliance.team_missing").method_27692(class_124.field_1061));
            return 0;
        }

        String inviterRole = TeamDataStore.role(data, fromTeamName, inviterName);
        class_268 inviterCurrentTeam = scoreboard(admin).method_1164(inviterName);
        // The inviter's standing is read at answer time, as for team invites.
        if (inviterCurrentTeam == null || !inviterCurrentTeam.method_1197().equalsIgnoreCase(fromTeamName) || !managesMembers(inviterRole)) {
            TeamDataStore.removeRequest(data, id);
            TeamDataStore.save(server, data);
            send(admin, tr("message.alliance.inviter_no_permission").method_27692(class_124.field_1061));
            return 0;
        }

        if (TeamAllianceManager.hasAlliance(data, fromTeamName, targetTeamName)) {
            TeamDataStore.removeRequest(data, id);
            TeamDataStore.save(server, data);
            send(admin, tr("message.alliance.already_allied_generic").method_27692(class_124.field_1054));
            return 0;
        }

        if (!accept) {
            TeamDataStore.removeRequest(data, id);
            TeamDataStore.save(server, data);
            send(admin, tr("message.alliance.declined", fromTeamName, targetTeamName).method_27692(class_124.field_1061));
            notifyTeamManagersExcept(server, targetTeam, tr("message.alliance.declined_by_manager", name(admin), fromTeamName).method_27692(class_124.field_1061), admin);
            notifyTeamManagers(server, fromTeam, tr("message.alliance.declined_by_team", targetTeamName).method_27692(class_124.field_1061));
            return 1;
        }

        // On accept, the alliance is created and this request is removed, along with any other
        // alliance invite between the same two teams in either direction. If Red→Blue #7 is
        // accepted while a Blue→Red #9 were stored, both go. One save covers it all.
        TeamAllianceManager.createAlliance(data, fromTeamName, targetTeamName);
        TeamDataStore.removeRequest(data, id);
        List<String> remove = new ArrayList<>();
        for (String requestId : data.getAsJsonObject("requests").keySet()) {
            JsonElement element = data.getAsJsonObject("requests").get(requestId);
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject other = element.getAsJsonObject();
            if (!"alliance_invite".equals(TeamDataStore.requestType(other))) {
                continue;
            }
            if ((TeamDataStore.requestString(other, "team").equalsIgnoreCase(fromTeamName) && TeamDataStore.requestString(other, "inviterTeam").equalsIgnoreCase(targetTeamName))
                    || (TeamDataStore.requestString(other, "team").equalsIgnoreCase(targetTeamName) && TeamDataStore.requestString(other, "inviterTeam").equalsIgnoreCase(fromTeamName))) {
                remove.add(requestId);
            }
        }
        remove.forEach(data.getAsJsonObject("requests")::remove);
        TeamDataStore.save(server, data);

        notifyTeamManagers(server, fromTeam, tr("message.alliance.accepted_by_team", targetTeamName).method_27692(class_124.field_1060));
        notifyTeamManagers(server, targetTeam, tr("message.alliance.established", fromTeamName).method_27692(class_124.field_1060));
        return 1;
    }

    /**
     * Form with no exclusion, so every online manager of the team is told.
     */
    private static void notifyTeamManagers(MinecraftServer server, class_268 team, class_2561 message) {
        notifyTeamManagersExcept(server, team, message, null);
    }

    /**
     * Sends message to each online leader or vice of team, compared ignoring case, skipping the
     * player whose method_5667() equals excluded's; a null server, team or message sends nothing.
     */
    private static void notifyTeamManagersExcept(MinecraftServer server, class_268 team, class_2561 message, class_3222 excluded) {
        if (server == null || team == null || message == null) {
            return;
        }

        JsonObject data = TeamDataStore.getData(server);
        for (class_3222 member : server.method_3760().method_14571()) {
            if (excluded != null && member.method_5667().equals(excluded.method_5667())) {
                continue;
            }
            class_268 memberTeam = playerTeam(member);
            if (memberTeam == null || !memberTeam.method_1197().equalsIgnoreCase(team.method_1197())) {
                continue;
            }
            if (!managesMembers(TeamDataStore.role(data, team.method_1197(), name(member)))) {
                continue;
            }
            send(member, message);
        }
    }

    /**
     * Translatable text whose key gets the "zteam_system." prefix: tr("button.accept") uses
     * "zteam_system.button.accept", and args fill the text's placeholders.
     */
    private static class_5250 tr(String key, Object... args) {
        return class_2561.method_43469("zteam_system." + key, args);
    }

    /**
     * Overload for labels that are already text, such as tr results; it styles method_27661() of
     * the label rather than the label itself, with the same click and hover setup as the string
     * form.
     */
    private static class_5250 clickable(class_2561 label, String command, class_2561 hover) {
        return label.method_27661().method_27694(style -> style
                .method_10958(new class_2558(class_2558.class_2559.field_11750, command))
                .method_10949(new class_2568(class_2568.class_5247.field_24342, hover)));
    }

}
