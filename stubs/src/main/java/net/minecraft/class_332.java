package net.minecraft;

import java.io.PrintStream;

/** Stand-in for the game's draw context: prints one line per draw call instead of drawing. */
public final class class_332 {
	private final PrintStream out;

	public class_332(PrintStream out) {
		this.out = out;
	}

	public void method_27535(TextRenderer textRenderer, class_2561 text, int x, int y, int color) {
		method_25303(textRenderer, text.getString(), x, y, color);
	}

	public void method_27534(TextRenderer textRenderer, class_2561 text, int centerX, int y, int color) {
		method_25303(textRenderer, text.getString(), centerX - textRenderer.method_1727(text.getString()) / 2, y, color);
	}

	public void method_25303(TextRenderer textRenderer, String text, int x, int y, int color) {
		// Color and renderer are ignored, unlike the game's draw context, which draws the text in
		// the given color.
		this.out.printf("  text \"%s\" at %d,%d%n", text, x, y);
	}

	public void method_25294(int x1, int y1, int x2, int y2, int color) {
		this.out.printf("  fill %d,%d to %d,%d #%08x%n", x1, y1, x2, y2, color);
	}

	public void method_51438(TextRenderer textRenderer, class_2561 text, int x, int y) {
		this.out.printf("  tooltip \"%s\" at %d,%d%n", text.getString(), x, y);
	}

	void widget(String kind, String label, int x, int y, int width, int height, boolean active, float alpha) {
		this.out.printf("  %s \"%s\" at %d,%d size %dx%d%s%s%n", kind, label, x, y, width, height,
			active ? "" : " inactive", alpha == 1.0F ? "" : " alpha " + alpha);
	}
}
