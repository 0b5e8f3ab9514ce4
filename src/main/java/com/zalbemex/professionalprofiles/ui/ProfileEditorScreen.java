/*
 * Edits which world folders and saved servers a profile targets, in two side-by-side columns, each
 * with a search field, a filter button and a TargetSelectionListWidget. method_25426 loads the
 * profile and, if it exists, reads the world and server lists once into availableWorlds and
 * availableServers. Every search edit, filter change and successful toggle then calls
 * refreshTargetRows, which reloads the profile from the controller and rebuilds both columns from
 * those cached lists. Edit Settings starts a controller edit session and opens class_429 with an
 * EditSessionReturnScreen as its parent, which finishes the session before coming back here.
 */
package com.zalbemex.professionalprofiles.ui;

import com.zalbemex.professionalprofiles.model.ProfileData;
import com.zalbemex.professionalprofiles.model.TargetType;
import com.zalbemex.professionalprofiles.runtime.ProfileRuntimeController;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_429;
import net.minecraft.class_437;

public final class ProfileEditorScreen extends class_437 {
    private final class_437 parent;
    private final ProfileRuntimeController controller;
    private final String profileId;

    private class_342 worldSearchField;
    private class_342 serverSearchField;
    private TargetSelectionListWidget worldListWidget;
    private TargetSelectionListWidget serverListWidget;
    private class_4185 worldFilterButton;
    private class_4185 serverFilterButton;

    private FilterMode worldFilterMode = FilterMode.ALL;
    private FilterMode serverFilterMode = FilterMode.ALL;

    private List<String> availableWorlds = List.of();
    private List<ProfileRuntimeController.SavedServer> availableServers = List.of();

    private String statusMessage = "";

    public ProfileEditorScreen(class_437 parent, ProfileRuntimeController controller, String profileId) {
        super(class_2561.method_43470("Profile Editor"));
        this.parent = parent;
        this.controller = controller;
        this.profileId = profileId;
    }

    @Override
    protected void method_25426() {
        Optional<ProfileData> profileOptional = this.controller.loadProfile(this.profileId);
        if (profileOptional.isEmpty()) {
            // When the profile cannot be loaded, only Back is added and the status explains why;
            // nothing else on the screen is built.
            this.method_37063(class_4185.method_46430(class_2561.method_43470("Back"), button -> method_25419())
                .method_46434((this.field_22789 - 120) / 2, this.field_22790 - 28, 120, 20)
                .method_46431());
            this.statusMessage = "Profile not found.";
            return;
        }

        this.availableWorlds = this.controller.listWorldFolders();
        this.availableServers = this.controller.listSavedServers();

        int horizontalPadding = 12;
        int columnGap = 8;
        // Two equal columns share the width after 12 of padding on each side and an 8 gap; at
        // width 428, columnWidth is (428 - 24 - 8) / 2 = 198, leftX is 12 and rightX is 218.
        int columnWidth = (this.field_22789 - horizontalPadding * 2 - columnGap) / 2;
        int leftX = horizontalPadding;
        int rightX = leftX + columnWidth + columnGap;
        int searchY = 34;
        int listTop = 60;
        int listBottom = this.field_22790 - 82;

        // Each search field is 92 narrower than its column, which leaves a gap of 4 before the
        // 88-wide filter button at the column's right end; with columnWidth 198 the field runs
        // from 12 to 118 and the button starts at 122.
        this.worldSearchField = new class_342(this.field_22793, leftX, searchY, columnWidth - 92, 20, class_2561.method_43470("Search worlds"));
        this.worldSearchField.method_1863(value -> this.refreshTargetRows());
        this.method_37063(this.worldSearchField);

        // Each click moves the mode from All to Targeted to Not targeted and back to All, relabels
        // this button and refilters the rows.
        this.worldFilterButton = this.method_37063(class_4185.method_46430(filterButtonText("Filter", this.worldFilterMode), button -> {
            this.worldFilterMode = this.worldFilterMode.next();
            button.method_25355(filterButtonText("Filter", this.worldFilterMode));
            this.refreshTargetRows();
        }).method_46434(leftX + columnWidth - 88, searchY, 88, 20).method_46431());

        this.serverSearchField = new class_342(this.field_22793, rightX, searchY, columnWidth - 92, 20, class_2561.method_43470("Search servers"));
        this.serverSearchField.method_1863(value -> this.refreshTargetRows());
        this.method_37063(this.serverSearchField);

        this.serverFilterButton = this.method_37063(class_4185.method_46430(filterButtonText("Filter", this.serverFilterMode), button -> {
            this.serverFilterMode = this.serverFilterMode.next();
            button.method_25355(filterButtonText("Filter", this.serverFilterMode));
            this.refreshTargetRows();
        }).method_46434(rightX + columnWidth - 88, searchY, 88, 20).method_46431());

        // The row callback goes to toggleTarget with this column's TargetType, so world rows and
        // server rows edit different target sets.
        this.worldListWidget = new TargetSelectionListWidget(this.field_22787, columnWidth, listTop, listBottom, 22,
            row -> this.toggleTarget(TargetType.WORLD, row));
        this.worldListWidget.method_46421(leftX);
        this.method_37063(this.worldListWidget);

        this.serverListWidget = new TargetSelectionListWidget(this.field_22787, columnWidth, listTop, listBottom, 22,
            row -> this.toggleTarget(TargetType.SERVER, row));
        this.serverListWidget.method_46421(rightX);
        this.method_37063(this.serverListWidget);

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Edit Settings..."), button -> openEditSettingsSession())
            .method_46434(this.field_22789 / 2 - 100, this.field_22790 - 52, 200, 20)
            .method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Back"), button -> method_25419())
            .method_46434((this.field_22789 - 120) / 2, this.field_22790 - 28, 120, 20)
            .method_46431());

