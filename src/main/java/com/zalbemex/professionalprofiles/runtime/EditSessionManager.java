/*
 * Runs at most one edit session at a time, in which a profile's options are put in place so they
 * can be changed in-game and then captured as that profile's overrides. startSession applies the
 * profile through the transaction manager, reads the global backup that manager reports as the
 * baseline, and writes session metadata into a per-session directory. finishSession reads the
 * current options file, diffs it against that baseline, saves the diff onto the stored profile and
 * restores the global options. The activeSession field is the shared state, and every public
 * method is synchronized on the instance so they see it consistently.
 */
package com.zalbemex.professionalprofiles.runtime;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalbemex.professionalprofiles.model.ProfileData;
import com.zalbemex.professionalprofiles.model.ProfileTarget;
import com.zalbemex.professionalprofiles.model.TargetType;
import com.zalbemex.professionalprofiles.options.OptionsSnapshot;
import com.zalbemex.professionalprofiles.storage.ProfileRepository;
import com.zalbemex.professionalprofiles.util.AtomicFileIO;
import com.zalbemex.professionalprofiles.util.RecursiveDelete;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EditSessionManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("professionalprofiles/EditSession");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final DateTimeFormatter EDIT_SESSION_FORMAT = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss-SSS");

    private final ProfileRepository profileRepository;
    private final ProfileTransactionManager transactionManager;
    private final Path runtimeDirectory;
    private final Path optionsPath;
    private final class_310 client;

    /**
     * Null when no session is running; set only after the profile is applied and the baseline
     * read, and cleared in finishSession.
     */
    private SessionState activeSession;

    public EditSessionManager(
        ProfileRepository profileRepository,
        ProfileTransactionManager transactionManager,
        class_310 client,
        Path runtimeDirectory,
        Path optionsPath
    ) throws IOException {
        this.profileRepository = profileRepository;
        this.transactionManager = transactionManager;
        this.client = client;
        this.runtimeDirectory = runtimeDirectory;
        this.optionsPath = optionsPath;
        Files.createDirectories(runtimeDirectory);
    }

    public synchronized boolean isActive() {
        return activeSession != null;
    }

    public synchronized String editingBannerText() {
        if (activeSession == null) {
            // Returns null rather than empty text when idle.
            return null;
        }

        return "Editing profile for " + activeSession.targetLabel;
    }

    public synchronized void startSession(ProfileData profile) throws IOException {
        // A second start fails here before anything is created or applied.
        if (activeSession != null) {
            throw new IOException("An edit session is already active");
        }

        String sessionId = UUID.randomUUID().toString();
        // The directory name is 'edit-', the random UUID, then a millisecond timestamp.
        String directoryName = "edit-" + sessionId + "-" + EDIT_SESSION_FORMAT.format(LocalDateTime.now());
        Path editDirectory = runtimeDirectory.resolve(directoryName);
        Files.createDirectories(editDirectory);

        // A profile with no targets is applied as if it targeted a server named 'unassigned', so
        // applyProfile always receives a target.
        ProfileTarget primaryTarget = profile.targets.isEmpty()
            ? new ProfileTarget(TargetType.SERVER, "unassigned")
            : profile.targets.getFirst();

        LOGGER.info("Starting edit session {} for profile {}", sessionId, profile.id);
        // Passes the session id, where the controller's automatic applies pass an empty string.
        transactionManager.applyProfile(profile, primaryTarget.targetType(), primaryTarget.value, sessionId);

        Path backupPath = transactionManager.currentBackupPath();
        // If no backup exists the call fails with the profile already applied and activeSession
        // still null, so no session is recorded.
        if (backupPath == null || !Files.exists(backupPath)) {
            throw new IOException("Could not determine global backup path for edit session");
        }

        // This backup is the baseline every edit is diffed against in finishSession.
        OptionsSnapshot globalSnapshot = OptionsSnapshot.read(backupPath);
        activeSession = new SessionState(sessionId, profile.id, profile.primaryTargetLabel(), globalSnapshot, editDirectory);

        Map<String, String> metadata = new LinkedHashMap<>();
        metadata.put("sessionId", sessionId);
        metadata.put("profileId", profile.id);
        metadata.put("target", activeSession.targetLabel);
        metadata.put("backupPath", backupPath.toAbsolutePath().toString());
        // Written after activeSession is set, so a failure here still leaves the session active.
        AtomicFileIO.writeUtf8Atomic(editDirectory.resolve("session.json"), GSON.toJson(metadata) + System.lineSeparator());
    }

    public synchronized void finishSession() throws IOException {
        SessionState session = activeSession;
        // Finishing with no session is a no-op.
        if (session == null) {
            return;
        }

        try {
            LOGGER.info("Finishing edit session {}", session.sessionId);
            client.field_1690.method_1640();
            // Options are read from disk after the preceding client call and diffed against the
            // baseline captured at start.
            OptionsSnapshot editedSnapshot = OptionsSnapshot.read(optionsPath);
            LinkedHashMap<String, String> overrides = OptionsSnapshot.computeOverrides(session.globalSnapshot, editedSnapshot);

            // The profile is reloaded by id instead of reusing the start-time object; if it was
            // deleted meanwhile, the computed overrides are dropped with a warning.
            ProfileData profile = profileRepository.loadById(session.profileId).orElse(null);
            if (profile == null) {
                LOGGER.warn("Profile {} disappeared before edit session could save", session.profileId);
            } else {
                profile.setOverrides(overrides);
                profileRepository.save(profile);
                LOGGER.info("Saved {} override(s) to profile {}", overrides.size(), profile.id);
            }
        } finally {
            // Cleanup runs even if reading or saving failed: global options are restored first,
            // and the inner finally clears the session and deletes its directory even if that
            // restore throws.
            try {
                transactionManager.restoreGlobalOptions();
            } finally {
                activeSession = null;
                RecursiveDelete.deleteDirectoryIfExists(session.runtimeDirectory);
            }
        }
    }

    private record SessionState(
        String sessionId,
        String profileId,
        String targetLabel,
        OptionsSnapshot globalSnapshot,
        Path runtimeDirectory
    ) {
    }
}
