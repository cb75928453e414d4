/*
 * Reply whose data payload is an array of Promotion objects.
 */
package ru.talvonor.tubeplast.services.network.responses;

import ru.talvonor.tubeplast.model.Promotion;

public class PromoListResponse extends BaseResponse<Promotion[]> {
}
