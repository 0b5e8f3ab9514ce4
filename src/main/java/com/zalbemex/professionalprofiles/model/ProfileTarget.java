/*
 * One server or world target. The label keeps the trimmed input for display, and the value holds
 * its normalized form for matching.
 */
package com.zalbemex.professionalprofiles.model;

import java.util.Objects;

public class ProfileTarget {
	public String type = TargetType.SERVER.serializedName();
	public String value = "";
	public String label = "";

	public ProfileTarget() {
	}

	public ProfileTarget(TargetType type, String input) {
		this.type = type.serializedName();
		this.label = input == null ? "" : input.trim();
		// Input " MyServer " gives label "MyServer" and value "myserver".
		this.value = type.normalize(this.label);
	}

	public TargetType targetType() {
		return TargetType.fromSerializedName(this.type);
	}

	public String summary() {
		String text = this.label != null && !this.label.isBlank() ? this.label : this.value;
		return this.targetType().displayName() + ": " + text;
	}

	public boolean matches(TargetType targetType, String normalizedValue) {
		if (this.targetType() != targetType) {
			return false;
		}
		// Exact comparison, so callers must pass a value already run through TargetType.normalize.
		return Objects.equals(this.value, normalizedValue);
	}
}
