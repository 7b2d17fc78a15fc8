/*
 * Holds one document-upload flag in a private preferences file. createSession sets it,
 * getDocStatus returns it in a one-entry map that defaults to false, and clearStatus empties the
 * file.
 */
package com.solvitec.ofis.sharedPrefreces;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class DocSessionCheck {

    private static final String PREF_NAME = "docSession";
    public static final String HAS_DOC_UPLOADED = "hasDocUploaded";


    // Context
    private Context _context;

    // Shared Preferences
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    public DocSessionCheck(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * hasDocUploaded must not be null, because putBoolean takes a primitive boolean and unboxing
     * null throws NullPointerException.
     */
    public void createSession(Boolean hasDocUploaded){
        editor.putBoolean(HAS_DOC_UPLOADED, hasDocUploaded);

        // commit changes
        editor.apply();
    }

    public HashMap<String, Boolean> getDocStatus(){
        HashMap<String, Boolean> userType = new HashMap<>();
        // document upload status
        userType.put(HAS_DOC_UPLOADED, pref.getBoolean(HAS_DOC_UPLOADED, false));
        return userType;
    }
    public void clearStatus(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // commit blocks until the file is written, so a getDocStatus call right after returns
        // false.
        editor.commit();
    }
}
