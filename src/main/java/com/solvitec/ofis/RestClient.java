package com.solvitec.ofis;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of ApiService. Every request passes its full URL, so the base URL here is
 * only the placeholder that Retrofit requires. Callbacks run on the main thread, as Retrofit does on
 * a device; it is stated here so that any host does the same.
 */
public class RestClient {

    /** The HTTP client of both REST clients, this one and RxJavaRestClient. */
    static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
            .build();

    private static RestClient instance;
    private final ApiService apiService;

    private RestClient() {
        apiService = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HTTP_CLIENT)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(ApiService.class);
    }

    public static synchronized RestClient getInstance() {
        if (instance == null) {
            instance = new RestClient();
        }
        return instance;
    }

    public ApiService apiService() {
        return apiService;
    }
}
