/*
 * After class_429's method_25426 finishes, makes sure the runtime exists, adds a "Profiles" button
 * that opens ProfileListScreen, and tells OptionsLockState whether to lock the screen and with
 * what message. While an edit session is active, no button is added and the lock is turned off
 * with an empty message.
 */
package com.zalbemex.professionalprofiles.mixin;

import com.zalbemex.professionalprofiles.ProfessionalProfilesClient;
import com.zalbemex.professionalprofiles.runtime.ProfileRuntimeController;
import com.zalbemex.professionalprofiles.ui.OptionsLockState;
import com.zalbemex.professionalprofiles.ui.ProfileListScreen;

import net.minecraft.class_2561;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_429;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Extends class_437 so the mixin can reach the screen's fields such as field_22787 and
 * field_22789.
 */
@Mixin(class_429.class)
public abstract class OptionsScreenMixin extends class_437 {
	protected OptionsScreenMixin(class_2561 title) {
		super(title);
	}

	@Inject(method = "method_25426", at = @At("TAIL"))
	private void professionalprofiles$init(CallbackInfo ci) {
		if (this.field_22787 == null) {
			return;
		}

		ProfessionalProfilesClient.ensureRuntime(this.field_22787);
		ProfileRuntimeController controller = ProfessionalProfilesClient.runtimeController();
		if (controller == null) {
			return;
		}

		if (controller.isEditSessionActive()) {
			OptionsLockState.configure(this, false, "");
			return;
		}

		// Scans the existing children by label so a button already labeled Profiles is not added a
		// second time.
		boolean hasProfilesButton = false;
		for (class_364 child : this.method_25396()) {
			if (child instanceof class_4185 button && "Profiles".equals(button.method_25369().getString())) {
				hasProfilesButton = true;
				break;
			}
		}

		if (!hasProfilesButton) {
			// Placed at x = width − 102, y = 6, size 96×20; with a width of 427 that gives x 325
			// and a right edge at 421, 6 px from the side.
			this.method_37063(class_4185.method_46430(
				class_2561.method_43470("Profiles"),
				button -> this.field_22787.method_1507(new ProfileListScreen(this, controller))
			).method_46434(this.field_22789 - 102, 6, 96, 20).method_46431());
		}

		OptionsLockState.configure(this, controller.shouldLockOptionsScreen(), controller.optionsLockMessage());
	}
}
