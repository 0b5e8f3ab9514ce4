/*
 * Checks that ProfileMatcher.findBestMatch returns the first profile, in list order, that holds a
 * target matching both the type and the value, and that it returns empty when none does.
 */
package com.zalbemex.professionalprofiles.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalbemex.professionalprofiles.model.ProfileData;
import com.zalbemex.professionalprofiles.model.ProfileTarget;
import com.zalbemex.professionalprofiles.model.TargetType;

import java.util.List;

import org.junit.jupiter.api.Test;

class ProfileMatcherTest {
	@Test
	void theFirstProfileWithATargetOfThatTypeAndValueWins() {
		// Same text as the world targets but of server type, so it must be passed over even though
		// it comes first.
		ProfileData serverNamedAlpha = profile("Server", TargetType.SERVER, "Alpha");
		ProfileData first = profile("First", TargetType.WORLD, "Alpha");
		ProfileData second = profile("Second", TargetType.WORLD, "ALPHA");

		List<ProfileData> profiles = List.of(serverNamedAlpha, first, second);

		// first wins over second by list order alone.
		assertEquals(first, ProfileMatcher.findBestMatch(profiles, TargetType.WORLD, "alpha").orElseThrow());
		assertTrue(ProfileMatcher.findBestMatch(profiles, TargetType.WORLD, "beta").isEmpty());
	}

	private static ProfileData profile(String name, TargetType type, String target) {
		ProfileData profile = new ProfileData(name);
		// Each profile gets an unrelated world target Other first, so matching has to look past
		// the first target.
		profile.targets.add(new ProfileTarget(TargetType.WORLD, "Other"));
		profile.targets.add(new ProfileTarget(type, target));
		return profile;
	}
}
