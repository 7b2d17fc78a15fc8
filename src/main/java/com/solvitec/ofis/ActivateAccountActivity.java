/*
 * Shows the account-activation screen. The proceed button opens the dashboard in a fresh task and
 * records activation in ActivateAccountSession, and the log-out icon clears the stored profile and
 * activation status. During init, when the stored device flag is false and a user is logged in, it
 * asks the server whether this device's ANDROID_ID is registered. If it is not, it posts the push
 * token saved under FIRE_BASE_SESSION, and either successful path stores the flag as true. A
 * Google API client is built in onStart and disconnected in onStop so that Google sign-out can use
 * it.
 */
package com.solvitec.ofis;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvitec.ofis.activities.DashboardActivity;
import com.solvitec.ofis.helper.CheckScreenSize;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.sharedPrefreces.ActivateAccountSession;
import com.solvitec.ofis.sharedPrefreces.RegisterDeviceSession;
import com.solvitec.ofis.sharedPrefreces.UserSession;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivateAccountActivity extends AppCompatActivity{

    private Button btn_proceed, btn_contact_support;
    private Constant constant;
    private ImageView iv_log_out;
    private UserSession userSession;
    private ActivateAccountSession activateAccountSession;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Read once in init from the stored user details. userLogOut compares it with "Email",
     * "Google" and "LinkedIn", and any other value, null included, makes log-out do nothing.
     */
    private String typeOfLogin;
    RegisterDeviceSession registerDeviceSession;
    /**
     * The device's ANDROID_ID, read again before each request. It goes into the check query and
     * into the registration body.
     */
    String uniqueID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only screens whose size name is "normal" are locked to portrait; every other size keeps
        // free rotation.
        if (Objects.equals(CheckScreenSize.getSizeName(ActivateAccountActivity.this), "normal")){
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_activate_account);

        // init looks up views by id, so it must run after setContentView has inflated the layout.
        init();

        // The cast requires the contact-support button's background to be a GradientDrawable. The
        // stroke width of 2 is in pixels.
        GradientDrawable gradientDrawable = (GradientDrawable) btn_contact_support.getBackground();
        gradientDrawable.setStroke(2, getResources().getColor(R.color.colorActivateAccConSupportBorder));

        // Both click handlers use this session, so it is created before either listener is
        // attached.
        activateAccountSession = new ActivateAccountSession(ActivateAccountActivity.this);

        btn_proceed.setOnClickListener(new View.OnClickListener (){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( ActivateAccountActivity.this, DashboardActivity.class);
                // NEW_TASK together with CLEAR_TASK removes this activity and everything under it,
                // so Back from the dashboard does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // Activation is stored as true after startActivity returns, which does not wait
                // for the dashboard to appear.
                activateAccountSession.createActivateAccountSession(true);

            }
        });

        iv_log_out.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                userLogOut();
            }
        });

    }

    private void init(){
        constant = new Constant(ActivateAccountActivity.this);
        btn_proceed = findViewById(R.id.btn_proceed);
        btn_contact_support = findViewById(R.id.btn_contact_support);
        iv_log_out = findViewById(R.id.iv_log_out);

        userSession = new UserSession(ActivateAccountActivity.this);
        HashMap<String, String> userDetails = userSession.getUserDetails();
        typeOfLogin = userDetails.get("typeOfLogin");
        registerDeviceSession = new RegisterDeviceSession(getApplicationContext());
        HashMap<String, Boolean> isDeviceRegistered = registerDeviceSession.getIsDeviceRegistered();
        Boolean registered = isDeviceRegistered.get("IsRegistered");
        // The server is contacted only when the stored flag is false and a user is logged in.
        // Otherwise the stored flag is left as it is.
        if (!registered && userSession.checkLogin()) {
            checkRegisteredDevice();
            // The device stays marked unregistered until the asynchronous check below answers;
            // its callbacks set the flag to true once the server has the device.
            registerDeviceSession.createRegisterDeviceSession(false);
        }
    }

    /**
     * A new client is built and connected on every start, and disconnected at stop. The Google
     * sign-out in userLogOut goes through this client.
     */
    @Override
    public void onStart(){
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

        // connect is asynchronous. The Google sign-out in userLogOut is issued through this
        // client.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop(){
        // Each client built in onStart is disconnected here, so every start/stop pair uses its own
        // client.
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    private void userLogOut(){
        // With no logged-in user the icon does nothing.
        if(userSession.checkLogin()){
            if(Objects.equals(typeOfLogin, "Email")){
                userSession.clearUserProfile();
                activateAccountSession.clearActivateAccountStatus();
                Intent loginIntent = new Intent( ActivateAccountActivity.this, MainActivity.class);
                loginIntent.putExtra("SOURCE", "PROFILE_FRAGMENT");
                // MainActivity receives SOURCE "PROFILE_FRAGMENT", and finish below closes this
                // screen after the login screen is started.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loginIntent);
                finish();
            } else if(Objects.equals(typeOfLogin, "Google")){

                // Sign-out is asynchronous. The profile and activation status are cleared, and the
                // screen is closed, only when the result arrives, whatever its status. No login
                // screen is started on this path.
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                                userSession.clearUserProfile();
                                activateAccountSession.clearActivateAccountStatus();
                                finish();
                            }
                        });

            } else if(Objects.equals(typeOfLogin, "LinkedIn")){
                // The LinkedIn path does the same as the Email path: it clears the session data,
                // starts MainActivity with the same extra and flags, and finishes.
                userSession.clearUserProfile();
                activateAccountSession.clearActivateAccountStatus();
                Intent loginIntent = new Intent( ActivateAccountActivity.this, MainActivity.class);
                loginIntent.putExtra("SOURCE", "PROFILE_FRAGMENT");
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loginIntent);
                finish();
            }
        }
    }

    /**
     * Sends a request carrying the device id as a query parameter and "Token <key>" as
     * authorization. A successful reply must be JSON with a boolean "registered": false leads to
     * postTokenToServer with the push token read here, and true stores the flag. Unsuccessful
     * responses, parse errors and network failures leave the flag false.
     */
    private void checkRegisteredDevice() {

        uniqueID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        registerDeviceSession = new RegisterDeviceSession(getApplicationContext());
        SharedPreferences sharedPreferences = getSharedPreferences("FIRE_BASE_SESSION", 0);
        // The push token is read once here and captured by the callback, so postTokenToServer
        // receives the value stored at the moment of the check.
        String token = sharedPreferences.getString("TOKEN", null);
        UserSession userSession = new UserSession(getApplicationContext());
        HashMap<String, String> userDetails = userSession.getUserDetails();
        String key = userDetails.get("key");
        // For example, a stored key "abc" gives the header value "Token abc".
        String userToken = "Token "+key;
        String url = constant.getBaseURL() + "devices/register/?device_id=" + uniqueID;

        Call<ResponseBody> registerCall = RestClient.getInstance().apiService().universalRequest(url, userToken);
        registerCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> registerResponse) {
                if (registerResponse.isSuccessful()) {
                    try {
                        String jsonResult = registerResponse.body().string();
                        JSONObject jsonObject = null;
                        jsonObject = new JSONObject(jsonResult);
                        // If "registered" is missing or is not a boolean, getBoolean throws
                        // JSONException. That is caught below and leaves the flag unchanged.
                        Boolean isRegistered = jsonObject.getBoolean("registered");
                        if(!isRegistered){
                            postTokenToServer(token);
                        } else {
                            registerDeviceSession.createRegisterDeviceSession(true);
                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * Posts this device's push token, its ANDROID_ID, an empty name, active "true" and type
     * "android" to the devices endpoint with "Token <key>" authorization. Public, but here it is
     * reached only from checkRegisteredDevice when the server reports the device unregistered.
     */
    public void postTokenToServer(String token) {
        UserSession userSession = new UserSession(getApplicationContext());
        HashMap<String, String> userDetails = userSession.getUserDetails();
        String key = userDetails.get("key");
        String userToken = "Token "+key;
        uniqueID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String url = constant.getBaseURL()+"devices/";

        HashMap<String, String> data = new HashMap<>();
        data.put("registration_id", token);
        data.put("device_id", uniqueID);
        data.put("name", "");
        data.put("active", "true");
        data.put("type", "android");

        Call<ResponseBody> registerCall = RestClient.getInstance().apiService().universalPost(url, userToken, data);
        registerCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> registerResponse) {
                if (registerResponse.isSuccessful()) {
                    try {
                        String jsonResult = registerResponse.body().string();
                        JSONObject jsonObject = new JSONObject(jsonResult);
                        // Success is recognised only by a present, non-null "id" in the reply. A
                        // successful response without it leaves the flag false, so the check runs
                        // again the next time init runs.
                        if(jsonObject.has("id") && !jsonObject.isNull("id")) {
                            registerDeviceSession.createRegisterDeviceSession(true);
                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                call.cancel();
            }

        });

    }
}
