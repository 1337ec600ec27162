/*
 * Hands Mod Menu a factory that opens the settings screen with the current screen as its parent.
 */
package com.fenvitra.teamsystem.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class TeamSystemModMenuApi implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return TeamSystemConfigScreen::new;
    }
}
