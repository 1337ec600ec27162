/*
 * Stores alliances between team names in the shared team JSON document, under an "alliances"
 * object. Each entry is keyed by an order-independent, lower-cased pair key and holds the names as
 * given plus a friendlyFire flag. The server-facing checks load the document through
 * TeamDataStore.getData. The other methods edit a JsonObject in place, and the caller must persist
 * it with TeamDataStore.save. Names are matched case-insensitively, and createAlliance refuses to
 * pair a team with itself.
 */
package com.fenvitra.teamsystem.team;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

/** Alliance and friendly-fire metadata stored in the durable team state JSON. */
public final class TeamAllianceManager {
    private static final String ALLIANCES_KEY = "alliances";

    private TeamAllianceManager() {
    }

    /**
     * Each call reads and parses the whole stored document. A null server or name, or the same
     * name twice, returns false before touching storage.
     */
    public static boolean areAllied(MinecraftServer server, String teamA, String teamB) {
        if (server == null || teamA == null || teamB == null || teamA.equalsIgnoreCase(teamB)) {
            return false;
        }
        JsonObject data = TeamDataStore.getData(server);
        return findPair(data, teamA, teamB) != null;
    }

    public static boolean areAlliedAndFriendlyFireDisabled(MinecraftServer server, String teamA, String teamB) {
        if (server == null || teamA == null || teamB == null || teamA.equalsIgnoreCase(teamB)) {
            return false;
        }
        JsonObject data = TeamDataStore.getData(server);
        JsonObject pair = findPair(data, teamA, teamB);
        if (pair == null) {
            return false;
        }
        // Friendly fire counts as enabled only when stored as a JSON boolean true. A missing key,
        // the string "true" or a number all read as disabled, so the hit is cancelled.
        boolean friendlyFire = pair.has("friendlyFire")
                && pair.get("friendlyFire").isJsonPrimitive()
                && pair.getAsJsonPrimitive("friendlyFire").isBoolean()
                && pair.get("friendlyFire").getAsBoolean();
        return !friendlyFire;
    }

    /**
     * Collects the other side's name as stored, keeping its original casing, and skips entries
     * that are not objects. Example: pairs {Red, Blue} and {Green, red} give ["Blue", "Green"] for
     * "RED".
     */
    public static List<String> alliesOf(JsonObject data, String team) {
        List<String> result = new ArrayList<>();
        if (team == null || !data.has(ALLIANCES_KEY) || !data.get(ALLIANCES_KEY).isJsonObject()) {
            return result;
        }
        JsonObject pairs = data.getAsJsonObject(ALLIANCES_KEY);
        for (String key : pairs.keySet()) {
            JsonElement element = pairs.get(key);
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject pair = element.getAsJsonObject();
            String a = TeamDataStore.getString(pair, "teamA", "");
            String b = TeamDataStore.getString(pair, "teamB", "");
            if (a.equalsIgnoreCase(team)) {
                result.add(b);
            } else if (b.equalsIgnoreCase(team)) {
                result.add(a);
            }
        }
        result.sort(String.CASE_INSENSITIVE_ORDER);
        return result;
    }

    public static boolean hasAlliance(JsonObject data, String teamA, String teamB) {
        return findPair(data, teamA, teamB) != null;
    }

    public static void createAlliance(JsonObject data, String teamA, String teamB) {
        if (teamA == null || teamB == null || teamA.equalsIgnoreCase(teamB)) {
            return;
        }
        // Recreates a missing or malformed alliances container so the add below always has a
        // target.
        if (!data.has(ALLIANCES_KEY) || !data.get(ALLIANCES_KEY).isJsonObject()) {
            data.add(ALLIANCES_KEY, new JsonObject());
        }
        JsonObject pairs = data.getAsJsonObject(ALLIANCES_KEY);
        JsonObject pair = new JsonObject();
        pair.addProperty("teamA", teamA);
        pair.addProperty("teamB", teamB);
        pair.addProperty("friendlyFire", false);
        // Both orders of the names map to the same key, so creating an existing alliance again
        // overwrites it and resets friendlyFire to false.
        pairs.add(pairKey(teamA, teamB), pair);
    }

    public static void removeAlliance(JsonObject data, String teamA, String teamB) {
        if (!data.has(ALLIANCES_KEY) || !data.get(ALLIANCES_KEY).isJsonObject()) {
            return;
        }
        // Both names must be non-null, because pairKey lower-cases them.
        data.getAsJsonObject(ALLIANCES_KEY).remove(pairKey(teamA, teamB));
    }

    /**
     * Only an existing pair is updated; for teams that are not allied this does nothing.
     */
    public static void setPairFriendlyFire(JsonObject data, String teamA, String teamB, boolean enabled) {
        JsonObject pair = findPair(data, teamA, teamB);
        if (pair != null) {
            pair.addProperty("friendlyFire", enabled);
        }
    }

    public static boolean hasPendingInvite(JsonObject data, String inviterTeam, String targetTeam) {
        if (!data.has("requests") || !data.get("requests").isJsonObject()) {
            return false;
        }
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("requests").entrySet()) {
            JsonElement element = entry.getValue();
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject request = element.getAsJsonObject();
            // requestType reports an untyped request as join_request, so only explicitly typed
            // alliance invites match here. Expired invites are ignored but not removed.
            if ("alliance_invite".equals(TeamDataStore.requestType(request))
                    && !TeamDataStore.expired(request)
                    && TeamDataStore.equalsIgnoreCase(TeamDataStore.requestString(request, "team"), targetTeam)
                    && TeamDataStore.equalsIgnoreCase(TeamDataStore.requestString(request, "inviterTeam"), inviterTeam)) {
                return true;
            }
        }
        return false;
    }

    public static void removeAlliancesForTeam(JsonObject data, String teamName) {
        if (!data.has(ALLIANCES_KEY) || !data.get(ALLIANCES_KEY).isJsonObject()) {
            return;
        }
        JsonObject pairs = data.getAsJsonObject(ALLIANCES_KEY);
        List<String> remove = new ArrayList<>();
        // Keys are collected first and removed after the loop, because removing entries while
        // iterating the key set would break the iteration; non-object entries are dropped as well.
        for (String key : pairs.keySet()) {
            JsonElement element = pairs.get(key);
            if (!element.isJsonObject()) {
                remove.add(key);
                continue;
            }
            JsonObject pair = element.getAsJsonObject();
            if (TeamDataStore.equalsIgnoreCase(TeamDataStore.getString(pair, "teamA", ""), teamName)
                    || TeamDataStore.equalsIgnoreCase(TeamDataStore.getString(pair, "teamB", ""), teamName)) {
                remove.add(key);
            }
        }
        remove.forEach(pairs::remove);
    }

    private static JsonObject findPair(JsonObject data, String teamA, String teamB) {
        if (teamA == null || teamB == null || !data.has(ALLIANCES_KEY) || !data.get(ALLIANCES_KEY).isJsonObject()) {
            return null;
        }
        JsonElement element = data.getAsJsonObject(ALLIANCES_KEY).get(pairKey(teamA, teamB));
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    /**
     * Lower-cases both names and puts the smaller first, so ("Red", "blue") and ("blue", "RED")
     * both give "blue|red".
     */
    private static String pairKey(String teamA, String teamB) {
        String left = teamA.toLowerCase(Locale.ROOT);
        String right = teamB.toLowerCase(Locale.ROOT);
        return left.compareTo(right) <= 0 ? left + "|" + right : right + "|" + left;
    }
}
