/*
 * Runs each job of the mod end to end by starting the client in its own process through
 * GameConsole, typing console commands into it and checking both what it prints and the files it
 * leaves in a temporary game folder. Every test starts from the same global options.txt written in
 * setUp, and profiles are written beforehand as JSON by writeProfile. Output is cut per step with
 * after, which keeps what the n-th occurrence of a command printed up to the next command. Most
 * tests end by checking that options.txt holds the global options again and that the active state
 * file is gone.
 */
package com.zalbemex.professionalprofiles;

import static com.zalbemex.professionalprofiles.GameConsole.GLOBAL_OPTIONS;
import static com.zalbemex.professionalprofiles.GameConsole.after;
import static com.zalbemex.professionalprofiles.GameConsole.profilesDirectory;
import static com.zalbemex.professionalprofiles.GameConsole.writeGlobalOptions;
import static com.zalbemex.professionalprofiles.GameConsole.writeProfile;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job of the mod, run from the console of the stand-in client with the mixins woven. */
class ConsoleJobsTest {
	/**
	 * The tooltip shown over a control of the locked options screen while the profile named Work
	 * is applied; the hover test appends the cursor position to it.
	 */
	private static final String LOCK_MESSAGE = "tooltip \"This world is currently targeted by 'Work'. Use the profile editor to change it.\"";

	@TempDir
	Path game;
	/**
	 * root is the mod's config folder inside the game folder, and stateFile is the record of an
	 * applied profile there; tests check that it is absent to know that nothing stays applied.
	 */
	Path root;
	Path stateFile;

	@BeforeEach
	void setUp() throws Exception {
		// options.txt must exist before the client starts, because the restore assertions compare
		// it against GLOBAL_OPTIONS.
		writeGlobalOptions(this.game);
		this.root = this.game.resolve("config").resolve("professionalprofiles");
		this.stateFile = this.root.resolve("state").resolve("active.json");
	}

	@Test
	void loadingRunsTheEntrypointAndStartsTheRuntime() throws Exception {
		// Even with no commands, run still sends quit, so this covers one start and one clean
		// stop.
		String output = GameConsole.run(this.game);

		assertTrue(output.contains("Professional Profiles entrypoint initialized."), output);
		assertTrue(output.contains("Professional Profiles runtime initialized."), output);
		// None of these four folders is written by the test, so each one must have been created at
		// start.
		for (String folder : List.of("profiles", "backups", "state", "runtime")) {
			assertTrue(Files.isDirectory(this.root.resolve(folder)), folder);
		}
	}

	@Test
	void aStateLeftByACrashIsRestoredAtStart() throws Exception {
		// Builds what a crash while a profile was applied would leave: a backup holding the global
		// options, an options.txt changed to fov:1.0, and a state file pointing at that backup.
		Path backup = this.root.resolve("backups").resolve("old-options.txt");
		Files.createDirectories(backup.getParent());
		Files.write(backup, GLOBAL_OPTIONS);
		Files.write(this.game.resolve("options.txt"), List.of("fov:1.0"));
		Files.createDirectories(this.stateFile.getParent());
		// The state names a profile id that has no file, so the restore at start must work from
		// the backup path alone.
		Files.writeString(this.stateFile, "{\"activeProfileId\":\"gone\",\"backupPath\":\"" + backup.toAbsolutePath() + "\"}");

		GameConsole.run(this.game);

		// Starting alone must copy the backup back over options.txt and remove the state file.
		assertEquals(GLOBAL_OPTIONS, Files.readAllLines(this.game.resolve("options.txt")));
		assertFalse(Files.exists(this.stateFile));
	}

