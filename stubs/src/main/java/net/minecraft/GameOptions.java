package net.minecraft;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the game's options (the client's field_1690): options.txt's key:value lines in
 * their order, and the resource pack lists read from the resourcePacks and
 * incompatibleResourcePacks keys' JSON arrays.
 */
public final class GameOptions {
	/** What the game writes when it starts without an options.txt. */
	private static final List<String> DEFAULTS = List.of(
		"fov:0.0", "renderDistance:12", "guiScale:0", "resourcePacks:[]", "incompatibleResourcePacks:[]");

	public List<String> field_1887 = new ArrayList<>();
	public List<String> field_1846 = new ArrayList<>();

	private final Path file;
	private final List<String> lines = new ArrayList<>();

	GameOptions(Path file) {
		this.file = file;
		if (!Files.exists(file)) {
			this.lines.addAll(DEFAULTS);
			method_1640();
		}
		method_1636();
	}

	public void method_1636() {
		try {
			this.lines.clear();
			if (Files.exists(this.file)) {
				this.lines.addAll(Files.readAllLines(this.file, StandardCharsets.UTF_8));
			}
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
		this.field_1887 = packList("resourcePacks");
		this.field_1846 = packList("incompatibleResourcePacks");
	}

	public void method_1640() {
		try {
			Files.write(this.file, this.lines, StandardCharsets.UTF_8);
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	public String get(String key) {
		for (String line : this.lines) {
			if (line.startsWith(key + ":")) {
				return line.substring(key.length() + 1);
			}
		}
		return null;
	}

	/** Changes one option in memory, as an options widget does; options.txt changes on the next write. */
	public void set(String key, String value) {
		for (int i = 0; i < this.lines.size(); i++) {
			if (this.lines.get(i).startsWith(key + ":")) {
				this.lines.set(i, key + ":" + value);
				return;
			}
		}
		this.lines.add(key + ":" + value);
	}

	private List<String> packList(String key) {
		String json = get(key);
		return json == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(new Gson().fromJson(json, String[].class)));
	}
}
