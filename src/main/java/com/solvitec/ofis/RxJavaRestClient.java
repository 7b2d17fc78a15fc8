package com.solvitec.ofis;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of RxApiService. Every request passes its full URL, so the base URL here
 * is only the placeholder that Retrofit requires; the HTTP client is RestClient's.
 */
public class RxJavaRestClient {

    private static RxJavaRestClient instance;
    private final RxApiService apiService;

    private RxJavaRestClient() {
        apiService = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(RestClient.HTTP_CLIENT)
                .build()
                .create(RxApiService.class);
    }

    public static synchronized RxJavaRestClient getInstance() {
        if (instance == null) {
            instance = new RxJavaRestClient();
        }
        return instance;
    }

    public RxApiService apiService() {
        return apiService;
    }
}
