/*
 * Declares the calls that RxJavaRestClient adapts to RxJava 2 types. The two Observables emit one
 * parsed model per request, and getBookingLocation answers as a Single.
 */
package com.solvitec.ofis;

import com.solvitec.ofis.splash.CheckFeatureModel;
import com.solvitec.ofis.splash.DomainSettingModel;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The server's requests that answer as RxJava streams, made through RxJavaRestClient.
 */
public interface RxApiService {

    @GET
    Observable<CheckFeatureModel> checkFeatureInApps(@Url String url);

    @GET
    Observable<DomainSettingModel> getDomainSettings(@Url String url);

    /**
     * The token goes in the Authorization header and app becomes a query parameter, which Retrofit
     * omits when null.
     */
    @GET
    io.reactivex.Single<com.solvitec.ofis.bookSeat.quickBookLocation.LocationResultsModel> getBookingLocation(
            @Url String url, @retrofit2.http.Header("Authorization") String token, @retrofit2.http.Query("app") String app);
}
