/*
 * Wraps every class_437 render call, but acts only for class_429 screens. At HEAD it starts an
 * OptionsLockState frame before anything else in that render call. At TAIL it lets the runtime
 * draw its overlays, if a controller exists, and then draws the lock overlay.
 */
package com.zalbemex.professionalprofiles.mixin;

import com.zalbemex.professionalprofiles.ProfessionalProfilesClient;
import com.zalbemex.professionalprofiles.runtime.ProfileRuntimeController;
import com.zalbemex.professionalprofiles.ui.OptionsLockState;

import net.minecraft.class_332;
import net.minecraft.class_429;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_437.class)
public abstract class ScreenMixin {
	@Inject(method = "method_25394", at = @At("HEAD"))
	private void professionalprofiles$beforeRenderOptionsOverlay(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		class_437 self = (class_437) (Object) this;
		if (self instanceof class_429) {
			// Runs before the widget hooks in ClickableWidgetMixin can fire for this screen during
			// the call.
			OptionsLockState.beginFrame(self);
		}
	}

	@Inject(method = "method_25394", at = @At("TAIL"))
	private void professionalprofiles$renderOptionsOverlay(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		class_437 self = (class_437) (Object) this;
		if (!(self instanceof class_429)) {
			return;
		}

		ProfileRuntimeController controller = ProfessionalProfilesClient.runtimeController();
		if (controller != null) {
			controller.renderOverlays(self, context);
		}

		// Drawn last, so the lock overlay paints over the runtime's overlays.
		OptionsLockState.renderOverlay(self, context, mouseX, mouseY);
	}
}
