// Stand-in for Team Capes' client TeamCapeManager: one cape texture per team colour.
package net.team_capes.client;

import net.minecraft.class_2960;

public final class TeamCapeManager {
    private TeamCapeManager() {
    }

    public static class_2960 getTeamCapeTexture(int colour) {
        return new class_2960(String.format("team_capes:textures/capes/%06x.png", colour & 0xFFFFFF));
    }
}
