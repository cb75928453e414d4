package ru.mellelor.android.items;

/**
 * Visitor's icon. Parsed from the visitor JSON; none of its keys is read by the SDK, so they are
 * dropped.
 */
public final class WMIcon {

}
