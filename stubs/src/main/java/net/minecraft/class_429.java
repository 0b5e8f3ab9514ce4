package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's options screen: a button showing each of a few options' values (the
 * console's `set` changes them), and Done, which closes to the parent screen.
 */
public class class_429 extends class_437 {
	private static final List<String> SHOWN_OPTIONS = List.of("fov", "renderDistance", "guiScale");

	private final class_437 parent;
	private final GameOptions options;
	private final Map<class_4185, String> optionButtons = new LinkedHashMap<>();

	public class_429(class_437 parent, GameOptions options) {
		super(class_2561.method_43470("Options"));
		this.parent = parent;
		this.options = options;
	}

	@Override
	protected void method_25426() {
		this.optionButtons.clear();
		int y = 48;
		for (String key : SHOWN_OPTIONS) {
			this.optionButtons.put(method_37063(class_4185.method_46430(class_2561.method_43470(key), button -> {
			}).method_46434(this.field_22789 / 2 - 100, y, 200, 20).method_46431()), key);
			y += 24;
		}
		method_37063(class_4185.method_46430(class_2561.method_43470("Done"), button -> method_25419())
			.method_46434(this.field_22789 / 2 - 100, this.field_22790 - 27, 200, 20).method_46431());
	}

	/** The option buttons show the values as they are now. */
	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		this.optionButtons.forEach((button, key) -> button.method_25355(class_2561.method_43470(key + ": " + this.options.get(key))));
		super.method_25394(context, mouseX, mouseY, delta);
	}

	@Override
	public void method_25419() {
		this.field_22787.method_1507(this.parent);
	}
}
