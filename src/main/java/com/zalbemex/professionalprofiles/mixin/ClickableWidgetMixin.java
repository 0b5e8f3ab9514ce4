/*
 * Hooks every class_339 widget's draw and click methods so OptionsLockState can act on widgets
 * while the client's current screen is a class_429. The test uses the client's current screen
 * (field_1755), not whichever screen owns the widget. The two render hooks wrap each widget's draw
 * in pre and post calls.
 */
package com.zalbemex.professionalprofiles.mixin;

import com.zalbemex.professionalprofiles.ui.OptionsLockState;

import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_429;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_339.class)
public abstract class ClickableWidgetMixin {
	@Inject(method = "method_25394", at = @At("HEAD"))
	private void professionalprofiles$beforeRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		class_437 screen = class_310.method_1551().field_1755;
		if (screen instanceof class_429) {
			OptionsLockState.onWidgetPreRender(screen, (class_339) (Object) this);
		}
	}

	@Inject(method = "method_25394", at = @At("TAIL"))
	private void professionalprofiles$afterRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		class_437 screen = class_310.method_1551().field_1755;
		if (screen instanceof class_429) {
			OptionsLockState.onWidgetPostRender(screen, (class_339) (Object) this);
		}
	}

	@Inject(method = "method_25402", at = @At("HEAD"), cancellable = true)
	private void professionalprofiles$mouseClicked(class_11909 click, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
		// Only button 0, the GLFW left button, is checked; other buttons reach the widget
		// unchanged.
		if (click.method_74245() != 0) {
			return;
		}

		class_437 screen = class_310.method_1551().field_1755;
		if (!(screen instanceof class_429)) {
			return;
		}

		if (OptionsLockState.onBlockedWidgetClick(screen, (class_339) (Object) this, click.comp_4798(), click.comp_4799())) {
			// Setting a return value cancels the rest of the original click method and reports the
			// click as handled, so a blocked widget never reacts.
			cir.setReturnValue(true);
		}
	}
}
