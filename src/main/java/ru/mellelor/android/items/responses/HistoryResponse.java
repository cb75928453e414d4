package ru.mellelor.android.items.responses;

/**
 * Answer to a history request. Only the error is read.
 */
public final class HistoryResponse extends DefaultResponse {

}
