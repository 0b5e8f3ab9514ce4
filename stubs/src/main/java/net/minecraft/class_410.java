package net.minecraft;

import java.util.function.Consumer;

/** Stand-in for the game's confirm screen: title, message, and Yes / No calling back with true / false. */
public class class_410 extends class_437 {
	private final Consumer<Boolean> callback;
	private final class_2561 message;

	public class_410(Consumer<Boolean> callback, class_2561 title, class_2561 message) {
		super(title);
		this.callback = callback;
		this.message = message;
	}

	@Override
	protected void method_25426() {
		method_37063(class_4185.method_46430(class_2561.method_43470("Yes"), button -> this.callback.accept(true))
			.method_46434(this.field_22789 / 2 - 155, this.field_22790 / 6 + 96, 150, 20).method_46431());
		method_37063(class_4185.method_46430(class_2561.method_43470("No"), button -> this.callback.accept(false))
			.method_46434(this.field_22789 / 2 + 5, this.field_22790 / 6 + 96, 150, 20).method_46431());
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 70, 0xFFFFFFFF);
		// The message is one centred line here, while the game's confirm screen wraps it to the
		// screen width.
		context.method_27534(this.field_22793, this.message, this.field_22789 / 2, 90, 0xFFFFFFFF);
	}
}
