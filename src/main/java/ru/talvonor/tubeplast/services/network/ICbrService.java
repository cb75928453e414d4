/*
 * Declares a Retrofit GET for the daily rates XML: the date goes in date_req, and the parsed rates
 * come back synchronously.
 */
package ru.talvonor.tubeplast.services.network;

import retrofit.http.GET;
import retrofit.http.Query;

import ru.talvonor.tubeplast.services.network.responses.ExchangeValue;

public interface ICbrService {

    @GET("/scripts/XML_daily.asp")
    ExchangeValue[] getExchangeValues(@Query("date_req") String date);
}
