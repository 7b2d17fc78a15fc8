/*
 * Collects an email and password, posts them, saves the returned member in UserSession and
 * finishes with RESULT_OK and a FLAG extra. The button runs formValidation, which calls signIn
 * only when both fields pass. signIn shows a blocking dialog, and storeSession runs from its
 * success callback. Server errors and network failures show as toasts and leave the screen open
 * for another try.
 */
package com.solvitec.ofis.signInSignUp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;
import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.RestClient;
import com.solvitec.ofis.helper.CheckScreenSize;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.helper.CustomGradientDrawable;
import com.solvitec.ofis.helper.EmailValidator;
import com.solvitec.ofis.helper.TenantSettings;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Email sign-in, started for a result by the login screen. The member's email and password go to
 * members/login/; the member it answers with is stored as an "Email" login, and the screen returns
 * RESULT_OK with FLAG. FLAG is "SUCCESS" when the login screen was opened from a screen of the app
 * that the member goes back to and nothing is left to verify, else "SIGN_IN", which lets the login
 * screen route the member on.
 */
public class SignInActivity extends AppCompatActivity {

    private MaterialEditText metEmail;
    private MaterialEditText metPassword;
    private Button btnSignIn;
    private ProgressDialog progressDialog;
    private Constant constant;
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        // Set before super.onCreate so the layout inflated below takes the chosen theme.
        setTheme(isLightThemeEnabled ? R.style.ActivityLightTheme : R.style.ActivityDarkTheme);
        super.onCreate(savedInstanceState);
        // Screens of the "normal" size class are locked to portrait; other sizes may rotate.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_sign_in);

        source = getIntent().getStringExtra("SOURCE");
        constant = new Constant(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> finish());

        metEmail = findViewById(R.id.met_email);
        metPassword = findViewById(R.id.met_password);
        btnSignIn = findViewById(R.id.btn_sign_in);

        metEmail.setHint(Html.fromHtml("<font color=#AAAAAA>Email Address</font> <font color=#e74c3c>*</font>"));
        metPassword.setHint(Html.fromHtml("<font color=#AAAAAA>Password</font> <font color=#e74c3c>*</font>"));
        int color = getResources().getColor(isLightThemeEnabled ? R.color.colorBlack : R.color.colorWhite);
        for (MaterialEditText field : new MaterialEditText[]{metEmail, metPassword}) {
            field.setBaseColor(color);
            field.setPrimaryColor(color);
            field.setTextColor(color);
        }

        TenantSettings tenantSettings = new TenantSettings(this);
        btnSignIn.setBackground(CustomGradientDrawable.getGradient(tenantSettings.getGradientStart(), tenantSettings.getGradientEnd()));

        // Not cancelable, so it stays up while the login request is in flight; each callback
        // dismisses it.
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);

        btnSignIn.setOnClickListener(view -> formValidation());
    }

    /**
     * Marks each empty or malformed field with its message; the request goes out only when the
     * email is well formed and a password is given.
     */
    private void formValidation() {
        // The email is trimmed before checking and sending, while the password is taken exactly as
        // typed.
        String email = metEmail.getText().toString().trim();
        String password = metPassword.getText().toString();

        if (email.isEmpty()) {
            // validateWith is used here to put the message on the field; the actual check is the
            // if condition above.
            metEmail.validateWith(new RegexpValidator("Email cannot be empty!", " "));
        } else if (!EmailValidator.emailValidator(email)) {
            metEmail.validateWith(new RegexpValidator("Please enter a valid email!", " "));
        }
        if (password.isEmpty()) {
            metPassword.validateWith(new RegexpValidator("Password cannot be empty!", " "));
        }
        // Tested on its own after the marking above, so one tap marks every bad field and sends
        // the request only when both pass.
        if (EmailValidator.emailValidator(email) && !password.isEmpty()) {
            signIn(email, password);
        }
    }

    private void signIn(String email, String password) {
        HashMap<String, String> credentials = new HashMap<>();
        credentials.put("email", email);
        credentials.put("password", password);
        progressDialog.show();
        // No token is passed, since the member has no session yet.
        Call<ResponseBody> call = RestClient.getInstance().apiService().universalPost(constant.getBaseURL() + "members/login/", null, credentials);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // A JSONException while parsing or storing leaves the screen open with no
                        // message and the dialog already dismissed.
                        storeSession(new JSONObject(response.body().string()));
                    } else if (response.errorBody() != null) {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        // The error body has to be JSON with a "detail" string; otherwise the
                        // exception is only logged and no toast appears.
                        Toast.makeText(SignInActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(SignInActivity.this, "The Internet connection appears to be offline.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the signed-in member and hands the result back to the login screen.
     */
    private void storeSession(JSONObject member) throws JSONException {
        // getString turns JSON true/false into "true"/"false", which the string comparisons below
        // rely on; a missing key throws.
        String emailVerified = member.getString("email_verified");
        String verifyEmail = member.getString("verify_email");
        String addDocs = member.getString("add_docs");
        // The login type is recorded as "Email", and the argument after it is null for this kind
        // of login.
        new UserSession(this).createLoginSession(member.getString("id"), member.getString("slug"), member.getString("name"),
                member.getString("mobile"), member.getString("photo"), member.getString("email"), member.getString("profession"),
                member.getString("key"), "Email", null, emailVerified, verifyEmail, addDocs, member.getString("admin_verified"));

        // For example, verify_email "true" with email_verified "false" gives false, and so does
        // add_docs "true".
        boolean nothingToVerify = !(Objects.equals(verifyEmail, "true") && Objects.equals(emailVerified, "false"))
                && !Objects.equals(addDocs, "true");
        // The returning screen is recognised only by SOURCE "QUICK_BOOK_SEAT_ACTIVITY"; a null or
        // any other SOURCE always gives "SIGN_IN".
        String flag = Objects.equals(source, "QUICK_BOOK_SEAT_ACTIVITY") && nothingToVerify ? "SUCCESS" : "SIGN_IN";
        setResult(RESULT_OK, new Intent().putExtra("FLAG", flag));
        finish();
    }
}
