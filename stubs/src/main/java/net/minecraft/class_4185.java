package net.minecraft;

/** Stand-in for the game's button: a click runs its press action. */
public class class_4185 extends class_339 {
	private final PressAction onPress;

	private class_4185(int x, int y, int width, int height, class_2561 message, PressAction onPress) {
		super(x, y, width, height, message);
		this.onPress = onPress;
	}

	public static Builder method_46430(class_2561 message, PressAction onPress) {
		return new Builder(message, onPress);
	}

	@Override
	protected String kind() {
		return "button";
	}

	@Override
	protected boolean onClick(class_11909 click, boolean doubleClick) {
		this.onPress.onPress(this);
		return true;
	}

	@FunctionalInterface
	public interface PressAction {
		void onPress(class_4185 button);
	}

	public static final class Builder {
		private final class_2561 message;
		private final PressAction onPress;
		private int x;
		private int y;
		/**
		 * Unset sizes stay 0 here, unlike the game's button builder, which defaults to 150 by 20.
		 */
		private int width;
		private int height;

		private Builder(class_2561 message, PressAction onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public Builder method_46434(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		public class_4185 method_46431() {
			return new class_4185(this.x, this.y, this.width, this.height, this.message, this.onPress);
		}
	}
}
