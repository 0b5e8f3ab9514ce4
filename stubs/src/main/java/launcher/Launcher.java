package launcher;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Stand-in for Fabric Loader: reads each fabric.mod.json on the class path, applies the mixin
 * configs they list with the real Mixin library, then hands the client and modmenu entrypoints to
 * the console, which runs the stand-in client. Argument: the game directory (default run).
 */
public final class Launcher {
	private Launcher() {
	}

	public static void main(String[] args) throws Exception {
		Path gameDirectory = Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath();
		Files.createDirectories(gameDirectory);

		GameClassLoader loader = new GameClassLoader(Launcher.class.getClassLoader());
		List<String> mixinConfigs = new ArrayList<>();
		List<String> clientEntrypoints = new ArrayList<>();
		List<String> modMenuEntrypoints = new ArrayList<>();
		for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
			try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				JsonObject metadata = JsonParser.parseReader(reader).getAsJsonObject();
				// Each mixins entry must be a plain string here, while Fabric's format also allows
				// an object naming a config and its environment.
				addStrings(metadata.get("mixins"), mixinConfigs);
				JsonObject entrypoints = metadata.getAsJsonObject("entrypoints");
				if (entrypoints != null) {
					// Only client and modmenu entrypoints are gathered, while Fabric Loader also
					// runs main entrypoints before client ones.
					addStrings(entrypoints.get("client"), clientEntrypoints);
					addStrings(entrypoints.get("modmenu"), modMenuEntrypoints);
				}
			}
		}

		System.setProperty("mixin.service", MixinService.class.getName());
		MixinService.loader = loader;
		MixinBootstrap.init();
		mixinConfigs.forEach(Mixins::addConfiguration);
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		loader.setTransformer(MixinService.transformerFactory.createTransformer());

		Thread.currentThread().setContextClassLoader(loader);
		loader.loadClass("console.Console").getMethod("run", Path.class, List.class, List.class)
			.invoke(null, gameDirectory, clientEntrypoints, modMenuEntrypoints);
	}

	private static void addStrings(JsonElement array, List<String> into) {
		if (array != null) {
			array.getAsJsonArray().forEach(element -> into.add(element.getAsString()));
		}
	}
}
