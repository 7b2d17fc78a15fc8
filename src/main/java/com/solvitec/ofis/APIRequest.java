package com.solvitec.ofis;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Sign-in requests. Each is made against a Retrofit whose base URL is the endpoint itself, so the
 * relative path is ".".
 */
public interface APIRequest {

    /**
     * Google's token endpoint: exchanges a server auth code for an access token.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postGoogleAuthCode(@FieldMap HashMap<String, String> fields);

    /**
     * Signs in with a provider's access token (members/login/gplus/ or members/login/facebook/).
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postGoogleToken(@Field("access_token") String accessToken);

    /**
     * The signed-in member (members/), authorised with "Token <key>".
     */
    @GET(".")
    Call<ResponseBody> getUserProfile(@Header("Authorization") String authorization);
}
