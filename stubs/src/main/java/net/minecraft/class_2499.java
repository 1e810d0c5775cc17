// Stand-in for Minecraft's NbtList (intermediary class_2499): a list of compounds.
package net.minecraft;

import java.util.ArrayList;

public class class_2499 extends ArrayList<class_2487> implements class_2520 {
}
