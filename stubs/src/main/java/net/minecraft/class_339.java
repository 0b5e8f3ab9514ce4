package net.minecraft;

/**
 * Stand-in for the game's clickable widget: bounds, label, visible (field_22764), active
 * (field_22763), alpha, and hovered as of the last render.
 */
public abstract class class_339 implements class_364 {
	public boolean field_22764 = true;
	public boolean field_22763 = true;

	private int x;
	private final int y;
	private final int width;
	private final int height;
	private class_2561 message;
	private float alpha = 1.0F;
	private boolean hovered;

	protected class_339(int x, int y, int width, int height, class_2561 message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		if (!this.field_22764) {
			return;
		}
		this.hovered = method_25405(mouseX, mouseY);
		renderWidget(context, mouseX, mouseY, delta);
	}

	protected void renderWidget(class_332 context, int mouseX, int mouseY, float delta) {
		context.widget(kind(), this.message.getString(), this.x, this.y, this.width, this.height, this.field_22763, this.alpha);
	}

	protected abstract String kind();

	/** An active, visible widget under the mouse takes a left click. */
	@Override
	public boolean method_25402(class_11909 click, boolean doubleClick) {
		if (!this.field_22763 || click.method_74245() != 0 || !method_25405(click.comp_4798(), click.comp_4799())) {
			return false;
		}
		// No click sound plays before the click is handled, unlike the game's widget.
		return onClick(click, doubleClick);
	}

	protected abstract boolean onClick(class_11909 click, boolean doubleClick);

	public boolean method_25405(double mouseX, double mouseY) {
		return this.field_22764 && mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.width && mouseY < this.y + this.height;
	}

	public boolean method_49606() {
		return this.hovered;
	}

	public void method_25350(float alpha) {
		this.alpha = alpha;
	}

	public class_2561 method_25369() {
		return this.message;
	}

	public void method_25355(class_2561 message) {
		this.message = message;
	}

	public int method_46426() {
		return this.x;
	}

	public int method_46427() {
		return this.y;
	}

	public void method_46421(int x) {
		this.x = x;
	}

	public int method_55442() {
		return this.x + this.width;
	}

	public int method_55443() {
		return this.y + this.height;
	}

	int width() {
		return this.width;
	}
}
