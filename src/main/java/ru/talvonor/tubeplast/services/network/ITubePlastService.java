/*
 * Describes the shop's HTTP API for Retrofit: device token registration, order submission, and
 * retrieval of promotions and settings. The form-encoded POST methods return nothing and deliver a
 * SimpleResponse asynchronously through a Callback. The GET methods return their parsed response
 * synchronously on the calling thread.
 */
package ru.talvonor.tubeplast.services.network;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import ru.talvonor.tubeplast.services.network.responses.PromoListResponse;
import ru.talvonor.tubeplast.services.network.responses.SettingsResponse;
import ru.talvonor.tubeplast.services.network.responses.SimpleResponse;

public interface ITubePlastService {

    @FormUrlEncoded
    @POST("/api/registerdevice.json")
    void registerDevice(
            @Field("devicetoken") String deviceToken,
            Callback<SimpleResponse> callback);

    @FormUrlEncoded
    @POST("/api/unregisterdevice.json")
    void unregisterDevice(
            @Field("devicetoken") String deviceToken,
            Callback<SimpleResponse> callback);

    /**
     * Отправка заказа
     */
    @FormUrlEncoded
    @POST("/api/order.json")
    void order(
            @Field("phone") String phone,
            @Field("name") String name,
            @Field("email") String email,
            @Field("comment") String comment,
            @Field("amount") double amount,
            @Field("product") String product,
            Callback<SimpleResponse> callback);

    /**
     * Получение списка акций
     */
    @GET("/api/promo.json?id=0")
    PromoListResponse getPromotions();

    /**
     * Fetches a single promotion by id; getPromotions uses the same path with id fixed at 0.
     */
    @GET("/api/promo.json")
    PromoListResponse getPromotion(@Query("id") long id);

    /**
     * Returns the settings wrapped in a SettingsResponse; callers read the payload through
     * getData.
     */
    @GET("/api/getsettings.json")
    SettingsResponse getSettings();
}
