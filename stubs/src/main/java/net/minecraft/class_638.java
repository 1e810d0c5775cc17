// Stand-in for Minecraft's ClientWorld (intermediary class_638).
package net.minecraft;

public final class class_638 extends class_1937 {
}
