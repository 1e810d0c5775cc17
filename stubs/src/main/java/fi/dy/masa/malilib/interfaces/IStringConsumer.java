// Stand-in for MaLiLib's IStringConsumer.
package fi.dy.masa.malilib.interfaces;

@FunctionalInterface
public interface IStringConsumer {
    void setString(String string);
}
