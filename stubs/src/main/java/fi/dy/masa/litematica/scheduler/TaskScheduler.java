// Stand-in for Litematica's TaskScheduler: tasks run on client ticks, each every interval ticks
// until done. There is no integrated server, so the client instance serves.
package fi.dy.masa.litematica.scheduler;

import java.util.ArrayList;
import java.util.List;

public final class TaskScheduler {
    private static final TaskScheduler CLIENT = new TaskScheduler();

    private record Scheduled(ITask task, int interval, int[] ticks) {}

    private final List<Scheduled> tasks = new ArrayList<>();

    private TaskScheduler() {}

    public static TaskScheduler getInstanceClient() { return CLIENT; }

    public static TaskScheduler getServerInstanceIfExistsOrClient() { return CLIENT; }

    public void scheduleTask(ITask task, int interval) { tasks.add(new Scheduled(task, Math.max(1, interval), new int[1])); }

    public boolean removeTask(ITask task) { return tasks.removeIf(s -> s.task() == task); }

    /** One client tick. */
    public void runTasks() {
        for (Scheduled s : new ArrayList<>(tasks)) {
            if (++s.ticks()[0] % s.interval() == 0 && s.task().execute()) tasks.remove(s);
        }
    }
}
