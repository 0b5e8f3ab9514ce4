/*
 * Tests AtomicFileIO: writes make missing folders, replace the target and leave no temporary file
 * beside it, and a failed copy leaves the target as it was.
 */
package com.zalbemex.professionalprofiles.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AtomicFileIOTest {
	@Test
	void writesReplaceTheTargetInMissingFoldersAndLeaveNoTemporaryFile(@TempDir Path directory) throws Exception {
		// The state folder does not exist yet, so the first write must create it.
		Path target = directory.resolve("state").resolve("active.json");

		AtomicFileIO.writeUtf8Atomic(target, "first");
		// The non-ASCII character checks the UTF-8 round trip, since readString reads UTF-8.
		AtomicFileIO.writeUtf8Atomic(target, "ä second");

		assertEquals("ä second", Files.readString(target));
		try (Stream<Path> files = Files.list(target.getParent())) {
			// Only the target may remain, so the temporary file was moved or deleted.
			assertEquals(List.of(target), files.toList());
		}
	}

	@Test
	void aFailedCopyLeavesTheTargetAsItWas(@TempDir Path directory) throws Exception {
		Path target = directory.resolve("options.txt");
		Files.writeString(target, "fov:0.0");

		// Copying from a missing source fails while writing the temporary file, before any move.
		assertThrows(IOException.class, () -> AtomicFileIO.copyAtomic(directory.resolve("missing.txt"), target));

		assertEquals("fov:0.0", Files.readString(target));
		try (Stream<Path> files = Files.list(directory)) {
			// One file means the temporary one was deleted in the finally block.
			assertEquals(1, files.count());
		}
	}
}
