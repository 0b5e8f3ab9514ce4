/*
 * Ties the client lifecycle to ProfessionalProfilesClient: every method_1574 call ends with a
 * runtime tick, and method_1490 first forwards the stop notice.
 */
package com.zalbemex.professionalprofiles.mixin;

import com.zalbemex.professionalprofiles.ProfessionalProfilesClient;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public abstract class MinecraftClientMixin {
	/**
	 * Runs at the end of every method_1574 call; tickRuntime also starts the runtime on first use.
	 */
	@Inject(method = "method_1574", at = @At("TAIL"))
	private void professionalprofiles$tick(CallbackInfo ci) {
		ProfessionalProfilesClient.tickRuntime((class_310) (Object) this);
	}

	/**
	 * HEAD, so the runtime gets its stop call before the rest of method_1490 runs.
	 */
	@Inject(method = "method_1490", at = @At("HEAD"))
	private void professionalprofiles$stop(CallbackInfo ci) {
		ProfessionalProfilesClient.handleClientStop();
	}
}
