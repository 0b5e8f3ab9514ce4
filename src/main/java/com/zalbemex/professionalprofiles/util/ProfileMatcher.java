package com.zalbemex.professionalprofiles.util;

import com.zalbemex.professionalprofiles.model.ProfileData;
import com.zalbemex.professionalprofiles.model.TargetType;

import java.util.List;
import java.util.Optional;

public final class ProfileMatcher {
    private ProfileMatcher() {
    }

    /**
     * A profile matches when one of its targets matches the type and the normalized value. Where
     * several match, the first in the list's order wins.
     */
    public static Optional<ProfileData> findBestMatch(List<ProfileData> profiles, TargetType type, String normalizedValue) {
        return profiles.stream()
                .filter(profile -> profile.targets.stream().anyMatch(target -> target.matches(type, normalizedValue)))
                .findFirst();
    }
}
