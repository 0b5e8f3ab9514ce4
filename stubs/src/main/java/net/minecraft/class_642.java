package net.minecraft;

/** Stand-in for the game's server entry: a name and an address. */
public final class class_642 {
	public String field_3752;
	public String field_3761;

	public class_642(String name, String address) {
		this.field_3752 = name;
		this.field_3761 = address;
	}
}
