package net.minecraft;

/** Stand-in for the game's key input: the key code of one key press. */
public record class_11908(int comp_4795) {
}
