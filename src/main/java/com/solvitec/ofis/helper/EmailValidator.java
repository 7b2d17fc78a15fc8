package com.solvitec.ofis.helper;

import android.util.Patterns;

/**
 * Checks the form of an email address.
 */
public class EmailValidator {

    public static boolean emailValidator(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
