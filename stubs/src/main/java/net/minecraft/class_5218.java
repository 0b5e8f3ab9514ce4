package net.minecraft;

/** Stand-in for the game's world save paths: a path relative to a world's folder. */
public final class class_5218 {
	public static final class_5218 field_24188 = new class_5218(".");

	private final String relativePath;

	private class_5218(String relativePath) {
		this.relativePath = relativePath;
	}

	public String relativePath() {
		return this.relativePath;
	}
}
