/*
 * Declares the Retrofit endpoints of the visitor API. Login and delta calls return DeltaResponse,
 * chat actions return DefaultResponse, uploads and offline messages return UploadResponse, and
 * history returns HistoryResponse. A method with a trailing Callback runs asynchronously and
 * reports through the callback. A method that returns the body runs on the calling thread and
 * throws RetrofitError on failure. Most actions carry page_id, the page stored from a login's full
 * update.
 */
package ru.mellelor.android.sdk;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

import ru.mellelor.android.items.WMFileParams;
import ru.mellelor.android.items.responses.DefaultResponse;
import ru.mellelor.android.items.responses.DeltaResponse;
import ru.mellelor.android.items.responses.HistoryResponse;
import ru.mellelor.android.items.responses.UploadResponse;

/**
 * Mellelor server API. Parameters given as null are left out of the request. Visitor, visitor
 * ext and visitor fields travel as JSON strings.
 */
interface IMellelorApi {

    /**
     * since is the revision the client already holds. The primitive since, online and ts are
     * always sent, because only null parameters are left out.
     */
    @GET("/l/v/login")
    void getLogin(@Query("event") String event,
                  @Query("push_token") String pushToken,
                  @Query("platform") String platform,
                  @Query("visitor_ext") String visitorExt,
                  @Query("visitor") String visitor,
                  @Query("location") String location,
                  @Query("visit_session_id") String visitSessionId,
                  @Query("title") String title,
                  @Query("since") long since,
                  @Query("online") boolean online,
                  @Query("ts") long ts,
                  Callback<DeltaResponse> callback);

    /**
     * Blocking twin of getLogin with the same query. As a network call it must not run on the
     * Android main thread.
     */
    @GET("/l/v/login")
    DeltaResponse getLoginSync(@Query("event") String event,
                               @Query("push_token") String pushToken,
                               @Query("platform") String platform,
                               @Query("visitor_ext") String visitorExt,
                               @Query("visitor") String visitor,
                               @Query("location") String location,
                               @Query("visit_session_id") String visitSessionId,
                               @Query("title") String title,
                               @Query("since") long since,
                               @Query("online") boolean online,
                               @Query("ts") long ts);

    /**
     * Unlike login, this sends page_id and no event, push_token or platform. since should be the
     * last revision received, and an answer with a null revision brings nothing new.
     */
    @GET("/l/v/delta")
    void getDelta(@Query("visitor") String visitor,
                  @Query("visitor_ext") String visitorExt,
                  @Query("location") String location,
                  @Query("visit_session_id") String visitSessionId,
                  @Query("title") String title,
                  @Query("since") long since,
                  @Query("online") boolean online,
                  @Query("page_id") String pageId,
                  @Query("ts") long ts,
                  Callback<DeltaResponse> callback);

    /**
     * Only the answer's error is read, and a null error means success.
     */
    @FormUrlEncoded
    @POST("/l/v/message")
    void sendMessage(@Field("message") String message,
                     @Field("client_side_id") String clientSideId,
                     @Field("visitor_fields") String visitorFields,
                     @Field("page_id") String pageId,
                     Callback<DefaultResponse> callback);

    /**
     * The TypedFile supplies the file bytes and their MIME type as one part, and the strings go as
     * text parts. The type argument WMFileParams lets UploadResponseDeserializer parse the
     * answer's data.
     */
    @Multipart
    @POST("/l/v/upload")
    void uploadFile(@Part("file") TypedFile file,
                    @Part("chat_mode") String chatMode,
                    @Part("client_side_id") String clientSideId,
                    @Part("visitor_id") String visitorId,
                    @Part("page_id") String pageId,
                    Callback<UploadResponse<WMFileParams>> callback);

    /**
     * Blocking overload with the same name, told apart from the async one only by its missing
     * Callback and its return type.
     */
    @Multipart
    @POST("/l/v/upload")
    UploadResponse<WMFileParams> uploadFile(@Part("file") TypedFile file,
                                            @Part("chat_mode") String chatMode,
                                            @Part("client_side_id") String clientSideId,
                                            @Part("visitor_id") String visitorId,
                                            @Part("page_id") String pageId);

