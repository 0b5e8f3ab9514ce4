package launcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Stand-in for Fabric Loader's class loading: defines the game's, the mods' and the console's
 * classes itself, each passed through the Mixin transformer; the JDK, Mixin, ASM, the served
 * libraries and this launcher come from the parent.
 */
final class GameClassLoader extends ClassLoader {
	private static final List<String> PARENT_PACKAGES = List.of(
		"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.", "com.google.gson.",
		"org.slf4j.", "org.jspecify.", "launcher.");

	private IMixinTransformer transformer;

	GameClassLoader(ClassLoader parent) {
		super("game", parent);
	}

	void setTransformer(IMixinTransformer transformer) {
		this.transformer = transformer;
	}

	/** The class file as it is on the class path, before any mixin is applied. */
	byte[] originalBytes(String className) throws ClassNotFoundException {
		try (InputStream in = getParent().getResourceAsStream(className.replace('.', '/') + ".class")) {
			if (in == null) {
				throw new ClassNotFoundException(className);
			}
			return in.readAllBytes();
		} catch (IOException exception) {
			throw new ClassNotFoundException(className, exception);
		}
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (PARENT_PACKAGES.stream().anyMatch(name::startsWith)) {
			return super.loadClass(name, resolve);
		}
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if (loaded == null) {
				byte[] bytes = originalBytes(name);
				if (this.transformer != null) {
					bytes = this.transformer.transformClassBytes(name, name, bytes);
				}
				loaded = defineClass(name, bytes, 0, bytes.length);
			}
			if (resolve) {
				resolveClass(loaded);
			}
			return loaded;
		}
	}
}
