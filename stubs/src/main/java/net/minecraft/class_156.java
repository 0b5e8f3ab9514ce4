package net.minecraft;

import java.io.File;

/** Stand-in for the game's system utilities: opening a folder prints its path instead. */
public final class class_156 {
	private static final FileOpener FILE_OPENER = new FileOpener();

	private class_156() {
	}

	public static FileOpener method_668() {
		return FILE_OPENER;
	}

	public static final class FileOpener {
		public void method_672(File file) {
			System.out.println("open in file manager: " + file.getAbsolutePath());
		}
	}
}
