// Stand-in for MaLiLib's FileNameUtils: characters that no file name may hold become '_'.
package fi.dy.masa.malilib.util;

public final class FileNameUtils {
    private FileNameUtils() {}

    public static String generateSimpleUnicodeSafeFileName(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }

    /** Also trims the spaces and dots that a file name may not end with. */
    public static String generateSafeFileName(String name) {
        return generateSimpleUnicodeSafeFileName(name).strip().replaceAll("^\\.+|\\.+$", "_");
    }
}
