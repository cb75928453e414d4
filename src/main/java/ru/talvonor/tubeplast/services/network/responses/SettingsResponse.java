/*
 * Reply whose data payload is a single ServerSettings object.
 */
package ru.talvonor.tubeplast.services.network.responses;

import ru.talvonor.tubeplast.model.ServerSettings;

public class SettingsResponse extends BaseResponse<ServerSettings> {
}
