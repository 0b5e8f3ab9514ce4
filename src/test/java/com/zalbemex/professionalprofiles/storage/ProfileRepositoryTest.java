/*
 * Checks ProfileRepository.loadAll over a folder that mixes created profiles, a file that is not
 * JSON and a bare file with a blank id and name.
 */
package com.zalbemex.professionalprofiles.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalbemex.professionalprofiles.model.ProfileData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProfileRepositoryTest {
	@Test
	void loadAllSkipsBadFilesRepairsTheRestAndSortsByName(@TempDir Path directory) throws Exception {
		ProfileRepository repository = new ProfileRepository(directory);
		repository.create("beta");
		Files.writeString(directory.resolve("broken.json"), "{not json");
		// The bare file's target has an untrimmed mixed-case value and a null label.
		Files.writeString(directory.resolve("bare.json"), "{\"id\":\"\",\"name\":\" \",\"targets\":[{\"type\":\"world\",\"value\":\" My World \",\"label\":null}]}");
		repository.create("Alpha");

		List<ProfileData> profiles = repository.loadAll();

		// broken.json is skipped, and the blank name becomes Unnamed Profile.
		assertEquals(List.of("Alpha", "beta", "Unnamed Profile"), profiles.stream().map(profile -> profile.name).toList());
		ProfileData bare = profiles.get(2);
		// The blank id is taken from the file name bare.json. The value is trimmed and
		// lower-cased, and the missing label is filled with the trimmed value.
		assertEquals("bare", bare.id);
		assertEquals("my world", bare.targets.getFirst().value);
		assertEquals("My World", bare.targets.getFirst().label);
	}
}
