/*
 * Holds an options file as an ordered, immutable list of lines: each line is either a key:value
 * pair split at its first colon or a raw line kept as it is, so writing it back keeps the order
 * and any unparsed lines. merge lays a map of overrides onto a base snapshot, replacing values in
 * place and appending keys the base lacks. computeOverrides goes the other way, diffing an edited
 * snapshot against a base to recover those overrides. asKeyValueMap gives a flat view of the
 * pairs, and writeAtomic serializes every line through AtomicFileIO.
 */
package com.zalbemex.professionalprofiles.options;

import com.zalbemex.professionalprofiles.util.AtomicFileIO;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class OptionsSnapshot {
    private final List<Line> lines;

    private OptionsSnapshot(List<Line> lines) {
        // Copied so the snapshot cannot change after construction; every line object built in this
        // file is non-null.
        this.lines = List.copyOf(lines);
    }

    public static OptionsSnapshot read(Path path) throws IOException {
        // A missing file gives an empty snapshot instead of an error, so merging onto it yields
        // only the overrides.
        if (!Files.exists(path)) {
            return new OptionsSnapshot(List.of());
        }

        return fromLines(Files.readAllLines(path, StandardCharsets.UTF_8));
    }

    public static OptionsSnapshot fromLines(List<String> lines) {
        List<Line> parsed = new ArrayList<>(lines.size());
        for (String line : lines) {
            // Only the first colon splits and nothing is trimmed, so 'a:b:c' gives key 'a' and
            // value 'b:c', and serialize rebuilds the line exactly; a line with no colon,
            // including an empty one, stays raw.
            int split = line.indexOf(':');
            if (split >= 0) {
                String key = line.substring(0, split);
                String value = line.substring(split + 1);
                parsed.add(new KeyValueLine(key, value));
            } else {
                parsed.add(new RawLine(line));
            }
        }
        return new OptionsSnapshot(parsed);
    }

    public static OptionsSnapshot merge(OptionsSnapshot globalSnapshot, Map<String, String> overrides) {
        // Working copy whose entries are removed as they are used, leaving the caller's map
        // untouched and holding only keys absent from the base after the first loop.
        LinkedHashMap<String, String> remainingOverrides = new LinkedHashMap<>(overrides);
        List<Line> merged = new ArrayList<>(globalSnapshot.lines.size() + overrides.size());

        for (Line line : globalSnapshot.lines) {
            if (line instanceof KeyValueLine keyValueLine) {
                // Each override is consumed on its first matching line, so with base lines
                // 'x:1','x:2' and override x=9 the result is 'x:9','x:2'.
                if (remainingOverrides.containsKey(keyValueLine.key)) {
                    merged.add(new KeyValueLine(keyValueLine.key, remainingOverrides.remove(keyValueLine.key)));
                } else {
                    merged.add(keyValueLine);
                }
            } else {
                merged.add(line);
            }
        }

        // Leftover keys are appended after all base lines, in the override map's iteration order.
        for (Map.Entry<String, String> entry : remainingOverrides.entrySet()) {
            merged.add(new KeyValueLine(entry.getKey(), entry.getValue()));
        }

        return new OptionsSnapshot(merged);
    }

    /**
     * Only keys present in the edited snapshot are examined, so a key dropped from the edited file
     * produces no override; a key the base lacks compares against null and counts as changed. E.g.
     * base fov:70 and edited fov:80, gamma:1 give {fov=80, gamma=1}.
     */
    public static LinkedHashMap<String, String> computeOverrides(OptionsSnapshot globalSnapshot, OptionsSnapshot editedSnapshot) {
        LinkedHashMap<String, String> overrides = new LinkedHashMap<>();
        Map<String, String> globalMap = globalSnapshot.asKeyValueMap();

        for (Map.Entry<String, String> editedEntry : editedSnapshot.asKeyValueMap().entrySet()) {
            String globalValue = globalMap.get(editedEntry.getKey());
            if (!Objects.equals(globalValue, editedEntry.getValue())) {
                overrides.put(editedEntry.getKey(), editedEntry.getValue());
            }
        }

        return overrides;
    }

    /**
     * Raw lines are skipped; for a duplicate key the later value replaces the earlier one while
     * the key keeps its first position, and a new map is built on every call.
     */
    public Map<String, String> asKeyValueMap() {
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        for (Line line : lines) {
            if (line instanceof KeyValueLine keyValueLine) {
                values.put(keyValueLine.key, keyValueLine.value);
            }
        }
        return values;
    }

    public String getValue(String key) {
        // Rebuilds the whole map for each lookup.
        return asKeyValueMap().get(key);
    }

    public void writeAtomic(Path path) throws IOException {
        List<String> serializedLines = lines.stream()
            .map(Line::serialize)
            .toList();

        AtomicFileIO.writeLinesAtomic(path, serializedLines);
    }

    /**
     * The two line kinds share only serialize, which is all writeAtomic needs.
     */
    private sealed interface Line permits RawLine, KeyValueLine {
        String serialize();
    }

    private record RawLine(String raw) implements Line {
        @Override
        public String serialize() {
            return raw;
        }
    }

    private record KeyValueLine(String key, String value) implements Line {
        @Override
        public String serialize() {
            return key + ":" + value;
        }
    }
}
