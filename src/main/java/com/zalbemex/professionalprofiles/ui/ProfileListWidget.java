/*
 * Scrolling list of ProfileData entries that ProfileListScreen fills through setProfiles and
 * queries through selectedProfile. Each ProfileEntry draws a profile's name, target summary and
 * override count. A press whose method_74245 value is 0 selects the entry, and a double-click also
 * hands the profile to the onOpen consumer given at construction.
 */
package com.zalbemex.professionalprofiles.ui;

import com.zalbemex.professionalprofiles.model.ProfileData;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4265;
import net.minecraft.class_6379;

import org.jspecify.annotations.Nullable;

public final class ProfileListWidget extends class_4265<ProfileListWidget.ProfileEntry> {
	/**
	 * Called with an entry's profile on a double-click, after that entry has been selected.
	 */
	private final Consumer<ProfileData> onOpen;

	public ProfileListWidget(
		class_310 client,
		int width,
		int height,
		int top,
		int bottom,
		int itemHeight,
		Consumer<ProfileData> onOpen
	) {
		// The span passed up is bottom minus top, e.g. top 32 and bottom 286 give 254.
		super(client, width, bottom - top, top, itemHeight);
		this.onOpen = onOpen;
	}

	public void setProfiles(List<ProfileData> profiles, String selectedProfileId) {
		// Old entries go first so that repeated calls rebuild the list instead of appending to it.
		// Entries keep the order of profiles.
		this.method_25339();

		for (ProfileData profile : profiles) {
			ProfileEntry entry = new ProfileEntry(profile);
			this.method_25321(entry);
			// Blank or unmatched ids select nothing. If several profiles share the id,
			// method_25313 is called for each, and the last match is passed last.
			if (profile.id.equals(selectedProfileId)) {
				this.method_25313(entry);
			}
		}
	}

	public Optional<ProfileData> selectedProfile() {
		// Empty when method_25334 returns null.
		return Optional.ofNullable(this.method_25334()).map(ProfileEntry::profile);
	}

	public String selectedProfileId() {
		// Gives an empty string, not null, when nothing is selected, matching the blank convention
		// used by ProfileListScreen.
		return this.selectedProfile().map(profile -> profile.id).orElse("");
	}

	@Override
	public @Nullable class_364 method_25399() {
		return super.method_25336();
	}

	public final class ProfileEntry extends class_4265.class_4266<ProfileEntry> {
		private final ProfileData profile;

		private ProfileEntry(ProfileData profile) {
			this.profile = profile;
		}

		public ProfileData profile() {
			return this.profile;
		}

		@Override
		public void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float tickDelta) {
			int x = this.method_46426();
			int y = this.method_46427();
			int entryWidth = this.method_25368();
			int entryHeight = this.method_25364();

			// Compared by identity with the widget's method_25334 result, so the highlight follows
			// the same selection that selectedProfile reports.
			boolean selected = ProfileListWidget.this.method_25334() == this;
			// Selection takes precedence over hover when the background is picked.
			int background = selected ? 0x663A8A3A : (hovered ? 0x44222222 : 0x22000000);
			context.method_25294(x, y, x + entryWidth, y + entryHeight - 1, background);

			context.method_25303(ProfileListWidget.this.field_22740.field_1772, profile.name, x + 6, y + 4, 0xFFFFFFFF);
			context.method_25303(
				ProfileListWidget.this.field_22740.field_1772,
				profile.targetSummary(),
				x + 6,
				y + 16,
				0xFFBFBFBF);

			// The count is drawn 96 pixels in from the right edge at y + 10, between the name at y
			// + 4 and the summary at y + 16.
			context.method_25303(
				ProfileListWidget.this.field_22740.field_1772,
				"Overrides: " + profile.overrides.size(),
				x + entryWidth - 96,
				y + 10,
				0xFFA0A0A0);
		}

		@Override
		public boolean method_25402(class_11909 click, boolean doubleClick) {
			// Any other method_74245 value returns false and leaves the selection alone.
			if (click.method_74245() == 0) {
				ProfileListWidget.this.method_25313(this);
				if (doubleClick) {
					ProfileListWidget.this.onOpen.accept(profile);
				}

				return true;
			}

			return false;
		}

		@Override
		public List<? extends class_364> method_25396() {
			return List.of();
		}

		@Override
		public List<? extends class_6379> method_37025() {
			return List.of();
		}
	}
}
