package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's screen: title, size, children drawn in the order they were added, a
 * focused child, clicks handed to the first child that takes them, Escape closing the screen and
 * other keys going to the focused child.
 */
public class class_437 {
	public final class_2561 field_22785;
	public int field_22789;
	public int field_22790;
	protected class_310 field_22787;
	protected TextRenderer field_22793;

	private final List<class_364> children = new ArrayList<>();
	private class_364 focused;

	protected class_437(class_2561 title) {
		this.field_22785 = title;
	}

	/** Called by the client's method_1507: sizes the screen and builds its children anew. */
	public final void init(class_310 client, int width, int height) {
		this.field_22787 = client;
		this.field_22793 = client.field_1772;
		this.field_22789 = width;
		this.field_22790 = height;
		this.children.clear();
		this.focused = null;
		method_25426();
	}

	protected void method_25426() {
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		for (class_364 child : this.children) {
			if (child instanceof class_339 widget) {
				widget.method_25394(context, mouseX, mouseY, delta);
			}
		}
	}

	public void method_25419() {
		this.field_22787.method_1507(null);
	}

	public boolean method_25404(class_11908 keyInput) {
		if (keyInput.comp_4795() == 256) {
			method_25419();
			return true;
		}
		return this.focused != null && this.focused.method_25404(keyInput);
	}

	public boolean mouseClicked(class_11909 click, boolean doubleClick) {
		for (class_364 child : List.copyOf(this.children)) {
			if (child.method_25402(click, doubleClick)) {
				this.focused = child;
				return true;
			}
		}
		return false;
	}

	public List<? extends class_364> method_25396() {
		return this.children;
	}

	protected <T extends class_364> T method_37063(T child) {
		this.children.add(child);
		return child;
	}

	protected void method_48265(class_364 child) {
		this.focused = child;
	}

	public class_364 focused() {
		return this.focused;
	}

	public TextRenderer method_64506() {
		return this.field_22793;
	}
}
