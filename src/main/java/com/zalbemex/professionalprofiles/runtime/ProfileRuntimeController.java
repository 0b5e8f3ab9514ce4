/*
 * Connects profile storage, the option-switching transaction manager and edit sessions to the
 * running client, creating the config/professionalprofiles directory tree on construction. Most
 * profile operations delegate straight to ProfileRepository. tick polls the current connection,
 * turns it into a world or server target, and applies the best-matching profile or restores global
 * options only when the target or the active profile has changed since the previous tick. The two
 * last-seen fields carry that change detection between ticks, and an active edit session suspends
 * it. The remaining methods feed the UI: overlays, lock messages, saved worlds and servers, and
 * target toggling.
 */
package com.zalbemex.professionalprofiles.runtime;

import com.zalbemex.professionalprofiles.model.ProfileData;
import com.zalbemex.professionalprofiles.model.ProfileTarget;
import com.zalbemex.professionalprofiles.model.TargetType;
import com.zalbemex.professionalprofiles.storage.ActiveStateStore;
import com.zalbemex.professionalprofiles.storage.ProfileRepository;
import com.zalbemex.professionalprofiles.util.ProfileMatcher;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.class_1132;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_429;
import net.minecraft.class_437;
import net.minecraft.class_5218;
import net.minecraft.class_641;
import net.minecraft.class_642;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ProfileRuntimeController {
    private static final Logger LOGGER = LoggerFactory.getLogger("professionalprofiles/Controller");

    private final class_310 client;
    private final Path rootDirectory;
    private final ProfileRepository profileRepository;
    private final ProfileTransactionManager transactionManager;
    private final EditSessionManager editSessionManager;

    /**
     * Key 'type:normalizedValue' of the target resolved on the last tick, or empty when none was;
     * compared each tick to detect a connection change.
     */
    private String lastResolvedConnectionKey = "";
    /**
     * Active profile id seen after the last tick, or empty; a difference forces re-matching even
     * when the target is unchanged.
     */
    private String lastObservedActiveProfileId = "";

    public ProfileRuntimeController(class_310 client) throws IOException {
        this.client = client;
        // Mod data lives under config/professionalprofiles beneath client.field_1697's path, while
        // options.txt sits directly in that path.
        this.rootDirectory = client.field_1697.toPath().resolve("config").resolve("professionalprofiles");

        Path profilesDirectory = rootDirectory.resolve("profiles");
        Path backupsDirectory = rootDirectory.resolve("backups");
        Path stateDirectory = rootDirectory.resolve("state");
        Path runtimeDirectory = rootDirectory.resolve("runtime");
        Path optionsPath = client.field_1697.toPath().resolve("options.txt");

        // Every directory is created up front; createDirectories does nothing for ones that
        // already exist.
        Files.createDirectories(rootDirectory);
        Files.createDirectories(profilesDirectory);
        Files.createDirectories(backupsDirectory);
        Files.createDirectories(stateDirectory);
        Files.createDirectories(runtimeDirectory);

        this.profileRepository = new ProfileRepository(profilesDirectory);
        ActiveStateStore activeStateStore = new ActiveStateStore(stateDirectory);
        this.transactionManager = new ProfileTransactionManager(client, activeStateStore, backupsDirectory, optionsPath);
        // The edit manager shares this transaction manager, so session applies and restores change
        // the same active state that tick watches.
        this.editSessionManager = new EditSessionManager(profileRepository, transactionManager, client, runtimeDirectory, optionsPath);
    }

    public Path rootDirectory() {
        return rootDirectory;
    }

    public List<ProfileData> loadProfiles() {
        return profileRepository.loadAll();
    }

    public Optional<ProfileData> loadProfile(String id) {
        return profileRepository.loadById(id);
    }

    public ProfileData createProfile(String name) throws IOException {
        return profileRepository.create(name);
    }

    public ProfileData duplicateProfile(String id) throws IOException {
        return profileRepository.duplicate(id);
    }

    public void renameProfile(String id, String newName) throws IOException {
        profileRepository.rename(id, newName);
    }

    public void resetProfileOverrides(String id) throws IOException {
        profileRepository.resetOverrides(id);
    }

    public void deleteProfile(String id) throws IOException {
        profileRepository.delete(id);
    }

    public void saveProfile(ProfileData profile) throws IOException {
        profileRepository.save(profile);
    }

    public void startEditSession(String profileId) throws IOException {
        // An unknown id fails with IOException before any session state is created.
        ProfileData profile = profileRepository.loadById(profileId)
            .orElseThrow(() -> new IOException("Profile not found: " + profileId));
        editSessionManager.startSession(profile);
    }

    public void finishEditSession() throws IOException {
        editSessionManager.finishSession();
    }

    public boolean isEditSessionActive() {
        return editSessionManager.isActive();
    }

    public String editingBannerText() {
        return editSessionManager.editingBannerText();
    }

    public void recoverCrashState() {
        transactionManager.recoverFromCrashIfNeeded();
    }

    public boolean shouldLockOptionsScreen() {
        // Options stay editable while an edit session is active.
        return !editSessionManager.isActive() && transactionManager.getActiveState().isPresent();
    }

    public String optionsLockMessage() {
        return transactionManager.getActiveState()
            .map(state -> {
                // contextType is compared case-insensitively; any value other than world or server
                // is called a location.
                String scope = "location";
                if ("world".equalsIgnoreCase(state.contextType)) {
                    scope = "world";
                } else if ("server".equalsIgnoreCase(state.contextType)) {
                    scope = "server";
                }

                // If the applied profile can no longer be loaded, the message says 'this profile'
                // instead.
                String profileName = profileRepository.loadById(state.activeProfileId)
                    .map(profile -> profile.name)
                    .orElse("this profile");
                return "This " + scope + " is currently targeted by '" + profileName + "'. Use the profile editor to change it.";
            })
            .orElse("This location is currently targeted by a profile. Use the profile editor to change it.");
    }

    public void tick() {
        // No automatic switching during an edit session, so the profile being edited stays
        // applied.
        if (editSessionManager.isActive()) {
            return;
        }

        String activeProfileId = transactionManager.getActiveState()
            .map(state -> state.activeProfileId)
            .orElse("");

        Optional<ResolvedTarget> targetOptional = resolveCurrentTarget();
        if (targetOptional.isPresent()) {
            ResolvedTarget target = targetOptional.get();
            // Comparing this string catches both a new address or folder and a switch between
            // world and server with the same value.
            String targetKey = target.type.serializedName() + ":" + target.normalizedValue;

            // Re-matches on a target change or when the active profile id differs from last
            // tick's, so an apply or restore made elsewhere triggers a fresh match.
            if (!targetKey.equals(lastResolvedConnectionKey) || !activeProfileId.equals(lastObservedActiveProfileId)) {
                lastResolvedConnectionKey = targetKey;
                applyBestMatchForTarget(target);
                // Recorded after applying, so the profile this call just applied does not count as
                // a change on the next tick.
                lastObservedActiveProfileId = transactionManager.getActiveState()
                    .map(state -> state.activeProfileId)
                    .orElse("");
            }
        } else {
            // Global options are restored once, on the first tick without a target; later
            // targetless ticks skip it.
            if (!lastResolvedConnectionKey.isBlank()) {
                lastResolvedConnectionKey = "";
                restoreGlobalOptions();
            }
            // Kept up to date while no target is resolved, so the next connected tick compares
            // against the latest state.
            lastObservedActiveProfileId = transactionManager.getActiveState()
                .map(state -> state.activeProfileId)
                .orElse("");
        }
    }

    public void handleClientStopping() {
        // Failures are only logged, so shutdown continues.
        restoreGlobalOptions();
    }

    /**
     * Falls back to 'Global' when nothing is applied or the applied profile can no longer be
     * loaded.
     */
    public String activeProfileLabel() {
        return transactionManager.getActiveState()
            .flatMap(state -> profileRepository.loadById(state.activeProfileId))
            .map(profile -> profile.name)
            .orElse("Global");
    }

    public void renderOverlays(class_437 screen, class_332 drawContext) {
        // The active-profile label is drawn only when the screen is a class_429, at x 8 and 20
        // above screen.field_22790.
        if (screen instanceof class_429) {
            drawContext.method_27535(
                client.field_1772,
                class_2561.method_43470("Active profile: " + activeProfileLabel()),
                8,
                screen.field_22790 - 20,
                0xFFD0D0D0
            );
        }

        String editingBanner = editingBannerText();
        if (editingBanner != null && !editingBanner.isBlank()) {
            int textWidth = client.field_1772.method_1727(editingBanner);
            // Centered horizontally as (field_22789 - width) / 2, e.g. 320 and 100 give 110; y is
            // 44 above field_22790 but never less than 8.
            int x = (screen.field_22789 - textWidth) / 2;
            int y = Math.max(8, screen.field_22790 - 44);
            // Background box padded 4 on each side and 2 above, ending 10 below y, drawn first so
            // the text sits on top of it.
            drawContext.method_25294(x - 4, y - 2, x + textWidth + 4, y + 10, 0xAA000000);
            drawContext.method_25303(client.field_1772, editingBanner, x, y, 0xFFFFF2CC);
        }
    }

    public List<String> listWorldFolders() {
        Path savesDirectory = client.field_1697.toPath().resolve("saves");
        if (!Files.exists(savesDirectory)) {
            return List.of();
        }

        List<String> worlds = new ArrayList<>();
        // Only directories count as worlds, sorted case-insensitively; if the folder cannot be
        // listed, the error is logged and an empty list is returned.
        try (Stream<Path> stream = Files.list(savesDirectory)) {
            stream.filter(Files::isDirectory)
                .map(path -> path.getFileName().toString())
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .forEach(worlds::add);
        } catch (IOException ex) {
            LOGGER.warn("Could not read worlds list from {}", savesDirectory, ex);
        }
        return worlds;
    }

    public List<SavedServer> listSavedServers() {
        // Read Minecraft's saved multiplayer server list.
        class_641 serverList = new class_641(client);
        serverList.method_2981();

        LinkedHashSet<String> seen = new LinkedHashSet<>();
        List<SavedServer> servers = new ArrayList<>();
        for (int i = 0; i < serverList.method_2984(); i++) {
            class_642 info = serverList.method_2982(i);
            // Entries without a non-blank field_3761 are skipped.
            if (info == null || info.field_3761 == null || info.field_3761.isBlank()) {
                continue;
            }

            String address = info.field_3761.trim();
            String normalized = TargetType.SERVER.normalize(address);
            // Duplicates are detected on the normalized address, so the first entry for a server
            // wins; its name falls back to the trimmed address when field_3752 is blank.
            if (seen.add(normalized)) {
                String name = info.field_3752 == null || info.field_3752.isBlank() ? address : info.field_3752.trim();
                servers.add(new SavedServer(name, address));
            }
        }

        // Sorted by lowercase name, ties broken by lowercase address; Locale.ROOT keeps the order
        // independent of the system locale.
        servers.sort(Comparator
            .comparing((SavedServer server) -> server.name().toLowerCase(Locale.ROOT))
            .thenComparing(server -> server.address().toLowerCase(Locale.ROOT)));
        return servers;
    }

    public Set<String> targetedValues(ProfileData profile, TargetType type) {
        // Returns the stored values of targets of the given type, deduplicated in list order and
        // not normalized here.
        LinkedHashSet<String> values = new LinkedHashSet<>();
        for (ProfileTarget target : profile.targets) {
            if (target.targetType() == type) {
                values.add(target.value);
            }
        }
        return values;
    }

    public void toggleTarget(String profileId, TargetType type, String value) throws IOException {
        // Matching uses the normalized value, but a newly added target stores the raw value passed
        // in; a value that normalizes to blank is ignored.
        String normalized = type.normalize(value);
        if (normalized.isBlank()) {
            return;
        }

        ProfileData profile = profileRepository.loadById(profileId)
            .orElseThrow(() -> new IOException("Profile not found: " + profileId));

        // The first matching target is removed and saved; with no match the value is appended
        // instead, so each call flips membership.
        for (int i = 0; i < profile.targets.size(); i++) {
            ProfileTarget target = profile.targets.get(i);
            if (target.matches(type, normalized)) {
                profile.targets.remove(i);
                profileRepository.save(profile);
                return;
            }
        }

        profile.targets.add(new ProfileTarget(type, value));
        profileRepository.save(profile);
    }

    public String currentServerAddressOrBlank() {
        class_642 serverInfo = client.method_1558();
        // Empty string instead of null when there is no server info or its field_3761 is null.
        return serverInfo == null || serverInfo.field_3761 == null ? "" : serverInfo.field_3761;
    }

    public String currentWorldFolderOrBlank() {
        class_1132 integratedServer = client.method_1576();
        // Without an integrated server there is no world folder.
        if (integratedServer == null) {
            return "";
        }

        Path worldPath = integratedServer.method_27050(class_5218.field_24188);
        if (worldPath == null) {
            return "";
        }

        // The save root may already be the world folder; otherwise try its parent,
        // and finally resolve it relative to the saves directory.
        Path normalized = worldPath.normalize();
        // normalize drops '.' segments, so a root like 'saves/MyWorld/.' yields 'MyWorld'
        // directly.
        String name = extractPathName(normalized.getFileName());
        if (!name.isBlank()) {
            return name;
        }

        // Reached when the last name is blank, '.' or '..', in which case the parent's name is
        // tried.
        name = extractPathName(normalized.getParent() == null ? null : normalized.getParent().getFileName());
        if (!name.isBlank()) {
            return name;
        }

        Path runDir = integratedServer.method_3831();
        Path savesDir = runDir.resolve("saves").normalize();
        // resolve returns normalized unchanged if it is absolute; startsWith then accepts it only
        // inside saves, and the first element below saves is the world folder.
        Path resolved = savesDir.resolve(normalized).normalize();
        if (resolved.startsWith(savesDir)) {
            Path relative = savesDir.relativize(resolved);
            if (relative.getNameCount() > 0) {
                name = extractPathName(relative.getName(0));
                if (!name.isBlank()) {
                    return name;
                }
            }
        }

        return "";
    }

    private void applyBestMatchForTarget(ResolvedTarget target) {
        try {
            // All profiles are reloaded on each match; the empty string in the last argument marks
            // this as an automatic apply rather than an edit session.
            Optional<ProfileData> matchedProfile = ProfileMatcher.findBestMatch(loadProfiles(), target.type, target.normalizedValue);
            if (matchedProfile.isPresent()) {
                transactionManager.applyProfile(matchedProfile.get(), target.type, target.normalizedValue, "");
            } else {
                LOGGER.info("No profile match for {} '{}'; restoring global options", target.type.serializedName(), target.label);
                restoreGlobalOptions();
            }
        } catch (IOException ex) {
            LOGGER.error("Failed while applying profile for target {}", target.label, ex);
        }
    }

    private void restoreGlobalOptions() {
        try {
            transactionManager.restoreGlobalOptions();
        } catch (IOException ex) {
            LOGGER.error("Failed while restoring options", ex);
        }
    }

    private Optional<ResolvedTarget> resolveCurrentTarget() {
        // No target until both client.field_1724 and client.method_1562() are non-null.
        if (client.field_1724 == null || client.method_1562() == null) {
            return Optional.empty();
        }

        // When client.method_1542() is true and a world folder is found, the world is chosen over
        // any server address.
        if (client.method_1542()) {
            String worldFolder = currentWorldFolderOrBlank();
            if (!worldFolder.isBlank()) {
                return Optional.of(new ResolvedTarget(TargetType.WORLD, TargetType.WORLD.normalize(worldFolder), worldFolder));
            }
        }

        String address = currentServerAddressOrBlank();
        // Falls back to the connection's method_10755() when no server address is stored,
        // stripping a leading '/' from its text, e.g. '/host:port' becomes 'host:port'.
        if (address.isBlank() && client.method_1562().method_48296() != null
            && client.method_1562().method_48296().method_10755() != null) {
            address = client.method_1562().method_48296().method_10755().toString();
            if (address.startsWith("/")) {
                address = address.substring(1);
            }
        }

        if (address.isBlank()) {
            return Optional.empty();
        }

        String normalized = TargetType.SERVER.normalize(address);
        return Optional.of(new ResolvedTarget(TargetType.SERVER, normalized, address));
    }

    /**
     * normalizedValue drives matching and the change key; label keeps the raw text for log
     * messages.
     */
    private record ResolvedTarget(TargetType type, String normalizedValue, String label) {
    }

    public record SavedServer(String name, String address) {
    }

    /**
     * Null, '.', '..' and blank names all come back empty, which callers treat as no name.
     */
    private static String extractPathName(Path path) {
        if (path == null) {
            return "";
        }

        String name = path.toString().trim();
        if (name.equals(".") || name.equals("..")) {
            return "";
        }
        return name;
    }
}
