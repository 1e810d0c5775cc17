// Stand-in for Litematica's WorldSchematic: the world the placements are shown in.
package fi.dy.masa.litematica.world;

public class WorldSchematic {
}
