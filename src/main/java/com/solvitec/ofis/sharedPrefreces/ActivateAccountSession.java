/*
 * Keeps one account-activation flag in its own private preferences file.
 * createActivateAccountSession stores the flag, getActivateAccountStatus reads it back into a
 * one-entry map, and clearActivateAccountStatus empties the whole file.
 */
package com.solvitec.ofis.sharedPrefreces;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class ActivateAccountSession {

    private static final String PREF_NAME = "ActivateAccountSession";
    private static final String IS_LOGIN  = "IsLoggedIn";
    public static final String HAS_ACTIVATED_ACCOUNT = "hasActivatedAccount";


    // Context
    private Context _context;

    // Shared Preferences
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    public ActivateAccountSession(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * hasActivatedAccount must not be null, since putBoolean unboxes it and a null throws
     * NullPointerException. IsLoggedIn is set true in the same apply.
     */
    public void createActivateAccountSession(Boolean hasActivatedAccount){
        editor.putBoolean(IS_LOGIN, true);

        editor.putBoolean(HAS_ACTIVATED_ACCOUNT, hasActivatedAccount);

        // commit changes
        editor.apply();
    }

    /**
     * Builds a new map on each call; if the file was never written or has been cleared, the value
     * is false.
     */
    public HashMap<String, Boolean> getActivateAccountStatus(){
        HashMap<String, Boolean> userType = new HashMap<>();
        // account activation status
        userType.put(HAS_ACTIVATED_ACCOUNT, pref.getBoolean(HAS_ACTIVATED_ACCOUNT, false));
        return userType;
    }

    public void clearActivateAccountStatus(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // clear drops every key in this file, IsLoggedIn included, and commit writes synchronously
        // before returning.
        editor.commit();

    }

}
