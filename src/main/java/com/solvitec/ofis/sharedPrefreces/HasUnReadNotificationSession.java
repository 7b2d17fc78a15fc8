package com.solvitec.ofis.sharedPrefreces;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Holds whether unread notifications exist, in the "hasUnReadNotification" file.
 */
public class HasUnReadNotificationSession {

    private static final String PREF_NAME = "hasUnReadNotification";
    /**
     * This key text matches the one in ActivateAccountSession, but the two live in different
     * preference files. The values therefore never overwrite each other.
     */
    public static final String HAS_UNREAD_NOTIFICATION = "hasActivatedAccount";


    // Context
    private Context _context;

    // Shared Preferences
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    public HasUnReadNotificationSession(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * hasUnreadNotification must not be null, because putBoolean unboxes it.
     */
    public void createSession(Boolean hasUnreadNotification){
        editor.putBoolean(HAS_UNREAD_NOTIFICATION, hasUnreadNotification);

        // commit changes
        editor.apply();
    }

    /**
     * Reads false until a session is created, and after clearing.
     */
    public HashMap<String, Boolean> getNotificationStatus(){
        HashMap<String, Boolean> userType = new HashMap<>();
        // unread notification status
        userType.put(HAS_UNREAD_NOTIFICATION, pref.getBoolean(HAS_UNREAD_NOTIFICATION, false));
        return userType;
    }
    public void clearNotificationStatus(){
        // Clearing all data from Shared Preferences
        editor.clear();
        editor.commit();
    }
}
