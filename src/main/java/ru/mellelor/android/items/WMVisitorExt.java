package ru.mellelor.android.items;

/**
 * Extra visitor data given to the session. It is sent to the server as its JSON (plain Gson) with
 * every init login; the SDK reads none of it.
 */
public final class WMVisitorExt {

}
