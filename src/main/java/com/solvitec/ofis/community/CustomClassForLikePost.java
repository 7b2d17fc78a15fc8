package com.solvitec.ofis.community;

import android.util.Log;

import com.solvitec.ofis.RestClient;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a like or an unlike of a post or a comment. The screens have already shown the new state;
 * the server decides what it keeps (a like it already has is refused), and the next load shows it.
 */
public class CustomClassForLikePost {

    private static final String TAG = "CustomClassForLikePost";

    /**
     * Posts {"like": "true"} or {"like": "false"} to the like URL, for example
     * base + "posts/42/like/".
     */
    public void postLike(String url, boolean like, String token) {
        HashMap<String, String> map = new HashMap<>();
        map.put("like", String.valueOf(like));
        RestClient.getInstance().apiService().universalPost(url, token, map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    Log.w(TAG, "like not kept: HTTP " + response.code() + " for " + url);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.w(TAG, "like not sent: " + url, t);
            }
        });
    }
}
