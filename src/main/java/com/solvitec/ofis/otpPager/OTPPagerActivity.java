package com.solvitec.ofis.otpPager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.activities.DashboardActivity;
import com.solvitec.ofis.activities.VerifyEmailActivity;
import com.solvitec.ofis.activities.VerifyPhoneActivity;
import com.solvitec.ofis.sharedPrefreces.DocSessionCheck;
import com.solvitec.ofis.sharedPrefreces.OTPSessionCheck;
import com.solvitec.ofis.sharedPrefreces.UserSession;
import com.solvitec.ofis.uploadDocuments.UploadDocActivity;

import java.util.HashMap;
import java.util.Objects;

/**
 * Leads a newly signed-in member through verification: the email address first, then the phone
 * number where the member has one. The current step's button opens its screen
 * (VerifyEmailActivity, VerifyPhoneActivity), whose local broadcast (EVENT_EMAIL_VERIFIED,
 * EVENT_PHONE_VERIFIED) moves the member on. Once all is verified the member goes on as from the
 * login screen: to the document upload when documents are asked for, else to the dashboard.
 */
public class OTPPagerActivity extends AppCompatActivity {

    private static final String EVENT_EMAIL_VERIFIED = "EVENT_EMAIL_VERIFIED";
    private static final String EVENT_PHONE_VERIFIED = "EVENT_PHONE_VERIFIED";
    private static final String EMAIL_VERIFIED = "EMAIL_VERIFIED";

    private TextView tvStep;
    private Button btnVerifyEmail;
    private Button btnVerifyPhone;
    private String phone;
    private String addDocs;
    private String source;
    private boolean emailVerified;

    private final BroadcastReceiver verifiedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!Objects.equals(intent.getStringExtra("EXECUTE"), "OKAY")) {
                return;
            }
            if (Objects.equals(intent.getAction(), EVENT_EMAIL_VERIFIED)) {
                emailVerified = true;
                if (hasPhone()) {
                    showStep();
                } else {
                    moveOn();
                }
            } else if (Objects.equals(intent.getAction(), EVENT_PHONE_VERIFIED)) {
                moveOn();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        setTheme(isLightThemeEnabled ? R.style.ActivityLightTheme : R.style.ActivityDarkTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_pager);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> finish());
        tvStep = findViewById(R.id.tv_step);
        btnVerifyEmail = findViewById(R.id.btn_verify_email);
        btnVerifyPhone = findViewById(R.id.btn_verify_phone);

        HashMap<String, String> userDetails = new UserSession(this).getUserDetails();
        phone = userDetails.get("user_phone");
        addDocs = userDetails.get("add_docs");
        source = getIntent().getStringExtra("SOURCE");

        IntentFilter filter = new IntentFilter(EVENT_EMAIL_VERIFIED);
        filter.addAction(EVENT_PHONE_VERIFIED);
        LocalBroadcastManager.getInstance(this).registerReceiver(verifiedReceiver, filter);

        btnVerifyEmail.setOnClickListener(view -> startActivity(new Intent(this, VerifyEmailActivity.class)));
        btnVerifyPhone.setOnClickListener(view -> startActivity(new Intent(this, VerifyPhoneActivity.class)));

        emailVerified = savedInstanceState != null && savedInstanceState.getBoolean(EMAIL_VERIFIED);
        showStep();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EMAIL_VERIFIED, emailVerified);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(verifiedReceiver);
        super.onDestroy();
    }

    /**
     * A phone number is stored as text; an empty one or the text "null" means none.
     */
    private boolean hasPhone() {
        return phone != null && !phone.isEmpty() && !Objects.equals(phone, "null");
    }

    private void showStep() {
        tvStep.setText(emailVerified ? R.string.txtVerifyPhoneStep : R.string.txtVerifyEmailStep);
        btnVerifyEmail.setVisibility(emailVerified ? View.GONE : View.VISIBLE);
        btnVerifyPhone.setVisibility(emailVerified ? View.VISIBLE : View.GONE);
    }

    /**
     * The OTP step is done: on to the document upload when the member is asked for documents,
     * else to the dashboard, as the login screen routes.
     */
    private void moveOn() {
        new OTPSessionCheck(this).createSession(true);
        Intent intent;
        if (Objects.equals(addDocs, "true")) {
            intent = new Intent(this, UploadDocActivity.class);
        } else {
            new DocSessionCheck(this).createSession(true);
            intent = new Intent(this, DashboardActivity.class);
        }
        intent.putExtra("SOURCE", source);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
