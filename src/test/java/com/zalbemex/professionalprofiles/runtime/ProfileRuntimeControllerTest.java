/*
 * Exercises ProfileRuntimeController against a class_310 built on a temporary game folder whose
 * options.txt holds only fov:0.0, covering target toggling, the saved server list and edit
 * sessions.
 */
package com.zalbemex.professionalprofiles.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalbemex.professionalprofiles.model.ProfileData;
import com.zalbemex.professionalprofiles.model.TargetType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProfileRuntimeControllerTest {
	@TempDir
	Path game;
	ProfileRuntimeController controller;

	@BeforeEach
	void setUp() throws Exception {
		Files.write(this.game.resolve("options.txt"), List.of("fov:0.0"));
		this.controller = new ProfileRuntimeController(new class_310(this.game.toFile()));
	}

	@Test
	void toggleTargetRemovesAMatchByNormalizedValueAndIgnoresBlankValues() throws Exception {
		ProfileData profile = this.controller.createProfile("Work");

		this.controller.toggleTarget(profile.id, TargetType.WORLD, "Alpha");
		// Same text but another type, so the server target is added beside the world one.
		this.controller.toggleTarget(profile.id, TargetType.SERVER, "alpha");
		// A blank value is ignored.
		this.controller.toggleTarget(profile.id, TargetType.WORLD, "  ");
		// " ALPHA " normalizes to alpha and so removes the world target added first.
		this.controller.toggleTarget(profile.id, TargetType.WORLD, " ALPHA ");

		List<String> targets = this.controller.loadProfile(profile.id).orElseThrow().targets.stream().map(target -> target.summary()).toList();
		assertEquals(List.of("Server: alpha"), targets);
	}

	@Test
	void savedServersAreDeduplicatedByAddressAndSortedByName() throws Exception {
		// "play.example.org " normalizes to the same address as Play.Example.org, so only the zeta
		// entry remains. Sorting by name puts Alpha first.
		Files.write(this.game.resolve("servers.txt"), List.of("zeta=Play.Example.org", "play.example.org ", "Alpha=mc.test"));

		assertEquals(List.of(new ProfileRuntimeController.SavedServer("Alpha", "mc.test"), new ProfileRuntimeController.SavedServer("zeta", "Play.Example.org")),
			this.controller.listSavedServers());
	}

	@Test
	void anEditSessionOfADeletedProfileStillRestoresTheGlobalOptions() throws Exception {
		ProfileData profile = this.controller.createProfile("Work");
		profile.overrides.put("fov", "1.0");
		this.controller.saveProfile(profile);

		this.controller.startEditSession(profile.id);
		// A second session while one is running throws, and options.txt keeps the first session's
		// override.
		assertThrows(IOException.class, () -> this.controller.startEditSession(profile.id));
		assertEquals(List.of("fov:1.0"), Files.readAllLines(this.game.resolve("options.txt")));
		// The profile is deleted mid-session, yet finishing must still restore fov:0.0 and lift
		// the lock.
		this.controller.deleteProfile(profile.id);
		this.controller.finishEditSession();

		assertEquals(List.of("fov:0.0"), Files.readAllLines(this.game.resolve("options.txt")));
		assertTrue(!this.controller.isEditSessionActive() && !this.controller.shouldLockOptionsScreen());
	}
}
