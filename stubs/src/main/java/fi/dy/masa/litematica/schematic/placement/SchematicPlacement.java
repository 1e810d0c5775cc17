// Stand-in for Litematica's SchematicPlacement: a schematic placed at an origin with a rotation
// and a mirror, named and shown or hidden.
package fi.dy.masa.litematica.schematic.placement;

import java.util.UUID;

import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.malilib.gui.Message;
import fi.dy.masa.malilib.gui.interfaces.IMessageConsumer;
import fi.dy.masa.malilib.interfaces.IStringConsumer;
import net.minecraft.class_2338;
import net.minecraft.class_2415;
import net.minecraft.class_2470;

public class SchematicPlacement {
    private final LitematicaSchematic schematic;
    private final UUID hashId = UUID.randomUUID();
    private class_2338 origin;
    private String name;
    private class_2470 rotation = class_2470.field_11467;
    private class_2415 mirror = class_2415.field_11302;
    private boolean enabled;
    /** How many times the placement was rebuilt by being enabled. */
    public int rebuilds;

    private SchematicPlacement(LitematicaSchematic schematic, class_2338 origin, String name, boolean enabled) {
        this.schematic = schematic;
        this.origin = origin;
        this.name = name;
        this.enabled = enabled;
    }

    /**
     * enableRender is ignored in this stub; in Litematica it sets whether the new placement is
     * rendered.
     */
    public static SchematicPlacement createFor(LitematicaSchematic schematic, class_2338 origin, String name, boolean enabled, boolean enableRender) {
        return new SchematicPlacement(schematic, origin, name, enabled);
    }

    public LitematicaSchematic getSchematic() { return schematic; }
    public UUID getHashId() { return hashId; }
    public class_2338 getOrigin() { return origin; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public class_2470 getRotation() { return rotation; }
    public class_2415 getMirror() { return mirror; }
    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) {
        if (enabled && !this.enabled) rebuilds++;
        this.enabled = enabled;
    }

    public void setOrigin(class_2338 origin, IStringConsumer feedback) {
        this.origin = origin;
        feedback.setString("Moved to " + origin);
    }

    public void setRotation(class_2470 rotation, IMessageConsumer feedback) {
        this.rotation = rotation;
        feedback.addMessage(Message.MessageType.SUCCESS, "Rotated: " + rotation);
    }

    public void setMirror(class_2415 mirror, IMessageConsumer feedback) {
        this.mirror = mirror;
        feedback.addMessage(Message.MessageType.SUCCESS, "Mirrored: " + mirror);
    }

    /** The world position of a region's cell: mirrored, then rotated, around the origin. */
    public class_2338 toWorld(String region, int x, int y, int z) {
        class_2338 rel = schematic.getSubRegionPosition(region).method_10069(x, y, z);
        return origin.method_10081(rotation.rotate(mirror.mirror(rel)));
    }
}
