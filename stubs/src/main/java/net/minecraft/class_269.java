// Stand-in for Minecraft 1.20.1's Scoreboard (class_269): teams by name and each entry's team (player name or entity UUID).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_269 {
    private final Map<String, class_268> teams = new LinkedHashMap<>();
    private final Map<String, class_268> teamOfEntry = new HashMap<>();

    /** getTeam */
    public class_268 method_1153(String name) {
        return teams.get(name);
    }

    /** addTeam; a name already taken is an error */
    public class_268 method_1171(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        }
        class_268 team = new class_268(this, name);
        teams.put(name, team);
        changed();
        return team;
    }

    /** removeTeam, its entries become teamless */
    public void method_1191(class_268 team) {
        teams.remove(team.method_1197());
        for (String entry : new ArrayList<>(team.members)) {
            teamOfEntry.remove(entry);
        }
        team.members.clear();
        changed();
    }

    /** addPlayerToTeam, leaving any former team */
    public boolean method_1172(String entry, class_268 team) {
        method_1195(entry);
        teamOfEntry.put(entry, team);
        team.members.add(entry);
        changed();
        return true;
    }

    /** clearPlayerTeam */
    public boolean method_1195(String entry) {
        class_268 team = teamOfEntry.remove(entry);
        if (team == null) {
            return false;
        }
        team.members.remove(entry);
        changed();
        return true;
    }

    /** getPlayerTeam */
    public class_268 method_1164(String entry) {
        return teamOfEntry.get(entry);
    }

    /** getTeams */
    public Collection<class_268> method_1159() {
        return new ArrayList<>(teams.values());
    }

    /** Called on every change; the server scoreboard marks its saved state dirty. */
    protected void changed() {
    }
}