    /**
     * The raw UploadResponse carries no type argument, so UploadResponseDeserializer always leaves
     * data null here and only the error is usable.
     */
    @FormUrlEncoded
    @POST("/l/v/offline-message")
    void sendOfflineMessage(@Field("message") String message,
                            @Field("chat_id") String chatId,
                            @Field("subject") String subject,
                            @Field("department_key") String department,
                            @Field("local_chat_id") String localChatId,
                            @Field("client_side_id") String localMessageId,
                            @Field("descriptors") String descriptors,
                            @Field("visitor_fields") String visitorFields,
                            @Field("page_id") String pageId,
                            Callback<UploadResponse> callback);

    /**
     * Blocking twin with the same raw response type, so its data is null as well.
     */
    @FormUrlEncoded
    @POST("/l/v/offline-message")
    UploadResponse sendOfflineMessageSync(@Field("message") String message,
                                          @Field("chat_id") String chatId,
                                          @Field("subject") String subject,
                                          @Field("department_key") String department,
                                          @Field("local_chat_id") String localChatId,
                                          @Field("client_side_id") String localMessageId,
                                          @Field("descriptors") String descriptors,
                                          @Field("visitor_fields") String visitorFields,
                                          @Field("page_id") String pageId);

    /**
     * Only page_id is sent, so no chat id is needed to close the chat.
     */
    @FormUrlEncoded
    @POST("/l/v/chat/close")
    void closeChat(@Field("page_id") String pageId,
                   Callback<DefaultResponse> callback);

    @FormUrlEncoded
    @POST("/l/v/chat/start")
    void startChat(@Field("client_side_id") String clientSideId,
                   @Field("page_id") String pageId,
                   Callback<DefaultResponse> callback);

    /**
     * chat_id names the chat to mark as read by the visitor.
     */
    @FormUrlEncoded
    @POST("/l/v/chat/read")
    void setChatRead(@Field("chat_id") String chatId,
                     @Field("page_id") String pageId,
                     Callback<DefaultResponse> callback);

    /**
     * rate is a primitive int and is always sent, while a null operator_id or visit_session_id is
     * dropped.
     */
    @FormUrlEncoded
    @POST("/l/v/chat/rate")
    void rateOperator(@Field("rate") int rate,
                      @Field("operator_id") String operatorId,
                      @Field("page_id") String pageId,
                      @Field("visit_session_id") String visitSessionId,
                      Callback<DefaultResponse> callback);

    /**
     * typing and del_draft are primitive booleans and are always sent, while a null draft is left
     * out.
     */
    @FormUrlEncoded
    @POST("/l/v/typing")
    void setVisitorTyping(@Field("typing") boolean typing,
                          @Field("draft") String draft,
                          @Field("del_draft") boolean deleteDraft,
                          @Field("page_id") String pageId,
                          Callback<DefaultResponse> callback);

    @FormUrlEncoded
    @POST("/l/v/push-token")
    void updatePushToken(@Field("push_token") String pushToken,
                         @Field("page_id") String pageId,
                         Callback<DefaultResponse> callback);

    /**
     * Here since is a String rather than the long revision of login and delta, so a null since is
     * omitted.
     */
    @GET("/l/v/history")
    void getHistory(@Query("visit_session_id") String visitSessionId,
                    @Query("since") String since,
                    Callback<HistoryResponse> callback);

    /**
     * Blocking history call with the same query, returning only what HistoryResponse holds: the
     * error.
     */
    @GET("/l/v/history")
    HistoryResponse getHistorySync(@Query("visit_session_id") String visitSessionId,
                                   @Query("since") String since);

    @FormUrlEncoded
    @POST("/l/v/chat/delete")
    void deleteChat(@Field("chat_id") String chatId,
                    @Field("page_id") String pageId,
                    Callback<DefaultResponse> callback);

    /**
     * All ids go in the single chat_ids field as one string.
     */
    @FormUrlEncoded
    @POST("/l/v/chats/delete")
    void deleteChats(@Field("chat_ids") String chatIds,
                     @Field("page_id") String pageId,
                     Callback<DefaultResponse> callback);

    /**
     * Blocking twin of deleteChats that returns the answer instead of calling back.
     */
    @FormUrlEncoded
    @POST("/l/v/chats/delete")
    DefaultResponse deleteChatsSync(@Field("chat_ids") String chatIds,
                                    @Field("page_id") String pageId);

}