	@Test
	void joiningATargetedWorldOrServerAppliesItsProfileAndLeavingRestores() throws Exception {
		// Work targets the world label Alpha with an fov and a resource pack override. Lobby's
		// server label is mixed case while the command below joins play.example.org in lower case,
		// so the match must ignore case.
		writeProfile(this.game, "work", "Work", "world", "Alpha", "{\"fov\":\"1.0\",\"resourcePacks\":\"[\\\"file/x\\\"]\"}");
		writeProfile(this.game, "lobby", "Lobby", "server", "Play.Example.org", "{\"guiScale\":\"3\"}");

		String output = GameConsole.run(this.game, "world Alpha", "options", "server play.example.org", "options", "server other.example", "options", "leave");

		// Work's effects are read from two slices: the world command's own output, which holds the
		// resource reload, and the first options screen.
		String world = after(output, "world Alpha", 1) + after(output, "options", 1);
		assertTrue(world.contains("reloading resources: packs [file/x]"), world);
		assertTrue(world.contains("button \"fov: 1.0\"") && world.contains("text \"Active profile: Work\""), world);
		// The server's profile starts again from the global options, not from the world's.
		String server = after(output, "options", 2);
		assertTrue(server.contains("button \"fov: 0.0\"") && server.contains("button \"guiScale: 3\""), server);
		assertTrue(server.contains("text \"Active profile: Lobby\""), server);
		// other.example matches no profile, so the third options screen shows the global guiScale
		// 0 and the Global label.
		String untargeted = after(output, "options", 3);
		assertTrue(untargeted.contains("button \"guiScale: 0\"") && untargeted.contains("text \"Active profile: Global\""), untargeted);

		// After leave and quit, options.txt must hold the global lines again. The backups folder
		// must still hold a file, and the first one listed must contain those same lines.
		assertEquals(GLOBAL_OPTIONS, Files.readAllLines(this.game.resolve("options.txt")));
		assertFalse(Files.exists(this.stateFile));
		try (Stream<Path> backups = Files.list(this.root.resolve("backups"))) {
			assertEquals(GLOBAL_OPTIONS, Files.readAllLines(backups.findFirst().orElseThrow()));
		}
	}

	@Test
	void stoppingTheClientRestoresTheGlobalOptions() throws Exception {
		writeProfile(this.game, "work", "Work", "world", "Alpha", "{\"fov\":\"1.0\"}");

		// The client quits while still in the world, so stopping alone has to restore options.txt.
		GameConsole.run(this.game, "world Alpha");

		assertEquals(GLOBAL_OPTIONS, Files.readAllLines(this.game.resolve("options.txt")));
		assertFalse(Files.exists(this.stateFile));
	}

	@Test
	void theOptionsScreenShowsTheActiveProfileAndItsProfilesButtonOpensTheList() throws Exception {
		// The point 760,10 lies inside the Profiles button reported at 752,6 with size 96x20,
		// which spans x 752 to 848 and y 6 to 26.
		String output = GameConsole.run(this.game, "options", "click 760 10");

		String options = after(output, "options", 1);
		// The trailing newline makes sure nothing such as inactive follows the size on that line,
		// so the button is shown active.
		assertTrue(options.contains("button \"Profiles\" at 752,6 size 96x20\n"), options);
		assertTrue(options.contains("text \"Active profile: Global\""), options);
		assertTrue(after(output, "click 760 10", 1).contains("screen: Professional Profiles"), output);
	}

	@Test
	void theOptionsScreenIsLockedWhileAProfileIsApplied() throws Exception {
		writeProfile(this.game, "work", "Work", "world", "Alpha", "{\"fov\":\"1.0\"}");

		// hover 400 60 lands on the fov button at 327,48 with size 200x20, which spans x 327 to
		// 527 and y 48 to 68.
		String output = GameConsole.run(this.game, "world Alpha", "options", "hover 400 60", "click 400 460", "click 760 10");

		String hover = after(output, "hover 400 60", 1);
		// While the profile is applied, option buttons are drawn inactive at alpha 0.55, but the
		// Profiles button keeps no suffix and stays usable.
		assertTrue(hover.contains("button \"fov: 1.0\" at 327,48 size 200x20 inactive alpha 0.55"), hover);
		assertTrue(hover.contains("button \"Profiles\" at 752,6 size 96x20\n"), hover);
		assertTrue(hover.contains(LOCK_MESSAGE + " at 400,60"), hover);
		// Done is swallowed: the screen stays, and a frame is drawn round the Profiles button.
		String blocked = after(output, "click 400 460", 1);
		assertFalse(blocked.contains("screen:"), blocked);
		// The frame runs 3 pixels outside the Profiles button: x from 752 - 3 = 749 to 848 + 3 =
		// 851, along the top from y 6 - 3 = 3.
		assertTrue(blocked.contains("fill 749,3 to 851,4 #ffe39a3b"), blocked);
		assertTrue(after(output, "click 760 10", 1).contains("screen: Professional Profiles"), output);
	}

	@Test
	void modMenuOpensTheProfileList() throws Exception {
		String output = GameConsole.run(this.game, "mods");

		assertTrue(after(output, "mods", 1).contains("screen: Professional Profiles"), output);
	}

