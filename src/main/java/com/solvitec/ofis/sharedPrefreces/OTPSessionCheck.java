/*
 * Records whether OTP verification succeeded, in a private preferences file. createSession writes
 * the flag, getOTPStatus reads it into a one-entry map, and clearStatus wipes the file, after
 * which the status reads false.
 */
package com.solvitec.ofis.sharedPrefreces;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class OTPSessionCheck {
    private static final String PREF_NAME = "otpSession";
    public static final String HAS_OTP_VERIFIED = "hasOTPVerified";


    // Context
    private Context _context;

    // Shared Preferences
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    public OTPSessionCheck(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * A null argument throws NullPointerException when it is unboxed for putBoolean.
     */
    public void createSession(Boolean hasOTPVerified){
        editor.putBoolean(HAS_OTP_VERIFIED, hasOTPVerified);

        // commit changes
        editor.apply();
    }

    /**
     * Each call reads the current stored value into a new map, giving false if the flag was never
     * set or has been cleared.
     */
    public HashMap<String, Boolean> getOTPStatus(){
        HashMap<String, Boolean> otp = new HashMap<>();
        // OTP verification status
        otp.put(HAS_OTP_VERIFIED, pref.getBoolean(HAS_OTP_VERIFIED, false));
        return otp;
    }
    public void clearStatus(){
        // Clearing all data from Shared Preferences
        editor.clear();
        editor.commit();
    }
}
