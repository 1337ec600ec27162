/*
 * Settings screen that edits a private copy of the guard configuration and writes it back only on
 * Save. Toggle and range buttons read and write the draft through getter and setter lambdas, and
 * the render pass draws the title, the current range value and a hint beside those widgets.
 * Cancel, Save and the method_25419 close path all return to the parent screen; only Save calls
 * GuardConfig.apply.
 */
package com.fenvitra.teamsystem.client;

import com.fenvitra.teamsystem.guard.GuardConfig;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class TeamSystemConfigScreen extends class_437 {
    private static final int MARGIN = 8;

    private final class_437 parent;
    /**
     * Defaults replaces this copy wholesale; the lambdas read this field on each use, so they
     * follow the new copy.
     */
    private GuardConfig draft;

    public TeamSystemConfigScreen(class_437 parent) {
        super(class_2561.method_43471("team_system.config.title"));
        this.parent = parent;
        this.draft = GuardConfig.editableCopy();
    }

    @Override
    protected void method_25426() {
        method_37067();

        // With field_22789 at 320, each column is (320 - 24) / 2 = 148 wide and the right column
        // starts at 8 + 148 + 8 = 164; narrower screens fall back to 90.
        int columnWidth = Math.max(90, (field_22789 - MARGIN * 3) / 2);
        int leftX = MARGIN;
        int rightX = leftX + columnWidth + MARGIN;
        int toggleY = 34;
        int toggleGap = 22;

        addToggle(leftX, toggleY, columnWidth, "team_system.config.toggle.master", () -> draft.enabled, value -> draft.enabled = value);
        addToggle(rightX, toggleY, columnWidth, "team_system.config.toggle.escort", () -> draft.escortDefenseEnabled, value -> draft.escortDefenseEnabled = value);

        addToggle(leftX, toggleY + toggleGap, columnWidth, "team_system.config.toggle.messages", () -> draft.showMessages, value -> draft.showMessages = value);

        addRangeRow(96, 4, 256, 4, () -> draft.maximumPursuitRange, value -> draft.maximumPursuitRange = value);

        int buttonsY = field_22790 - 27;
        // At width 320 the three buttons are (320 - 32) / 3 = 96 wide at x 8, 112 and 216, leaving
        // an 8-pixel margin on the right.
        int buttonWidth = Math.max(70, (field_22789 - MARGIN * 4) / 3);
        method_37063(class_4185.method_46430(class_2561.method_43471("team_system.config.defaults"), button -> {
            draft = GuardConfig.defaultsCopy();
            // Button labels are otherwise set only when built or clicked, so method_41843 follows
            // the swap.
            method_41843();
        }).method_46434(MARGIN, buttonsY, buttonWidth, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43471("team_system.config.save"), button -> {
            GuardConfig.apply(draft);
            if (field_22787 != null) {
                field_22787.method_1507(parent);
            }
        }).method_46434(MARGIN * 2 + buttonWidth, buttonsY, buttonWidth, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43471("team_system.config.cancel"), button -> {
            if (field_22787 != null) {
                field_22787.method_1507(parent);
            }
        }).method_46434(MARGIN * 3 + buttonWidth * 2, buttonsY, buttonWidth, 20).method_46431());
    }

    private void addToggle(int x, int y, int width, String labelKey, BooleanSupplier getter, Consumer<Boolean> setter) {
        method_37063(class_4185.method_46430(toggleText(labelKey, getter.getAsBoolean()), button -> {
            // Flips the value through the setter, then rebuilds the label from a fresh read rather
            // than the pre-click value.
            setter.accept(!getter.getAsBoolean());
            button.method_25355(toggleText(labelKey, getter.getAsBoolean()));
        }).method_46434(x, y, width, 20).method_46431());
    }

    private class_2561 toggleText(String labelKey, boolean enabled) {
        return class_2561.method_43471(labelKey)
                .method_10852(class_2561.method_43470(": "))
                .method_10852(class_2561.method_43471(enabled ? "team_system.config.state.on" : "team_system.config.state.off"));
    }

    private void addRangeRow(int y, int min, int max, int step, IntSupplier getter, IntConsumer setter) {
        int minusX = field_22789 - 88;
        int plusX = field_22789 - 31;

        // Each press moves the value by step within min and max: from 8, minus gives 4 and then
        // stays at 4; from 254, plus gives 256.
        method_37063(class_4185.method_46430(class_2561.method_43470("-"), button -> setter.accept(Math.max(min, getter.getAsInt() - step)))
                .method_46434(minusX, y, 24, 18)
                .method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("+"), button -> setter.accept(Math.min(max, getter.getAsInt() + step)))
                .method_46434(plusX, y, 24, 18)
                .method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 15, 0xFFFFFF);

        // Drawn at the range buttons' y, with the value at field_22789 - 49, between the minus
        // button ending 64 from the edge and the plus button starting 31 from it.
        drawRange(context, "team_system.config.range.pursuit", 96, draft.maximumPursuitRange);
        // The hint sits 43 above the bottom, just above the buttons at 27, and is drawn only on
        // screens taller than 220.
        if (field_22790 > 220) {
            context.method_27535(field_22793, class_2561.method_43471("team_system.config.hint"), MARGIN, field_22790 - 43, 0xA0A0A0);
        }
    }

    private void drawRange(class_332 context, String key, int y, int value) {
        context.method_27535(field_22793, class_2561.method_43471(key), MARGIN, y + 5, 0xFFFFFF);
        context.method_27534(field_22793, class_2561.method_43470(Integer.toString(value)), field_22789 - 49, y + 5, 0xFFFFFF);
    }

    @Override
    public void method_25419() {
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }
}