	@Test
	void theProfileListCreatesRenamesDuplicatesResetsAndDeletes() throws Exception {
		// A null target type gives an empty target list, so Alpha targets nothing.
		Path alpha = writeProfile(this.game, "alpha", "Alpha", null, null, "{\"fov\":\"1.0\"}");

		// From the outputs, 540,390 duplicates the selection, type " 2" appends to the copy's name
		// to make Work Copy 2, and 300,185 confirms the dialog that 460,390 or 380,390 opens.
		// 500,185 closes that dialog without deleting.
		String output = GameConsole.run(this.game, "mods", "click 540 390",
			"click 280 390", "click 320 265", "click 400 240", "type Work", "key 257",
			"click 540 390", "click 300 410", "type  2", "click 320 265",
			"click 10 40", "click 460 390", "click 300 185",
			"click 380 390", "click 500 185", "click 380 390", "click 300 185",
			"click 280 390", "click 440 265", "click 420 440");

		// With nothing selected, the same button that later duplicates only prints a hint.
		assertTrue(after(output, "click 540 390", 1).contains("Select a profile first."), output);
		// A blank name keeps the prompt open.
		assertFalse(after(output, "click 320 265", 1).contains("screen:"), output);
		assertTrue(after(output, "key 257", 1).contains("Created profile 'Work'."), output);
		assertTrue(after(output, "click 540 390", 2).contains("Duplicated profile as 'Work Copy'."), output);
		assertTrue(after(output, "click 320 265", 2).contains("Renamed profile to 'Work Copy 2'."), output);
		assertTrue(after(output, "click 300 185", 1).contains("Cleared overrides for 'Alpha'."), output);
		assertTrue(after(output, "click 500 185", 1).contains("screen: Professional Profiles"), output);
		assertTrue(after(output, "click 300 185", 2).contains("Deleted profile 'Alpha'."), output);
		assertTrue(after(output, "click 440 265", 1).contains("screen: Professional Profiles"), output);
		assertTrue(after(output, "click 420 440", 1).contains("screen: none"), output);

		// Deleting Alpha must also remove its file.
		assertFalse(Files.exists(alpha));
		try (Stream<Path> files = Files.list(profilesDirectory(this.game))) {
			// Names are read from each file's JSON rather than from the file names, and they are
			// sorted so that the listing order does not matter.
			List<String> names = files.map(file -> readName(file)).sorted().toList();
			// Work Copy was renamed, not kept beside the new name, so only two profiles remain.
			assertEquals(List.of("Work", "Work Copy 2"), names);
		}
	}

	@Test
	void openDirectoryOpensTheProfileFolder() throws Exception {
		String output = GameConsole.run(this.game, "mods", "click 520 410");

		String opened = after(output, "click 520 410", 1);
		// The folder opened is the mod's config root, not its profiles subfolder.
		assertTrue(opened.contains("open in file manager: " + this.root.toAbsolutePath()), opened);
		assertTrue(opened.contains("Opened profile directory."), opened);
	}

	@Test
	void theProfileEditorTogglesFiltersAndSearchesTargets() throws Exception {
		// Two worlds are made as save folders, and two servers go into servers.txt, one with a
		// name and one as a bare address.
		Files.createDirectories(this.game.resolve("saves").resolve("Alpha"));
		Files.createDirectories(this.game.resolve("saves").resolve("beta"));
		Files.write(this.game.resolve("servers.txt"), List.of("Lobby=play.example.org", "mc.test:25570"));
		Path work = writeProfile(this.game, "work", "Work", null, null, "{}");

		// The double click opens the editor on the first profile. The clicks at 405,70 and 824,70
		// toggle the first world row and the first server row.
		String output = GameConsole.run(this.game, "mods", "dclick 10 40", "click 405 70", "click 824 70",
			"click 380 40", "click 380 40", "click 380 40", "click 100 40", "type bet", "click 500 40", "type lobby", "click 400 460");

		String editor = after(output, "dclick 10 40", 1);
		// Worlds are listed in a column at x 20 and servers in one at x 439, with rows 22 pixels
		// apart (66, 88). A named server is shown as name (address).
		for (String row : List.of("\"Alpha\" at 20,66", "\"beta\" at 20,88", "\"Lobby (play.example.org)\" at 439,66", "\"mc.test:25570\" at 439,88")) {
			assertTrue(editor.contains(row), editor);
		}
		assertTrue(after(output, "click 824 70", 1).contains("Targeted: 1 world(s), 1 server(s)."), output);
		String json = Files.readString(work);
		// Targets are stored by their normalized value, so the world Alpha is saved as alpha.
		assertTrue(json.contains("\"value\": \"alpha\"") && json.contains("\"value\": \"play.example.org\""), json);

		// Each click at 380,40 steps the filter from All to Targeted, then Not targeted, then back
		// to All.
		String targeted = after(output, "click 380 40", 1);
		assertTrue(targeted.contains("Filter: Targeted") && targeted.contains("\"Alpha\"") && !targeted.contains("\"beta\""), targeted);
		String notTargeted = after(output, "click 380 40", 2);
		assertTrue(notTargeted.contains("Filter: Not targeted") && !notTargeted.contains("\"Alpha\"") && notTargeted.contains("\"beta\""), notTargeted);
		assertTrue(after(output, "click 380 40", 3).contains("Filter: All"), output);
		String worldSearch = after(output, "type bet", 1);
		// The search bet leaves only beta, which moves up to the first row at y 66.
		assertTrue(worldSearch.contains("\"beta\" at 20,66") && !worldSearch.contains("\"Alpha\""), worldSearch);
		String serverSearch = after(output, "type lobby", 1);
		assertTrue(serverSearch.contains("\"Lobby (play.example.org)\"") && !serverSearch.contains("\"mc.test:25570\""), serverSearch);
		assertTrue(after(output, "click 400 460", 1).contains("screen: Professional Profiles"), output);
	}

