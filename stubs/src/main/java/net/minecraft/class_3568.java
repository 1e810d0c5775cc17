// Stand-in for Minecraft's LightingProvider (intermediary class_3568): light here is fixed.
package net.minecraft;

public final class class_3568 {
}
