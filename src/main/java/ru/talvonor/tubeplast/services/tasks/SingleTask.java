package ru.talvonor.tubeplast.services.tasks;

/**
 * Tasks of one class count as equal, so BackgroundTasks skips a second one while the first runs.
 */
public abstract class SingleTask<T> implements IBackgroundTask<T> {

    @Override
    public boolean single() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