        this.statusMessage = "Click +/- to assign worlds and servers for this profile.";
        this.refreshTargetRows();
        this.method_48265(this.worldSearchField);
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(this.parent);
    }

    @Override
    public void method_25394(class_332 drawContext, int mouseX, int mouseY, float delta) {
        super.method_25394(drawContext, mouseX, mouseY, delta);

        // The profile is reloaded on every frame, so the title shows the controller's current
        // data, and "Missing Profile" appears once the profile can no longer be loaded.
        Optional<ProfileData> profileOptional = this.controller.loadProfile(this.profileId);
        String profileName = profileOptional.map(profile -> profile.name).orElse("Missing Profile");
        drawContext.method_27534(this.field_22793, class_2561.method_43470(profileName), this.field_22789 / 2, 12, 0xFFFFFFFF);

        drawContext.method_27535(this.field_22793, class_2561.method_43470("Worlds"), 14, 24, 0xFFCFCFCF);
        drawContext.method_27535(this.field_22793, class_2561.method_43470("Servers"), this.field_22789 / 2 + 6, 24, 0xFFCFCFCF);

        if (!this.statusMessage.isBlank()) {
            drawContext.method_27534(this.field_22793, class_2561.method_43470(this.statusMessage), this.field_22789 / 2, this.field_22790 - 66, 0xFFFFCCCC);
        }
    }

    private void toggleTarget(TargetType type, TargetSelectionListWidget.TargetRow row) {
        try {
            // row.value() is the raw world folder name or server address, not the display label.
            // The rows are rebuilt only when the controller call succeeds; on IOException the
            // status shows the error and the rows keep their old state.
            this.controller.toggleTarget(this.profileId, type, row.value());
            refreshTargetRows();
        } catch (IOException ex) {
            this.statusMessage = "Could not update target: " + ex.getMessage();
        }
    }

    private void refreshTargetRows() {
        Optional<ProfileData> profileOptional = this.controller.loadProfile(this.profileId);
        if (profileOptional.isEmpty()) {
            return;
        }

        ProfileData profile = profileOptional.get();
        Set<String> targetedWorlds = this.controller.targetedValues(profile, TargetType.WORLD);
        Set<String> targetedServers = this.controller.targetedValues(profile, TargetType.SERVER);

        // Search text is trimmed and lowercased with Locale.ROOT; a field not yet built counts as
        // an empty search, which matches every row.
        String worldSearch = this.worldSearchField == null ? "" : this.worldSearchField.method_1882().trim().toLowerCase(Locale.ROOT);
        String serverSearch = this.serverSearchField == null ? "" : this.serverSearchField.method_1882().trim().toLowerCase(Locale.ROOT);

        // Targeting is checked against the TargetType-normalised folder name, while the row keeps
        // the raw name as both value and label.
        List<TargetSelectionListWidget.TargetRow> worldRows = this.availableWorlds.stream()
            .map(world -> new TargetSelectionListWidget.TargetRow(world, world, targetedWorlds.contains(TargetType.WORLD.normalize(world))))
            .filter(row -> matchesFilter(this.worldFilterMode, row.targeted()))
            .filter(row -> worldSearch.isBlank() || row.label().toLowerCase(Locale.ROOT).contains(worldSearch))
            .toList();

        List<TargetSelectionListWidget.TargetRow> serverRows = this.availableServers.stream()
            .map(server -> {
                // Servers are matched by their normalised address, not by their name.
                boolean targeted = targetedServers.contains(TargetType.SERVER.normalize(server.address()));
                // A name that equals the address apart from case shows just the address; otherwise
                // the label is the name followed by the address in brackets, such as "Survival
                // (host)", so a search for either part finds the row.
                String label = server.name().equalsIgnoreCase(server.address())
                    ? server.address()
                    : server.name() + " (" + server.address() + ")";
                return new TargetSelectionListWidget.TargetRow(server.address(), label, targeted);
            })
            .filter(row -> matchesFilter(this.serverFilterMode, row.targeted()))
            .filter(row -> serverSearch.isBlank() || row.label().toLowerCase(Locale.ROOT).contains(serverSearch))
            .toList();

        this.worldListWidget.setRows(worldRows);
        this.serverListWidget.setRows(serverRows);

        // The counts come from the profile's target sets, so they include targets that are missing
        // from the lists or hidden by search and filter.
        this.statusMessage = "Targeted: " + targetedWorlds.size() + " world(s), " + targetedServers.size() + " server(s).";
    }

    /**
     * Decides whether a row with the given targeted flag is shown under the mode; ALL shows every
     * row.
     */
    private static boolean matchesFilter(FilterMode filterMode, boolean targeted) {
        return switch (filterMode) {
            case ALL -> true;
            case TARGETED -> targeted;
            case NON_TARGETED -> !targeted;
        };
    }

    private void openEditSettingsSession() {
        try {
            // The session is started before any screen change, so if it throws the editor stays
            // open and only the status shows the error.
            this.controller.startEditSession(this.profileId);
            // The return screen is given this editor, so once it has finished the session the user
            // comes back here.
            class_437 returnScreen = new EditSessionReturnScreen(this, this.controller);
            this.field_22787.method_1507(new class_429(returnScreen, this.field_22787.field_1690));
        } catch (IOException ex) {
            this.statusMessage = "Could not start edit session: " + ex.getMessage();
        }
    }

    private static class_2561 filterButtonText(String prefix, FilterMode mode) {
        return class_2561.method_43470(prefix + ": " + mode.displayName);
    }

    private enum FilterMode {
        ALL("All"),
        TARGETED("Targeted"),
        NON_TARGETED("Not targeted");

        private final String displayName;

        FilterMode(String displayName) {
            this.displayName = displayName;
        }

        /**
         * Cycles ALL to TARGETED to NON_TARGETED and back to ALL, which is the order the filter
         * buttons step through.
         */
        private FilterMode next() {
            return switch (this) {
                case ALL -> TARGETED;
                case TARGETED -> NON_TARGETED;
                case NON_TARGETED -> ALL;
            };
        }
    }
}
