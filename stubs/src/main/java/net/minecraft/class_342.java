package net.minecraft;

import java.util.function.Consumer;

/** Stand-in for the game's text field: takes focus on a click, typed text and Backspace; tells a listener of each change. */
public class class_342 extends class_339 {
	private final TextRenderer textRenderer;
	private String text = "";
	private int maxLength = 32;
	private Consumer<String> changedListener = text -> {
	};

	public class_342(TextRenderer textRenderer, int x, int y, int width, int height, class_2561 message) {
		super(x, y, width, height, message);
		this.textRenderer = textRenderer;
	}

	public void method_1880(int maxLength) {
		this.maxLength = maxLength;
	}

	public void method_1852(String text) {
		this.text = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
		this.changedListener.accept(this.text);
	}

	public String method_1882() {
		return this.text;
	}

	public void method_1863(Consumer<String> changedListener) {
		this.changedListener = changedListener;
	}

	public void type(String typed) {
		method_1852(this.text + typed);
	}

	@Override
	public boolean method_25404(class_11908 keyInput) {
		// Keys count here even when the field is unfocused, unlike the game's text field, which
		// ignores keys unless it is focused and editable.
		if (keyInput.comp_4795() == 259 && !this.text.isEmpty()) {
			method_1852(this.text.substring(0, this.text.length() - 1));
			return true;
		}
		return false;
	}

	@Override
	protected String kind() {
		return "textfield";
	}

	@Override
	protected void renderWidget(class_332 context, int mouseX, int mouseY, float delta) {
		super.renderWidget(context, mouseX, mouseY, delta);
		context.method_25303(this.textRenderer, this.text, method_46426() + 4, method_46427() + 6, 0xFFE0E0E0);
	}

	@Override
	protected boolean onClick(class_11909 click, boolean doubleClick) {
		return true;
	}
}
