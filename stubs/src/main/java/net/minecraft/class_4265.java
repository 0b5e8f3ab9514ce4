package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's entry list widget: entries laid out in rows of itemHeight from its top,
 * a selected entry, and clicks handed to the entry under the mouse.
 */
public abstract class class_4265<E extends class_4265.class_4266<E>> extends class_339 {
	protected final class_310 field_22740;
	private final int itemHeight;
	private final List<E> entries = new ArrayList<>();
	private E selected;
	private E focused;

	public class_4265(class_310 client, int width, int height, int top, int itemHeight) {
		super(0, top, width, height, class_2561.method_43470(""));
		this.field_22740 = client;
		this.itemHeight = itemHeight;
	}

	protected void method_25339() {
		this.entries.clear();
		this.selected = null;
		this.focused = null;
	}

	protected int method_25321(E entry) {
		this.entries.add(entry);
		return this.entries.size() - 1;
	}

	public void method_25313(E entry) {
		this.selected = entry;
	}

	public E method_25334() {
		return this.selected;
	}

	/** The entry that took the last click. */
	protected E method_25336() {
		return this.focused;
	}

	public class_364 method_25399() {
		return method_25336();
	}

	@Override
	protected String kind() {
		return "list";
	}

	@Override
	protected void renderWidget(class_332 context, int mouseX, int mouseY, float delta) {
		super.renderWidget(context, mouseX, mouseY, delta);
		for (E entry : visibleEntries()) {
			entry.method_25343(context, mouseX, mouseY, entry.contains(mouseX, mouseY), delta);
		}
	}

	@Override
	protected boolean onClick(class_11909 click, boolean doubleClick) {
		for (E entry : visibleEntries()) {
			if (entry.contains(click.comp_4798(), click.comp_4799())) {
				this.focused = entry;
				return entry.method_25402(click, doubleClick);
			}
		}
		return false;
	}

	/** Lays the entries out and returns those whose row lies inside the list. */
	private List<E> visibleEntries() {
		List<E> visible = new ArrayList<>();
		for (int i = 0; i < this.entries.size(); i++) {
			E entry = this.entries.get(i);
			// Rows start at the list's top, span its whole width and never scroll, so entries past
			// the bottom are left out, while the game's list scrolls and centres narrower rows.
			entry.x = method_46426();
			entry.y = method_46427() + i * this.itemHeight;
			entry.width = width();
			entry.height = this.itemHeight;
			if (entry.y + this.itemHeight <= method_55443()) {
				visible.add(entry);
			}
		}
		return visible;
	}

	public abstract static class class_4266<E extends class_4266<E>> implements class_364 {
		int x;
		int y;
		int width;
		int height;

		public abstract void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float tickDelta);

		public abstract List<? extends class_364> method_25396();

		public abstract List<? extends class_6379> method_37025();

		public int method_46426() {
			return this.x;
		}

		public int method_46427() {
			return this.y;
		}

		public int method_25368() {
			return this.width;
		}

		public int method_25364() {
			return this.height;
		}

		boolean contains(double mouseX, double mouseY) {
			return mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.width && mouseY < this.y + this.height;
		}
	}
}
