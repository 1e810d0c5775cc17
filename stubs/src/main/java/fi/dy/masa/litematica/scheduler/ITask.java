// Stand-in for Litematica's scheduler task.
package fi.dy.masa.litematica.scheduler;

public interface ITask {
    /** Does a step of the work; true once the task is done. */
    boolean execute();
}
