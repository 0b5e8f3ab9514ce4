/*
 * Gives Mod Menu a config screen factory that opens the profile list screen for the running
 * controller.
 */
package com.zalbemex.professionalprofiles.integration;

import com.zalbemex.professionalprofiles.ProfessionalProfilesClient;
import com.zalbemex.professionalprofiles.runtime.ProfileRuntimeController;
import com.zalbemex.professionalprofiles.ui.ProfileListScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.minecraft.class_437;

public final class ModMenuIntegration implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return this::buildScreen;
	}

	private class_437 buildScreen(class_437 parent) {
		ProfileRuntimeController controller = ProfessionalProfilesClient.runtimeController();
		// With no runtime yet, the factory hands back the parent screen itself instead of building
		// a profile screen.
		if (controller == null) {
			return parent;
		}
		return new ProfileListScreen(parent, controller);
	}
}
