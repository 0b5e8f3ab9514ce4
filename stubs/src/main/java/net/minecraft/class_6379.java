package net.minecraft;

/** Stand-in for the game's selectable (narratable) element type; nothing here reads it. */
public interface class_6379 {
}
