// Stand-in for Minecraft's NbtElement (intermediary class_2520): compounds and lists.
package net.minecraft;

public interface class_2520 {
}
