/*
 * Holds the one profile runtime controller for the client and gives the mixins static hooks to
 * create it, tick it and tell it the client is stopping. ensureRuntime builds the controller on
 * the first call and then runs crash-state recovery. An IOException is only logged; if the
 * constructor threw, the field stays null and the next call tries again.
 */
package com.zalbemex.professionalprofiles;

import com.zalbemex.professionalprofiles.runtime.ProfileRuntimeController;

import java.io.IOException;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ProfessionalProfilesClient implements ClientModInitializer {
	public static final String MOD_ID = "professionalprofiles";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	private static ProfileRuntimeController runtimeController;

	@Override
	public void onInitializeClient() {
		LOGGER.info("Professional Profiles entrypoint initialized.");
	}

	/**
	 * Synchronized so two callers cannot both see null and each build a controller.
	 */
	public static synchronized void ensureRuntime(class_310 client) {
		if (runtimeController != null) {
			return;
		}
		try {
			runtimeController = new ProfileRuntimeController(client);
			runtimeController.recoverCrashState();
			LOGGER.info("Professional Profiles runtime initialized.");
		} catch (IOException exception) {
			LOGGER.error("Failed to initialize Professional Profiles runtime", exception);
		}
	}

	public static void tickRuntime(class_310 client) {
		ensureRuntime(client);
		// Still null when initialization failed, so the tick is skipped rather than throwing.
		if (runtimeController != null) {
			runtimeController.tick();
		}
	}

	public static void handleClientStop() {
		if (runtimeController != null) {
			runtimeController.handleClientStopping();
		}
	}

	/**
	 * Returns null until ensureRuntime has succeeded; callers check for this.
	 */
	public static ProfileRuntimeController runtimeController() {
		return runtimeController;
	}
}
