// Stand-in for Mod Menu's own part: from its mods list, opens the config screen of a mod's "modmenu" entry point.
package com.terraformersmc.modmenu;

import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

public final class ModMenu {
    private ModMenu() {
    }

    /** Opens the first config screen offered, over Mod Menu's mods list; false when no mod offers one. */
    public static boolean openConfigScreen(class_310 client) {
        class_437 modsScreen = new class_437(class_2561.method_43470("Mods")) {
        };
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            class_437 screen = api.getModConfigScreenFactory().create(modsScreen);
            if (screen != null) {
                client.method_1507(screen);
                return true;
            }
        }
        return false;
    }
}
