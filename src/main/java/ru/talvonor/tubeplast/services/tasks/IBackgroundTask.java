/*
 * Job for BackgroundTasks: the result of execute goes to onComplete, and thrown exceptions go to
 * onError.
 */
package ru.talvonor.tubeplast.services.tasks;

public interface IBackgroundTask<T> {
    T execute() throws Exception;
    void onError(Exception ex);
    void onComplete(T result);
    boolean single();
}
