/*
 * Checks that GeneratedShapeParams survives toNbt, a compressed write and read of a file, and
 * fromNbt with every field intact, and that fromNbt fills defaults for absent keys while rejecting
 * unknown shape or axis names. fields flattens a params object into one list so a single equality
 * check covers all the compared fields.
 */
package org.prinezo.plusmatica.client.build;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2741;
import net.minecraft.class_7871;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.prinezo.plusmatica.client.shape.Axis;

/** The params embedded in a generated shape's file: the gzip NBT round trip and its fallbacks. */
class GeneratedShapeParamsTest {

    /**
     * Block lookup that fromNbt uses to resolve the saved material.
     */
    private static final class_7871<class_2248> BLOCKS = class_7923.field_41175;

    @TempDir
    Path dir;

    private static List<Object> fields(GeneratedShapeParams p) {
        // ovalDelta is spread into its six ints because arrays inside a List compare by identity;
        // sphereOvalDelta is compared separately with assertArrayEquals.
        return List.of(p.shape(), p.anchorPoint(), p.secondPoint(), List.of(p.ovalDelta()[0][0], p.ovalDelta()[0][1],
                p.ovalDelta()[1][0], p.ovalDelta()[1][1], p.ovalDelta()[2][0], p.ovalDelta()[2][1]), p.cutSides(),
                p.footprintTiltDelta(), p.footprintTiltAxisIsFirst(), p.footprintShearDelta(), p.footprintShearAxisIsFirst(),
                p.axis(), p.hollow(), p.material());
    }

    @Test
    void everyParameterSurvivesTheCompressedFile() throws Exception {
        // Every value differs from the defaults in the second test, with negatives, a z of 300000,
        // both axis flags false, Axis.X and a block state carrying a set property, so any field
        // lost in the round trip fails the check.
        GeneratedShapeParams params = new GeneratedShapeParams(BuildShape.CYLINDER, new class_2338(-12, 70, 300000),
                new class_2338(-9, 64, 299998), new int[][] {{1, 2}, {3, -4}, {5, 6}}, new int[][] {{-7, 8}, {9, 10}, {11, -12}},
                Set.of(1, 4), -3, false, 2, false, Axis.X, true,
                class_2246.CHEST.method_9564().method_11657(class_2741.field_12508, true));
        Path file = dir.resolve("shape.litematic");
        class_2487 root = new class_2487();
        root.method_10566("PlusmaticaShapeParams", params.toNbt());
        class_2507.method_30614(root, file);

        GeneratedShapeParams read = GeneratedShapeParams.fromNbt(
                class_2507.method_30613(file, class_2505.method_53898()).method_10562("PlusmaticaShapeParams").orElseThrow(), BLOCKS);
        assertEquals(fields(params), fields(read));
        assertArrayEquals(params.sphereOvalDelta(), read.sphereOvalDelta());
    }

    @Test
    void missingKeysFallBackAndUnknownNamesAreRejected() {
        class_2487 anchor = new class_2487();
        anchor.method_10569("X", 5);
        class_2487 tag = new class_2487();
        tag.method_10566("Anchor", anchor);
        GeneratedShapeParams read = GeneratedShapeParams.fromNbt(tag, BLOCKS);
        // Only the anchor's X is present, so its other coordinates read as 0 and every other field
        // takes the default listed here.
        assertEquals(List.of(BuildShape.SPHERE, new class_2338(5, 0, 0), class_2338.field_10980, List.of(0, 0, 0, 0, 0, 0), Set.of(),
                0, true, 0, true, Axis.Y, false, class_2246.field_10124.method_9564()), fields(read));
        assertArrayEquals(new int[3][2], read.sphereOvalDelta());

        for (String[] bad : new String[][] {{"Shape", "PYRAMID"}, {"Axis", "W"}}) {
            class_2487 named = new class_2487();
            named.method_10582(bad[0], bad[1]);
            // Unknown shape and axis names throw IllegalArgumentException, with the bad name as
            // the failure message.
            assertThrows(IllegalArgumentException.class, () -> GeneratedShapeParams.fromNbt(named, BLOCKS), bad[1]);
        }
    }
}
