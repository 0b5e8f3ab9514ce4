package net.minecraft;

/** Stand-in for the game's text renderer (the client's field_1772): every character is 6 px wide. */
public final class TextRenderer {
	private static final int CHARACTER_WIDTH = 6;

	public int method_1727(String text) {
		return text.length() * CHARACTER_WIDTH;
	}

	/** Cuts the text to the characters that fit in the width. */
	public String method_27523(String text, int width) {
		return text.substring(0, Math.min(text.length(), width / CHARACTER_WIDTH));
	}
}
