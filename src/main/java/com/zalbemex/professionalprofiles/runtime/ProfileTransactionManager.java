/*
 * Applies a profile by merging its overrides onto a backup of the global options file, and later
 * copies that backup back. A persisted active-state record links the two steps. applyProfile
 * resolves or creates the backup, writes the new state, writes the merged options atomically and
 * reloads them into the running client. restoreGlobalOptions copies the backup back, reloads, and
 * only then clears the state. recoverFromCrashIfNeeded runs that restore when a state record is
 * left over at startup, and every public method synchronizes on the manager, so an apply and a
 * restore never interleave.
 */
package com.zalbemex.professionalprofiles.runtime;

import com.zalbemex.professionalprofiles.model.ActiveState;
import com.zalbemex.professionalprofiles.model.ProfileData;
import com.zalbemex.professionalprofiles.model.TargetType;
import com.zalbemex.professionalprofiles.options.OptionsSnapshot;
import com.zalbemex.professionalprofiles.storage.ActiveStateStore;
import com.zalbemex.professionalprofiles.util.AtomicFileIO;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_304;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ProfileTransactionManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("professionalprofiles/Transaction");
    private static final DateTimeFormatter BACKUP_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss-SSS");

    private final class_310 client;
    private final ActiveStateStore activeStateStore;
    private final Path backupsDirectory;
    private final Path optionsPath;

    public ProfileTransactionManager(
            class_310 client,
            ActiveStateStore activeStateStore,
            Path backupsDirectory,
            Path optionsPath
    ) throws IOException {
        this.client = client;
        this.activeStateStore = activeStateStore;
        this.backupsDirectory = backupsDirectory;
        this.optionsPath = optionsPath;
        // Creates the backup directory up front so the copy in resolveBackupPath can write into
        // it; a failure here propagates out of the constructor.
        Files.createDirectories(backupsDirectory);
    }

    public synchronized Optional<ActiveState> getActiveState() {
        return activeStateStore.read();
    }

    public synchronized void applyProfile(
            ProfileData profile,
            TargetType contextType,
            String contextValue,
            String editSessionId
    ) throws IOException {
        LOGGER.info("Applying profile '{}' ({}) for {} '{}'", profile.name, profile.id, contextType.serializedName(), contextValue);

        // A present state means a profile is already applied, so optionsPath currently holds
        // merged values rather than the global ones.
        ActiveState existingState = activeStateStore.read().orElse(null);
        Path backupPath = resolveBackupPath(existingState);

        // The merge base is the backup, not optionsPath, so switching from one profile to another
        // starts from the global options instead of stacking the previous profile's overrides on
        // top.
        OptionsSnapshot globalSnapshot = OptionsSnapshot.read(backupPath);
        OptionsSnapshot mergedSnapshot = OptionsSnapshot.merge(globalSnapshot, profile.overrides);

        // The state is persisted before options.txt changes. If the write or reload throws, or the
        // process stops in between, the state still points at the backup for the restore.
        ActiveState newState = new ActiveState();
        newState.activeProfileId = profile.id;
        newState.backupPath = backupPath.toAbsolutePath().toString();
        newState.contextType = contextType.serializedName();
        newState.contextValue = contextValue;
        // A null session id is stored as an empty string.
        newState.editSessionId = editSessionId == null ? "" : editSessionId;
        newState.appliedAt = System.currentTimeMillis();

        LOGGER.info("Step 1/4: persisting active state at {}", activeStateStore.stateFile());
        // Written after the backup is resolved, so the recorded backup path always refers to a
        // file that already exists.
        activeStateStore.write(newState);

        LOGGER.info("Step 2/4: writing merged options.txt atomically to {}", optionsPath);
        mergedSnapshot.writeAtomic(optionsPath);

        LOGGER.info("Step 3/4: loading options into existing GameOptions instance");
        reloadOptionsKeepingClientInstance();

        LOGGER.info("Step 4/4: profile apply transaction complete");
    }

    public synchronized void restoreGlobalOptions() throws IOException {
        Optional<ActiveState> activeStateOptional = activeStateStore.read();
        if (activeStateOptional.isEmpty()) {
            return;
        }

        ActiveState activeState = activeStateOptional.get();
        Path backupPath = Path.of(activeState.backupPath);

        LOGGER.info("Restoring global options from backup {}", backupPath);
        // A missing backup cannot be restored; clearing the state anyway keeps
        // recoverFromCrashIfNeeded from retrying and warning on every start.
        if (!Files.exists(backupPath)) {
            LOGGER.warn("Backup path does not exist; clearing active state without restore: {}", backupPath);
            activeStateStore.clear();
            return;
        }

        LOGGER.info("Step 1/4: restoring options.txt from backup atomically");
        AtomicFileIO.copyAtomic(backupPath, optionsPath);

        LOGGER.info("Step 2/4: loading restored options into existing GameOptions instance");
        reloadOptionsKeepingClientInstance();

        LOGGER.info("Step 3/4: clearing active state file");
        // The state is cleared last, so if the copy or the reload throws, the record remains and
        // startup recovery attempts the restore again.
        activeStateStore.clear();

        LOGGER.info("Step 4/4: restore transaction complete");
    }

    public synchronized void recoverFromCrashIfNeeded() {
        Optional<ActiveState> activeStateOptional = activeStateStore.read();
        if (activeStateOptional.isEmpty()) {
            return;
        }

        LOGGER.warn("Detected leftover active state at startup; attempting crash-safe restore now");
        // Only IOException is caught and logged; the state file then stays in place and the
        // restore runs again on the next call.
        try {
            restoreGlobalOptions();
        } catch (IOException ex) {
            LOGGER.error("Crash-safe restore failed", ex);
        }
    }

    /**
     * Returns null, not an empty Optional, when there is no state or the state has no backup path.
     */
    public synchronized Path currentBackupPath() {
        return activeStateStore.read()
                .filter(ActiveState::hasBackupPath)
                .map(state -> Path.of(state.backupPath))
                .orElse(null);
    }

    private Path resolveBackupPath(ActiveState existingState) throws IOException {
        // Reusing the recorded backup matters while a profile is applied: copying optionsPath at
        // that point would save merged values as the new global backup.
        if (existingState != null && existingState.hasBackupPath()) {
            Path previousBackup = Path.of(existingState.backupPath);
            if (Files.exists(previousBackup)) {
                LOGGER.info("Reusing existing backup {}", previousBackup);
                return previousBackup;
            }
            LOGGER.warn("Existing active backup missing; creating a new backup");
        }

        // File names use the local clock to the millisecond, in the pattern yyyyMMdd-HHmmss-SSS
        // followed by -options.txt.
        Path backupPath = backupsDirectory.resolve(BACKUP_FORMATTER.format(LocalDateTime.now()) + "-options.txt");
        LOGGER.info("Creating backup {}", backupPath);
        AtomicFileIO.copyAtomic(optionsPath, backupPath);
        return backupPath;
    }

    /**
     * Reloads through method_1636 on the client's existing field_1690 object and then calls
     * class_304.method_1426, comparing both pack lists before and after; method_1521 runs only
     * when either list changed.
     */
    private void reloadOptionsKeepingClientInstance() {
        Packs before = capturePacks();
        client.field_1690.method_1636();
        class_304.method_1426();
        Packs after = capturePacks();
        if (!before.equals(after)) {
            LOGGER.info("Resource pack list changed; reloading resources");
            client.method_1521();
        }
    }

    private Packs capturePacks() {
        // List.copyOf takes immutable snapshots, so a reload that changes the lists in place
        // cannot make before and after compare equal through shared references.
        return new Packs(
                List.copyOf(client.field_1690.field_1887),
                List.copyOf(client.field_1690.field_1846)
        );
    }

    /**
     * Record equality compares both lists element by element in order, so a reordering alone also
     * counts as a change.
     */
    private record Packs(List<String> enabled, List<String> incompatible) {
    }
}
