package console;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_429;
import net.minecraft.class_437;

/**
 * Stand-in for the game's window, mouse, keyboard and renderer: one command a line on standard
 * input. After each line the queued tasks run, the client ticks once and the current screen is
 * rendered as one printed line per draw call; the client ticks once before the first line. End of input or `quit` stops the client.
 */
public final class Console {
	private Console() {
	}

	public static void run(Path gameDirectory, List<String> clientEntrypoints, List<String> modMenuEntrypoints) throws Exception {
		class_310 client = new class_310(gameDirectory.toFile());
		for (String entrypoint : clientEntrypoints) {
			((ClientModInitializer) instantiate(entrypoint)).onInitializeClient();
		}
		// The game ticks before it takes any input, as it does behind its title screen.
		client.method_1574();

		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		int mouseX = 0;
		int mouseY = 0;
		String line;
		while ((line = input.readLine()) != null && !line.strip().equals("quit")) {
			System.out.println("> " + line.strip());
			String[] words = line.strip().split(" ", 2);
			String argument = words.length > 1 ? words[1] : "";
			class_437 screen = client.field_1755;
			try {
				switch (words[0]) {
					case "" -> {
					}
					case "options" -> client.method_1507(new class_429(screen, client.field_1690));
					case "mods" -> {
						for (String entrypoint : modMenuEntrypoints) {
							client.method_1507(((ModMenuApi) instantiate(entrypoint)).getModConfigScreenFactory().create(screen));
						}
					}
					case "click", "dclick", "hover" -> {
						String[] position = argument.split(" ");
						mouseX = Integer.parseInt(position[0]);
						mouseY = Integer.parseInt(position[1]);
						if (!words[0].equals("hover") && screen != null) {
							screen.mouseClicked(new class_11909(mouseX, mouseY, 0), words[0].equals("dclick"));
						}
					}
					case "type" -> {
						if (screen != null && screen.focused() instanceof class_342 field) {
							field.type(argument);
						}
					}
					case "key" -> {
						if (screen != null) {
							screen.method_25404(new class_11908(Integer.parseInt(argument)));
						}
					}
					case "set" -> {
						String[] option = argument.split(" ", 2);
						client.field_1690.set(option[0], option[1]);
					}
					case "world" -> client.joinWorld(argument);
					case "server" -> client.joinServer(argument);
					case "leave" -> client.leave();
					default -> System.out.println("unknown command: " + words[0]);
				}
			} catch (Exception exception) {
				System.out.println("error: " + exception);
			}
			client.runTasks();
			client.method_1574();
			if (client.field_1755 != null) {
				client.field_1755.method_25394(new class_332(System.out), mouseX, mouseY, 0.0F);
			}
		}
		client.method_1490();
	}

	private static Object instantiate(String className) throws ReflectiveOperationException {
		return Class.forName(className, true, Console.class.getClassLoader()).getDeclaredConstructor().newInstance();
	}
}
