// Stand-in for FTB Teams' API object: records (and prints) whether party creation is limited to the API.
package dev.ftb.mods.ftbteams;

public final class FTBTeamsAPIImpl {
    public static final FTBTeamsAPIImpl INSTANCE = new FTBTeamsAPIImpl();

    private boolean partyCreationFromAPIOnly;

    private FTBTeamsAPIImpl() {
    }

    public void setPartyCreationFromAPIOnly(boolean value) {
        partyCreationFromAPIOnly = value;
        System.out.println("FTB Teams: party creation from API only = " + value);
    }

    public boolean isPartyCreationFromAPIOnly() {
        return partyCreationFromAPIOnly;
    }
}