	@Test
	void theProfileEditorReportsAProfileDeletedMeanwhile() throws Exception {
		Path work = writeProfile(this.game, "work", "Work", null, null, "{}");
		GameConsole console = new GameConsole(this.game).send("mods");
		// The list must be drawn before the file is deleted, so the row still shows Work while the
		// editor then finds nothing on disk.
		console.awaitOutput("text \"Professional Profiles\" at");
		Files.delete(work);

		String output = console.send("dclick 10 40").finish();

		String editor = after(output, "dclick 10 40", 1);
		assertTrue(editor.contains("Profile not found.") && editor.contains("\"Missing Profile\""), editor);
	}

	@Test
	void editSettingsSavesTheChangedOptionsAsTheProfilesOverrides() throws Exception {
		Path work = writeProfile(this.game, "work", "Work", "world", "Alpha", "{\"guiScale\":\"2\"}");

		// renderDistance is set to 12, which is already its global value, so only fov counts as a
		// change.
		String output = GameConsole.run(this.game, "mods", "dclick 10 40", "click 420 435",
			"set fov 0.5", "set renderDistance 12", "click 400 460");

		String editing = after(output, "click 420 435", 1);
		// The editing session starts from the global options with the profile's guiScale 2 already
		// applied.
		assertTrue(editing.contains("screen: Options") && editing.contains("button \"guiScale: 2\" at 327,96 size 200x20\n"), editing);
		// The header names the edited profile's target, and the Profiles button is not offered
		// while editing.
		assertTrue(editing.contains("\"Editing profile for Alpha\"") && !editing.contains("\"Profiles\""), editing);
		String saved = after(output, "click 400 460", 1);
		assertTrue(saved.contains("screen: Saving profile changes...\n") && saved.contains("screen: Profile Editor"), saved);

		// Whitespace is removed before matching because the saved file is indented.
		String json = Files.readString(work).replaceAll("\\s", "");
		// The new fov is saved and the existing guiScale override is kept. renderDistance equals
		// its global value, so it is not stored.
		assertTrue(json.contains("\"overrides\":{\"fov\":\"0.5\",\"guiScale\":\"2\"}"), json);
		assertEquals(GLOBAL_OPTIONS, Files.readAllLines(this.game.resolve("options.txt")));
		assertFalse(Files.exists(this.stateFile));
		// Once the session ends, its working files must be gone from the runtime folder.
		try (Stream<Path> sessions = Files.list(this.root.resolve("runtime"))) {
			assertEquals(0, sessions.count());
		}
	}

	@Test
	void aFailedSaveOfTheEditedSettingsStaysShownUntilClosed() throws Exception {
		// A file name this long leaves no room for the temporary file that saving writes beside it.
		writeProfile(this.game, "w".repeat(240), "Work", "world", "Alpha", "{}");

		String output = GameConsole.run(this.game, "mods", "dclick 10 40", "click 420 435", "set fov 0.5", "click 400 460", "key 256");

		String failed = after(output, "click 400 460", 1);
		// The failure text replaces the return to the editor, and the editor comes back only after
		// key 256. options.txt is still restored to the global lines.
		assertTrue(failed.contains("text \"Failed to finish edit session: ") && !failed.contains("screen: Profile Editor"), failed);
		assertTrue(after(output, "key 256", 1).contains("screen: Profile Editor"), output);
		assertEquals(GLOBAL_OPTIONS, Files.readAllLines(this.game.resolve("options.txt")));
	}

	/**
	 * Reads the name field of a profile file, wrapping IOException as unchecked because it runs
	 * inside a stream lambda.
	 */
	private static String readName(Path file) {
		try {
			return com.google.gson.JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("name").getAsString();
		} catch (java.io.IOException exception) {
			throw new java.io.UncheckedIOException(exception);
		}
	}
}
