package net.minecraft;

/** Stand-in for the game's UI element: takes clicks and key presses, and ignores both unless it overrides them. */
public interface class_364 {
	default boolean method_25402(class_11909 click, boolean doubleClick) {
		return false;
	}

	default boolean method_25404(class_11908 keyInput) {
		return false;
	}
}
