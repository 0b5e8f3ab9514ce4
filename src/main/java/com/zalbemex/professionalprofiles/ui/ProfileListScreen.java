/*
 * Lists the profiles loaded from ProfileRuntimeController and runs create, rename, duplicate,
 * delete, reset and edit actions on the entry chosen in ProfileListWidget. Each action reads the
 * widget's selection through selectedProfileOrMessage and calls the controller. The actions that
 * change profiles also write a line to statusMessage and call refreshProfiles, which reloads the
 * whole list and reselects selectedProfileId. Actions that need a name or a yes/no answer pass a
 * NamePromptScreen or class_410 to method_1507, and their callbacks pass this screen back the same
 * way. selectedProfileId is the state kept between those screens.
 */
package com.zalbemex.professionalprofiles.ui;

import com.zalbemex.professionalprofiles.model.ProfileData;
import com.zalbemex.professionalprofiles.runtime.ProfileRuntimeController;

import java.io.IOException;
import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_410;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class ProfileListScreen extends class_437 {
	private final class_437 parent;
	private final ProfileRuntimeController controller;

	private ProfileListWidget listWidget;
	/**
	 * An empty string means no selection. It outlives the list widget so a rebuilt list can
	 * reselect the same profile, and refreshProfiles blanks it once that id is no longer loaded.
	 */
	private String selectedProfileId = "";
	/**
	 * Holds the outcome text of the last action, success or failure. It is never cleared here,
	 * only overwritten by the next action.
	 */
	private String statusMessage = "";

	public ProfileListScreen(class_437 parent, ProfileRuntimeController controller) {
		super(class_2561.method_43470("Professional Profiles"));
		this.parent = parent;
		this.controller = controller;
	}

	@Override
	protected void method_25426() {
		// The list runs from y 32 to 114 above the bottom. With a height of 400 it ends at 286,
		// which leaves the status line at 290 and the button rows at 302, 326 and 352.
		int listTop = 32;
		int listBottom = this.field_22790 - 114;
		this.listWidget = new ProfileListWidget(this.field_22787, this.field_22789, this.field_22790, listTop, listBottom, 30,
			profile -> {
				this.selectedProfileId = profile.id;
				openProfile(profile.id);
			});
		this.method_37063(this.listWidget);
		// refreshProfiles dereferences listWidget, so it must come after the widget is built.
		refreshProfiles();
		addButtons();
	}

	@Override
	public void method_25419() {
		// The Done button calls this too, so both paths hand parent to method_1507.
		this.field_22787.method_1507(this.parent);
	}

	@Override
	public void method_25394(class_332 drawContext, int mouseX, int mouseY, float delta) {
		super.method_25394(drawContext, mouseX, mouseY, delta);
		drawContext.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 12, -1);

		if (!this.statusMessage.isBlank()) {
			// Shown only when non-blank, in the gap between the list and the first button row.
			drawContext.method_27534(this.field_22793, class_2561.method_43470(this.statusMessage), this.field_22789 / 2, this.field_22790 - 110, 0xFFFFBBBB);
		}
	}

	private void addButtons() {
		int row1Y = this.field_22790 - 98;
		int row2Y = this.field_22790 - 74;
		int row3Y = this.field_22790 - 48;
		int smallW = 74;
		int smallGap = 4;
		// Four 74-wide buttons with three 4-pixel gaps make 308 pixels. At a width of 400 the row
		// starts at 46, and each button sits (74 + 4) times its index further right.
		int row1Total = smallW * 4 + smallGap * 3;
		int row1X = (this.field_22789 - row1Total) / 2;

		this.method_37063(class_4185.method_46430(class_2561.method_43470("Create"), button -> promptCreate())
			.method_46434(row1X, row1Y, smallW, 20)
			.method_46431());
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Delete"), button -> confirmDelete())
			.method_46434(row1X + (smallW + smallGap), row1Y, smallW, 20)
			.method_46431());
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Reset"), button -> confirmReset())
			.method_46434(row1X + (smallW + smallGap) * 2, row1Y, smallW, 20)
			.method_46431());
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Duplicate"), button -> duplicateSelected())
			.method_46434(row1X + (smallW + smallGap) * 3, row1Y, smallW, 20)
			.method_46431());

		int mediumW = 98;
		int mediumGap = 4;
		// Three 98-wide buttons and two gaps make 302 pixels, so at width 400 the row starts at
		// 49.
		int row2Total = mediumW * 3 + mediumGap * 2;
		int row2X = (this.field_22789 - row2Total) / 2;

		this.method_37063(class_4185.method_46430(class_2561.method_43470("Rename"), button -> promptRename())
			.method_46434(row2X, row2Y, mediumW, 20)
			.method_46431());
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Edit"), button -> openSelectedProfile())
			.method_46434(row2X + (mediumW + mediumGap), row2Y, mediumW, 20)
			.method_46431());
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Open Directory"), button -> openDirectory())
			.method_46434(row2X + (mediumW + mediumGap) * 2, row2Y, mediumW, 20)
			.method_46431());

		this.method_37063(class_4185.method_46430(class_2561.method_43470("Done"), button -> method_25419())
			.method_46434((this.field_22789 - 160) / 2, row3Y, 160, 20)
			.method_46431());
	}

	private void refreshProfiles() {
		List<ProfileData> profiles = controller.loadProfiles();
		// Drops a remembered id that the reload no longer contains. For example, a selected 'a'
		// with loaded ids 'b' and 'c' becomes blank, so setProfiles selects nothing.
		if (!selectedProfileId.isBlank() && profiles.stream().noneMatch(profile -> profile.id.equals(selectedProfileId))) {
			selectedProfileId = "";
		}
		this.listWidget.setProfiles(profiles, selectedProfileId);
	}

	private void promptCreate() {
		// Starts the prompt with an empty name. The callback gets a name from NamePromptScreen and
		// passes this screen back to method_1507 whether or not creation succeeded.
		this.field_22787.method_1507(new NamePromptScreen(this, class_2561.method_43470("Create profile"), "", name -> {
			try {
				ProfileData created = controller.createProfile(name);
				selectedProfileId = created.id;
				statusMessage = "Created profile '" + created.name + "'.";
				refreshProfiles();
			} catch (IOException ex) {
				statusMessage = "Could not create profile: " + ex.getMessage();
			}

			this.field_22787.method_1507(this);
		}));
	}

	private void promptRename() {
		ProfileData selected = selectedProfileOrMessage();
		if (selected == null) {
			return;
		}

		// Prefills the prompt with the current name. The id captured in selected before the prompt
		// is the one renamed.
		this.field_22787.method_1507(new NamePromptScreen(this, class_2561.method_43470("Rename profile"), selected.name, name -> {
			try {
				controller.renameProfile(selected.id, name);
				selectedProfileId = selected.id;
				// The message echoes the entered name rather than re-reading the stored profile.
				statusMessage = "Renamed profile to '" + name + "'.";
				refreshProfiles();
			} catch (IOException ex) {
				statusMessage = "Could not rename profile: " + ex.getMessage();
			}

			this.field_22787.method_1507(this);
		}));
	}

	private void duplicateSelected() {
		ProfileData selected = selectedProfileOrMessage();
		if (selected == null) {
			return;
		}

		try {
			// Runs at once with no prompt and moves the selection to the copy the controller
			// returns.
			ProfileData duplicate = controller.duplicateProfile(selected.id);
			selectedProfileId = duplicate.id;
			statusMessage = "Duplicated profile as '" + duplicate.name + "'.";
			refreshProfiles();
		} catch (IOException ex) {
			statusMessage = "Could not duplicate profile: " + ex.getMessage();
		}
	}

	private void confirmDelete() {
		ProfileData selected = selectedProfileOrMessage();
		if (selected == null) {
			return;
		}

		this.field_22787.method_1507(new class_410(result -> {
			// Only a true result deletes, but either result returns here via method_1507.
			if (result) {
				try {
					controller.deleteProfile(selected.id);
					// Blanked before refreshProfiles so nothing is reselected. The message uses
					// the name captured before deletion.
					selectedProfileId = "";
					statusMessage = "Deleted profile '" + selected.name + "'.";
					refreshProfiles();
				} catch (IOException ex) {
					statusMessage = "Could not delete profile: " + ex.getMessage();
				}
			}

			this.field_22787.method_1507(this);
		}, class_2561.method_43470("Delete profile?"), class_2561.method_43470(selected.name + " will be permanently deleted.")));
	}

	private void confirmReset() {
		ProfileData selected = selectedProfileOrMessage();
		if (selected == null) {
			return;
		}

		this.field_22787.method_1507(new class_410(result -> {
			if (result) {
				try {
					// The selection stays as selectedProfileOrMessage recorded it, so the same
					// profile is reselected after the refresh.
					controller.resetProfileOverrides(selected.id);
					statusMessage = "Cleared overrides for '" + selected.name + "'.";
					refreshProfiles();
				} catch (IOException ex) {
					statusMessage = "Could not reset profile: " + ex.getMessage();
				}
			}

			this.field_22787.method_1507(this);
		}, class_2561.method_43470("Reset overrides?"), class_2561.method_43470("This keeps targets and clears settings overrides.")));
	}

	private void openSelectedProfile() {
		ProfileData selected = selectedProfileOrMessage();
		if (selected == null) {
			return;
		}

		// Takes the same path as a double-click in the list.
		openProfile(selected.id);
	}

	private void openProfile(String profileId) {
		// Recorded before opening the editor, which gets this screen as its parent, so the profile
		// is reselected if this screen is built again.
		selectedProfileId = profileId;
		this.field_22787.method_1507(new ProfileEditorScreen(this, controller, profileId));
	}

	/**
	 * Reads the list widget's current selection, not selectedProfileId, and records it there so that
	 * the list reselects it when a prompt or confirm screen returns here. Returns null and sets a
	 * prompt message when nothing is selected, and callers return early in that case.
	 */
	private ProfileData selectedProfileOrMessage() {
		ProfileData selected = this.listWidget.selectedProfile().orElse(null);
		if (selected == null) {
			statusMessage = "Select a profile first.";
		} else {
			selectedProfileId = selected.id;
		}

		return selected;
	}

	private void openDirectory() {
		// Passes the controller's root directory as a File to method_672.
		class_156.method_668().method_672(controller.rootDirectory().toFile());
		statusMessage = "Opened profile directory.";
	}
}
