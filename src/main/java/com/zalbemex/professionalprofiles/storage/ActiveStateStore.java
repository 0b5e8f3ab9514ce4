/*
 * Persists the single active-state record as pretty-printed JSON in active.json inside the given
 * state directory; it is written atomically, read back leniently and deleted on clear.
 */
package com.zalbemex.professionalprofiles.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalbemex.professionalprofiles.model.ActiveState;
import com.zalbemex.professionalprofiles.util.AtomicFileIO;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

public final class ActiveStateStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path stateFile;

    public ActiveStateStore(Path stateDirectory) throws IOException {
        Files.createDirectories(stateDirectory);
        this.stateFile = stateDirectory.resolve("active.json");
    }

    /**
     * A missing file, a JSON null and any read or parse exception all yield empty, so a corrupt
     * file is treated the same as having no applied profile.
     */
    public synchronized Optional<ActiveState> read() {
        if (!Files.exists(stateFile)) {
            return Optional.empty();
        }
        try {
            String json = Files.readString(stateFile, StandardCharsets.UTF_8);
            ActiveState activeState = GSON.fromJson(json, ActiveState.class);
            if (activeState == null) {
                return Optional.empty();
            }
            return Optional.of(activeState);
        } catch (Exception ex) {
            return Optional.empty();
        }
    }

    public synchronized void write(ActiveState state) throws IOException {
        String json = GSON.toJson(state);
        // Goes through AtomicFileIO with a trailing line separator; the constructor creates only
        // the directory, and the file first appears here.
        AtomicFileIO.writeUtf8Atomic(stateFile, json + System.lineSeparator());
    }

    public synchronized void clear() throws IOException {
        Files.deleteIfExists(stateFile);
    }

    public Path stateFile() {
        return stateFile;
    }
}
