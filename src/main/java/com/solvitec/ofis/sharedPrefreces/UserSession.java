/*
 * Holds the signed-in user's profile as fourteen strings plus a login flag, in a private
 * preferences file. createLoginSession writes the profile and sets the flag, getUserDetails
 * returns the profile as a map keyed by the public constants, checkLogin reports the flag, and
 * clearUserProfile wipes everything, which also logs the user out. This class only ever sets the
 * flag to true, so logging out depends on clearUserProfile.
 */
package com.solvitec.ofis.sharedPrefreces;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class UserSession{
    
    private static final String PREF_NAME = "newUserSession";
    /**
     * This private key is read only by isLoggedIn, and a missing key counts as logged out.
     */
    private static final String IS_LOGIN  = "IsLoggedIn";
    public static final String TYPE_OF_LOGIN="typeOfLogin";


    public static final String USER_ID ="user_id";
    public static final String USER_SLUG="slug";
    public static final String USER_NAME="name";
    public static final String USER_PHONE="user_phone";
    public static final String USER_IMAGE="image";
    public static final String USER_EMAIL="email";
    public static final String USER_PROFESSION="profession";
    public static final String USER_KEY="key";
    public static final String REFERRAL_CODE="referral_code";
    public static final String USER_EMAIL_VERIFIED="verified_email";
    public static final String USER_EMAIL_VERIFY="verify_email";
    public static final String ADD_DOCS="add_docs";
    public static final String ADMIN_VERIFIED="admin_verified";


    // Context
    private Context _context;

    // Shared Preferences
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    /**
     * The editor is created once and reused by every write. Instances built with any Context share
     * the same in-process preferences object for this name.
     */
    public UserSession(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Leaves pref and editor null, so calling any other method on an instance built this way
     * throws NullPointerException.
     */
    public UserSession() {
    }

    /**
     * The arguments are positional and map in order onto the puts below, and a null value removes
     * its key. The login flag is put in the same editor, so the profile and the flag arrive
     * together under one apply, which updates memory at once and writes to disk in the background.
     */
    public void createLoginSession( String userId, String slug, String name, String phone,
                                    String image, String email, String profession, String key,
                                    String typeOfLogin, String referralCode, String emailVerified,
                                    String emailVerify, String ADD_DOCS_STATUS, String ADMIN_VERIFIED_STATUS){
        editor.putString(USER_ID, userId);
        editor.putString(USER_SLUG, slug);
        editor.putString(USER_NAME, name);
        editor.putString(USER_PHONE, phone);
        editor.putString(USER_IMAGE, image);
        editor.putString(USER_EMAIL, email);
        editor.putString(USER_PROFESSION, profession);
        editor.putString(USER_KEY, key);
        editor.putString(TYPE_OF_LOGIN, typeOfLogin);
        editor.putString(REFERRAL_CODE, referralCode);
        editor.putString(USER_EMAIL_VERIFIED, emailVerified);
        editor.putString(USER_EMAIL_VERIFY, emailVerify);
        editor.putString(ADD_DOCS, ADD_DOCS_STATUS);
        editor.putString(ADMIN_VERIFIED, ADMIN_VERIFIED_STATUS);

        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        // commit changes
        editor.apply();
    }

    /**
     * Returns a new map with fourteen entries on each call. IsLoggedIn is not among them, so use
     * checkLogin for the login state; keys that were never set give null values.
     */
    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<>();
        // user ID
        user.put(USER_ID, pref.getString(USER_ID, null));
        // user Slug
        user.put(USER_SLUG, pref.getString(USER_SLUG, null));
        // user name
        user.put(USER_NAME, pref.getString(USER_NAME, null));

        // user phone
        user.put(USER_PHONE, pref.getString(USER_PHONE, null));

        // user IMAGE
        user.put(USER_IMAGE, pref.getString(USER_IMAGE, null));

        // user EMAIL ID
        user.put(USER_EMAIL, pref.getString(USER_EMAIL, null));

        // user profession
        user.put(USER_PROFESSION, pref.getString(USER_PROFESSION, null));

        // user EMAIL KEY
        user.put(USER_KEY, pref.getString(USER_KEY, null));

        // type of login
        user.put(TYPE_OF_LOGIN, pref.getString(TYPE_OF_LOGIN, null));

        // user REFERRAL KEY
        user.put(REFERRAL_CODE, pref.getString(REFERRAL_CODE, null));

        // email verified
        user.put(USER_EMAIL_VERIFIED, pref.getString(USER_EMAIL_VERIFIED, null));

        // email verify
        user.put(USER_EMAIL_VERIFY, pref.getString(USER_EMAIL_VERIFY, null));

        // documents added
        user.put(ADD_DOCS, pref.getString(ADD_DOCS, null));

        // admin verified
        user.put(ADMIN_VERIFIED, pref.getString(ADMIN_VERIFIED, null));

        // return user
        return user;
    }

    /**
     * Returns isLoggedIn's value unchanged. Within this class, the flag becomes true only through
     * createLoginSession and is removed only through clearUserProfile.
     */
    public boolean checkLogin(){
        // Check login status
        if(this.isLoggedIn()){
            return true;
        }
        else
            return false;
    }

    public void clearUserProfile(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // clear removes the login flag along with the profile, so checkLogin returns false
        // afterward; commit blocks until the file is written.
        editor.commit();
    }
    
    /**
     * Defaults to false when the flag is absent, as on first run or after clearUserProfile.
     */
    private boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }
}
