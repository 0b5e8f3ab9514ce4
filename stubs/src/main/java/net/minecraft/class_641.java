package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's saved server list, read from servers.txt in the game directory: one
 * server a line, "name=address" or a bare address.
 */
public final class class_641 {
	private final class_310 client;
	private final List<class_642> servers = new ArrayList<>();

	public class_641(class_310 client) {
		this.client = client;
	}

	public void method_2981() {
		this.servers.clear();
		// Reads plain-text servers.txt, unlike the game, which loads its saved server list from
		// the NBT file servers.dat.
		Path file = this.client.field_1697.toPath().resolve("servers.txt");
		if (!Files.exists(file)) {
			return;
		}
		try {
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				if (line.isBlank()) {
					continue;
				}
				int split = line.indexOf('=');
				String address = line.substring(split + 1).trim();
				this.servers.add(new class_642(split < 0 ? address : line.substring(0, split).trim(), address));
			}
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	public int method_2984() {
		return this.servers.size();
	}

	public class_642 method_2982(int index) {
		return this.servers.get(index);
	}
}
