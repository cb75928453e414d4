/*
 * Runs IBackgroundTask jobs on the app executor and keeps running tasks in a static set, so a task
 * whose single() is true is skipped while an equal task runs; the finally block removes the task
 * after onComplete or onError.
 */
package ru.talvonor.tubeplast.services.tasks;

import java.util.HashSet;

import ru.talvonor.tubeplast.App;

public class BackgroundTasks {

    private static HashSet<IBackgroundTask> activeTasks = new HashSet<IBackgroundTask>();

    public static synchronized void execute(final IBackgroundTask task)
    {
        // Duplicates are found by the task's equals and hashCode, not by its class.
        if(task.single() && activeTasks.contains(task))
        {
            return;
        }

        activeTasks.add(task);

        App.current.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    result = task.execute();
                    task.onComplete(result);
                } catch (Exception e) {
                    task.onError(e);
                } finally {
                    end(task);
                }

            }
        });
    }

    private static synchronized void end(IBackgroundTask task)
    {
        activeTasks.remove(task);
    }
}
