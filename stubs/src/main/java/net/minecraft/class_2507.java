// Stand-in for Minecraft's NbtIo (intermediary class_2507): gzip-compressed binary NBT in the
// game's format (named root compound; byte, int, long, double, string, list, compound and
// int array tags).
package net.minecraft;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * readCompressed ignores the size tracker and enforces no size or depth limit, unlike the game;
 * only byte, int, long, double, string, compound, int array and compound-list tags are read or
 * written, so shorts, floats, byte and long arrays and non-empty lists of other tags fail with an
 * IOException.
 */
public final class class_2507 {
    private class_2507() {}

    /** writeCompressed */
    public static void method_30614(class_2487 nbt, Path path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(path)))) {
            out.writeByte(10);
            out.writeUTF("");
            writeCompound(out, nbt);
        }
    }

    /** readCompressed */
    public static class_2487 method_30613(Path path, class_2505 tracker) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(path)))) {
            if (in.readByte() != 10) throw new IOException("Root tag must be a compound");
            in.readUTF();
            return readCompound(in);
        }
    }

    private static int typeOf(Object v) {
        if (v instanceof Byte) return 1;
        if (v instanceof Integer) return 3;
        if (v instanceof Long) return 4;
        if (v instanceof Double) return 6;
        if (v instanceof String) return 8;
        if (v instanceof class_2499) return 9;
        if (v instanceof class_2487) return 10;
        return 11;
    }

    private static void writeCompound(DataOutputStream out, class_2487 nbt) throws IOException {
        for (Map.Entry<String, Object> e : nbt.values.entrySet()) {
            out.writeByte(typeOf(e.getValue()));
            out.writeUTF(e.getKey());
            writeValue(out, e.getValue());
        }
        out.writeByte(0);
    }

    private static void writeValue(DataOutputStream out, Object v) throws IOException {
        switch (v) {
            case Byte b -> out.writeByte(b);
            case Integer i -> out.writeInt(i);
            case Long l -> out.writeLong(l);
            case Double d -> out.writeDouble(d);
            case String s -> out.writeUTF(s);
            case class_2499 list -> {
                out.writeByte(list.isEmpty() ? 0 : 10);
                out.writeInt(list.size());
                for (class_2487 c : list) writeCompound(out, c);
            }
            case class_2487 c -> writeCompound(out, c);
            case int[] a -> { out.writeInt(a.length); for (int i : a) out.writeInt(i); }
            default -> throw new IOException("Unsupported NBT value " + v);
        }
    }

    private static class_2487 readCompound(DataInputStream in) throws IOException {
        class_2487 nbt = new class_2487();
        for (int type = in.readByte(); type != 0; type = in.readByte()) {
            String key = in.readUTF();
            nbt.values.put(key, readValue(in, type));
        }
        return nbt;
    }

    private static Object readValue(DataInputStream in, int type) throws IOException {
        switch (type) {
            case 1: return in.readByte();
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 6: return in.readDouble();
            case 8: return in.readUTF();
            case 9: {
                int elementType = in.readByte();
                int size = in.readInt();
                class_2499 list = new class_2499();
                for (int i = 0; i < size; i++) {
                    if (elementType != 10) throw new IOException("Only lists of compounds are supported");
                    list.add(readCompound(in));
                }
                return list;
            }
            case 10: return readCompound(in);
            case 11: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return a; }
            default: throw new IOException("Unsupported NBT tag type " + type);
        }
    }
}
