/*
 * Mutable profile with a random id, a name, an ordered target list and an insertion-ordered
 * override map, plus creation and update times. The summary helpers look only at the first target.
 * The mutators refresh updatedAt.
 */
package com.zalbemex.professionalprofiles.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class ProfileData {
	public String id = UUID.randomUUID().toString();
	public String name = "New Profile";
	public List<ProfileTarget> targets = new ArrayList<>();
	public LinkedHashMap<String, String> overrides = new LinkedHashMap<>();
	public long createdAt = System.currentTimeMillis();
	/**
	 * Field initializers run in order, so updatedAt starts equal to createdAt.
	 */
	public long updatedAt = this.createdAt;

	public ProfileData() {
	}

	public ProfileData(String name) {
		this.name = name;
	}

	/**
	 * The duplicate gets a fresh id and timestamps. Targets are rebuilt from type and label, so
	 * each value is normalized again from the label rather than copied. Overrides go into a new
	 * map, so later edits don't touch the source.
	 */
	public ProfileData copyForDuplicate(String newName) {
		ProfileData duplicate = new ProfileData();
		duplicate.id = UUID.randomUUID().toString();
		duplicate.name = newName;
		duplicate.targets = this.targets.stream()
			.map(target -> new ProfileTarget(target.targetType(), target.label))
			.collect(Collectors.toCollection(ArrayList::new));
		duplicate.overrides = new LinkedHashMap<>(this.overrides);
		duplicate.createdAt = System.currentTimeMillis();
		duplicate.updatedAt = duplicate.createdAt;
		return duplicate;
	}

	public String targetSummary() {
		if (this.targets.isEmpty()) {
			return "No targets";
		}
		if (this.targets.size() == 1) {
			return this.targets.getFirst().summary();
		}
		// With three targets whose first is a server labeled lobby, this gives "Server: lobby (+2
		// more)".
		return this.targets.getFirst().summary() + " (+" + (this.targets.size() - 1) + " more)";
	}

	public String primaryTargetLabel() {
		if (this.targets.isEmpty()) {
			return "unassigned";
		}
		ProfileTarget target = this.targets.getFirst();
		// Falls back to the normalized value when the label is null or blank.
		return target.label != null && !target.label.isBlank() ? target.label : target.value;
	}

	/**
	 * Keeps the same map instance and replaces its contents in the order newOverrides iterates.
	 */
	public void setOverrides(Map<String, String> newOverrides) {
		this.overrides.clear();
		this.overrides.putAll(newOverrides);
		this.updatedAt = System.currentTimeMillis();
	}

	public void touch() {
		this.updatedAt = System.currentTimeMillis();
	}
}
