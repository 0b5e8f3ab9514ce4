package net.minecraft;

import java.nio.file.Path;

/** Stand-in for the game's integrated (singleplayer) server: knows its world folder under saves/. */
public final class class_1132 {
	private final Path runDirectory;
	private final String worldName;

	public class_1132(Path runDirectory, String worldName) {
		this.runDirectory = runDirectory;
		this.worldName = worldName;
	}

	public Path method_27050(class_5218 savePath) {
		return this.runDirectory.resolve("saves").resolve(this.worldName).resolve(savePath.relativePath());
	}

	public Path method_3831() {
		return this.runDirectory;
	}
}
