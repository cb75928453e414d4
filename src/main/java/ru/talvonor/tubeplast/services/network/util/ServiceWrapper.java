/*
 * Base for service wrappers: subclasses name an endpoint through getEndPoint and call the T1
 * object stored by setService; the static strings are shared error texts, NETWORK_ERROR_MESSAGE
 * being the callbacks' fallback.
 */
package ru.talvonor.tubeplast.services.network.util;

public abstract class ServiceWrapper<T1> {

    public static String CONVERSATION_ERROR_MESSAGE = "Возникла непредвиденная ошибка";
    public static String NO_NETWORK_ERROR_MESSAGE = "Нет подключения";
    public static String NETWORK_ERROR_MESSAGE = "Возникла сетевая ошибка";
    public static String UNKNOWN_ERROR_MESSAGE = "Возникла непредвиденная ошибка";

    protected T1 service;
    private String endPoint;

    public abstract String getEndPoint();

    public void setService(T1 service) {
        this.service = service;
    }
}
