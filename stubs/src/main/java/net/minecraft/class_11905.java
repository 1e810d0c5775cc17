// Stand-in for Minecraft's CharInput (intermediary class_11905).
package net.minecraft;

public record class_11905(int comp_4793, int comp_4794) {
}
