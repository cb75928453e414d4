/*
 * Receiver of service results; isActive tells callers whether delivery still matters.
 */
package ru.talvonor.tubeplast.services.network.util;

public interface ServiceCallback<T> {
    void success(T response);
    void error(String errorMessage);
    boolean isActive();
}
