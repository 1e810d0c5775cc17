package org.prinezo.plusmatica.client.adapter;

import fi.dy.masa.litematica.config.Configs;
import fi.dy.masa.litematica.config.Hotkeys;
import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.data.SchematicHolder;
import fi.dy.masa.litematica.scheduler.TaskScheduler;
import fi.dy.masa.litematica.scheduler.tasks.TaskSaveSchematic;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.schematic.container.LitematicaBlockStateContainer;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.verifier.SchematicVerifier;
import fi.dy.masa.litematica.selection.AreaSelection;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.litematica.util.EasyPlaceProtocol;
import fi.dy.masa.litematica.util.FileType;
import fi.dy.masa.litematica.util.SchematicWorldRefresher;
import fi.dy.masa.litematica.world.SchematicWorldHandler;
import fi.dy.masa.litematica.world.WorldSchematic;
import fi.dy.masa.malilib.config.ConfigManager;
import fi.dy.masa.malilib.config.options.ConfigHotkey;
import fi.dy.masa.malilib.event.InputEventHandler;
import fi.dy.masa.malilib.gui.Message;
import fi.dy.masa.malilib.gui.interfaces.IMessageConsumer;
import fi.dy.masa.malilib.interfaces.ICompletionListener;
import fi.dy.masa.malilib.util.FileNameUtils;
import fi.dy.masa.malilib.util.KeyCodes;
import fi.dy.masa.malilib.util.LayerMode;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2487;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_7923;

import org.prinezo.plusmatica.client.build.GeneratedShapeParams;
import org.prinezo.plusmatica.client.util.KeyNames;

/**
 * Plusmatica's contact point with Litematica: ghost placements, schematic
 * files, placement management, verification, Litematica config values and
 * hotkeys are all accessed through this class.
 */
@Environment(EnvType.CLIENT)
public final class LitematicaAdapter {

    /**
     * The class is static-only and is never instantiated.
     */
    private LitematicaAdapter() {}

    /**
     * Swallows Litematica's UI feedback for origin/rotate/mirror actions done
     * through this adapter.
     */
    private static final IMessageConsumer NO_FEEDBACK
            = new IMessageConsumer() {
        // Every message is dropped, whatever its type or lifetime.
        @Override
        public void addMessage(Message.MessageType type, String message, Object... args) {}

        @Override
        public void addMessage(Message.MessageType type, int lifetimeMs, String message, Object... args) {}
    };


    /**
     * Resolves the Litematica-configured tool item.
     * Falls back to a fixed default item if the configured ID can't be parsed.
     */
    public static class_1792 getToolItem() {
        String rawId = Configs.Generic.TOOL_ITEM.getStringValue();
        class_2960 id = class_2960.method_12829(rawId);
        if (id == null) return class_1802.field_8600;
        return class_7923.field_41178.method_63535(id);
    }

    public static boolean isToolItem(class_1799 stack) {
        // The tool item is resolved on each call, so config changes apply immediately.
        return stack.method_31574(getToolItem());
    }


    /**
     * This names the region at creation and looks up its container afterwards, so both uses must
     * agree.
     */
    private static final String REGION_NAME = "Main";
    /**
     * The single current ghost. registerGhost and adoptExistingPlacementAsGhost set both fields
     * together, and removeCurrentGhost and finishGhostPlacement clear both.
     */
    private static LitematicaSchematic ghostSchematic;
    private static SchematicPlacement ghostPlacement;

    // ── Generated shapes: plain .litematic files ────────────────────────────

    private static final String GENERATED_SHAPES_SUBFOLDER = "Plusmatica Generated";

    /**
     * Creates and registers a Litematica placement from an in-memory block list.
     * This is used for transient/unsaved ghost drafts.
     */
    public static void startGhostPlacement(Map<class_2338, class_2680> blocks, class_2338 origin) {
        // An empty map registers nothing and leaves the ghost fields as they were.
        if (blocks.isEmpty()) return;

        // Bounding box of the block map, used as the size of the single region.
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (class_2338 pos : blocks.keySet()) {
            minX = Math.min(minX, pos.method_10263()); minY = Math.min(minY, pos.method_10264()); minZ = Math.min(minZ, pos.method_10260());
            maxX = Math.max(maxX, pos.method_10263()); maxY = Math.max(maxY, pos.method_10264()); maxZ = Math.max(maxZ, pos.method_10260());
        }
        // These are the far corner of the region box, not cell counts, so each axis holds max -
        // min + 1 cells. For example, blocks at x 3..7 give a corner at x 4, and the container
        // indices 0..4 hold all five columns.
        class_2338 size = new class_2338(maxX - minX, maxY - minY, maxZ - minZ);

        AreaSelection selection = new AreaSelection();
        Box box = new Box(class_2338.field_10980, size, REGION_NAME);
        selection.addSubRegionBox(box, true);
        LitematicaSchematic schematic = LitematicaSchematic.createEmptySchematic(selection, "Plusmatica");

        LitematicaBlockStateContainer container = schematic.getSubRegionContainer(REGION_NAME);
        for (var e : blocks.entrySet()) {
            class_2338 pos = e.getKey();
            container.set(pos.method_10263() - minX, pos.method_10264() - minY, pos.method_10260() - minZ, e.getValue());
        }

        // The schematic is normalised to start at its minimum corner, so the
        // placement goes to the origin shifted by that corner.
        class_2338 worldOrigin = origin.method_10069(minX, minY, minZ);

        // The placement lands at the caller's origin plus the minimum corner. For example, origin
        // (100, 64, 100) with a minimum corner of (-2, 0, 1) registers at (98, 64, 101).
        registerGhost(schematic, worldOrigin);
    }

