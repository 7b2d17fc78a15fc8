/*
 * Shows a member's profile through PlainScreenActivity's screen and, only when SOURCE is
 * "MY_PROFILE", adds a button that opens ChangePasswordActivity.
 */
package com.solvitec.ofis.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.solvitec.ofis.R;
import com.solvitec.ofis.changePassword.ChangePasswordActivity;
import com.solvitec.ofis.helper.PlainScreenActivity;

import java.util.Objects;

/**
 * A member's profile. The member's own profile (SOURCE "MY_PROFILE") also leads to Change
 * Password.
 */
public class ProfileDetailActivity extends PlainScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Objects.equals(getIntent().getStringExtra("SOURCE"), "MY_PROFILE")) {
            // super.onCreate must have set the layout first; the button is appended to the
            // container that holds tv_extras.
            ViewGroup content = (ViewGroup) findViewById(R.id.tv_extras).getParent();
            getLayoutInflater().inflate(R.layout.profile_change_password_button, content);
            findViewById(R.id.btn_change_password).setOnClickListener(view -> startActivity(new Intent(this, ChangePasswordActivity.class)));
        }
    }
}
