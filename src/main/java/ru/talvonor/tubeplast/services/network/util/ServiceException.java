/*
 * Checked exception carrying only a detail message about a service failure.
 */
package ru.talvonor.tubeplast.services.network.util;

public class ServiceException extends Exception {
    public ServiceException(String detailMessage) {
        super(detailMessage);
    }
}
