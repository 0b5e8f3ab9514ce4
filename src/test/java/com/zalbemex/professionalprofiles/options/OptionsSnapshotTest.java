/*
 * Checks the two OptionsSnapshot operations: merge, which lays overrides onto the global lines and
 * writes the result, and computeOverrides, which derives overrides from an edited snapshot.
 */
package com.zalbemex.professionalprofiles.options;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OptionsSnapshotTest {
	@Test
	void mergeReplacesValuesInPlaceKeepsRawLinesAndAppendsNewKeys(@TempDir Path directory) throws Exception {
		// "# note" has no colon and lastServer's value contains one, so keys must be split at the
		// first colon and raw lines kept as they are.
		OptionsSnapshot global = OptionsSnapshot.fromLines(List.of("fov:0.0", "# note", "lastServer:host:25565", "guiScale:0"));
		LinkedHashMap<String, String> overrides = new LinkedHashMap<>();
		overrides.put("newKey", "1");
		overrides.put("guiScale", "3");
		overrides.put("lastServer", "other:1");

		Path file = directory.resolve("options.txt");
		OptionsSnapshot.merge(global, overrides).writeAtomic(file);

		// guiScale and lastServer are replaced where they stand, and newKey, which the global
		// lines lack, is appended at the end.
		assertEquals(List.of("fov:0.0", "# note", "lastServer:other:1", "guiScale:3", "newKey:1"), Files.readAllLines(file));
		// merge must leave the override map passed to it unchanged.
		assertEquals(3, overrides.size());
	}

	@Test
	void computeOverridesKeepsOnlyChangedAndNewKeys() {
		OptionsSnapshot global = OptionsSnapshot.fromLines(List.of("fov:0.0", "guiScale:0", "removed:1"));
		// guiScale is unchanged and removed is missing from the edited snapshot, so neither
		// counts. The keys keep the edited snapshot's order, added before fov.
		OptionsSnapshot edited = OptionsSnapshot.fromLines(List.of("added:x", "guiScale:0", "fov:0.5"));

		assertEquals(Map.of("added", "x", "fov", "0.5"), OptionsSnapshot.computeOverrides(global, edited));
		assertEquals(List.of("added", "fov"), List.copyOf(OptionsSnapshot.computeOverrides(global, edited).keySet()));
	}
}
