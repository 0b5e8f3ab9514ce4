package com.zalbemex.professionalprofiles.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Each write goes to a temporary file beside the target, which is then moved over the target in
 * one step. A crash therefore leaves either the old file or the whole new one, never a truncated
 * one. The target's folder is made when missing.
 */
public final class AtomicFileIO {
    private AtomicFileIO() {
    }

    public static void writeLinesAtomic(Path target, List<String> lines) throws IOException {
        replace(target, temporary -> Files.write(temporary, lines, StandardCharsets.UTF_8));
    }

    public static void writeUtf8Atomic(Path target, String content) throws IOException {
        replace(target, temporary -> Files.writeString(temporary, content, StandardCharsets.UTF_8));
    }

    public static void copyAtomic(Path source, Path target) throws IOException {
        replace(target, temporary -> Files.copy(source, temporary, StandardCopyOption.REPLACE_EXISTING));
    }

    private static void replace(Path target, TemporaryWriter writer) throws IOException {
        Path directory = target.toAbsolutePath().getParent();
        Files.createDirectories(directory);
        Path temporary = Files.createTempFile(directory, target.getFileName().toString(), ".tmp");
        try {
            writer.write(temporary);
            Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } finally {
            // Only left behind when writing or moving failed.
            Files.deleteIfExists(temporary);
        }
    }

    @FunctionalInterface
    private interface TemporaryWriter {
        void write(Path temporary) throws IOException;
    }
}
