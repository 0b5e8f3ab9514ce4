/*
 * Drives the client in a child JVM. The constructor starts it with the test's class path and the
 * game folder, and a reader thread appends everything it prints to a shared buffer. send writes
 * commands to its input, one per line. finish sends quit, closes the input, waits up to 60 seconds
 * and joins the reader, so the text it returns is complete. after cuts that text per command, and
 * the static writers prepare options.txt and profile files before a run.
 */
package com.zalbemex.professionalprofiles;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the client with the mod as the README's start command does (stand-in launcher, woven
 * mixins) in a JVM of its own, types console commands into it and collects what it prints.
 */
final class GameConsole {
	/**
	 * The global options written before each console test; tests compare options.txt against these
	 * lines to prove that it was restored.
	 */
	static final List<String> GLOBAL_OPTIONS = List.of("fov:0.0", "renderDistance:12", "guiScale:0", "resourcePacks:[]", "incompatibleResourcePacks:[]");

	private final Process process;
	private final Writer input;
	/**
	 * A StringBuffer because the reader thread appends to it while the test thread reads it in
	 * awaitOutput.
	 */
	private final StringBuffer output = new StringBuffer();
	private final Thread reader;

	GameConsole(Path gameDirectory) throws IOException {
		Path java = Path.of(System.getProperty("java.home"), "bin", "java");
		// Merging the error stream into standard output lets the one reader thread drain both, so
		// the child cannot stall on a full error pipe.
		this.process = new ProcessBuilder(java.toString(), "-cp", System.getProperty("java.class.path"), "launcher.Launcher", gameDirectory.toString())
			.redirectErrorStream(true).start();
		this.input = new OutputStreamWriter(this.process.getOutputStream(), StandardCharsets.UTF_8);
		this.reader = new Thread(() -> {
			try (InputStream stream = this.process.getInputStream()) {
				byte[] buffer = new byte[8192];
				for (int read; (read = stream.read(buffer)) >= 0; ) {
					this.output.append(new String(buffer, 0, read, StandardCharsets.UTF_8));
				}
			} catch (IOException ignored) {
				// The process has gone; what it printed is kept.
			}
		});
		this.reader.start();
	}

	static String run(Path gameDirectory, String... commands) throws Exception {
		return new GameConsole(gameDirectory).send(commands).finish();
	}

	GameConsole send(String... commands) throws IOException {
		for (String command : commands) {
			this.input.write(command + "\n");
		}
		this.input.flush();
		return this;
	}

	void awaitOutput(String text) throws InterruptedException {
		// Polls every 50 ms, at most 600 times (about 30 seconds), and then fails with everything
		// printed so far.
		for (int i = 0; i < 600 && !this.output.toString().contains(text); i++) {
			Thread.sleep(50);
		}
		assertTrue(this.output.toString().contains(text), () -> "never printed: " + text + "\n" + this.output);
	}

	String finish() throws Exception {
		send("quit");
		// Closing the input gives the child end of input after quit.
		this.input.close();
		if (!this.process.waitFor(60, TimeUnit.SECONDS)) {
			this.process.destroyForcibly();
			fail("the client did not stop:\n" + this.output);
		}
		// Joining after the process exits makes sure the last output is in the buffer before it is
		// returned.
		this.reader.join();
		return this.output.toString();
	}

	/** What was printed from the command line "> COMMAND" (its n-th occurrence, from 1) to the next command. */
	static String after(String output, String command, int occurrence) {
		int start = -1;
		for (int i = 0; i < occurrence; i++) {
			// Only the echoed line "> command" followed by a newline counts. Each search starts
			// one character past the previous hit, so occurrence 2 of options skips the first one.
			start = output.indexOf("> " + command + "\n", start + 1);
			assertTrue(start >= 0, () -> "no command " + command + " in\n" + output);
		}
		// The slice ends at the next prompt line or, for the last command, at the end of the
		// output.
		int end = output.indexOf("\n> ", start + 1);
		return output.substring(start, end < 0 ? output.length() : end);
	}

	static void writeGlobalOptions(Path gameDirectory) throws IOException {
		Files.write(gameDirectory.resolve("options.txt"), GLOBAL_OPTIONS);
	}

	static Path writeProfile(Path gameDirectory, String id, String name, String targetType, String targetLabel, String overridesJson) throws IOException {
		Path file = profilesDirectory(gameDirectory).resolve(id + ".json");
		Files.createDirectories(file.getParent());
		// Arguments go into the JSON unescaped, and overridesJson must already be a JSON object. A
		// target gets only a type and a label; a null type writes an empty list.
		String targets = targetType == null ? "[]" : "[{\"type\":\"" + targetType + "\",\"label\":\"" + targetLabel + "\"}]";
		Files.writeString(file, "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"targets\":" + targets + ",\"overrides\":" + overridesJson + "}");
		return file;
	}

	static Path profilesDirectory(Path gameDirectory) {
		return gameDirectory.resolve("config").resolve("professionalprofiles").resolve("profiles");
	}
}
