// Stand-in for MaLiLib's ICompletionListener.
package fi.dy.masa.malilib.interfaces;

public interface ICompletionListener {
    void onTaskCompleted();

    default void onTaskAborted() {}
}
