/*
 * Keeps all team metadata as one JSON string inside a TeamState that the server loads or creates
 * under STATE_ID. The static helpers read and edit the parsed document. getData parses the stored
 * string, repairs its top-level shape and falls back to the default document on failure. Callers
 * mutate that object and write it back with save, which serialises the whole document. getState
 * first imports legacy data through LegacyKubeJSBridge while the stored document holds no teams,
 * requests or alliances. Requests are keyed by their id as a string.
 */
package com.fenvitra.teamsystem.team;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenvitra.teamsystem.TeamSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.server.MinecraftServer;

/** JSON helper used by the same public data model as the former KubeJS team file. */
public final class TeamDataStore {
    /**
     * Key under which the TeamState is loaded or created; a different value would leave existing
     * saved data unread.
     */
    public static final String STATE_ID = "zteam_system_teams";
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private TeamDataStore() {
    }

    /**
     * Also serves as getData's fallback. nextRequestId starts at 1 because nextRequestId() raises
     * lower values to 1.
     */
    public static String defaultJson() {
        JsonObject object = new JsonObject();
        object.addProperty("version", 2);
        object.addProperty("nextRequestId", 1);
        object.add("teams", new JsonObject());
        object.add("requests", new JsonObject());
        object.add("alliances", new JsonObject());
        return GSON.toJson(object);
    }

    /**
     * Every call runs migrateIfNeeded, so the legacy bridge is consulted on each access for as
     * long as the stored document counts as empty.
     */
    public static TeamState getState(MinecraftServer server) {
        TeamState state = server.method_30002().method_17983().method_17924(
                TeamState::fromNbt,
                TeamState::new,
                STATE_ID
        );
        migrateIfNeeded(server, state);
        return state;
    }

