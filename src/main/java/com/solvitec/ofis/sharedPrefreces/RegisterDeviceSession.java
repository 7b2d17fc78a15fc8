/*
 * Tracks whether the device has been registered, in a private preferences file.
 * createRegisterDeviceSession stores the flag, getIsDeviceRegistered returns it in a one-entry map
 * that defaults to false, and clearDeviceRegisteredSession empties the file.
 */
package com.solvitec.ofis.sharedPrefreces;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class RegisterDeviceSession {

    private static final String PREF_NAME = "RegisterDeviceSession";
    private static final String IS_LOGIN  = "IsLoggedIn";
    public static final String  IS_REGISTERED="IsRegistered";

    // Context
    private Context _context;

    // Shared Preferences
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    public RegisterDeviceSession(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void createRegisterDeviceSession(Boolean isRegistered){
        // This IsLoggedIn lives in this class's own file, separate from the key of the same name
        // in UserSession, so setting it does not change UserSession.checkLogin.
        editor.putBoolean(IS_LOGIN, true);
        editor.putBoolean(IS_REGISTERED, isRegistered);
        // commit changes
        editor.apply();
    }

    public HashMap<String, Boolean> getIsDeviceRegistered(){
        HashMap<String, Boolean> userType = new HashMap<>();
        userType.put(IS_REGISTERED, pref.getBoolean(IS_REGISTERED, false));
        return userType;
    }

    public void clearDeviceRegisteredSession(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // commit removes both keys synchronously before returning.
        editor.commit();

    }
}
