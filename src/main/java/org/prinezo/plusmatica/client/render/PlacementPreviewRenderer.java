/*
 * Draws a translucent preview of the blocks the build mode would place, with line outlines, an
 * anchor cube and a second-point cube, at the end of each main world render pass. Ghost block,
 * fluid and placeholder vertices are baked into flat arrays relative to the first preview
 * position, and edge outlines into a separate store. Each cache is rebuilt only when
 * BuildModeController reports a new geometry version, and every frame only replays it with the
 * current camera offset. Block entity render states are cached through submitGhostBlockEntities,
 * which also sets the limit flag and the position set that the block bake reads. When the build
 * state is hidden, all caches are reset.
 */
package org.prinezo.plusmatica.client.render;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_1087;
import net.minecraft.class_10889;
import net.minecraft.class_11658;
import net.minecraft.class_11661;
import net.minecraft.class_11954;
import net.minecraft.class_12249;
import net.minecraft.class_1920;
import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3568;
import net.minecraft.class_3610;
import net.minecraft.class_3620;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_6539;
import net.minecraft.class_761;
import net.minecraft.class_765;
import net.minecraft.class_776;
import net.minecraft.class_824;
import net.minecraft.class_9974;

import org.prinezo.plusmatica.client.build.BuildModeController;
import org.prinezo.plusmatica.client.build.BuildSettings;
import org.prinezo.plusmatica.client.state.PlusmaticaState;

/**
 * Holder of render hooks and caches. The private constructor prevents instances, and all state
 * lives in static fields shared between render and submitGhostBlockEntities.
 */
@Environment(EnvType.CLIENT)
public final class PlacementPreviewRenderer {
    /**
     * White at alpha 0x99 (153 of 255), used only for the bounding box drawn when a preview is too
     * large for ghosts.
     */
    private static final int PREVIEW_COLOR          = 0x99FFFFFF;
    /**
     * Opaque color shared by the anchor cube and the second-point cube.
     */
    private static final int ANCHOR_COLOR           = 0xFFF0C674;
    /**
     * Width passed to every line drawn here. The recording consumer drops widths, so this only
     * affects lines sent straight to a buffer.
     */
    private static final float LINE_WIDTH           = 2.0f;
    /**
     * Above this many preview positions, render draws one bounding box instead of ghosts and edge
     * outlines.
     */
    private static final int MAX_BLOCK_GHOSTS       = 50_000;
    /**
     * Above this many positions, submitGhostBlockEntities caches no block entity states and sets
     * berLimitExceeded, which makes the block bake skip entity-block ghosts.
     */
    private static final int MAX_BLOCK_ENTITY_GHOSTS = 4_000;
    private static final int EDGE_OUTLINE_COLOR     = 0xF0FFFFFF;
    /**
     * Alpha written into every ghost vertex: 191 of 255, about 75 percent opaque.
     */
    private static final int GHOST_ALPHA            = 191;
    /**
     * Scale applied about each block's center. A unit cube then spans -0.001 to 1.001, since 0.5 +
     * (0 - 0.5) * 1.002 = -0.001.
     */
    private static final float GHOST_SCALE          = 1.002f;

    /**
     * Vertex sink wrapper that forwards every call, multiplying each color channel by its own tint
     * and replacing the incoming alpha with a fixed value. With tint (0.4, 1, 0.4), a white vertex
     * 255,255,255 becomes 102,255,102.
     */
    @Environment(EnvType.CLIENT)
    private static final class GhostTintVertexConsumer implements class_4588 {
        private final class_4588 delegate;
        private final int alpha;
        private final float tintR;
        private final float tintG;
        private final float tintB;

        GhostTintVertexConsumer(class_4588 delegate, int alpha, float tintR, float tintG, float tintB) {
            this.delegate = delegate;
            this.alpha = alpha;
            this.tintR = tintR;
            this.tintG = tintG;
            this.tintB = tintB;
        }

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            this.delegate.method_22912(x, y, z);
            return this;
        }

        /**
         * Each scaled channel is rounded. Every caller in this class passes tints between 0 and 1,
         * so results stay within 0 to 255.
         */
        @Override
        public class_4588 method_1336(int r, int g, int b, int a) {
            this.delegate.method_1336(
                Math.round(r * this.tintR),
                Math.round(g * this.tintG),
                Math.round(b * this.tintB),
                this.alpha
            );
            return this;
        }

        @Override
        public class_4588 method_39415(int packedColor) {
            // Packed ARGB colors get the same tint; the alpha is always replaced
            // by the ghost alpha.
            int r = (packedColor >> 16) & 0xFF;
            // Bits 16 to 23, 8 to 15 and 0 to 7 are read as red, green and blue, and the top byte
            // is discarded. The channels then go through the four-int call rather than the packed
            // one.
            int g = (packedColor >> 8) & 0xFF;
            int b = packedColor & 0xFF;
            this.delegate.method_1336(
                Math.round(r * this.tintR),
                Math.round(g * this.tintG),
                Math.round(b * this.tintB),
                this.alpha
            );
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            this.delegate.method_22913(u, v);
            return this;
        }

        @Override
        public class_4588 method_60796(int u, int v) {
            this.delegate.method_60796(u, v);
            return this;
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            this.delegate.method_22921(u, v);
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            this.delegate.method_22914(x, y, z);
            return this;
        }

