/*
 * Scrolling list of TargetRow records in which each row shows a label and a small +/- box at its
 * right edge. A press whose method_74245 value is 0 selects the row, and if it lands inside that
 * box the ToggleHandler given at construction receives the row. Rows are immutable records held in
 * final fields, so the drawn state changes only when the owner calls setRows again with new rows.
 */
package com.zalbemex.professionalprofiles.ui;

import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4265;
import net.minecraft.class_6379;

import org.jspecify.annotations.Nullable;

public final class TargetSelectionListWidget extends class_4265<TargetSelectionListWidget.TargetEntry> {
	private final ToggleHandler toggleHandler;

	public TargetSelectionListWidget(
		class_310 client,
		int width,
		int top,
		int bottom,
		int itemHeight,
		ToggleHandler toggleHandler
	) {
		// As in ProfileListWidget, the span passed up is bottom minus top.
		super(client, width, bottom - top, top, itemHeight);
		this.toggleHandler = toggleHandler;
	}

	public void setRows(List<TargetRow> rows) {
		// Clears the existing entries, then adds one per row in list order.
		this.method_25339();
		for (TargetRow row : rows) {
			this.method_25321(new TargetEntry(row));
		}
	}

	@Override
	public @Nullable class_364 method_25399() {
		return super.method_25336();
	}

	public final class TargetEntry extends class_4265.class_4266<TargetEntry> {
		private final TargetRow row;

		private TargetEntry(TargetRow row) {
			this.row = row;
		}

		@Override
		public void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float tickDelta) {
			int x = this.method_46426();
			int y = this.method_46427();
			int width = this.method_25368();
			int height = this.method_25364();

			boolean selected = TargetSelectionListWidget.this.method_25334() == this;
			int backgroundColor = selected ? 0x66406E40 : (hovered ? 0x332A2A2A : 0x22000000);
			context.method_25294(x, y, x + width, y + height - 1, backgroundColor);

			// These sizes and offsets are repeated in isInsideToggleButton, so change both
			// together. With x 0, width 300 and height 24, the box spans x 276 to 294 and y 5 to
			// 19.
			int buttonWidth = 18;
			int buttonHeight = 14;
			int buttonX = x + width - buttonWidth - 6;
			int buttonY = y + (height - buttonHeight) / 2;
			// Targeted rows get '-' with their own box and label colours, and the other rows get
			// '+'.
			int buttonColor = row.targeted ? 0xCC733030 : 0xCC2E5A2E;
			context.method_25294(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight, buttonColor);

			String action = row.targeted ? "-" : "+";
			// Centred by halving what is left of buttonWidth after subtracting method_1727's value
			// for the symbol.
			int actionX = buttonX + (buttonWidth - TargetSelectionListWidget.this.field_22740.field_1772.method_1727(action)) / 2;
			int actionY = buttonY + 3;
			context.method_25303(TargetSelectionListWidget.this.field_22740.field_1772, action, actionX, actionY, 0xFFFFFFFF);

			int labelColor = row.targeted ? 0xFF71D571 : 0xFFE5E5E5;
			// Covers the space from the label start at x + 8 to 4 pixels short of the box, which
			// is 264 with buttonX 276 and x 0. Floored at 8 so that very narrow rows still pass a
			// positive limit to method_27523.
			int maxLabelWidth = Math.max(8, buttonX - (x + 8) - 4);
			String label = TargetSelectionListWidget.this.field_22740.field_1772.method_27523(row.label, maxLabelWidth);
			context.method_25303(TargetSelectionListWidget.this.field_22740.field_1772, label, x + 8, y + 6, labelColor);
		}

		@Override
		public boolean method_25402(class_11909 click, boolean doubleClick) {
			if (click.method_74245() != 0) {
				return false;
			}

			// The row is selected on every accepted press, whether or not it lands on the box.
			TargetSelectionListWidget.this.method_25313(this);
			if (isInsideToggleButton(click.comp_4798(), click.comp_4799())) {
				// The handler gets this entry's row unchanged, and the entry never updates its own
				// row.
				TargetSelectionListWidget.this.toggleHandler.toggle(row);
			}

			return true;
		}

		private boolean isInsideToggleButton(double mouseX, double mouseY) {
			int x = this.method_46426();
			int y = this.method_46427();
			int width = this.method_25368();
			int height = this.method_25364();

			int buttonWidth = 18;
			int buttonHeight = 14;
			int buttonX = x + width - buttonWidth - 6;
			int buttonY = y + (height - buttonHeight) / 2;

			// Both edges are inclusive, so a press exactly on buttonX + buttonWidth or buttonY +
			// buttonHeight still counts.
			return mouseX >= buttonX
				&& mouseX <= buttonX + buttonWidth
				&& mouseY >= buttonY
				&& mouseY <= buttonY + buttonHeight;
		}

		@Override
		public List<? extends class_364> method_25396() {
			return List.of();
		}

		@Override
		public List<? extends class_6379> method_37025() {
			return List.of();
		}
	}

	@FunctionalInterface
	public interface ToggleHandler {
		/**
		 * Receives the row as it was when clicked, including its targeted flag at that time.
		 */
		void toggle(TargetRow row);
	}

	/**
	 * Only label and targeted are read in this file, and value is not read here.
	 */
	public record TargetRow(String value, String label, boolean targeted) {
	}
}