    /**
     * Returns a newly parsed copy on each call, so edits persist only after save. Unparsable or
     * non-object text yields the default document, which is not written back.
     */
    public static JsonObject getData(MinecraftServer server) {
        TeamState state = getState(server);
        try {
            JsonElement element = JsonParser.parseString(state.getJson());
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                ensureShape(object);
                return object;
            }
        } catch (Exception ignored) {
            // Fall through to a valid empty document.
        }
        return JsonParser.parseString(defaultJson()).getAsJsonObject();
    }

    /**
     * The shape is repaired before serialising, so the stored JSON always carries all top-level
     * containers.
     */
    public static void save(MinecraftServer server, JsonObject data) {
        ensureShape(data);
        getState(server).setJson(GSON.toJson(data));
    }

    /**
     * Unlike migrateIfNeeded, this overwrites the stored data whatever it contains. When nothing
     * legacy is found it returns null and leaves the state unchanged.
     */
    public static JsonObject forceLegacyImport(MinecraftServer server) {
        JsonObject legacy = LegacyKubeJSBridge.tryRead(server);
        if (legacy != null) {
            save(server, legacy);
        }
        return legacy;
    }

    /**
     * Parse errors and non-object input return null without saving anything.
     */
    public static JsonObject importLegacyJson(MinecraftServer server, String json) {
        try {
            JsonElement parsed = JsonParser.parseString(json);
            if (!parsed.isJsonObject()) {
                return null;
            }
            JsonObject legacy = parsed.getAsJsonObject();
            ensureShape(legacy);
            save(server, legacy);
            return legacy;
        } catch (Exception error) {
            return null;
        }
    }

    /**
     * Writes the legacy object without ensureShape; getData repairs its shape the next time it is
     * read.
     */
    private static void migrateIfNeeded(MinecraftServer server, TeamState state) {
        if (!isDefaultOrEmpty(state.getJson())) {
            return;
        }
        JsonObject legacy = LegacyKubeJSBridge.tryRead(server);
        if (legacy == null) {
            return;
        }
        state.setJson(GSON.toJson(legacy));
        TeamSystem.LOGGER.info("Imported legacy team metadata from KubeJS key '{}' into the mod's persistent state.", LegacyKubeJSBridge.LEGACY_KEY);
    }

    /**
     * Empty means teams, requests and alliances are each missing, not an object, or without
     * entries. A document holding only version and nextRequestId therefore counts as empty, and so
     * does unparsable or non-object text, which lets legacy data replace it.
     */
    private static boolean isDefaultOrEmpty(String json) {
        if (json == null || json.isBlank()) {
            return true;
        }
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            JsonObject teams = object.has("teams") && object.get("teams").isJsonObject() ? object.getAsJsonObject("teams") : null;
            JsonObject requests = object.has("requests") && object.get("requests").isJsonObject() ? object.getAsJsonObject("requests") : null;
            JsonObject alliances = object.has("alliances") && object.get("alliances").isJsonObject() ? object.getAsJsonObject("alliances") : null;
            return (teams == null || teams.size() == 0)
                    && (requests == null || requests.size() == 0)
                    && (alliances == null || alliances.size() == 0);
        } catch (Exception ignored) {
            return true;
        }
    }

    /**
     * Only adds or resets members that are missing or of the wrong type, and keeps valid values. A
     * non-numeric nextRequestId is reset to 1. allianceFriendlyFireDefault is always removed, so
     * friendly fire is decided per pair only.
     */
    public static void ensureShape(JsonObject data) {
        if (!data.has("version")) {
            data.addProperty("version", 2);
        }
        if (!data.has("nextRequestId") || !data.get("nextRequestId").isJsonPrimitive() || !data.get("nextRequestId").getAsJsonPrimitive().isNumber()) {
            data.addProperty("nextRequestId", 1);
        }
        if (!data.has("teams") || !data.get("teams").isJsonObject()) {
            data.add("teams", new JsonObject());
        }
        if (!data.has("requests") || !data.get("requests").isJsonObject()) {
            data.add("requests", new JsonObject());
        }
        if (!data.has("alliances") || !data.get("alliances").isJsonObject()) {
            data.add("alliances", new JsonObject());
        }
        data.remove("allianceFriendlyFireDefault");
    }

    public static class_268 getTeam(class_269 scoreboard, String name) {
        return scoreboard.method_1153(name);
    }

    public static class_268 getPlayerTeam(class_269 scoreboard, String identifier) {
        return scoreboard.method_1164(identifier);
    }

    public static class_268 teamOf(MinecraftServer server, String identifier) {
        return getPlayerTeam(server.method_30002().method_14170(), identifier);
    }

    /**
     * The leader is checked before the vices, so a leader who is also listed as a vice reports
     * "leader". An unknown team and a non-member both give "member", so this result does not prove
     * membership.
     */
    public static String role(JsonObject data, String teamName, String playerName) {
        JsonObject team = getTeamInfo(data, teamName);
        if (team == null) {
            return "member";
        }
        if (equalsIgnoreCase(getString(team, "leader", ""), playerName)) {
            return "leader";
        }
        JsonArray vices = team.has("vices") && team.get("vices").isJsonArray() ? team.getAsJsonArray("vices") : new JsonArray();
        for (JsonElement element : vices) {
            if (element.isJsonPrimitive() && equalsIgnoreCase(element.getAsString(), playerName)) {
                return "vice";
            }
        }
        return "member";
    }

    /**
     * Looks the team up by exact key, unlike the case-insensitive comparisons elsewhere. It
     * assumes ensureShape has run so that "teams" exists.
     */
    public static JsonObject getTeamInfo(JsonObject data, String teamName) {
        JsonObject teams = data.getAsJsonObject("teams");
        JsonElement value = teams.get(teamName);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    /**
     * Replaces any existing entry under that exact name with the new leader and an empty vices
     * array.
     */
    public static void createTeamData(JsonObject data, String teamName, String leader) {
        JsonObject info = new JsonObject();
        info.addProperty("leader", leader);
        info.add("vices", new JsonArray());
        data.getAsJsonObject("teams").add(teamName, info);
    }

    /**
     * The team entry is removed by exact key. Requests and alliances naming the team in any casing
     * are removed too, along with malformed request entries.
     */
    public static void removeTeamData(JsonObject data, String teamName) {
        data.getAsJsonObject("teams").remove(teamName);
        JsonObject requests = data.getAsJsonObject("requests");
        List<String> remove = new ArrayList<>();
        for (String id : requests.keySet()) {
            JsonElement element = requests.get(id);
            if (!element.isJsonObject()) {
                remove.add(id);
                continue;
            }
            JsonObject request = element.getAsJsonObject();
            if (equalsIgnoreCase(teamName, requestString(request, "team"))
                    || equalsIgnoreCase(teamName, requestString(request, "inviterTeam"))) {
                remove.add(id);
            }
        }
        remove.forEach(requests::remove);
        TeamAllianceManager.removeAlliancesForTeam(data, teamName);
    }

    public static void removeVice(JsonObject data, String teamName, String player) {
        JsonObject info = getTeamInfo(data, teamName);
        if (info == null) {
            return;
        }
        // Rebuilds the array without the matching name and keeps non-primitive entries untouched.
        // A missing or non-array vices becomes an empty array.
        JsonArray old = info.has("vices") && info.get("vices").isJsonArray() ? info.getAsJsonArray("vices") : new JsonArray();
        JsonArray fresh = new JsonArray();
        for (JsonElement element : old) {
            if (!element.isJsonPrimitive() || !equalsIgnoreCase(element.getAsString(), player)) {
                fresh.add(element);
            }
        }
        info.add("vices", fresh);
    }

    public static void addVice(JsonObject data, String teamName, String player) {
        JsonObject info = getTeamInfo(data, teamName);
        if (info == null) {
            return;
        }
        // When vices is missing, a new array is used. Storing it on both paths makes sure it ends
        // up on the team. A name already present in any casing is not added again.
        JsonArray vices = info.has("vices") && info.get("vices").isJsonArray() ? info.getAsJsonArray("vices") : new JsonArray();
        for (JsonElement element : vices) {
            if (element.isJsonPrimitive() && equalsIgnoreCase(element.getAsString(), player)) {
                info.add("vices", vices);
                return;
            }
        }
        vices.add(player);
        info.add("vices", vices);
    }

    /**
     * The order of steps matters: the new leader is removed from vices first, then the old leader
     * becomes a vice unless both names are the same. Example: leader Ann with vices [Bob],
     * transferred to Bob, gives leader Bob with vices [Ann].
     */
    public static void transferLeadership(JsonObject data, String teamName, String newLeader, String oldLeader) {
        JsonObject info = getTeamInfo(data, teamName);
        if (info == null) {
            return;
        }
        info.addProperty("leader", newLeader);
        removeVice(data, teamName, newLeader);
        if (!equalsIgnoreCase(newLeader, oldLeader)) {
            addVice(data, teamName, oldLeader);
        }
    }

    /**
     * Uses the same match as findJoinRequest and pendingForPlayer: untyped entries count as join
     * requests and expired ones are skipped.
     */
    public static boolean pendingJoinRequest(JsonObject data, String player) {
        for (String requestId : data.getAsJsonObject("requests").keySet()) {
            JsonElement element = data.getAsJsonObject("requests").get(requestId);
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject request = element.getAsJsonObject();
            if ("join_request".equals(requestType(request)) && !expired(request) && equalsIgnoreCase(requestString(request, "player"), player)) {
                return true;
            }
        }
        return false;
    }

    public static List<JsonObject> pendingForPlayer(JsonObject data, String player) {
        List<JsonObject> result = new ArrayList<>();
        for (String requestId : data.getAsJsonObject("requests").keySet()) {
            JsonElement element = data.getAsJsonObject("requests").get(requestId);
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject request = element.getAsJsonObject();
            if ("join_request".equals(requestType(request)) && !expired(request) && equalsIgnoreCase(requestString(request, "player"), player)) {
                result.add(request);
            }
        }
        return result;
    }

    /**
     * Returns the first match in key order. The object is the live one in the document, so edits
     * to it change the document.
     */
    public static JsonObject findJoinRequest(JsonObject data, String player) {
        for (String requestId : data.getAsJsonObject("requests").keySet()) {
            JsonElement element = data.getAsJsonObject("requests").get(requestId);
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject request = element.getAsJsonObject();
            if ("join_request".equals(requestType(request)) && !expired(request) && equalsIgnoreCase(requestString(request, "player"), player)) {
                return request;
            }
        }
        return null;
    }

    public static JsonObject findInvite(JsonObject data, String player) {
        for (String requestId : data.getAsJsonObject("requests").keySet()) {
            JsonElement element = data.getAsJsonObject("requests").get(requestId);
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject request = element.getAsJsonObject();
            if ("team_invite".equals(requestType(request)) && !expired(request) && equalsIgnoreCase(requestString(request, "player"), player)) {
                return request;
            }
        }
        return null;
    }

    /**
     * Keys are the decimal string of the id, as addRequest writes them from the request's "id"
     * field.
     */
    public static JsonObject findRequestById(JsonObject data, int id) {
        JsonElement element = data.getAsJsonObject("requests").get(String.valueOf(id));
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    /**
     * Takes the counter from the document and advances it there, so the increment lasts only if
     * the caller saves. Example: stored 5 returns 5 and leaves 6; stored 0 returns 1 and leaves 2.
     */
    public static int nextRequestId(JsonObject data) {
        int id = data.get("nextRequestId").getAsInt();
        if (id < 1) {
            id = 1;
        }
        data.addProperty("nextRequestId", id + 1);
        return id;
    }

    /**
     * The request must carry an "id"; a request already stored under the same id is replaced.
     */
    public static void addRequest(JsonObject data, JsonObject request) {
        String id = request.get("id").getAsString();
        data.getAsJsonObject("requests").add(id, request);
    }

    public static void removeRequest(JsonObject data, int id) {
        data.getAsJsonObject("requests").remove(String.valueOf(id));
    }

    /**
     * Removes every request naming the player, of any type and whether expired or not, plus any
     * malformed entries.
     */
    public static void cancelRequestsForPlayer(JsonObject data, String player) {
        JsonObject requests = data.getAsJsonObject("requests");
        List<String> remove = new ArrayList<>();
        for (String id : requests.keySet()) {
            JsonElement element = requests.get(id);
            if (!element.isJsonObject()) {
                remove.add(id);
                continue;
            }
            JsonObject request = element.getAsJsonObject();
            if (equalsIgnoreCase(requestString(request, "player"), player)) {
                remove.add(id);
            }
        }
        remove.forEach(requests::remove);
    }

    /**
     * Here the team name must match exactly, including case. The result is sorted by numeric id,
     * ascending, which is the order the ids were handed out, so each request needs a numeric "id".
     */
    public static List<JsonObject> pendingForTeam(JsonObject data, String teamName) {
        List<JsonObject> result = new ArrayList<>();
        for (String requestId : data.getAsJsonObject("requests").keySet()) {
            JsonElement element = data.getAsJsonObject("requests").get(requestId);
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject request = element.getAsJsonObject();
            if ("join_request".equals(requestType(request))
                    && teamName.equals(requestString(request, "team"))
                    && !expired(request)) {
                result.add(request);
            }
        }
        result.sort((left, right) -> Integer.compare(left.get("id").getAsInt(), right.get("id").getAsInt()));
        return result;
    }

    /**
     * Drops expired and malformed entries; a request without expiresAt counts as expired.
     */
    public static void cleanupExpired(JsonObject data) {
        JsonObject requests = data.getAsJsonObject("requests");
        List<String> remove = new ArrayList<>();
        for (String id : requests.keySet()) {
            JsonElement element = requests.get(id);
            if (!element.isJsonObject() || expired(element.getAsJsonObject())) {
                remove.add(id);
            }
        }
        remove.forEach(requests::remove);
    }

    /**
     * expiresAt is compared with System.currentTimeMillis(), so it must be in epoch milliseconds.
     * A deadline equal to the current time already counts as expired.
     */
    public static boolean expired(JsonObject request) {
        return !request.has("expiresAt") || request.get("expiresAt").getAsLong() <= System.currentTimeMillis();
    }

    /**
     * A missing or non-primitive type defaults to join_request.
     */
    public static String requestType(JsonObject request) {
        if (request.has("type") && request.get("type").isJsonPrimitive()) {
            return request.get("type").getAsString();
        }
        return "join_request";
    }

    public static String requestString(JsonObject object, String key) {
        return getString(object, key, "");
    }

    /**
     * Returns the fallback for a missing or non-primitive value; numbers and booleans come back as
     * their string form.
     */
    public static String getString(JsonObject object, String key, String fallback) {
        JsonElement element = object.get(key);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : fallback;
    }

    /**
     * A null on either side is never equal, not even null with null. Locale.ROOT keeps
     * lower-casing independent of the server locale.
     */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a != null && b != null && a.toLowerCase(Locale.ROOT).equals(b.toLowerCase(Locale.ROOT));
    }
}
