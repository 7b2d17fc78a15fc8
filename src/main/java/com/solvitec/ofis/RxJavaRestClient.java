package com.solvitec.ofis;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of RxApiService. Every request passes its full URL, so the base URL here
 * is only the placeholder that Retrofit requires.
 */
public class RxJavaRestClient {

    private static RxJavaRestClient instance;
    private final RxApiService apiService;

    private RxJavaRestClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .build();
        apiService = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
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
