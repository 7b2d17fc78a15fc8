/*
 * Shows a form where the signed-in member enters the old password, a new one and its confirmation,
 * then sends them to the server. onCreate picks orientation and theme before inflating the layout.
 * initViews then binds the views, builds the auth token from the session and styles the fields.
 * The update button's listener stores the trimmed inputs in fields, flags empty or mismatched
 * entries, and calls sendRequest only when the new and confirm values match and are not empty.
 * sendRequest reads those fields and the token, shows the server's "detail" message and closes the
 * screen on success. If there is no connection at start, the form is hidden behind a retry panel.
 */
package com.solvitec.ofis.changePassword;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.RestClient;
import com.solvitec.ofis.helper.CheckScreenSize;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.helper.CustomGradientDrawable;
import com.solvitec.ofis.helper.NetworkUtil;
import com.solvitec.ofis.helper.TenantSettings;
import com.solvitec.ofis.sharedPrefreces.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity {
    Button btnTryAgain;
    LinearLayout main_content_linear_layout;
    RelativeLayout noInternetConnection;
    ProgressBar progressBar;
    private MaterialEditText metOldPassword;
    private MaterialEditText metNewPassword;
    private MaterialEditText metConfirmPassword;
    Toolbar toolbar;
    private Button btnUpdatePassword;
    /**
     * Written by the update button's listener just before sendRequest, which reads oldPassword and
     * newPassword from here rather than from the views.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;

    private boolean isLightThemeEnabled;
    private Constant constant;
    /**
     * Stays null when the session holds no "key", and is then passed to the request unchanged;
     * otherwise it is "Token " followed by the key.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sizeName = CheckScreenSize.getSizeName(ChangePasswordActivity.this);
        // Only screens reported as "normal" are locked to portrait; other size classes may rotate.
        if (Objects.equals(sizeName, "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The theme has to be chosen before setContentView so the layout inflates with the right
        // style.
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(ChangePasswordActivity.this);
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // The test is strictly greater than M, so API 24 and up get dark status-bar icons,
            // while API 23 and below get a solid status-bar colour instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }

        setContentView(R.layout.activity_change_password);

        initViews();

        btnUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                oldPassword = metOldPassword.getText().toString().trim();
                newPassword = metNewPassword.getText().toString().trim();
                confirmPassword = metConfirmPassword.getText().toString().trim();
                // Validators of an earlier tap are dropped, so the messages tell of this one.
                metOldPassword.clearValidators();
                metNewPassword.clearValidators();
                metConfirmPassword.clearValidators();

                if (oldPassword.isEmpty()) {

                    // The pattern is a single space, and any text other than exactly one space
                    // fails it, so validate() shows this message on the field.
                    metOldPassword.addValidator(new RegexpValidator("Old password cannot be empty", " "));
                    metOldPassword.validate();
                }
                if (newPassword.isEmpty()) {

                    metNewPassword.addValidator(new RegexpValidator("New password cannot be empty", " "));
                    metNewPassword.validate();
                }
                if (confirmPassword.isEmpty()) {

                    metConfirmPassword.addValidator(new RegexpValidator("Confirm password cannot be empty", " "));
                    metConfirmPassword.validate();
                }
                // Example: new "abc1" and confirm "abc2" send nothing and mark both fields
                // "Password doesn't match!". An empty confirm field also lands in the else branch,
                // next to its empty-field validator.
                if (newPassword.equals(confirmPassword) && !confirmPassword.isEmpty()) {
                    sendRequest();
                } else {
                    metNewPassword.addValidator(new RegexpValidator("Password doesn't match!", " "));
                    metConfirmPassword.addValidator(new RegexpValidator("Password doesn't match!", " "));
                    metNewPassword.validate();
                    metConfirmPassword.validate();
                }
            }
        });

        // Check Internet CONNECTIVITY
        if (NetworkUtil.isOnline(this)) {
            progressBar.setVisibility(View.GONE);
        } else {
            main_content_linear_layout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            noInternetConnection.setVisibility(View.VISIBLE);
            btnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The form comes back only if the device is online at the moment of the tap;
                    // otherwise the tap does nothing and the panel stays visible.
                    if (NetworkUtil.isOnline(getApplicationContext())) {
                        main_content_linear_layout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        noInternetConnection.setVisibility(View.GONE);
                    }

                }
            });
        }

    }


    private void initViews() {
        constant = new Constant(ChangePasswordActivity.this);
        constant.setBaseURL(constant.getBaseURL());

        toolbar = findViewById(R.id.toolbar);
        metOldPassword = findViewById(R.id.met_old_password);
        metNewPassword = findViewById(R.id.met_new_password);
        metConfirmPassword = findViewById(R.id.met_confirm_password);
        btnUpdatePassword = findViewById(R.id.btn_update_password);
        progressBar = findViewById(R.id.progressBar);

        btnTryAgain = findViewById(R.id.btnTryAgain);
        noInternetConnection = findViewById(R.id.no_internet_connection);
        main_content_linear_layout = findViewById(R.id.main_content_linear_layout);


        toolbar.setTitle("Change Password");
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        // Back navigation simply closes the activity without saving anything.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The hints are HTML so the label is grey and the red asterisk marks the field as
        // required.
        metOldPassword.setHint(Html.fromHtml("<font color=#AAAAAA>Old password</font> <font color=#e74c3c>*</font>"));
        metNewPassword.setHint(Html.fromHtml("<font color=#AAAAAA>New password</font> <font color=#e74c3c>*</font>"));
        metConfirmPassword.setHint(Html.fromHtml("<font color=#AAAAAA>Confirm password</font> <font color=#e74c3c>*</font>"));

        UserSession session = new UserSession(ChangePasswordActivity.this);
        HashMap<String, String> user = session.getUserDetails();
        String apiKey = user.get("key");
        if (apiKey != null) {
            token = "Token " + apiKey;
        }

        TenantSettings tenantSettings=new TenantSettings(ChangePasswordActivity.this);
        btnUpdatePassword.setBackground(CustomGradientDrawable.getGradient(tenantSettings.getGradientStart(), tenantSettings.getGradientEnd()));

        // This is the class's own no-argument helper, not Activity.setTheme(int). It runs last and
        // replaces the navigation icon set above with one that fits the theme.
        setTheme();

    }

    /**
     * Gives all three fields one colour, white on the dark theme and black on the light one, for
     * underline, focus and text alike.
     */
    private void setTheme() {
        int color;
        if (!isLightThemeEnabled) {
            color = getResources().getColor(R.color.colorWhite);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        } else {
            color = getResources().getColor(R.color.colorBlack);
            toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        }
        metConfirmPassword.setBaseColor(color);
        metConfirmPassword.setPrimaryColor(color);
        metConfirmPassword.setTextColor(color);

        metNewPassword.setBaseColor(color);
        metNewPassword.setPrimaryColor(color);
        metNewPassword.setTextColor(color);

        metOldPassword.setBaseColor(color);
        metOldPassword.setPrimaryColor(color);
        metOldPassword.setTextColor(color);
    }

    private void sendRequest() {

        // constant must already be set by initViews, which onCreate calls before any click can
        // reach here.
        String URL = constant.getBaseURL() + "members/password/";
        RestClient.getInstance().apiService().changePassword(URL, token, oldPassword, newPassword)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                // A 2xx reply can still report failure through the JSON "error"
                                // flag. In that case the message stays longer and the screen stays
                                // open for another try.
                                if (jsonObject.getBoolean("error")) {
                                    Toast.makeText(ChangePasswordActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(ChangePasswordActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            } catch (JSONException | IOException e) {
                                // Unparseable bodies are only logged, so the user sees no message.
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // A non-2xx reply is expected to carry a JSON error body with a
                                // "detail" string. The screen stays open either way.
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                Toast.makeText(ChangePasswordActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Every transport failure is reported as lost connectivity, whatever the
                        // actual cause.
                        Toast.makeText(ChangePasswordActivity.this, "The Internet connection appears to be offline.", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
