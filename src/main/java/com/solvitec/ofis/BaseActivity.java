/*
 * Base activity that gathers setup shared by its subclasses. onCreate reads the theme preference,
 * builds a Constant and publishes its base URL statically, and creates a CustomDialogs helper.
 * Subclasses call setActivityTheme, hideStatusBar and getSessionDetails as they need.
 * setActivityTheme reads the flag set in onCreate, so it works only after super.onCreate and, like
 * any setTheme call, before views are inflated.
 */
package com.solvitec.ofis;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.solvitec.ofis.helper.CheckScreenSize;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import java.util.HashMap;
import java.util.Objects;

public class BaseActivity extends AppCompatActivity {

    public CustomDialogs customDialogs;
    public Constant constant;
    public boolean isLightThemeEnabled;
    public String userSlug;
    public String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This holds the result of isLightThemeEnabled(). setActivityTheme applies the light style
        // when it is true.
        isLightThemeEnabled = new MyAppThemeInstance(BaseActivity.this).isLightThemeEnabled();
        constant = new Constant(BaseActivity.this);
        Constant.setBaseURL(constant.getBaseURL()); // using this to globalise url
        customDialogs = new CustomDialogs(BaseActivity.this);
    }

    public void setActivityTheme() {

        if (Objects.equals(CheckScreenSize.getSizeName(BaseActivity.this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // On API 24 and above the status bar gets dark icons. API 23 itself takes the second
        // branch, because the test is strictly greater than M, and there, as on 21 and 22, a fixed
        // status-bar colour is set instead.
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
    }

    public void hideStatusBar() {
        // requestWindowFeature must be called before setContentView, so subclasses call this early
        // in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * userSlug is always overwritten. token is set only when the stored key is not the empty
     * string, so an empty key leaves token at its earlier value, which is null on the first call.
     */
    public void getSessionDetails() {
        UserSession userSession = new UserSession(BaseActivity.this);
        HashMap<String, String> userDetails = userSession.getUserDetails();
        userSlug = userDetails.get("slug");
        String apiKey = userDetails.get("key");

        if (!Objects.equals(apiKey, "")) {
            token = "Token " + apiKey;
        }
    }
}
