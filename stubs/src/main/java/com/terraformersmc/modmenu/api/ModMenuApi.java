package com.terraformersmc.modmenu.api;

/** Stand-in for Mod Menu's entrypoint type: the console's `mods` command asks it for a config screen. */
public interface ModMenuApi {
	ConfigScreenFactory<?> getModConfigScreenFactory();
}
