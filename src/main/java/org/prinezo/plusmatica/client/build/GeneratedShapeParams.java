/*
 * Holds every input used to generate a shape placement and converts it to and from a class_2487
 * compound, with one key per component. toNbt writes positions as X/Y/Z sub-compounds, each [3][2]
 * delta as six ints, cut sides as an int array, enums by name and the material through class_2512.
 * fromNbt reads the same keys and substitutes a default for each missing one.
 */
package org.prinezo.plusmatica.client.build;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2680;
import net.minecraft.class_7871;

import org.prinezo.plusmatica.client.shape.Axis;

@Environment(EnvType.CLIENT)
public record GeneratedShapeParams(
        BuildShape shape,
        class_2338 anchorPoint,
        class_2338 secondPoint,
        int[][] ovalDelta,
        int[][] sphereOvalDelta,
        Set<Integer> cutSides,
        int footprintTiltDelta,
        boolean footprintTiltAxisIsFirst,
        int footprintShearDelta,
        boolean footprintShearAxisIsFirst,
        Axis axis,
        boolean hollow,
        class_2680 material
) {

    /**
     * Every component must be non-null, because shape, axis, the set and both arrays are
     * dereferenced. Each delta needs at least three rows of two values.
     */
    public class_2487 toNbt() {
        class_2487 tag = new class_2487();
        tag.method_10582("Shape", shape.name());
        tag.method_10566("Anchor", writeBlockPos(anchorPoint));
        tag.method_10566("Second", writeBlockPos(secondPoint));
        tag.method_10539("OvalDelta", flattenDelta(ovalDelta));
        tag.method_10539("SphereOvalDelta", flattenDelta(sphereOvalDelta));
        tag.method_10539("CutSides", cutSides.stream().mapToInt(Integer::intValue).toArray());
        tag.method_10569("FootprintTiltDelta", footprintTiltDelta);
        tag.method_10556("FootprintTiltAxisIsFirst", footprintTiltAxisIsFirst);
        tag.method_10569("FootprintShearDelta", footprintShearDelta);
        tag.method_10556("FootprintShearAxisIsFirst", footprintShearAxisIsFirst);
        tag.method_10582("Axis", axis.name());
        tag.method_10556("Hollow", hollow);
        tag.method_10566("Material", class_2512.method_10686(material));
        return tag;
    }

    /**
     * Missing keys fall back to SPHERE, the origin 0,0,0, all-zero deltas, no cut sides, zero tilt
     * and shear, true for both axis-is-first flags, axis Y and not hollow. Material is read
     * through blockGetter from an empty compound when absent. valueOf throws on an unknown stored
     * name.
     */
    public static GeneratedShapeParams fromNbt(class_2487 tag, class_7871<class_2248> blockGetter) {
        Set<Integer> cutSides = new HashSet<>();
        // Collecting into a HashSet collapses duplicate stored sides and keeps no order.
        for (int side : tag.method_10561("CutSides").orElse(new int[0])) {
            cutSides.add(side);
        }
        return new GeneratedShapeParams(
                BuildShape.valueOf(tag.method_10558("Shape").orElse(BuildShape.SPHERE.name())),
                readBlockPos(tag.method_10562("Anchor").orElse(new class_2487())),
                readBlockPos(tag.method_10562("Second").orElse(new class_2487())),
                unflattenDelta(tag.method_10561("OvalDelta").orElse(new int[6])),
                unflattenDelta(tag.method_10561("SphereOvalDelta").orElse(new int[6])),
                cutSides,
                tag.method_10550("FootprintTiltDelta").orElse(0),
                tag.method_10577("FootprintTiltAxisIsFirst").orElse(true),
                tag.method_10550("FootprintShearDelta").orElse(0),
                tag.method_10577("FootprintShearAxisIsFirst").orElse(true),
                Axis.valueOf(tag.method_10558("Axis").orElse(Axis.Y.name())),
                tag.method_10577("Hollow").orElse(false),
                class_2512.method_10681(blockGetter, tag.method_10562("Material").orElse(new class_2487()))
        );
    }

    private static class_2487 writeBlockPos(class_2338 pos) {
        class_2487 tag = new class_2487();
        tag.method_10569("X", pos.method_10263());
        tag.method_10569("Y", pos.method_10264());
        tag.method_10569("Z", pos.method_10260());
        return tag;
    }

    private static class_2338 readBlockPos(class_2487 tag) {
        // Each coordinate defaults to 0 on its own, so a tag holding only Y reads as 0,Y,0.
        return new class_2338(tag.method_10550("X").orElse(0), tag.method_10550("Y").orElse(0), tag.method_10550("Z").orElse(0));
    }

    /**
     * Row i goes to slots 2i and 2i+1, so {{1,2},{3,4},{5,6}} becomes [1,2,3,4,5,6]. Only the
     * first two values of the first three rows are read.
     */
    private static int[] flattenDelta(int[][] delta) {
        int[] flat = new int[6];
        for (int axis = 0; axis < 3; axis++) {
            flat[axis * 2] = delta[axis][0];
            flat[axis * 2 + 1] = delta[axis][1];
        }
        return flat;
    }

    /** Rebuilds a {@code [3][2]} delta array from its six flattened values. */
    private static int[][] unflattenDelta(int[] flat) {
        // This inverts flattenDelta: [1,2,3,4,5,6] becomes {{1,2},{3,4},{5,6}}, and the default
        // int[6] gives all zeros.
        int[][] delta = new int[3][2];
        for (int axis = 0; axis < 3; axis++) {
            delta[axis][0] = flat[axis * 2];
            delta[axis][1] = flat[axis * 2 + 1];
        }
        return delta;
    }
}
