package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Stand-in for the game client: game directory, options, current screen, queued tasks, and the
 * connection state that the console's world, server and leave commands set and clear. The screen
 * is 854 x 480.
 */
public class class_310 {
	private static final int WIDTH = 854;
	private static final int HEIGHT = 480;

	private static class_310 instance;

	public final File field_1697;
	public final GameOptions field_1690;
	public final TextRenderer field_1772 = new TextRenderer();
	public class_437 field_1755;
	public Object field_1724;

	private final Queue<Runnable> tasks = new ArrayDeque<>();
	private NetworkHandler networkHandler;
	private class_642 currentServer;
	private class_1132 integratedServer;

	public class_310(File gameDirectory) {
		instance = this;
		this.field_1697 = gameDirectory;
		this.field_1690 = new GameOptions(gameDirectory.toPath().resolve("options.txt"));
	}

	public static class_310 method_1551() {
		return instance;
	}

	/**
	 * The old screen is not told it is removed and a null screen stays null here, while the game's
	 * client closes the old screen and shows the title screen for null outside a world.
	 */
	public void method_1507(class_437 screen) {
		this.field_1755 = screen;
		System.out.println("screen: " + (screen == null ? "none" : screen.field_22785.getString()));
		if (screen != null) {
			screen.init(this, WIDTH, HEIGHT);
		}
	}

	public void execute(Runnable task) {
		// Tasks always wait for runTasks here, while the game's client runs one at once when
		// called on its own thread with no tasks pending.
		this.tasks.add(task);
	}

	public void runTasks() {
		Runnable task;
		while ((task = this.tasks.poll()) != null) {
			task.run();
		}
	}

	/** One client tick: the game's own work has no stand-in, so only what is hooked onto it runs. */
	public void method_1574() {
	}

	public void method_1490() {
		System.out.println("client stopped");
	}

	public void method_1521() {
		System.out.println("reloading resources: packs " + this.field_1690.field_1887 + ", incompatible " + this.field_1690.field_1846);
	}

	public NetworkHandler method_1562() {
		return this.networkHandler;
	}

	public boolean method_1542() {
		return this.integratedServer != null;
	}

	public class_642 method_1558() {
		return this.currentServer;
	}

	public class_1132 method_1576() {
		return this.integratedServer;
	}

	public void joinWorld(String name) throws IOException {
		Path gameDirectory = this.field_1697.toPath();
		Files.createDirectories(gameDirectory.resolve("saves").resolve(name));
		leave();
		this.integratedServer = new class_1132(gameDirectory, name);
		this.networkHandler = new NetworkHandler(new Connection(null));
		this.field_1724 = new Object();
		System.out.println("joined world " + name);
	}

	public void joinServer(String address) {
		leave();
		int colon = address.lastIndexOf(':');
		String host = colon < 0 ? address : address.substring(0, colon);
		int port = colon < 0 ? 25565 : Integer.parseInt(address.substring(colon + 1));
		this.currentServer = new class_642(address, address);
		this.networkHandler = new NetworkHandler(new Connection(InetSocketAddress.createUnresolved(host, port)));
		this.field_1724 = new Object();
		System.out.println("joined server " + address);
	}

	public void leave() {
		if (this.field_1724 != null) {
			System.out.println("disconnected");
		}
		this.field_1724 = null;
		this.networkHandler = null;
		this.currentServer = null;
		this.integratedServer = null;
		method_1507(null);
	}

	public static final class NetworkHandler {
		private final Connection connection;

		NetworkHandler(Connection connection) {
			this.connection = connection;
		}

		public Connection method_48296() {
			return this.connection;
		}
	}

	public static final class Connection {
		private final SocketAddress address;

		Connection(SocketAddress address) {
			this.address = address;
		}

		public SocketAddress method_10755() {
			return this.address;
		}
	}
}
