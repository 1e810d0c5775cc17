// Stand-in for Litematica's TaskSaveSchematic: reads the area from the world into the schematic,
// writes <dir>/<file name>.litematic and tells the completion listener.
package fi.dy.masa.litematica.scheduler.tasks;

import java.nio.file.Path;

import fi.dy.masa.litematica.scheduler.ITask;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.selection.AreaSelection;
import fi.dy.masa.malilib.interfaces.ICompletionListener;
import fi.dy.masa.malilib.util.FileNameUtils;
import net.minecraft.class_310;

public class TaskSaveSchematic implements ITask {
    private final Path dir;
    private final String fileName;
    private final LitematicaSchematic schematic;
    private final AreaSelection area;
    private final LitematicaSchematic.SchematicSaveInfo info;
    private final boolean overrideFile;
    private ICompletionListener listener;

    public TaskSaveSchematic(Path dir, String fileName, LitematicaSchematic schematic, AreaSelection area,
                             LitematicaSchematic.SchematicSaveInfo info, boolean overrideFile) {
        this.dir = dir;
        this.fileName = fileName;
        this.schematic = schematic;
        this.area = area;
        this.info = info;
        this.overrideFile = overrideFile;
    }

    public void setCompletionListener(ICompletionListener listener) { this.listener = listener; }

    /**
     * Reads the whole area and writes the file in this one call, then reports done; Litematica's
     * task instead reads the area chunk by chunk over several ticks.
     */
    @Override public boolean execute() {
        var world = class_310.method_1551().field_1687;
        boolean saved = false;
        if (world != null) {
            schematic.readFromWorld(world, area, info);
            String name = fileName.endsWith(LitematicaSchematic.FILE_EXTENSION) ? fileName : fileName + LitematicaSchematic.FILE_EXTENSION;
            saved = schematic.writeToFile(dir, FileNameUtils.generateSafeFileName(name), overrideFile);
        }
        if (listener != null) {
            if (saved) listener.onTaskCompleted(); else listener.onTaskAborted();
        }
        return true;
    }
}
