package com.solvitec.ofis.signInSignUp;

import com.solvitec.ofis.helper.PlainScreenActivity;

/**
 * Email sign-in.
 */
public class SignInActivity extends PlainScreenActivity {
}
