/*
 * The two kinds of target, each with a lowercase serialized name and a display name.
 */
package com.zalbemex.professionalprofiles.model;

import java.util.Locale;

public enum TargetType {
	SERVER("server"),
	WORLD("world");

	private final String serializedName;

	TargetType(String serializedName) {
		this.serializedName = serializedName;
	}

	public String serializedName() {
		return this.serializedName;
	}

	public String displayName() {
		return this == SERVER ? "Server" : "World";
	}

	/**
	 * Both types normalize the same way: trim, then lowercase with Locale.ROOT; null becomes
	 * empty.
	 */
	public String normalize(String value) {
		return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
	}

	public static TargetType fromSerializedName(String value) {
		for (TargetType targetType : values()) {
			if (targetType.serializedName.equalsIgnoreCase(value)) {
				return targetType;
			}
		}
		// Null or unknown names fall back to SERVER; equalsIgnoreCase(null) is false, so null ends
		// here.
		return SERVER;
	}
}