        @Override
        public class_4588 method_75298(float width) {
            this.delegate.method_75298(width);
            return this;
        }
    }

    /**
     * Read-only level view handed to the block and fluid renderers for one ghost position. Light
     * queries return the two values fixed at construction, whatever the position. Other queries,
     * apart from block state, pass through to the real level. When an occlusion set is given,
     * block state queries see only the preview: positions in the set report the preview material,
     * and all others report the default state of class_2246.field_10124.
     */
    @Environment(EnvType.CLIENT)
    private static final class GhostBlockAndTintGetter implements class_1920 {
        private final class_1937 level;
        private final int blockLight;
        private final int skyLight;
        /**
         * Null for fluid ghosts; block state queries then fall through to the real level.
         */
        private final Set<class_2338> occlusionPositions;
        private final class_2680 occlusionMaterial;

        /**
         * Constructor without occlusion, used only for fluid materials.
         */
        GhostBlockAndTintGetter(class_1937 level, int blockLight, int skyLight) {
            this(level, blockLight, skyLight, null, null);
        }

        GhostBlockAndTintGetter(class_1937 level,
                                int blockLight,
                                int skyLight,
                                Set<class_2338> occlusionPositions,
                                class_2680 occlusionMaterial) {
            this.level = level;
            this.blockLight = blockLight;
            this.skyLight = skyLight;
            this.occlusionPositions = occlusionPositions;
            this.occlusionMaterial = occlusionMaterial;
        }

        @Override
        public class_2586 method_8321(class_2338 pos) {
            return this.level.method_8321(pos);
        }

        @Override
        public class_3610 method_8316(class_2338 pos) {
            return this.level.method_8316(pos);
        }

        @Override
        public int method_31605() {
            return this.level.method_31605();
        }

        @Override
        public int method_31607() {
            return this.level.method_31607();
        }

        @Override
        public int method_8314(class_1944 layer, class_2338 pos) {
            // Any layer other than class_1944.field_9284 receives the block light value.
            return layer == class_1944.field_9284 ? this.skyLight : this.blockLight;
        }

        @Override
        public class_2680 method_8320(class_2338 pos) {
            // Membership uses contains, so lookups depend on the positions' equals and hashCode.
            if (this.occlusionPositions != null) {
                return this.occlusionPositions.contains(pos)
                    ? this.occlusionMaterial
                    : class_2246.field_10124.method_9564();
            }
            return this.level.method_8320(pos);
        }

        @Override
        public float method_24852(class_2350 direction, boolean shade) {
            return this.level.method_24852(direction, shade);
        }

        @Override
        public class_3568 method_22336() {
            return this.level.method_22336();
        }

        @Override
        public int method_23752(class_2338 pos, class_6539 resolver) {
            return this.level.method_23752(pos, resolver);
        }
    }

    // Positions that have a cached block entity render state.
    private static final Set<class_2338> realBlockEntityPositions = new HashSet<>();
    /**
     * Set by submitGhostBlockEntities and read by bakeBlockGeometry. The bake uses whatever value
     * the flag holds when it runs, and the block cache is not rebaked when only this flag changes.
     */
    private static boolean berLimitExceeded = false;

    // Cube model drawn as a placeholder for entity-block materials.
    private static final class_2680 PLACEHOLDER_CUBE_STATE = class_2246.field_10107.method_9564();

    /**
     * Geometry version the block entity cache was built for. clearBerCache sets it to
     * Integer.MIN_VALUE, so the next submit rebuilds unless the controller reports that exact
     * value.
     */
    private static int cachedBerGeometryVersion = Integer.MIN_VALUE;
    /**
     * Render states keyed by immutable position. Only rebuildBerCache fills it, and each submit
     * replays it.
     */
    private static final Map<class_2338, class_11954> cachedBerStates = new HashMap<>();

    // Cached baked vertex geometry for ghost blocks, fluids, and entity-block placeholders.
    // Rebuilt only when the geometry version changes; each frame only replays it
    // with the current camera offset.
    private static int cachedBlockGeometryVersion = Integer.MIN_VALUE;
    /**
     * Integer coordinates of the block bake origin, held as doubles. Replay subtracts the camera
     * position from them.
     */
    private static double cachedBlockGeometryOriginX, cachedBlockGeometryOriginY, cachedBlockGeometryOriginZ;
    private static final BakedGeometry cachedBlockGeometry = new BakedGeometry();
    /**
     * Version and origin of the edge cache, tracked apart from the block cache so each passes its
     * own version check.
     */
    private static int cachedEdgeGeometryVersion = Integer.MIN_VALUE;
    private static double cachedEdgeGeometryOriginX, cachedEdgeGeometryOriginY, cachedEdgeGeometryOriginZ;
    private static final BakedEdges      cachedEdgeGeometry  = new BakedEdges();

    private PlacementPreviewRenderer() {}

    /**
     * Hooks render to Fabric's end-of-main-pass world event. Each call adds another listener, so
     * repeated calls would draw the preview more than once per frame.
     */
    public static void register() {
        WorldRenderEvents.END_MAIN.register(PlacementPreviewRenderer::render);
    }

    /**
     * Per-frame entry point. It draws ghost blocks and then their outlines, or a single box for
     * very large previews, and then the anchor and second-point cubes. Each line pass fetches a
     * line buffer again from the consumer source.
     */
    private static void render(WorldRenderContext context) {
        if (!buildingVisible() || !BuildModeController.hasGeneratorState()) {
            clearBlockGeometryCache();
            clearEdgeGeometryCache();
            return; // BER state is managed in submitGhostBlockEntities; nothing to clear here.
        }

        class_310 client = class_310.method_1551();
        Set<class_2338> positions = BuildModeController.getLivePreviewWorldPositions(client);
        class_2338 anchor = BuildModeController.getAnchorPoint(client);

        // With no positions and no anchor, this returns before the second-point cube, so that cube
        // only appears when something else is drawn too.
        if (positions.isEmpty() && anchor == null) {
            return;
        }

        // Camera world position; every coordinate drawn below is made relative to it.
        class_243 cameraPos = context.worldState().field_63082.field_63078;
        class_4587 matrices = context.matrices();
        class_4597 consumers = context.consumers();

        if (!positions.isEmpty()) {
            // Example: 60,000 positions exceed the 50,000 limit, so only the box is drawn, and
            // neither the block cache nor the edge cache is checked or rebuilt.
            if (positions.size() > MAX_BLOCK_GHOSTS) {
                class_4588 lines = consumers.method_73477(class_12249.method_76668());
                renderBoundingBox(matrices, lines, positions, cameraPos);
            } else {
                renderGhostBlocks(client, consumers, positions, cameraPos);
                class_4588 lines = consumers.method_73477(class_12249.method_76668());
                renderVisibleEdgeOutlines(matrices, lines, positions, cameraPos);
            }
        }

        if (anchor != null) {
            class_4588 lines = consumers.method_73477(class_12249.method_76668());
            renderUnitCube(matrices, lines, anchor, cameraPos, ANCHOR_COLOR);
        }

        class_2338 secondPointTarget = BuildModeController.getLiveSecondPointTarget(client);
        if (secondPointTarget != null) {
            class_4588 lines = consumers.method_73477(class_12249.method_76668());
            renderUnitCube(matrices, lines, secondPointTarget, cameraPos, ANCHOR_COLOR);
        }
    }

    /**
     * Rebakes the block cache when the controller's geometry version differs from the cached one,
     * then replays it into the buffer from class_12249.method_75977. The version is recorded even
     * when the bake stops early, so an empty result stays cached until the version changes.
     */
    private static void renderGhostBlocks(class_310 client,
                                          class_4597 consumers,
                                          Set<class_2338> positions,
                                          class_243 cameraPos) {
        int currentVersion = BuildModeController.getGeometryVersion();
        if (currentVersion != cachedBlockGeometryVersion) {
            bakeBlockGeometry(client, positions);
            cachedBlockGeometryVersion = currentVersion;
        }

        // An empty cache draws nothing and skips fetching the buffer.
        if (cachedBlockGeometry.isEmpty()) {
            return;
        }

        class_4588 vanillaBuffer = consumers.method_73477(class_12249.method_75977());

        // Build the translation components that map the baked local offsets back to
        // actual camera-relative coordinates at replay time.
        float tx = (float)(cachedBlockGeometryOriginX - cameraPos.field_1352);
        float ty = (float)(cachedBlockGeometryOriginY - cameraPos.field_1351);
        float tz = (float)(cachedBlockGeometryOriginZ - cameraPos.field_1350);

        // Example: origin x 100 and camera x 98.5 give tx 1.5. A baked vertex at local x 2.0 is
        // then emitted at 3.5, which equals world x 102 minus the camera x.
        cachedBlockGeometry.replay(vanillaBuffer, tx, ty, tz);
    }

    /**
     * Records every ghost vertex for the current positions into cachedBlockGeometry, relative to
     * the first position the set's iterator yields. The matrix stack carries only the offset from
     * that origin plus the centered scale, so stored coordinates stay small wherever the preview
     * is. Fluid materials take the fluid path without the scale. Entity-block materials are
     * skipped while berLimitExceeded is set; otherwise they also get a map-colored placeholder
     * wherever no block entity state is cached.
     */
    private static void bakeBlockGeometry(class_310 client, Set<class_2338> positions) {
        // Resets the vertex count but keeps the grown arrays, so a rebake of similar size
        // allocates nothing.
        cachedBlockGeometry.clear();

        if (positions.isEmpty()) return;

        class_2680 material = BuildSettings.getMaterial();
        class_638 level = client.field_1687;
        // A missing material or level leaves the cache empty for this version.
        if (material == null || level == null) return;

        // Which element becomes the origin depends on set iteration order. Replay must use this
        // same origin, which is why it is kept in static fields.
        class_2338 originPos = positions.iterator().next();
        cachedBlockGeometryOriginX = originPos.method_10263();
        cachedBlockGeometryOriginY = originPos.method_10264();
        cachedBlockGeometryOriginZ = originPos.method_10260();

        class_243 bakeOrigin = new class_243(cachedBlockGeometryOriginX, cachedBlockGeometryOriginY, cachedBlockGeometryOriginZ);

        class_776 dispatcher = client.method_1541();
        class_1087 model = dispatcher.method_3349(material);
        RecordingVertexConsumer recorder = new RecordingVertexConsumer(cachedBlockGeometry);
        class_5819 random = class_5819.method_43047();
        class_4587 matrices = new class_4587();
        // Entity-block materials are those whose block implements class_2343. Fluid materials are
        // those whose fluid state returns false from method_15769.
        boolean isEntityBlockMaterial = material.method_26204() instanceof class_2343;
        boolean isFluidMaterial = !material.method_26227().method_15769();

        // For entity-block materials, look up the placeholder cube model once.
        class_1087 placeholderModel = isEntityBlockMaterial ? dispatcher.method_3349(PLACEHOLDER_CUBE_STATE) : null;

        for (class_2338 pos : positions) {
            // A position counts as occupied when the level's state there passes method_27852 for
            // the material's block. Occupied ghosts get red and blue scaled by 0.4.
            boolean occupied = level.method_8320(pos).method_27852(material.method_26204());
            // Light is sampled from the real level once per position and frozen into the getter,
            // so every face of that ghost shares it.
            int[] brightness = brightnessAt(level, pos);
            // Non-fluid ghosts see the whole preview as their neighbors. Faces between two ghost
            // blocks are therefore judged against the preview material, not the real world.
            class_1920 tintGetter = isFluidMaterial
                ? new GhostBlockAndTintGetter(level, brightness[0], brightness[1])
                : new GhostBlockAndTintGetter(level, brightness[0], brightness[1], positions, material);

            // Fluid materials go through the fluid renderer instead of the block model path.
            if (isFluidMaterial) {
                renderGhostFluid(client, material, pos, recorder, tintGetter, bakeOrigin, occupied);
                continue;
            }

            // Entity-block ghosts are skipped while the block entity preview limit is exceeded.
            if (isEntityBlockMaterial && berLimitExceeded) continue;

            // Push and pop bracket each position so translation and scale never accumulate across
            // iterations.
            matrices.method_22903();
            matrices.method_22904(
                pos.method_10263() - bakeOrigin.field_1352,
                pos.method_10264() - bakeOrigin.field_1351,
                pos.method_10260() - bakeOrigin.field_1350
            );
            // Moving to the center, scaling and moving back enlarges the cube about its center
            // rather than its corner.
            matrices.method_22904(0.5, 0.5, 0.5);
            matrices.method_22905(GHOST_SCALE, GHOST_SCALE, GHOST_SCALE);
            matrices.method_22904(-0.5, -0.5, -0.5);

            // Always render the base model for the material.
            random.method_43052(42L);
            class_4588 tintedBuffer = new GhostTintVertexConsumer(
                recorder,
                GHOST_ALPHA,
                occupied ? 0.4f : 1.0f,
                1.0f,
                occupied ? 0.4f : 1.0f
            );
            // The generator is reseeded with a constant just before fetching parts. Every position
            // and every rebake therefore pick the same model parts.
            List<class_10889> parts = model.method_68512(random);
            dispatcher.method_3350()
                .method_3374(tintGetter, parts, material, pos, matrices, tintedBuffer, true, class_4608.field_21444);

            // Entity blocks also get a placeholder cube wherever no block entity
            // render state has been cached for the position.
            if (placeholderModel != null && !realBlockEntityPositions.contains(pos)) {
                // Runs inside the same push as the base model, so the placeholder inherits the
                // position offset and scale.
                renderEntityBlockPlaceholder(dispatcher, placeholderModel, material, pos, matrices, recorder, tintGetter, random, occupied);
            }

            matrices.method_22909();
        }

        // Flushes the last vertex, which the recorder holds until another vertex starts.
        recorder.finish();
    }

    /**
     * Submits cached block entity render states for the preview each frame, placed relative to the
     * camera. Every early exit clears the cache. With more than MAX_BLOCK_ENTITY_GHOSTS positions,
     * it clears the cache and then sets berLimitExceeded, in that order because clearBerCache
     * resets the flag. The cache rebuilds only when the controller's geometry version changes.
     */
    public static void submitGhostBlockEntities(
        class_4587 pose,
        class_11658 state,
        class_11661 storage
    ) {
        class_310 client = class_310.method_1551();
        if (!buildingVisible() || !BuildModeController.hasGeneratorState()) {
            clearBerCache();
            return;
        }

        class_638 level = client.field_1687;
        class_2680 material = BuildSettings.getMaterial();
        if (level == null || material == null) {
            clearBerCache();
            return;
        }

        // Non-entity materials have no BER to render.
        if (!(material.method_26204() instanceof class_2343 entityBlock)) {
            // The instanceof pattern also binds entityBlock, which is used below to create block
            // entities.
            clearBerCache();
            return;
        }

        Set<class_2338> positions = BuildModeController.getLivePreviewWorldPositions(client);
        if (positions.isEmpty()) {
            clearBerCache();
            return;
        }
        if (positions.size() > MAX_BLOCK_ENTITY_GHOSTS) {
            clearBerCache();
            berLimitExceeded = true;
            return;
        }
        // Clearing the flag here lets a preview that shrinks back under the limit include
        // entity-block ghosts at the next block bake.
        berLimitExceeded = false;

        // Same version source as the block and edge caches, so all three respond to the same
        // change.
        int currentVersion = BuildModeController.getGeometryVersion();
        if (currentVersion != cachedBerGeometryVersion) {
            rebuildBerCache(level, entityBlock, material, positions);
            cachedBerGeometryVersion = currentVersion;
        }

        class_243 cameraPos = state.field_63082.field_63078;
        class_824 dispatcher = client.method_31975();
        for (Map.Entry<class_2338, class_11954> entry : cachedBerStates.entrySet()) {
            class_2338 pos = entry.getKey();
            pose.method_22903();
            // Each state is translated by its block position minus the camera. Push and pop keep
            // these offsets from stacking.
            pose.method_22904(pos.method_10263() - cameraPos.field_1352, pos.method_10264() - cameraPos.field_1351, pos.method_10260() - cameraPos.field_1350);
            dispatcher.method_3555(entry.getValue(), pose, storage, state.field_63082);
            pose.method_22909();
        }
    }

    /**
     * Creates a block entity for each position from entityBlock and the material, binds it to the
     * level, and asks the dispatcher for a render state at one partial tick. Positions whose block
     * entity or state is null, or whose creation throws, are skipped. They stay out of
     * realBlockEntityPositions, so the block bake gives them a placeholder cube. Both collections
     * are emptied first, so they always cover the same positions.
     */
    private static void rebuildBerCache(class_1937 level,
                                        class_2343 entityBlock,
                                        class_2680 material,
                                        Set<class_2338> positions) {
        cachedBerStates.clear();
        realBlockEntityPositions.clear();

        class_310 client = class_310.method_1551();
        class_824 dispatcher = client.method_31975();
        // Read once and shared by every state built in this rebuild.
        float partialTick = client.method_61966().method_60637(true);

        for (class_2338 pos : positions) {
            try {
                class_2586 blockEntity = entityBlock.method_10123(pos, material);
                if (blockEntity == null) continue;
                blockEntity.method_31662(level);
                class_11954 renderState =
                    dispatcher.method_74348(blockEntity, partialTick, null);
                if (renderState == null) continue;
                // Store an immutable copy as the map key.
                class_2338 immutablePos = pos.method_10062();
                // The map and the set are filled together, so realBlockEntityPositions always
                // matches the map's key set.
                cachedBerStates.put(immutablePos, renderState);
                realBlockEntityPositions.add(immutablePos);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Integer.MIN_VALUE marks the cache as stale. The limit flag is reset as well, so a caller
     * that needs it set must assign it afterwards.
     */
    private static void clearBerCache() {
        cachedBerGeometryVersion = Integer.MIN_VALUE;
        cachedBerStates.clear();
        realBlockEntityPositions.clear();
        berLimitExceeded = false;
    }

    /**
     * reset reallocates the arrays at initial capacity, releasing any that grew for a large
     * preview.
     */
    private static void clearBlockGeometryCache() {
        cachedBlockGeometryVersion = Integer.MIN_VALUE;
        cachedBlockGeometry.reset();
    }

    private static void clearEdgeGeometryCache() {
        cachedEdgeGeometryVersion = Integer.MIN_VALUE;
        cachedEdgeGeometry.reset();
    }

    /**
     * Sends the material's fluid state through the dispatcher's method_3352 with the ghost tint,
     * then shifts each vertex by the position's 16-block corner minus the bake origin. Example:
     * pos x 37 with origin x 20 gives 37 - (37 & 15) - 20 = 32 - 20 = 12. For pos x -3, -3 & 15 is
     * 13, so the corner is -16. No matrix is used here, so fluid ghosts are not enlarged by
     * GHOST_SCALE.
     */
    private static void renderGhostFluid(class_310 client,
                                         class_2680 material,
                                         class_2338 pos,
                                         class_4588 buffer,
                                         class_1920 tintGetter,
                                         class_243 origin,
                                         boolean occupied) {
        // Occupied positions are tinted green, free ones keep their own colors.
        class_3610 fluidState = material.method_26227();
        class_4588 tintedBuffer = new GhostTintVertexConsumer(
            buffer,
            GHOST_ALPHA,
            occupied ? 0.4f : 1.0f,
            1.0f,
            occupied ? 0.4f : 1.0f
        );
        // The fluid renderer writes section-local coordinates; shift them so they
        // are relative to the given origin like the rest of the baked geometry.
        float offsetX = (float)(pos.method_10263() - (pos.method_10263() & 15) - origin.field_1352);
        float offsetY = (float)(pos.method_10264() - (pos.method_10264() & 15) - origin.field_1351);
        float offsetZ = (float)(pos.method_10260() - (pos.method_10260() & 15) - origin.field_1350);
        class_4588 positionedBuffer = new SectionOffsetVertexConsumer(tintedBuffer, offsetX, offsetY, offsetZ);
        client.method_1541().method_3352(pos, tintGetter, positionedBuffer, material, fluidState);
    }

    /**
     * Draws the model of class_2246.field_10107's default state at the current matrix position. It
     * is tinted by the material's map color and dimmed by 0.4 when the position is occupied.
     * Example: a red byte of 128 gives 128 / 255 ≈ 0.502, and times 0.4 that is ≈ 0.201, so a
     * white model vertex ends with red round(255 × 0.201) = 51.
     */
    private static void renderEntityBlockPlaceholder(class_776 dispatcher,
                                                     class_1087 placeholderModel,
                                                     class_2680 material,
                                                     class_2338 pos,
                                                     class_4587 matrices,
                                                     class_4588 buffer,
                                                     class_1920 tintGetter,
                                                     class_5819 random,
                                                     boolean occupied) {
        // Derive the placeholder tint from the material's own map color so different
        // block types are visually distinguishable even without loading the BER.
        int mapColorArgb = material.method_26205(tintGetter, pos).method_15820(class_3620.class_6594.field_34760);
        float mapR = ((mapColorArgb >> 16) & 0xFF) / 255.0f;
        float mapG = ((mapColorArgb >> 8) & 0xFF) / 255.0f;
        float mapB = (mapColorArgb & 0xFF) / 255.0f;
        float dim = occupied ? 0.4f : 1.0f;

        // Apply the ghost alpha so the placeholder is still clearly a "preview",
        // but the RGB tint provides material variation for the user.
        class_4588 placeholderBuffer = new GhostTintVertexConsumer(
            buffer, GHOST_ALPHA, mapR * dim, mapG * dim, mapB * dim
        );

        // Reseeded so the placeholder's parts do not depend on how much the base model drew from
        // the generator.
        random.method_43052(42L);
        List<class_10889> parts = placeholderModel.method_68512(random);
        dispatcher.method_3350()
            .method_3374(tintGetter, parts, PLACEHOLDER_CUBE_STATE, pos, matrices, placeholderBuffer, false, class_4608.field_21444);
    }

    /**
     * Returns {block, sky} light, each the maximum over the position and its six neighbors, so a
     * dark sample at the position itself still takes the brightest adjacent value. The two
     * components may come from different neighbors. Example: center 0 and 0, one neighbor with 12
     * block light, another with 15 sky light, gives {12, 15}.
     */
    private static int[] brightnessAt(class_1937 level, class_2338 pos) {
        int centerPacked = class_761.method_23794(level, pos);
        int blockLight = class_765.method_24186(centerPacked);
        int skyLight = class_765.method_24187(centerPacked);

        for (class_2350 direction : class_2350.values()) {
            int neighborPacked = class_761.method_23794(level, pos.method_10093(direction));
            blockLight = Math.max(blockLight, class_765.method_24186(neighborPacked));
            skyLight = Math.max(skyLight, class_765.method_24187(neighborPacked));
        }

        return new int[] { blockLight, skyLight };
    }

    // Holds each vertex until the next one starts, then stores it in BakedGeometry.
    @Environment(EnvType.CLIENT)
    private static final class RecordingVertexConsumer implements class_4588 {
        private final BakedGeometry target;
        /**
         * A vertex is complete only when the next position arrives or finish is called. Attribute
         * setters just overwrite the pending fields.
         */
        private boolean hasPending = false;
        private float px, py, pz;
        /**
         * Fields are not reset between vertices, so a vertex whose producer skips a setter
         * inherits the previous vertex's value. Color starts as opaque white.
         */
        private int pColor = 0xFFFFFFFF;
        private float pu, pv;
        private int pOverlayU, pOverlayV;
        private int pLightU, pLightV;
        private float pnx, pny, pnz;

        RecordingVertexConsumer(BakedGeometry target) { this.target = target; }

        private void flushPending() {
            if (!hasPending) return;
            target.addVertex(px, py, pz, pColor, pu, pv, pOverlayU, pOverlayV, pLightU, pLightV, pnx, pny, pnz);
            hasPending = false;
        }

        void finish() { flushPending(); }

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            flushPending();
            hasPending = true;
            px = x; py = y; pz = z;
            return this;
        }

        @Override
        public class_4588 method_1336(int r, int g, int b, int a) {
            // Channels are packed without masking, which assumes inputs of 0 to 255. Example: a
            // 191, r 102, g 255, b 102 gives 0xBF66FF66.
            pColor = (a << 24) | (r << 16) | (g << 8) | b;
            return this;
        }

        @Override
        public class_4588 method_39415(int packedColor) {
            pColor = packedColor;
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            pu = u; pv = v;
            return this;
        }

        @Override
        public class_4588 method_60796(int u, int v) {
            pOverlayU = u; pOverlayV = v;
            return this;
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            pLightU = u; pLightV = v;
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            pnx = x; pny = y; pnz = z;
            return this;
        }

        @Override
        public class_4588 method_75298(float width) {
            // Width is dropped because BakedGeometry has no slot for it.
            return this;
        }
    }

    // Adds a fixed offset to every vertex position before forwarding it.
    @Environment(EnvType.CLIENT)
    private static final class SectionOffsetVertexConsumer implements class_4588 {
        /**
         * Used only for fluid ghosts. Every call except the position call passes through
         * unchanged.
         */
        private final class_4588 delegate;
        private final float offsetX, offsetY, offsetZ;

        SectionOffsetVertexConsumer(class_4588 delegate, float offsetX, float offsetY, float offsetZ) {
            this.delegate = delegate;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.offsetZ = offsetZ;
        }

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            delegate.method_22912(x + offsetX, y + offsetY, z + offsetZ);
            return this;
        }

        @Override
        public class_4588 method_1336(int r, int g, int b, int a) {
            delegate.method_1336(r, g, b, a);
            return this;
        }

        @Override
        public class_4588 method_39415(int packedColor) {
            delegate.method_39415(packedColor);
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            delegate.method_22913(u, v);
            return this;
        }

        @Override
        public class_4588 method_60796(int u, int v) {
            delegate.method_60796(u, v);
            return this;
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            delegate.method_22921(u, v);
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            delegate.method_22914(x, y, z);
            return this;
        }

        @Override
        public class_4588 method_75298(float width) {
            delegate.method_75298(width);
            return this;
        }
    }

    // Flat parallel array layout without per-vertex objects.
    // Each buffer doubles when full so reallocations are amortized.
    @Environment(EnvType.CLIENT)
    private static final class BakedGeometry {
        /**
         * Initial room for 1024 vertices. The 1025th add doubles capacity to 2048, making pos and
         * normal 6144 floats long.
         */
        private static final int INITIAL_CAPACITY = 1024;

        private float[] pos;
        private float[] normal;
        private float[] uv;
        private int[]   color;
        /**
         * Example: lightU 240 and lightV 240 pack to 0x00F000F0. The low half is masked at add
         * time, and the high half must fit in 16 bits to survive the round trip.
         */
        private int[]   light;  // (uLight << 16) | vLight
        private int[]   overlay; // (uOverlay << 16) | vOverlay
        private int     capacity;
        private int     vertexCount = 0;

        BakedGeometry() {
            capacity = INITIAL_CAPACITY;
            pos     = new float[capacity * 3];
            normal  = new float[capacity * 3];
            uv      = new float[capacity * 2];
            color   = new int[capacity];
            light   = new int[capacity];
            overlay = new int[capacity];
        }

        boolean isEmpty() { return vertexCount == 0; }

        /**
         * Keeps capacity and contents; only the count restarts, unlike reset.
         */
        void clear() { vertexCount = 0; }

        void reset() {
            capacity    = INITIAL_CAPACITY;
            pos         = new float[capacity * 3];
            normal      = new float[capacity * 3];
            uv          = new float[capacity * 2];
            color       = new int[capacity];
            light       = new int[capacity];
            overlay     = new int[capacity];
            vertexCount = 0;
        }

        private void grow() {
            capacity *= 2;
            pos     = Arrays.copyOf(pos,     capacity * 3);
            normal  = Arrays.copyOf(normal,  capacity * 3);
            uv      = Arrays.copyOf(uv,      capacity * 2);
            color   = Arrays.copyOf(color,   capacity);
            light   = Arrays.copyOf(light,   capacity);
            overlay = Arrays.copyOf(overlay, capacity);
        }

        void addVertex(float x, float y, float z,
                       int argb, float u, float v,
                       int overlayU, int overlayV,
                       int lightU, int lightV,
                       float nx, float ny, float nz) {
            // Growth happens before any write, so every index below is in range.
            if (vertexCount == capacity) grow();
            int p = vertexCount * 3;
            pos[p]     = x;  pos[p + 1]    = y;  pos[p + 2]    = z;
            normal[p]  = nx; normal[p + 1] = ny; normal[p + 2] = nz;
            int t = vertexCount * 2;
            uv[t]  = u; uv[t + 1] = v;
            color[vertexCount]   = argb;
            light[vertexCount]   = (lightU << 16) | (lightV & 0xFFFF);
            overlay[vertexCount] = (overlayU << 16) | (overlayV & 0xFFFF);
            vertexCount++;
        }

        /**
         * Emits every stored vertex in insertion order with one call sequence: position shifted by
         * (tx, ty, tz), then packed color, uv, overlay, light and normal. Color goes through the
         * packed call, so the recorded ARGB, including the ghost alpha, is passed on unchanged.
         */
        void replay(class_4588 target, float tx, float ty, float tz) {
            for (int i = 0; i < vertexCount; i++) {
                int p = i * 3;
                int t = i * 2;
                int li = light[i];
                int ov = overlay[i];
                target.method_22912(pos[p] + tx, pos[p + 1] + ty, pos[p + 2] + tz)
                      .method_39415(color[i])
                      .method_22913(uv[t], uv[t + 1])
                      .method_60796(ov >> 16, ov & 0xFFFF)
                      .method_22921(li >> 16, li & 0xFFFF)
                      .method_22914(normal[p], normal[p + 1], normal[p + 2]);
            }
        }
    }

    // Stores edge start positions relative to the bake origin and an axis tag (byte).
    // The per-frame camera offset is passed in at replay time.
    @Environment(EnvType.CLIENT)
    private static final class BakedEdges {
        /**
         * Initial room for 256 edges, doubling when full as in BakedGeometry.
         */
        private static final int INITIAL_CAPACITY = 256;

        private float[] pos;    // [start.x, start.y, start.z, ...]
        private byte[]  axis;   // 0=X, 1=Y, 2=Z
        private int     capacity;
        private int     count = 0;

        BakedEdges() {
            capacity = INITIAL_CAPACITY;
            pos  = new float[capacity * 3];
            axis = new byte[capacity];
        }

        boolean isEmpty() { return count == 0; }
        void clear() { count = 0; }

        void reset() {
            capacity = INITIAL_CAPACITY;
            pos      = new float[capacity * 3];
            axis     = new byte[capacity];
            count    = 0;
        }

        private void grow() {
            capacity *= 2;
            pos  = Arrays.copyOf(pos,  capacity * 3);
            axis = Arrays.copyOf(axis, capacity);
        }

        /**
         * The start is stored relative to the bake origin, and edgeAxis picks the direction of the
         * one-block step.
         */
        void add(float x, float y, float z, byte edgeAxis) {
            if (count == capacity) grow();
            int p = count * 3;
            pos[p]     = x;
            pos[p + 1] = y;
            pos[p + 2] = z;
            axis[count] = edgeAxis;
            count++;
        }

        /**
         * Turns each axis tag into a one-hot unit step. Example: tag 1 at local start (2, 0, 3)
         * draws from that point shifted by (tx, ty, tz) to one block higher on Y.
         */
        void replay(class_4587.class_4665 pose, class_4588 consumer, float tx, float ty, float tz) {
            for (int i = 0; i < count; i++) {
                int p = i * 3;
                double sx = pos[p] + tx, sy = pos[p + 1] + ty, sz = pos[p + 2] + tz;
                int ax = axis[i] == 0 ? 1 : 0, ay = axis[i] == 1 ? 1 : 0, az = axis[i] == 2 ? 1 : 0;
                addEdgeLine(pose, consumer, sx, sy, sz, ax, ay, az);
            }
        }
    }

    /**
     * Uses the same version check as the block cache but its own version field, then replays the
     * edges through the stack's current pose.
     */
    private static void renderVisibleEdgeOutlines(class_4587 matrices,
                                                  class_4588 consumer,
                                                  Set<class_2338> positions,
                                                  class_243 cameraPos) {
        int currentVersion = BuildModeController.getGeometryVersion();
        if (currentVersion != cachedEdgeGeometryVersion) {
            bakeEdgeGeometry(positions);
            cachedEdgeGeometryVersion = currentVersion;
        }

        if (cachedEdgeGeometry.isEmpty()) return;

        class_4587.class_4665 pose = matrices.method_23760();
        float tx = (float)(cachedEdgeGeometryOriginX - cameraPos.field_1352);
        float ty = (float)(cachedEdgeGeometryOriginY - cameraPos.field_1351);
        float tz = (float)(cachedEdgeGeometryOriginZ - cameraPos.field_1350);
        cachedEdgeGeometry.replay(pose, consumer, tx, ty, tz);
    }

    /**
     * Collects each unit edge of every preview block, with shared edges merged by the per-axis
     * sets. Only edges whose four surrounding cells are all in the preview are dropped. Edges on a
     * flat face between two preview blocks have two of four cells filled and are kept, so faces
     * show the block grid. Example: a lone block yields 12 edges, and two blocks side by side
     * along X share 4 and yield 20.
     */
    private static void bakeEdgeGeometry(Set<class_2338> positions) {
        cachedEdgeGeometry.clear();

        if (positions.isEmpty()) return;

        // Use the first position as origin so spatial coordinates stay within float32 precision.
        class_2338 originPos = positions.iterator().next();
        // The origin is chosen independently of the block bake, though both take the first element
        // the set yields.
        cachedEdgeGeometryOriginX = originPos.method_10263();
        cachedEdgeGeometryOriginY = originPos.method_10264();
        cachedEdgeGeometryOriginZ = originPos.method_10260();

        // Group candidate edges by axis, using block positions as int-grid coordinates.
        // For X-axis edges: pos = (startX, y, z). For Y-axis: (x, startY, z). For Z-axis: (x, y, startZ).
        Set<class_2338> edgesX = new HashSet<>();
        Set<class_2338> edgesY = new HashSet<>();
        Set<class_2338> edgesZ = new HashSet<>();

        for (class_2338 pos : positions) {
            int x = pos.method_10263(), y = pos.method_10264(), z = pos.method_10260();

            // X-axis edges: (startX, y or y+1, z or z+1)
            for (int dy = 0; dy <= 1; dy++) {
                for (int dz2 = 0; dz2 <= 1; dz2++) {
                    int cy = y + dy, cz = z + dz2;
                    // The candidate X edge starts at corner (x, cy, cz) and runs to x + 1.
                    if (!isEdgeFullyInterior(positions, 0, x, cy, cz)) edgesX.add(new class_2338(x, cy, cz));
                }
            }
            // Y-axis edges: (x or x+1, startY, z or z+1)
            for (int dx2 = 0; dx2 <= 1; dx2++) {
                for (int dz2 = 0; dz2 <= 1; dz2++) {
                    int cx = x + dx2, cz = z + dz2;
                    if (!isEdgeFullyInterior(positions, 1, cx, y, cz)) edgesY.add(new class_2338(cx, y, cz));
                }
            }
            // Z-axis edges: (x or x+1, y or y+1, startZ)
            for (int dx2 = 0; dx2 <= 1; dx2++) {
                for (int dy = 0; dy <= 1; dy++) {
                    int cx = x + dx2, cy = y + dy;
                    if (!isEdgeFullyInterior(positions, 2, cx, cy, z)) edgesZ.add(new class_2338(cx, cy, z));
                }
            }
        }

        // The three loops differ only in their source set and axis tag. Each key is stored as its
        // offset from the origin in float.
        for (class_2338 e : edgesX) cachedEdgeGeometry.add((float)(e.method_10263() - cachedEdgeGeometryOriginX), (float)(e.method_10264() - cachedEdgeGeometryOriginY), (float)(e.method_10260() - cachedEdgeGeometryOriginZ), (byte) 0);
        for (class_2338 e : edgesY) cachedEdgeGeometry.add((float)(e.method_10263() - cachedEdgeGeometryOriginX), (float)(e.method_10264() - cachedEdgeGeometryOriginY), (float)(e.method_10260() - cachedEdgeGeometryOriginZ), (byte) 1);
        for (class_2338 e : edgesZ) cachedEdgeGeometry.add((float)(e.method_10263() - cachedEdgeGeometryOriginX), (float)(e.method_10264() - cachedEdgeGeometryOriginY), (float)(e.method_10260() - cachedEdgeGeometryOriginZ), (byte) 2);
    }

    // axis 0 = X, 1 = Y, 2 = Z; (cx, cy, cz) is the candidate edge start.
    private static boolean isEdgeFullyInterior(Set<class_2338> positions, int axis, int cx, int cy, int cz) {
        // Counts the four cells touching the edge. For axis 0 at (cx, cy, cz), these are (cx,
        // cy-1..cy, cz-1..cz). The edge counts as interior only when all four are preview
        // positions.
        int count = 0;
        for (int i = -1; i <= 0; i++) {
            for (int j = -1; j <= 0; j++) {
                class_2338 probe;
                switch (axis) {
                    case 0  -> probe = new class_2338(cx,     cy + i, cz + j);
                    case 1  -> probe = new class_2338(cx + i, cy,     cz + j);
                    default -> probe = new class_2338(cx + i, cy + j, cz);
                }
                if (positions.contains(probe)) count++;
            }
        }
        return count == 4;
    }

    /**
     * Emits one segment as two vertices: the start, and the start plus the unit step. Each gets
     * the outline color, the step as its normal, and LINE_WIDTH. Both points go through the pose,
     * so any matrix already on the stack applies.
     */
    private static void addEdgeLine(class_4587.class_4665 pose, class_4588 consumer,
                                    double x0, double y0, double z0,
                                    int nx, int ny, int nz) {
        float fx0 = (float) x0, fy0 = (float) y0, fz0 = (float) z0;
        consumer.method_56824(pose, fx0, fy0, fz0)
                .method_39415(EDGE_OUTLINE_COLOR)
                .method_60831(pose, nx, ny, nz)
                .method_75298(LINE_WIDTH);
        consumer.method_56824(pose, fx0 + nx, fy0 + ny, fz0 + nz)
                .method_39415(EDGE_OUTLINE_COLOR)
                .method_60831(pose, nx, ny, nz)
                .method_75298(LINE_WIDTH);
    }

    /**
     * Draws the outline of the class_259.method_1077 shape at the block position relative to the
     * camera.
     */
    private static void renderUnitCube(class_4587 matrices,
                                       class_4588 consumer,
                                       class_2338 pos,
                                       class_243 cameraPos,
                                       int color) {
        double x = pos.method_10263() - cameraPos.field_1352;
        double y = pos.method_10264() - cameraPos.field_1351;
        double z = pos.method_10260() - cameraPos.field_1350;
        class_9974.method_62296(matrices, consumer, class_259.method_1077(), x, y, z, color, LINE_WIDTH);
    }

    /**
     * Scans all positions for the integer minimum and maximum on each axis and draws one outline
     * covering them. Example: x values from 3 to 7 give a width of 7 - 3 + 1 = 5 and an x offset
     * of 3 minus the camera x. It is only called with more than MAX_BLOCK_GHOSTS positions, so the
     * sentinel extremes are always replaced.
     */
    private static void renderBoundingBox(class_4587 matrices,
                                          class_4588 consumer,
                                          Set<class_2338> positions,
                                          class_243 cameraPos) {
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;

        for (class_2338 pos : positions) {
            minX = Math.min(minX, pos.method_10263());
            minY = Math.min(minY, pos.method_10264());
            minZ = Math.min(minZ, pos.method_10260());
            maxX = Math.max(maxX, pos.method_10263());
            maxY = Math.max(maxY, pos.method_10264());
            maxZ = Math.max(maxZ, pos.method_10260());
        }

        class_265 boundingShape = class_259.method_1078(new class_238(0.0D, 0.0D, 0.0D,
            (maxX - minX + 1), (maxY - minY + 1), (maxZ - minZ + 1)));

        double x = minX - cameraPos.field_1352;
        double y = minY - cameraPos.field_1351;
        double z = minZ - cameraPos.field_1350;
        class_9974.method_62296(matrices, consumer, boundingShape, x, y, z, PREVIEW_COLOR, LINE_WIDTH);
    }

    /**
     * Single gate read by both render and submitGhostBlockEntities.
     */
    private static boolean buildingVisible() {
        return PlusmaticaState.isBuildingActive();
    }

}
