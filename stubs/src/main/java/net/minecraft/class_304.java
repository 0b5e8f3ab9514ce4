package net.minecraft;

/** Stand-in for the game's key bindings. */
public final class class_304 {
	private class_304() {
	}

	/** Re-reads the key bindings from the options; the console has no key bindings, so nothing changes. */
	public static void method_1426() {
	}
}
