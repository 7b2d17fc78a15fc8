/*
 * Requests an SMS one-time code as soon as the screen opens, then lets the user type a
 * six-character code and post it to the mobile confirm endpoint. onCreate picks the theme, and
 * initViews binds the views and builds the token header from the session, which verifyPhone needs.
 * The verify button is enabled only while the field holds exactly six characters; a click shows a
 * progress dialog and calls confirmOtp. A confirmed success broadcasts "EVENT_PHONE_VERIFIED"
 * locally and closes the screen. onCreate also starts the Play services SMS Retriever and
 * registers with EventBus as a sticky main-thread subscriber for Events.passBundle, then
 * unregisters in onDestroy.
 */
package com.solvitec.ofis.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvitec.ofis.CustomDialogs;
import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.RestClient;
import com.solvitec.ofis.helper.CheckScreenSize;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.helper.CustomGradientDrawable;
import com.solvitec.ofis.helper.Events;
import com.solvitec.ofis.helper.LoadImage;
import com.solvitec.ofis.helper.TenantSettings;
import com.solvitec.ofis.sharedPrefreces.UserSession;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyPhoneActivity extends AppCompatActivity {


    Button btnVerify, btnTryAgain;
    TextView tv_registered_email_address;
    EditText otpEditText;

    ConstraintLayout mainContentLayout;
    UserSession userSession;
    /**
     * Set in initViews as "Token " plus the session "key". Both verifyPhone and confirmOtp send
     * it, so initViews must run before verifyPhone.
     */
    String token;
    CustomDialogs customDialogs;
    /**
     * Created after verifyPhone is queued and shown only around confirmOtp, never during the
     * initial request.
     */
    ProgressDialog progressDialog;
    RelativeLayout noInternetConnection;
    /**
     * Computed once from tenant colours and applied each time the input reaches six characters.
     */
    GradientDrawable buttonGradient;
    Toolbar toolbar;


    /**
     * Assigned before initViews, which reads it to choose the back-arrow drawable.
     */
    private boolean isLightThemeEnabled;

    //animated logo shown while loading
    ImageView iv_progress_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced only for the "normal" screen size bucket.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The theme must be chosen before setContentView so the layout inflates with it.
        isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // API 24 and up get dark status-bar icons. API 21 to 23 get a fixed status-bar colour
            // instead. Below 21 neither call runs, so the status bar keeps its theme default.
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }

        setContentView(R.layout.activity_verify_phone);

        // Has to precede the toolbar listener and verifyPhone, since it assigns toolbar and token.
        initViews();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Queued asynchronously; its callbacks reveal the form or show the retry panel later.
        verifyPhone();

        progressDialog = new ProgressDialog(this, R.style.DialogTheme);

        progressDialog.setMessage("please Wait...");


        //Disable the button until the code has 6 characters.
        btnVerify.setBackground(getResources().getDrawable(R.drawable.button_grey));
        btnVerify.setEnabled(false);
        TenantSettings tenantSettings = new TenantSettings(this);
        // A separate TenantSettings instance from the one in initViews supplies the gradient
        // colours.
        buttonGradient = CustomGradientDrawable.getGradient(tenantSettings.getGradientStart(), tenantSettings.getGradientEnd());

        //Enable the button only when the text length is exactly 6
        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exact match only: five or seven characters both leave the button disabled and
                // grey.
                if (s.length() == 6) {
                    // The code is complete at six characters, so the keyboard is hidden.
                    hideKeyboard();
                    btnVerify.setTextColor(getResources().getColor(R.color.colorWhite));
                    btnVerify.setBackground(buttonGradient);
                    btnVerify.setEnabled(true);
                } else {
                    btnVerify.setBackground(getResources().getDrawable(R.drawable.button_grey));
                    btnVerify.setEnabled(false);
                }
            }
        });
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent exactly as typed. Reaching this listener already requires six characters,
                // because the button is disabled otherwise.
                String strOtp = otpEditText.getText().toString();
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("otp", strOtp);

                // Dismissed in onFailure, or once the response has been read.
                progressDialog.show();

                // The dialog shown above is closed by confirmOtp's callbacks.
                confirmOtp(hashMap);
            }
        });
        // Asks Play services to start listening for an incoming SMS; the listening lasts for a
        // limited time, about five minutes.
        SmsRetrieverClient client = SmsRetriever.getClient(this);

        Task<Void> task = client.startSmsRetriever();
        // The start result is not acted on in either case; manual entry in the field works whether
        // or not the retriever started.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {

            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Do nothing
            }
        });
        // Because getMessage is a sticky subscriber, registering here also delivers the most
        // recent sticky passBundle event right away, if one was posted earlier.
        EventBus.getDefault().register(this);

    }

    /**
     * Binds views, reads the phone number and key from the session, picks the loading logo and
     * starts its animation.
     */
    public void initViews() {


        toolbar = findViewById(R.id.toolbar);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }

        tv_registered_email_address = findViewById(R.id.tv_registered_email_address);
        btnVerify = findViewById(R.id.btn_verify);
        otpEditText = findViewById(R.id.pin_guest_code);
        noInternetConnection = findViewById(R.id.no_internet_connectivity);
        btnTryAgain = findViewById(R.id.btnTryAgain);

        userSession = new UserSession(this);

        HashMap<String, String> userDetails = userSession.getUserDetails();
        // Read from the "user_phone" session entry; an absent value appears as "null" in the
        // prompt.
        String user_phone = userDetails.get("user_phone");
        String txtUserPhoneNumber = "Please enter the 6 digit code sent to your registered phone number: " + user_phone;

        // The view id is shared with the email layout, but here it holds the phone prompt.
        tv_registered_email_address.setText(txtUserPhoneNumber);
        token = "Token " + userDetails.get("key");

        customDialogs = new CustomDialogs(this);

        iv_progress_view = findViewById(R.id.iv_progress_view);
        TenantSettings tenantSettings = new TenantSettings(this);
        String logoUrl = tenantSettings.logoUrl();
        // An empty value, a null or the literal text "null" uses the bundled logo; any other value
        // is loaded as a URL.
        if (Objects.equals(logoUrl, "") || Objects.equals(logoUrl, null) || Objects.equals(logoUrl, "null")) {
            iv_progress_view.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        } else {
            LoadImage.loadImageView(iv_progress_view, logoUrl, this);
        }

        // The pulse runs until verifyPhone succeeds or hits a network failure.
        iv_progress_view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation));

        mainContentLayout = findViewById(R.id.main_content_layout);

        // Dark gray marks the disabled state; the watcher turns the text white once six characters
        // are entered.
        btnVerify.setTextColor(getResources().getColor(R.color.colorDarkGray));

        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);

    }

    /**
     * Posts the code to the mobile confirm endpoint. It expects a JSON reply with a boolean
     * "error" and a string "detail".
     */
    public void confirmOtp(HashMap<String, String> confirmOtp) {
        Constant constant = new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());
        String myurl = constant.getBaseURL() + "members/confirm-mobile-otp/";
        Call<ResponseBody> call = RestClient.getInstance().apiService().universalPost(myurl, token, confirmOtp);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // HTTP 2xx only; other statuses read the error body instead.
                if (response.isSuccessful()) {
                    try {
                        // The body stream can be consumed once, so it is parsed a single time into
                        // jObj.
                        JSONObject jObj = new JSONObject(response.body().string());
                        boolean error = jObj.getBoolean("error");
                        progressDialog.dismiss();
                        if (!error) {


                            // The success dialog shows the server's detail text. Only the
                            // "POSITIVE" command dismisses it, broadcasts and closes the screen.
                            customDialogs.createUniversalDialogWithHorizontalButtons("Phone Verified", jObj.getString("detail") + "", false, "Cancel", "Ok", new CustomDialogs.AlertDialogCallback() {
                                @Override
                                public void buttonPressed(String command) {
                                    if (command.equals("POSITIVE")) {
                                        customDialogs.dismissAlertDialog();
                                        // The broadcast goes out before finish, so receivers hear
                                        // of the verification while this screen is still closing.
                                        sendMessage();
                                        finish();
                                    }
                                }
                            });
                        } else {
                            // The code was rejected. The typed text stays in place for correction
                            // and another submit.
                            Toast.makeText(VerifyPhoneActivity.this, "" + jObj.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();

                    }

                } else {
                    // Dismissed before parsing, so a malformed error body still closes the dialog.
                    progressDialog.dismiss();
                    try {
                        Toast.makeText(VerifyPhoneActivity.this, "" + new JSONObject(response.errorBody().string()).getString("detail"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failure: the dialog closes without any message to the user.
                progressDialog.dismiss();
            }
        });

    }


    /**
     * Asks the server to send the SMS code with an empty body, and switches between the form, a
     * toast or the retry panel based on the outcome.
     */
    private void verifyPhone() {
        Constant constant = new Constant(this);
        String myurl = constant.getBaseURL() + "members/request-mobile-otp/";
        HashMap<String, String> hashMap = new HashMap<>();
        Call<ResponseBody> call = RestClient.getInstance().apiService().universalPost(myurl, token, hashMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Requires both a 2xx status and a non-null body before parsing.
                if (response.isSuccessful() && response.body() != null) {
                    try {

                        JSONObject jObjMessage = new JSONObject(response.body().string());

                        boolean error = jObjMessage.getBoolean("error");

                        if (!error) {


                            // On success the loading logo is stopped and the code entry form
                            // appears.
                            iv_progress_view.setVisibility(View.GONE);
                            iv_progress_view.clearAnimation();

                            mainContentLayout.setVisibility(View.VISIBLE);

                        } else {
                            // A server-reported error only shows the toast; the logo keeps
                            // animating.
                            Toast.makeText(VerifyPhoneActivity.this, "" + jObjMessage.getString("detail"), Toast.LENGTH_SHORT).show();

                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();

                    }


                } else {
                    try {
                        Toast.makeText(VerifyPhoneActivity.this, "" + new JSONObject(response.errorBody().string()).getString("detail"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only IOException, covering network problems, brings up the retry panel; other
                // throwables are ignored here.
                if (t instanceof IOException) {
                    iv_progress_view.setVisibility(View.GONE);
                    iv_progress_view.clearAnimation();
                    noInternetConnection.setVisibility(View.VISIBLE);
                    // The listener is set again on each failure. Tapping hides the panel, restarts
                    // the animation and repeats verifyPhone.
                    btnTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            noInternetConnection.setVisibility(View.GONE);
                            iv_progress_view.setVisibility(View.VISIBLE);
                            iv_progress_view.startAnimation(AnimationUtils.loadAnimation(VerifyPhoneActivity.this, R.anim.alpha_animation));
                            verifyPhone();
                        }
                    });

                }
            }
        });
    }

    /**
     * A local-only broadcast with action "EVENT_PHONE_VERIFIED" and extra EXECUTE=OKAY; only
     * receivers registered with LocalBroadcastManager in this app receive it.
     */
    private void sendMessage() {
        Intent intent = new Intent("EVENT_PHONE_VERIFIED");
        intent.putExtra("EXECUTE", "OKAY");

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // getCurrentFocus is null when nothing has focus. The catch turns that into a printed
            // stack trace, and the keyboard is left alone.
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate. A new instance registers again, and EventBus
        // rejects registering an already-registered object.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Sticky means an event posted before this activity registered is
     * still delivered when it registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getMessage(Events.passBundle event) {
        // A null default means a missing "SOURCE" or "MESSAGE" key yields null, which the checks
        // below test before any string comparison.
        String source = event.getBundle().getString("SOURCE", null);
        String message = event.getBundle().getString("MESSAGE", null);

        if (source != null) {
            if (source.equals("SMS_OTP")) {
                if (message != null) {

                }
            }
        }
    }
}
