package ru.talvonor.tubeplast.util;

/**
 * Implementations get the JavaScript function name and its arguments in call order.
 */
public interface IJavascript {
    /**
     * Вызов js с аргументами
     */
    void callJavaScript(final String functionName, final Object ... args);
}
