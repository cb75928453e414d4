/*
 * Reply whose data payload is a plain string.
 */
package ru.talvonor.tubeplast.services.network.responses;

public class SimpleResponse extends BaseResponse<String> {
}
