package net.minecraft;

/** Stand-in for the game's mouse click: position and button (0 is the left button). */
public record class_11909(double comp_4798, double comp_4799, int button) {
	public int method_74245() {
		return this.button;
	}
}
