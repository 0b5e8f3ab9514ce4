/*
 * Stores each profile as a pretty-printed JSON file named after its id in one directory, with
 * load, create, duplicate, rename, reset, delete and save built on top of it. Reads go through
 * readProfile and writes through save, and both run normalize, so profiles come back with non-null
 * target and override collections and a non-blank name. The mutating operations load a profile by
 * id, change it and save it back to the path derived from its id.
 */
package com.zalbemex.professionalprofiles.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalbemex.professionalprofiles.model.ProfileData;
import com.zalbemex.professionalprofiles.model.ProfileTarget;
import com.zalbemex.professionalprofiles.model.TargetType;
import com.zalbemex.professionalprofiles.util.AtomicFileIO;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ProfileRepository {
    private static final Logger LOGGER = LoggerFactory.getLogger("professionalprofiles/ProfileRepository");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path profilesDirectory;

    public ProfileRepository(Path profilesDirectory) throws IOException {
        this.profilesDirectory = profilesDirectory;
        Files.createDirectories(profilesDirectory);
    }

    public Path profilesDirectory() {
        return profilesDirectory;
    }

    public synchronized List<ProfileData> loadAll() {
        // The constructor already creates the directory, so this only matters if it is removed
        // afterwards.
        if (!Files.exists(profilesDirectory)) {
            return List.of();
        }

        List<ProfileData> profiles = new ArrayList<>();
        try (Stream<Path> stream = Files.list(profilesDirectory)) {
            stream
                    .filter(path -> path.getFileName().toString().endsWith(".json"))
                    .sorted(Comparator.comparing(path -> path.getFileName().toString()))
                    .forEach(path -> readProfile(path).ifPresent(profiles::add));
        } catch (IOException ex) {
            // On a listing failure, the profiles read so far are still returned.
            LOGGER.error("Failed to list profile files in {}", profilesDirectory, ex);
        }

        // List.sort is stable, so names equal ignoring case, such as Work and work, keep their
        // file-name order from the earlier sort.
        profiles.sort(Comparator.comparing(profile -> profile.name.toLowerCase()));
        return profiles;
    }

    public synchronized Optional<ProfileData> loadById(String profileId) {
        // For an id with no file, readProfile catches the read exception, logs it as a parse
        // failure and returns empty.
        return readProfile(profilePath(profileId));
    }

    public synchronized ProfileData create(String name) throws IOException {
        ProfileData profile = new ProfileData(name);
        save(profile);
        return profile;
    }

    public synchronized ProfileData duplicate(String profileId) throws IOException {
        // The copy gets the source name plus " Copy", so "Work" becomes "Work Copy", and it is
        // saved under whatever id the copy carries.
        ProfileData source = loadById(profileId).orElseThrow(() -> new IOException("Profile not found: " + profileId));
        ProfileData duplicate = source.copyForDuplicate(source.name + " Copy");
        save(duplicate);
        return duplicate;
    }

    public synchronized void rename(String profileId, String newName) throws IOException {
        ProfileData profile = loadById(profileId).orElseThrow(() -> new IOException("Profile not found: " + profileId));
        profile.name = newName;
        profile.touch();
        save(profile);
    }

    public synchronized void resetOverrides(String profileId) throws IOException {
        ProfileData profile = loadById(profileId).orElseThrow(() -> new IOException("Profile not found: " + profileId));
        profile.overrides.clear();
        profile.touch();
        save(profile);
    }

    public synchronized void delete(String profileId) throws IOException {
        // Deleting an id that has no file is not an error.
        Files.deleteIfExists(profilePath(profileId));
    }

    public synchronized void save(ProfileData profile) throws IOException {
        // normalize runs before serializing, so a saved file never contains null target or
        // override collections, null target entries or a blank name.
        normalize(profile);
        profile.touch();
        String json = GSON.toJson(profile);
        Path path = profilePath(profile.id);
        AtomicFileIO.writeUtf8Atomic(path, json + System.lineSeparator());
    }

    private Optional<ProfileData> readProfile(Path path) {
        try {
            String json = Files.readString(path, StandardCharsets.UTF_8);
            ProfileData profile = GSON.fromJson(json, ProfileData.class);
            if (profile == null) {
                return Optional.empty();
            }
            if (profile.id == null || profile.id.isBlank()) {
                // Fall back to the file name without its ".json" suffix
                String filename = path.getFileName().toString();
                // Because the id then matches the file name, a later save writes back to the same
                // file instead of creating a new one.
                profile.id = filename.substring(0, filename.length() - 5);
            }
            normalize(profile);
            return Optional.of(profile);
        } catch (Exception ex) {
            LOGGER.error("Failed to parse profile file {}", path, ex);
            return Optional.empty();
        }
    }

    private void normalize(ProfileData profile) {
        if (profile.targets == null) {
            profile.targets = new ArrayList<>();
        }
        if (profile.overrides == null) {
            profile.overrides = new LinkedHashMap<>();
        }
        if (profile.name == null || profile.name.isBlank()) {
            profile.name = "Unnamed Profile";
        }
        // Each target is rebuilt from its type and its label, taking value when label is null and
        // an empty string when both are null; a null entry becomes a SERVER target with an empty
        // string.
        profile.targets.replaceAll(target -> {
            if (target == null) {
                return new ProfileTarget(TargetType.SERVER, "");
            }
            TargetType type = target.targetType();
            String label = target.label == null ? target.value : target.label;
            return new ProfileTarget(type, label == null ? "" : label);
        });
    }

    private Path profilePath(String profileId) {
        return profilesDirectory.resolve(profileId + ".json");
    }
}
