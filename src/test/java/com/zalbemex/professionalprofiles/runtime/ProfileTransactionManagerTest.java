/*
 * Tests ProfileTransactionManager's apply and restore cycle on a temporary game folder. Applying
 * writes the merged options to options.txt, puts them into the client's field_1690, records the
 * active profile in ActiveStateStore and keeps a backup of the global options. Restoring copies
 * that backup back and clears the state.
 */
package com.zalbemex.professionalprofiles.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalbemex.professionalprofiles.model.ProfileData;
import com.zalbemex.professionalprofiles.model.TargetType;
import com.zalbemex.professionalprofiles.storage.ActiveStateStore;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProfileTransactionManagerTest {
	private static final List<String> GLOBAL = List.of("fov:0.0", "guiScale:0");

	@TempDir
	Path game;
	Path options;
	class_310 client;
	ActiveStateStore store;
	ProfileTransactionManager manager;

	@BeforeEach
	void setUp() throws Exception {
		this.options = this.game.resolve("options.txt");
		Files.write(this.options, GLOBAL);
		this.client = new class_310(this.game.toFile());
		this.store = new ActiveStateStore(this.game.resolve("state"));
		// Backups get a folder of their own so the test can count them.
		this.manager = new ProfileTransactionManager(this.client, this.store, this.game.resolve("backups"), this.options);
	}

	@Test
	void aSecondApplyStartsFromTheFirstBackupAndRestoreBringsItBack() throws Exception {
		this.manager.applyProfile(profile("fov", "1.0"), TargetType.WORLD, "alpha", "");
		ProfileData second = profile("guiScale", "2");
		// The second apply merges onto the backup taken by the first, not onto the first profile's
		// options, so fov returns to 0.0 while guiScale becomes 2.
		this.manager.applyProfile(second, TargetType.SERVER, "host", "");

		assertEquals(List.of("fov:0.0", "guiScale:2"), Files.readAllLines(this.options));
		assertEquals("2", this.client.field_1690.get("guiScale"));
		assertEquals(second.id, this.store.read().orElseThrow().activeProfileId);
		try (Stream<Path> backups = Files.list(this.game.resolve("backups"))) {
			// Applying again while a profile is active reuses the existing backup rather than
			// taking a second one.
			assertEquals(1, backups.count());
		}

		this.manager.restoreGlobalOptions();

		assertEquals(GLOBAL, Files.readAllLines(this.options));
		assertEquals("0", this.client.field_1690.get("guiScale"));
		assertTrue(this.store.read().isEmpty());
	}

	@Test
	void restoringWithoutItsBackupDropsTheStateAndLeavesTheOptions() throws Exception {
		this.manager.applyProfile(profile("fov", "1.0"), TargetType.WORLD, "alpha", "");
		// With the backup gone, restore has nothing to copy. options.txt keeps fov 1.0, but the
		// state is still cleared.
		Files.delete(this.manager.currentBackupPath());

		this.manager.restoreGlobalOptions();

		assertEquals(List.of("fov:1.0", "guiScale:0"), Files.readAllLines(this.options));
		assertTrue(this.store.read().isEmpty());
	}

	@Test
	void anApplyWhoseReloadFailsLeavesTheStateThatRestoresTheGlobalOptions() throws Exception {
		// A pack list that is no JSON array makes the reload throw after the merged options.txt is written.
		assertThrows(RuntimeException.class, () -> this.manager.applyProfile(profile("resourcePacks", "[broken"), TargetType.WORLD, "alpha", ""));

		// The state written before the reload failed is what lets restore find the backup and undo
		// the merged file.
		this.manager.restoreGlobalOptions();

		assertEquals(GLOBAL, Files.readAllLines(this.options));
		assertTrue(this.store.read().isEmpty());
	}

	private static ProfileData profile(String key, String value) {
		// The key doubles as the profile's name, and each profile holds that one override.
		ProfileData profile = new ProfileData(key);
		profile.overrides.put(key, value);
		return profile;
	}
}