    /**
     * Loads a schematic file into the ghost slot and registers it as a live
     * placement, named after the file. Returns false if the file couldn't be
     * loaded.
     */
    public static boolean startGhostPlacementFromFile(Path file, class_2338 origin) {
        LitematicaSchematic schematic = loadFreshSchematic(file);
        if (schematic == null) return false;
        // This must run before the rename, because setGhostPlacementName only acts on the
        // placement that registerGhost just stored.
        registerGhost(schematic, origin);
        // Name the placement after its source file instead of the generic ghost name.
        setGhostPlacementName(fileNameWithoutExtension(file));
        return true;
    }

    /** {@code "castle.litematic"} → {@code "castle"}. */
    private static String fileNameWithoutExtension(Path file) {
        String fileName = file.getFileName().toString();
        int dot = fileName.lastIndexOf('.');
        // The dot must be past the first character, so ".litematic" keeps its full name and
        // "a.tar.gz" gives "a.tar".
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /**
     * Loads a schematic file without registering it anywhere. Returns null on a
     * missing or unreadable file.
     */
    private static LitematicaSchematic loadFreshSchematic(Path file) {
        // A null, missing or unreadable path returns null before Litematica is called.
        if (file == null || !Files.exists(file) || !Files.isReadable(file)) {
            return null;
        }
        FileType type = FileType.fromFile(file);
        return LitematicaSchematic.createFromFile(file.getParent(), file.getFileName().toString(), type);
    }

    /**
     * Saves the box bounded by {@code corner1} and {@code corner2} as a
     * .litematic file named {@code name}, using Litematica's own save task.
     * The save is asynchronous; {@code onSaved} runs on the client thread once
     * the task completes and the expected file exists.
     */
    public static void scanArea(class_2338 corner1, class_2338 corner2, String name, boolean includeEntities, Consumer<Path> onSaved) {
        class_310 client = class_310.method_1551();
        // client.field_1724 is dereferenced here, so it must be non-null. Otherwise this throws
        // before any task is scheduled.
        String author = client.field_1724.method_5477().getString();
        Box box = new Box(corner1, corner2, REGION_NAME);
        AreaSelection area = new AreaSelection();
        area.addSubRegionBox(box, true);
        // The second flag receives the inverse of includeEntities.
        LitematicaSchematic.SchematicSaveInfo info = new LitematicaSchematic.SchematicSaveInfo(false, !includeEntities);
        LitematicaSchematic schematic = LitematicaSchematic.createEmptySchematic(area, author);
        schematic.getMetadata().setName(name);
        Path dir = DataManager.getSchematicsBaseDirectory();
        // Path the save task is expected to write, handed to onSaved afterwards.
        String baseFileName = FileNameUtils.generateSimpleUnicodeSafeFileName(name);
        // This goes through the same two sanitising steps as schematicFileExists. onSaved is
        // skipped if nothing exists at this exact path when the task completes.
        Path expectedFile = computeSchematicFilePath(dir, baseFileName);
        TaskSaveSchematic task = new TaskSaveSchematic(dir, baseFileName, schematic, area, info, false);
        task.setCompletionListener(new ICompletionListener() {
            @Override public void onTaskCompleted() {
                Runnable finished = () -> { if (Files.exists(expectedFile)) onSaved.accept(expectedFile); };
                // The completion listener may fire off the client thread. It runs inline when
                // already on it and is queued otherwise.
                if (class_310.method_1551().method_18854()) {
                    finished.run();
                } else {
                    class_310.method_1551().execute(finished);
                }
            }
        });
        // The task runs on the integrated server's scheduler when one exists, otherwise on the
        // client's.
        TaskScheduler.getServerInstanceIfExistsOrClient().scheduleTask(task, 10);
    }

    /**
     * Computes the .litematic path for {@code baseFileName} in {@code dir}:
     * ensures the extension, sanitises the name and resolves it.
     */
    private static Path computeSchematicFilePath(Path dir, String baseFileName) {
        // The extension is never doubled: "castle" becomes "castle.litematic", and
        // "castle.litematic" stays as it is.
        String fileNameWithExt = baseFileName.endsWith(".litematic") ? baseFileName : baseFileName + ".litematic";
        return dir.resolve(FileNameUtils.generateSafeFileName(fileNameWithExt)).normalize();
    }

    /**
     * Whether a schematic file named {@code name} already exists in the
     * schematics base directory (non-recursive, case-insensitive match on the
     * sanitised file name).
     */
    public static boolean schematicFileExists(String name) {
        Path dir = DataManager.getSchematicsBaseDirectory();
        // A missing base directory means no file can exist, so nothing is listed.
        if (!Files.isDirectory(dir)) return false;
        // Derive the name through the same sanitisation the save uses.
        String targetFileName = computeSchematicFilePath(dir, FileNameUtils.generateSimpleUnicodeSafeFileName(name))
                .getFileName().toString();
        try (Stream<Path> stream = Files.list(dir)) {
            // The match is case-insensitive, so "Castle.litematic" counts as existing for the name
            // "castle" even on case-sensitive file systems.
            return stream.anyMatch(p -> p.getFileName().toString().equalsIgnoreCase(targetFileName));
        } catch (IOException ignored) {
            // A listing failure is reported as "does not exist".
            return false;
        }
    }

    /**
     * Replaces everything in the ghost slot with a fresh draft built from
     * {@code blocks}.
     */
    public static void updateGhostBlocks(Map<class_2338, class_2680> blocks, class_2338 origin) {
        // Removal runs first, so an empty block map leaves no ghost at all, because
        // startGhostPlacement returns without registering.
        removeCurrentGhost();
        startGhostPlacement(blocks, origin);
    }

    /**
     * Registers a schematic and a new placement of it with Litematica and makes
     * them the current ghost.
     */
    private static void registerGhost(LitematicaSchematic schematic, class_2338 origin) {
        SchematicHolder.getInstance().addSchematic(schematic, true);
        SchematicPlacement placement = SchematicPlacement.createFor(schematic, origin, "Plusmatica Ghost", true, true);
        DataManager.getSchematicPlacementManager().addSchematicPlacement(placement, true);

        ghostSchematic = schematic;
        ghostPlacement = placement;
    }

    /**
     * Writes the generated ghost to a plain .litematic file (with the shape
     * parameters embedded) and swaps the ghost for a file-backed copy with the
     * same origin, rotation, mirror and name.
     */
    public static void persistGeneratedGhostToFile(GeneratedShapeParams params) {
        if (ghostSchematic == null || ghostPlacement == null) return;

        // Keep the transform and name so the file-backed copy takes the ghost's place as it stands.
        PlacementTransform transform = snapshotPlacementTransform(ghostPlacement);
        String name = ghostPlacement.getName();

        class_2487 nbt = ghostSchematic.writeToNBT();
        // The params sit in the root compound next to Litematica's own data.
        // loadEmbeddedShapeParams reads the same key.
        nbt.method_10566(SHAPE_PARAMS_NBT_KEY, params.toNbt());

        Path dir = DataManager.getSchematicsBaseDirectory().resolve(GENERATED_SHAPES_SUBFOLDER);
        // A random name means each call writes a new file and never overwrites an earlier one.
        Path file = dir.resolve(UUID.randomUUID() + ".litematic");
        try {
            Files.createDirectories(dir);
            class_2507.method_30614(nbt, file);
        } catch (IOException e) {
            // If the write fails, the transient ghost stays registered and unchanged.
            return;
        }

        LitematicaSchematic fileBackedSchematic = LitematicaSchematic.createFromFile(dir, file.getFileName().toString(), FileType.LITEMATICA_SCHEMATIC);
        // If the reload fails, the transient ghost is kept and the written file stays on disk.
        if (fileBackedSchematic == null) return;

        // Swap the ghost in. The old transient schematic entry is removed by
        // removeCurrentGhost() before the new one is registered.
        removeCurrentGhost();
        // The new placement gets the transform and name captured before the old ghost was removed.
        registerGhost(fileBackedSchematic, transform.origin());
        restorePlacementTransform(ghostPlacement, transform);
        ghostPlacement.setName(name);
    }

    /**
     * Reads solver parameters that were embedded into a generated placement file.
     * These keys live in the .litematic root NBT, not in Litematica metadata.
     */
    public static GeneratedShapeParams loadEmbeddedShapeParams(SchematicPlacement placement) {
        Path file = placement.getSchematic().getFile();
        // A schematic with no file, or whose file is not a regular file, has no embedded params.
        if (file == null || !Files.isRegularFile(file)) return null;

        try {
            class_2487 root = class_2507.method_30613(file, class_2505.method_53898());
            return root.method_10562(SHAPE_PARAMS_NBT_KEY)
                    .map(paramsNbt -> GeneratedShapeParams.fromNbt(paramsNbt, class_7923.field_41175))
                    .orElse(null);
        } catch (IOException | RuntimeException e) {
            // Any read or parse failure, including a runtime exception from fromNbt, is treated
            // the same as a missing key.
            return null;
        }
    }

    /**
     * The writer and the reader share this key. Renaming it makes params in existing files
     * unreadable.
     */
    private static final String SHAPE_PARAMS_NBT_KEY = "PlusmaticaShapeParams";

    /**
     * The placement goes before its schematic. Both fields are cleared even if either was already
     * null.
     */
    private static void removeCurrentGhost() {
        if (ghostPlacement != null) {
            DataManager.getSchematicPlacementManager().removeSchematicPlacement(ghostPlacement);
        }
        // Always purge the schematic entry, even if ghostPlacement is already
        // null, so no orphan schematics pile up in Litematica's holder.
        if (ghostSchematic != null) {
            SchematicHolder.getInstance().removeSchematic(ghostSchematic);
        }
        ghostSchematic = null;
        ghostPlacement = null;
    }

    // ── Ghost lifecycle ───────────────────────────────────────────────────────

    public static boolean hasGhost() {
        // Only the placement is checked. Every path that sets or clears the ghost changes both
        // fields together.
        return ghostPlacement != null;
    }

    // ── Buffer persistence ───────────────────────────────────────────────────

    /**
     * Writes a placement's schematic to {@code targetFile} as a .litematic file.
     */
    public static boolean exportPlacementToFile(SchematicPlacement placement, Path targetFile) {
        try {
            Files.createDirectories(targetFile.getParent());
            class_2487 nbt = placement.getSchematic().writeToNBT();
            class_2507.method_30614(nbt, targetFile);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Litematica's schematic base directory. */
    public static Path getSchematicsBaseDirectory() {
        return DataManager.getSchematicsBaseDirectory();
    }

    public static void nudgeGhostPlacement(int dx, int dz) {
        nudgeGhostPlacement(dx, 0, dz);
    }

    public static void nudgeGhostPlacement(int dx, int dy, int dz) {
        if (ghostPlacement == null) return;
        class_2338 current = ghostPlacement.getOrigin();
        // The no-op callback discards setOrigin's feedback.
        ghostPlacement.setOrigin(current.method_10069(dx, dy, dz), s -> {});
    }

    public static void moveGhostPlacementTo(class_2338 origin) {
        if (ghostPlacement == null) return;
        ghostPlacement.setOrigin(origin, s -> {});
    }

    public static class_2338 getGhostOrigin() {
        return ghostPlacement != null ? ghostPlacement.getOrigin() : null;
    }

    // ── Ghost rotation & mirror ───────────────────────────────────────────────

    public static void rotateGhostPlacement() {
        if (ghostPlacement == null) return;
        // Per getGhostRotationDegrees, this cycles 0 → 90 → 180 → 270 → 0, so four calls restore
        // the start.
        class_2470 next = switch (ghostPlacement.getRotation()) {
            case field_11467 -> class_2470.field_11463;
            case field_11463 -> class_2470.field_11464;
            case field_11464 -> class_2470.field_11465;
            case field_11465 -> class_2470.field_11467;
        };
        ghostPlacement.setRotation(next, NO_FEEDBACK);
    }

    public static void setGhostRotation(class_2470 rotation) {
        if (ghostPlacement != null) ghostPlacement.setRotation(rotation, NO_FEEDBACK);
    }

    public static int getGhostRotationDegrees() {
        if (ghostPlacement == null) return 0;
        return switch (ghostPlacement.getRotation()) {
            case field_11467 -> 0; case field_11463 -> 90;
            case field_11464 -> 180; case field_11465 -> 270;
        };
    }

    public static void mirrorGhostPlacementTowardsLook(class_2415 mirror) {
        if (ghostPlacement == null) return;
        // Applying the same mirror twice switches back to field_11302, the value getGhostMirror
        // reports when there is no ghost.
        class_2415 next = ghostPlacement.getMirror() == mirror ? class_2415.field_11302 : mirror;
        ghostPlacement.setMirror(next, NO_FEEDBACK);
    }

    public static void setGhostMirror(class_2415 mirror) {
        if (ghostPlacement != null) ghostPlacement.setMirror(mirror, NO_FEEDBACK);
    }

    public static class_2470 getGhostRotation() {
        // This defaults to field_11467, which getGhostRotationDegrees maps to 0.
        return ghostPlacement != null ? ghostPlacement.getRotation() : class_2470.field_11467;
    }

    public static class_2415 getGhostMirror() {
        return ghostPlacement != null ? ghostPlacement.getMirror() : class_2415.field_11302;
    }

    public static UUID getGhostPlacementId() {
        return ghostPlacement != null ? ghostPlacement.getHashId() : null;
    }

    public static void setGhostPlacementName(String name) {
        if (ghostPlacement != null) ghostPlacement.setName(name);
    }

    /**
     * Forgets the current ghost while leaving its placement registered with
     * Litematica, then persists.
     */
    public static void finishGhostPlacement() {
        // The fields are cleared without unregistering anything, so the placement stays in
        // Litematica. A later updateGhostBlocks or cancelGhostPlacement will no longer remove it.
        ghostSchematic = null;
        ghostPlacement = null;

        persistNow();
    }

    /**
     * Removes the current ghost placement and its schematic, then persists.
     */
    public static void cancelGhostPlacement() {
        removeCurrentGhost();
        persistNow();
    }

    /**
     * Points the adapter's current-ghost state at an existing placement without
     * registering anything new.
     */
    public static void adoptExistingPlacementAsGhost(SchematicPlacement placement) {
        // Nothing is registered here. A later removeCurrentGhost will remove this placement and
        // its schematic from Litematica just like one created by registerGhost.
        ghostPlacement = placement;
        ghostSchematic = placement.getSchematic();
    }

    // ── Placement transform snapshot/restore ──────────────────────────────────

    /**
     * Immutable snapshot of a Litematica placement's transform state:
     * origin, rotation and mirror.
     */
    @Environment(EnvType.CLIENT)
    public record PlacementTransform(class_2338 origin, class_2470 rotation, class_2415 mirror) {}

    public static PlacementTransform snapshotPlacementTransform(SchematicPlacement placement) {
        return new PlacementTransform(placement.getOrigin(), placement.getRotation(), placement.getMirror());
    }

    /**
     * Applies a previously captured transform snapshot back to the given
     * placement: origin first, then rotation and mirror.
     */
    public static void restorePlacementTransform(SchematicPlacement placement, PlacementTransform t) {
        placement.setOrigin(t.origin(), s -> {});
        placement.setRotation(t.rotation(), NO_FEEDBACK);
        placement.setMirror(t.mirror(), NO_FEEDBACK);
    }

    // ── Global visuals: rendering / easy place / overlay ─────────────────────

    public static void toggleGlobalRendering() {
        boolean newValue = !Configs.Visuals.ENABLE_RENDERING.getBooleanValue();
        Configs.Visuals.ENABLE_RENDERING.setBooleanValue(newValue);
        // The manager is told the new value after the config holds it.
        DataManager.getSchematicPlacementManager().onToggleMainRendering(newValue);
        // Refresh the schematic world when rendering is turned back on.
        if (newValue) SchematicWorldRefresher.INSTANCE.updateAll();
        persistNow();
    }

    public static boolean isGlobalRenderingEnabled() {
        return Configs.Visuals.ENABLE_RENDERING.getBooleanValue();
    }

    public static void toggleEasyPlaceMode() {
        // Unlike toggleGlobalRendering, no manager is notified here; only the config value
        // changes.
        Configs.Generic.EASY_PLACE_MODE.setBooleanValue(!Configs.Generic.EASY_PLACE_MODE.getBooleanValue());
        persistNow();
    }

    public static boolean isEasyPlaceModeEnabled() {
        return Configs.Generic.EASY_PLACE_MODE.getBooleanValue();
    }

    /** Whether the Litematica tool item is enabled. */
    public static boolean isStickEnabled() {
        return Configs.Generic.TOOL_ITEM_ENABLED.getBooleanValue();
    }

    public static void setStickEnabled(boolean enabled) {
        Configs.Generic.TOOL_ITEM_ENABLED.setBooleanValue(enabled);
        persistNow();
    }

    // ── Plusmatica invariants ─────────────────────────────────────────────────

    /** Sets Litematica's easy place protocol to AUTO. */
    public static void setEasyPlaceProtocolAuto() {
        // This is not persisted here; the value reaches disk on the next persistNow.
        Configs.Generic.EASY_PLACE_PROTOCOL
                .setOptionListValue(EasyPlaceProtocol.AUTO);
    }

    /** Whether the schematic overlay is rendered through walls. */
    public static boolean isMissingBlocksVisibleThroughWalls() {
        return Configs.Visuals.SCHEMATIC_OVERLAY_RENDER_THROUGH.getBooleanValue();
    }

    /**
     * Toggles rendering the schematic overlay through walls. Turning it on also
     * enables the schematic overlay and its missing-blocks type.
     */
    public static void toggleMissingBlocksVisibleThroughWalls() {
        boolean newValue = !Configs.Visuals.SCHEMATIC_OVERLAY_RENDER_THROUGH.getBooleanValue();
        Configs.Visuals.SCHEMATIC_OVERLAY_RENDER_THROUGH.setBooleanValue(newValue);
        if (newValue) {
            Configs.Visuals.ENABLE_SCHEMATIC_OVERLAY.setBooleanValue(true);
            Configs.Visuals.SCHEMATIC_OVERLAY_TYPE_MISSING.setBooleanValue(true);
        }
        persistNow();
    }

    /** Forces the extra-blocks overlay type off. */
    public static void forceExtraBlockOverlayOff() {
        // This is not persisted here either.
        Configs.Visuals.SCHEMATIC_OVERLAY_TYPE_EXTRA.setBooleanValue(false);
    }

    /**
     * Whether the area-selection box gets its filled sides drawn. Read, not
     * forced, so the player's own choice is honored.
     */
    public static boolean shouldRenderAreaSelectionBoxSides() {
        return Configs.Visuals.RENDER_AREA_SELECTION_BOX_SIDES.getBooleanValue();
    }

    /** Color of the area-selection box sides — see {@link #shouldRenderAreaSelectionBoxSides}. */
    public static int getAreaSelectionBoxSideColor() {
        return Configs.Colors.AREA_SELECTION_BOX_SIDE_COLOR.getIntegerValue();
    }

    // ── Layer rendering ───────────────────────────────────────────────────────

    public static LayerMode getLayerMode() {
        return DataManager.getRenderLayerRange().getLayerMode();
    }

    public static void setLayerMode(LayerMode mode) {
        // The setter is only called when the mode actually changes.
        if (mode != getLayerMode()) DataManager.getRenderLayerRange().setLayerMode(mode);
    }

    /**
     * Snaps the layer renderer back to the vertical axis if it is set to any
     * other axis.
     */
    public static void forceLayerAxisY() {
        if (DataManager.getRenderLayerRange().getAxis() != class_2350.class_2351.field_11052) {
            DataManager.getRenderLayerRange().setAxis(class_2350.class_2351.field_11052);
        }
    }

    public static int getLayerSingle() {
        return DataManager.getRenderLayerRange().getLayerSingle();
    }

    public static void setLayerSingle(int value) {
        if (value != getLayerSingle()) DataManager.getRenderLayerRange().setLayerSingle(value);
    }

    public static int getLayerRangeMinValue() {
        return DataManager.getRenderLayerRange().getLayerRangeMin();
    }

    public static void setLayerRangeMinValue(int value) {
        if (value != getLayerRangeMinValue()) {
            // Max is raised before min is set, so min never exceeds max. For example, range 5..10
            // with a new min of 12 becomes 12..12.
            if (value > getLayerRangeMaxValue()) DataManager.getRenderLayerRange().setLayerRangeMax(value);
            DataManager.getRenderLayerRange().setLayerRangeMin(value);
        }
    }

    public static int getLayerRangeMaxValue() {
        return DataManager.getRenderLayerRange().getLayerRangeMax();
    }

    public static void setLayerRangeMaxValue(int value) {
        if (value != getLayerRangeMaxValue()) {
            // This mirrors setLayerRangeMinValue: min is lowered first. For example, range 5..10
            // with a new max of 3 becomes 3..3.
            if (value < getLayerRangeMinValue()) DataManager.getRenderLayerRange().setLayerRangeMin(value);
            DataManager.getRenderLayerRange().setLayerRangeMax(value);
        }
    }

    // ── Placement management ──────────────────────────────────────────────────

    /** All schematic placements known to Litematica's placement manager. */
    public static List<SchematicPlacement> listPlacements() {
        return DataManager.getSchematicPlacementManager().getAllSchematicsPlacements();
    }

    public static String getPlacementName(SchematicPlacement placement) {
        return placement.getName();
    }

    public static void setPlacementName(SchematicPlacement placement, String name) {
        placement.setName(name);
        persistNow();
    }

    public static boolean isPlacementVisible(SchematicPlacement placement) {
        return placement.isEnabled();
    }

    public static void setPlacementVisible(SchematicPlacement placement, boolean visible) {
        placement.setEnabled(visible);
        persistNow();
    }

    /**
     * Removes the placement and, if it was the schematic's last one, unloads
     * the schematic. Files of generated shapes are deleted as well.
     */
    public static void deletePlacement(SchematicPlacement placement) {
        LitematicaSchematic schematic = placement.getSchematic();
        DataManager.getSchematicPlacementManager().removeSchematicPlacement(placement);
        // This check must come after the removal, or it would always find the placement being
        // deleted. The schematic stays loaded while other placements still use it.
        if (DataManager.getSchematicPlacementManager().getAllPlacementsOfSchematic(schematic).isEmpty()) {
            SchematicHolder.getInstance().removeSchematic(schematic);
        }
        // A generated ghost is an internal working file; don't leave it behind.
        Path file = schematic.getFile();
        // A file without a parent, or a parent without a name, is skipped. The match is on the
        // folder name alone.
        if (file != null && file.getParent() != null && file.getParent().getFileName() != null
                && file.getParent().getFileName().toString().equals(GENERATED_SHAPES_SUBFOLDER)) {
            // A failed delete is ignored and the placement stays removed.
            try { Files.deleteIfExists(file); } catch (IOException ignored) {}
        }
        persistNow();
    }

    /**
     * Rebuilds a placement by disabling and re-enabling it.
     */
    public static void reloadPlacement(SchematicPlacement placement) {
        // Both calls run back to back with nothing between them.
        placement.setEnabled(false);
        placement.setEnabled(true);
    }

    public static void reloadAllPlacements() {
        for (SchematicPlacement placement : listPlacements()) {
            reloadPlacement(placement);
        }
    }

    // ── Block replacement ─────────────────────────────────────────────────────

    @Environment(EnvType.CLIENT)
    public record PositionedState(String regionName, int x, int y, int z, class_2680 state) {}

    /**
     * Callback for {@link #forEachPositionOfBlock} — receives the coordinates
     * relative to the region's own container and the current state.
     */
    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    private interface BlockPositionMutator {
        void mutate(String regionName, LitematicaBlockStateContainer container,
                    int x, int y, int z, class_2680 state);
    }

    /**
     * Walks every cell of every subregion container and dispatches to
     * {@code mutator} for every cell whose block matches {@code targetBlock}.
     * Shared by {@link #replaceBlockType} and {@link #collectAndClearBlockType}.
     */
    private static void forEachPositionOfBlock(SchematicPlacement placement, class_2248 targetBlock, BlockPositionMutator mutator) {
        LitematicaSchematic schematic = placement.getSchematic();
        for (String regionName : schematic.getAreas().keySet()) {
            LitematicaBlockStateContainer container = schematic.getSubRegionContainer(regionName);
            if (container == null) continue;
            class_2382 size = container.getSize();
            for (int x = 0; x < size.method_10263(); x++) {
                for (int y = 0; y < size.method_10264(); y++) {
                    for (int z = 0; z < size.method_10260(); z++) {
                        class_2680 state = container.get(x, y, z);
                        // Blocks are compared by identity, so every state of the block matches
                        // whatever its properties.
                        if (state.method_26204() == targetBlock) {
                            mutator.mutate(regionName, container, x, y, z, state);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces every cell of {@code oldBlock} with {@code newBlock} across all
     * subregions of the schematic, carrying over matching state properties.
     * Returns the original states.
     */
    public static List<PositionedState> replaceBlockType(SchematicPlacement placement, class_2248 oldBlock, class_2248 newBlock) {
        List<PositionedState> original = new ArrayList<>();
        forEachPositionOfBlock(placement, oldBlock, (regionName, container, x, y, z, state) -> {
            // The state is recorded before the overwrite. The list has the shape restoreBlockType
            // takes, so it can also undo a replacement.
            original.add(new PositionedState(regionName, x, y, z, state));
            container.set(x, y, z, newBlock.method_34725(state));
        });
        // The placement is reloaded so the edited containers are shown.
        reloadPlacement(placement);
        return original;
    }

    /**
     * Replaces every cell of {@code block} with air and returns the original
     * state at every position, for {@link #restoreBlockType}.
     */
    public static List<PositionedState> collectAndClearBlockType(SchematicPlacement placement, class_2248 block) {
        List<PositionedState> backup = new ArrayList<>();
        class_2680 air = class_2246.field_10124.method_9564();
        forEachPositionOfBlock(placement, block, (regionName, container, x, y, z, state) -> {
            backup.add(new PositionedState(regionName, x, y, z, state));
            container.set(x, y, z, air);
        });
        reloadPlacement(placement);
        return backup;
    }

    /**
     * Writes back the exact states captured by {@link #collectAndClearBlockType}.
     */
    public static void restoreBlockType(SchematicPlacement placement, List<PositionedState> states) {
        LitematicaSchematic schematic = placement.getSchematic();
        for (PositionedState ps : states) {
            LitematicaBlockStateContainer container = schematic.getSubRegionContainer(ps.regionName());
            // Entries for a region that no longer exists are skipped silently.
            if (container != null) container.set(ps.x(), ps.y(), ps.z(), ps.state());
        }
        reloadPlacement(placement);
    }

    // ── Placement summary (block/material counts) ────────────────────────────

    @Environment(EnvType.CLIENT)
    public record MaterialEntry(class_2680 state, long count) {}

    @Environment(EnvType.CLIENT)
    public record PlacementSummary(int totalBlocks, class_2680 mainMaterial, List<MaterialEntry> materials) {}

    /**
     * Walks every cell of every subregion, counting non-air blocks. The main
     * material is the most frequent state; the material list aggregates counts
     * by block.
     */
    public static PlacementSummary summarizePlacement(SchematicPlacement placement) {
        LitematicaSchematic schematic = placement.getSchematic();
        Map<class_2680, Long> countsByState = new HashMap<>();
        long total = 0;

        for (String regionName : schematic.getAreas().keySet()) {
            LitematicaBlockStateContainer container = schematic.getSubRegionContainer(regionName);
            if (container == null) continue;
            class_2382 size = container.getSize();
            for (int x = 0; x < size.method_10263(); x++) {
                for (int y = 0; y < size.method_10264(); y++) {
                    for (int z = 0; z < size.method_10260(); z++) {
                        class_2680 state = container.get(x, y, z);
                        // Air is neither counted in the total nor listed.
                        if (state.method_26215()) continue;
                        total++;
                        countsByState.merge(state, 1L, Long::sum);
                    }
                }
            }
        }

        // Find main material (highest count state, not block).
        class_2680 mainMaterial = null;
        long mainCount = 0;
        for (var e : countsByState.entrySet()) {
            // The strict comparison keeps the first maximum met, and HashMap order decides ties.
            // This stays null when the schematic has no non-air blocks.
            if (e.getValue() > mainCount) {
                mainCount = e.getValue();
                mainMaterial = e.getKey();
            }
        }

        // Aggregate by block for display; each row uses the block's default state.
        Map<class_2248, Long> countsByBlock = new HashMap<>();
        for (var e : countsByState.entrySet()) {
            // States of one block are merged. For example, 3 cells facing one way and 2 facing
            // another give a single row with 5.
            countsByBlock.merge(e.getKey().method_26204(), e.getValue(), Long::sum);
        }
        List<MaterialEntry> materials = new ArrayList<>();
        for (var e : countsByBlock.entrySet()) {
            // Each row shows the block's default state, not any state actually placed.
            materials.add(new MaterialEntry(e.getKey().method_9564(), e.getValue()));
        }
        // Most frequent first.
        materials.sort(Comparator.comparingLong(MaterialEntry::count).reversed());

        return new PlacementSummary((int) total, mainMaterial, materials);
    }

    // ── Entity counting ───────────────────────────────────────────────────────

    @Environment(EnvType.CLIENT)
    public record EntityCount(class_1299<?> type, long count) {}

    /**
     * Counts the entities stored in a placement's schematic by type. Entities
     * are raw NBT compounds, so each is resolved from its "id" tag; unknown
     * ids are skipped. Sorted most frequent first.
     */
    public static List<EntityCount> countEntities(SchematicPlacement placement) {
        LitematicaSchematic schematic = placement.getSchematic();
        Map<class_1299<?>, Long> counts = new HashMap<>();
        for (String regionName : schematic.getAreas().keySet()) {
            List<LitematicaSchematic.EntityInfo> entities = schematic.getEntityListForRegion(regionName);
            // A region with no entity list contributes nothing.
            if (entities == null) continue;
            for (LitematicaSchematic.EntityInfo entity : entities) {
                // Entities with no "id" tag, or an id that does not resolve to a type, are left
                // out of the counts.
                entity.nbt.method_10558("id")
                        .flatMap(class_1299::method_5898)
                        .ifPresent(type -> counts.merge(type, 1L, Long::sum));
            }
        }

        List<EntityCount> result = new ArrayList<>();
        for (var e : counts.entrySet()) {
            result.add(new EntityCount(e.getKey(), e.getValue()));
        }
        result.sort(Comparator.comparingLong(EntityCount::count).reversed());
        return result;
    }

    /**
     * The icon item for an entity type: an item with the entity's own ID if
     * one exists, otherwise the item with the ID plus {@code "_spawn_egg"}.
     * Returns null if neither exists.
     */
    public static class_1792 entityIconItem(class_1299<?> type) {
        class_2960 id = class_7923.field_41177.method_10221(type);
        class_1792 item = resolveIconItem(id);
        if (item != null) {
            return item;
        }
        // For example, a type with id "pig" and no item "pig" falls back to "pig_spawn_egg".
        return resolveIconItem(id.method_48331("_spawn_egg"));
    }

    /**
     * Block analogue of {@link #entityIconItem}: fluid states resolve to their
     * bucket item, one block has a special-cased icon, everything else falls
     * back to the block's own item.
     */
    public static class_1792 blockIconItem(class_2680 state) {
        class_1792 fluidBucket = state.method_26227().method_15772().method_15774();
        // field_8162 is the value resolveIconItem also treats as "no item"; here it means the
        // state has no fluid bucket.
        if (fluidBucket != class_1802.field_8162) {
            return fluidBucket;
        }
        if (state.method_27852(class_2246.field_27879)) {
            return class_1802.field_27876;
        }
        return state.method_26204().method_8389();
    }

    private static class_1792 resolveIconItem(class_2960 id) {
        class_1792 item = class_7923.field_41178.method_63535(id);
        return item != class_1802.field_8162 ? item : null;
    }

    // ── Schematic verification ───────────────────────────────────────────────
    // One SchematicVerifier per placement, keyed by the placement's hash id.

    private static final Map<UUID, SchematicVerifier> ACTIVE_VERIFIERS = new HashMap<>();

    /** Starts a pass against the current world. Any running pass on this key is stopped and replaced. */
    public static void startVerification(SchematicPlacement placement) {
        class_638 level = class_310.method_1551().field_1687;
        WorldSchematic schematicWorld = SchematicWorldHandler.getSchematicWorld();
        // Without a world, nothing is started and an existing pass is kept.
        if (level == null || schematicWorld == null) return;

        // Stopping first resets any earlier verifier for this placement, so it is not left running
        // unreferenced.
        stopVerification(placement);
        SchematicVerifier verifier = new SchematicVerifier();
        // The verifier is stored before it starts, so verificationProgress can already see it.
        ACTIVE_VERIFIERS.put(placement.getHashId(), verifier);
        verifier.startVerification(level, schematicWorld, placement, new ICompletionListener() {
            @Override public void onTaskCompleted() {}
            @Override public void onTaskAborted() {}
        });
    }

    /** Stops and resets the verifier for this placement, if any. */
    public static void stopVerification(SchematicPlacement placement) {
        SchematicVerifier verifier = ACTIVE_VERIFIERS.remove(placement.getHashId());
        if (verifier != null) {
            verifier.reset();
        }
    }

    /**
     * Snapshot of a verification pass, with correctly placed counts keyed by block.
     */
    @Environment(EnvType.CLIENT)
    public record VerificationProgress(
            boolean finished,
            int totalChunks,
            int unseenChunks,
            Map<class_2248, Long> correctlyPlaced
    ) {}

    /**
     * Snapshot of the pass started for this placement; null if none is active.
     * Correct state counts are aggregated by block.
     */
    public static VerificationProgress verificationProgress(SchematicPlacement placement) {
        SchematicVerifier verifier = ACTIVE_VERIFIERS.get(placement.getHashId());
        if (verifier == null) return null;
        Map<class_2248, Long> byBlock = new HashMap<>();
        for (Object2IntMap.Entry<class_2680> e : verifier.getCorrectStates().object2IntEntrySet()) {
            // Per-state int counts are summed per block into a long.
            byBlock.merge(e.getKey().method_26204(), (long) e.getIntValue(), Long::sum);
        }
        return new VerificationProgress(
                verifier.isFinished(),
                verifier.getTotalChunks(),
                verifier.getUnseenChunks(),
                byBlock);
    }

    // ── Config hotkeys (read from and written to Litematica's config) ───────

    /**
     * The Litematica hotkeys Plusmatica reads and rebinds.
     */
    @Environment(EnvType.CLIENT)
    public enum LitematicaHotkey {
        LAYER_NEXT, LAYER_PREVIOUS, LAYER_MODE_NEXT,
        OPEN_MAIN_MENU, EASY_PLACE_TOGGLE
    }

    private static ConfigHotkey resolveHotkey(LitematicaHotkey hotkey) {
        return switch (hotkey) {
            case LAYER_NEXT -> Hotkeys.LAYER_NEXT;
            case LAYER_PREVIOUS -> Hotkeys.LAYER_PREVIOUS;
            case LAYER_MODE_NEXT -> Hotkeys.LAYER_MODE_NEXT;
            case OPEN_MAIN_MENU -> Hotkeys.OPEN_GUI_MAIN_MENU;
            case EASY_PLACE_TOGGLE -> Hotkeys.EASY_PLACE_TOGGLE;
        };
    }

    public static class_2561 hotkeyDisplay(LitematicaHotkey hotkey) {
        return KeyNames.display(hotkeyKeyCodes(hotkey));
    }

    public static class_2561 hotkeyDefaultDisplay(LitematicaHotkey hotkey) {
        // The stored default is a keybind storage string, not a list of key codes.
        return KeyNames.displayFromStorageString(
                resolveHotkey(hotkey).getDefaultStringValue());
    }

    public static boolean isHotkeyUnbound(LitematicaHotkey hotkey) {
        return resolveHotkey(hotkey).getStringValue().isEmpty();
    }

    public static boolean isHotkeyDefault(LitematicaHotkey hotkey) {
        return !resolveHotkey(hotkey).getKeybind().isModified();
    }

    public static List<Integer> hotkeyKeyCodes(LitematicaHotkey hotkey) {
        // This is a copy, so callers cannot modify the keybind's own key list.
        return List.copyOf(resolveHotkey(hotkey).getKeybind().getKeys());
    }

    /**
     * Rebinds a Litematica hotkey to a single key code. A code for which
     * Malilib has no name leaves the hotkey unbound.
     */
    public static void setHotkeyFromKeyCode(LitematicaHotkey hotkey, int glfwKeyCode) {
        String name = KeyCodes.getNameForKey(glfwKeyCode);
        // A code without a Malilib name writes "", which isHotkeyUnbound reports as unbound.
        resolveHotkey(hotkey).setValueFromString(name != null ? name : "");
        refreshMalilibKeybindMap();
    }

    /**
     * Rebinds a Litematica hotkey to a key combination. Codes without a Malilib
     * name are skipped; the rest are joined with commas.
     */
    public static void setHotkeyFromKeyCodes(LitematicaHotkey hotkey, List<Integer> glfwKeyCodes) {
        String joined = glfwKeyCodes.stream()
                .map(KeyCodes::getNameForKey)
                .filter(Objects::nonNull)
                .collect(Collectors.joining(","));
        // If no code has a name, the joined string is empty and the hotkey ends up unbound.
        resolveHotkey(hotkey).setValueFromString(joined);
        refreshMalilibKeybindMap();
    }

    /** Unbinds a Litematica hotkey by clearing its Malilib binding. */
    public static void unbindHotkey(LitematicaHotkey hotkey) {
        resolveHotkey(hotkey).setValueFromString("");
        refreshMalilibKeybindMap();
    }

    /** Resets a Litematica hotkey to its own default. */
    public static void resetHotkeyToDefault(LitematicaHotkey hotkey) {
        resolveHotkey(hotkey).resetToDefault();
        refreshMalilibKeybindMap();
    }

    /**
     * After a hotkey value changes, Malilib's keybind manager needs its used
     * keys updated; the config is then written to disk.
     */
    private static void refreshMalilibKeybindMap() {
        // The used keys are refreshed before saving, so the new binding takes effect without a
        // restart.
        InputEventHandler.getKeybindManager().updateUsedKeys();
        persistNow();
    }

    // ── Persistence ───────────────────────────────────────────────────────────

    /**
     * Writes Litematica's data (placements etc.) and all Malilib configs to disk.
     */
    public static void persistNow() {
        DataManager.save(true);
        ((ConfigManager) ConfigManager.getInstance()).saveAllConfigs();
    }

}
