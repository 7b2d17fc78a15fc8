/*
 * Stores the app's feature switches and related settings, received as 22 strings, in a private
 * preferences file and hands them back as a map. createAppFeatureSession writes every value plus a
 * private boolean marker in one apply, and getAppFeatureDetails reads the 22 string keys back,
 * leaving the marker out. Flags are kept as whatever text the caller passed, not as booleans, so
 * callers compare strings rather than test a boolean. Within this class, values change only
 * through createAppFeatureSession, which overwrites every key on each call.
 */
package com.solvitec.ofis.sharedPrefreces;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class CheckAppFeatureSession {

    private static final String PREF_NAME = "AppFeature";
    public static final String TEAM_ENABLED="team_enabled";
    /**
     * This marker is written as a boolean, unlike the string keys, and getAppFeatureDetails does
     * not return it. Reading it with getString would throw ClassCastException, so only getBoolean
     * fits this key.
     */
    private static final String HAS_CREATED_SESSION ="createdSession";


    /**
     * These public key constants also serve as the map keys returned by getAppFeatureDetails, so
     * callers look values up by these names.
     */
    public static final String FB_ENABLED="fb_enabled";
    public static final String GPLUS_ENABLED="gplus_enabled";
    public static final String LI_ENABLED="li_enabled";
    public static final String RAZORPAY_ENABLED ="ra_enabled";
    public static final String PAY_AT_DESK_ENABLED ="pay_at_desk_enabled";
    public static final String GUEST_MGMT_ENABLED ="guest_mgmt";
    public static final String APP_VERSION ="app_version";
    public static final String DELIVERY_ENABLED="delivery_enabled";
    public static final String IS_JOB_BOARD_ENABLED="is_job_board_enabled";
    public static final String IS_REFERRAL_ENABLED="is_referral_enabled";
    public static final String IS_ADMIN_VERIFICATION_ENABLED="is_admin_verification";
    public static final String SHOW_GLANCE="show_glance";
    public static final String IS_DARK_MODE_ENABLED="is_light_mode_enabled";
    public static final String ADMIN_TEAM_CREATION_ENABLED="admin_team_creation_enabled";
    public static final String MEMBER_BOOKING_FOR_TEAM_MEMBERS_ENABLED="member_booking_for_team_members_enabled";
    public static final String STRIPE="stripe";
    public static final String REQUIRE_PAYMENTS_FOR_BOOKINGS="require_payments_for_bookings";
    public static final String SMS_INT_ENABLED="sms_int_enabled";
    public static final String IS_OFFICE="is_office";
    public static final String CHAIPOINT="chaipoint";
    /**
     * This value is kept as a String like the flags, so any numeric use needs parsing by the
     * caller, and parsing fails when the value is null or not a number.
     */
    public static final String CHAIPOINT_RADIUS="chaipoint_radius";


    // Context
    private Context _context;

    // Shared Preferences
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    /**
     * The editor is created once and reused by each write. getSharedPreferences returns the same
     * in-process object for this name, so every instance reads and writes the same values.
     */
    public CheckAppFeatureSession(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * The 22 positional String arguments map one-to-one, in the same order, onto the puts below,
     * so a reordered call still compiles but files values under the wrong keys. The single apply
     * at the end updates memory at once, so getAppFeatureDetails right after sees the new values,
     * while the disk write happens in the background.
     */
    public void createAppFeatureSession(String teamEnabled, String fbEnabled, String gPlusEnabled,String liEnabled,
                                        String raEnabled, String payAtDesk, String guest_mgmt, String app_version,
                                        String deliveryEnabled, String jobBoardEnabled, String referralEnable,
                                        String adminVerificationEnable, String glanceEnable, String darkMode,
                                        String admin_team_creation, String member_booking, String stripe, String require_payments,
                                        String smsIntEnabled, String isOffice, String chaipoint, String chaipointRadius){

        // The marker goes into the same editor as the strings, so it reaches storage together with
        // them under one apply.
        editor.putBoolean(HAS_CREATED_SESSION, true);
        // From here down, a null argument removes its key instead of storing null. The getter then
        // reports null for that key, the same as for a key that was never written.
        editor.putString(TEAM_ENABLED, teamEnabled);
        editor.putString(FB_ENABLED, fbEnabled);
        editor.putString(GPLUS_ENABLED, gPlusEnabled);
        editor.putString(LI_ENABLED, liEnabled);
        editor.putString(RAZORPAY_ENABLED, raEnabled);
        editor.putString(PAY_AT_DESK_ENABLED, payAtDesk);
        editor.putString(GUEST_MGMT_ENABLED, guest_mgmt);
        editor.putString(APP_VERSION, app_version);
        editor.putString(DELIVERY_ENABLED, deliveryEnabled);
        editor.putString(IS_JOB_BOARD_ENABLED, jobBoardEnabled);
        editor.putString(IS_REFERRAL_ENABLED, referralEnable);
        editor.putString(IS_ADMIN_VERIFICATION_ENABLED, adminVerificationEnable);
        editor.putString(SHOW_GLANCE, glanceEnable);
        editor.putString(IS_DARK_MODE_ENABLED, darkMode);
        editor.putString(ADMIN_TEAM_CREATION_ENABLED, admin_team_creation);
        editor.putString(MEMBER_BOOKING_FOR_TEAM_MEMBERS_ENABLED, member_booking);
        editor.putString(STRIPE, stripe);
        editor.putString(REQUIRE_PAYMENTS_FOR_BOOKINGS, require_payments);
        editor.putString(SMS_INT_ENABLED, smsIntEnabled);
        editor.putString(IS_OFFICE, isOffice);
        editor.putString(CHAIPOINT, chaipoint);
        editor.putString(CHAIPOINT_RADIUS, chaipointRadius);

        // commit changes
        editor.apply();
    }


    /**
     * Returns a new map with exactly 22 entries on each call. A value is null when its key was
     * never written or was passed as null, so null means unset. Callers may edit the map freely,
     * because changes to it never reach storage.
     */
    public HashMap<String, String> getAppFeatureDetails(){
        HashMap<String, String> user = new HashMap<>();
        // Team feature Available or not Available
        user.put(TEAM_ENABLED, pref.getString(TEAM_ENABLED, null));
        // FB-Feature Available or not Available
        user.put(FB_ENABLED, pref.getString(FB_ENABLED, null));
        // Google+_Feature Available or not Available
        user.put(GPLUS_ENABLED, pref.getString(GPLUS_ENABLED, null));
        // LinkedIn-Feature Available or not Available
        user.put(LI_ENABLED, pref.getString(LI_ENABLED, null));
        // Razorpay-Feature Available or not Available
        user.put(RAZORPAY_ENABLED, pref.getString(RAZORPAY_ENABLED, null));
        // Pay at Desk-Feature Available or not Available
        user.put(PAY_AT_DESK_ENABLED, pref.getString(PAY_AT_DESK_ENABLED, null));
        // Guest Management-Feature Available or not Available
        user.put(GUEST_MGMT_ENABLED, pref.getString(GUEST_MGMT_ENABLED, null));
        // App Version Name
        user.put(APP_VERSION, pref.getString(APP_VERSION, null));
        // Delivery Enabled
        user.put(DELIVERY_ENABLED, pref.getString(DELIVERY_ENABLED, null));
        // Job Board Enabled
        user.put(IS_JOB_BOARD_ENABLED, pref.getString(IS_JOB_BOARD_ENABLED, null));
        // Referral Enabled
        user.put(IS_REFERRAL_ENABLED, pref.getString(IS_REFERRAL_ENABLED, null));
        // Admin Verification Enabled
        user.put(IS_ADMIN_VERIFICATION_ENABLED, pref.getString(IS_ADMIN_VERIFICATION_ENABLED, null));
        // Glance
        user.put(SHOW_GLANCE, pref.getString(SHOW_GLANCE, null));
        // Dark Mode
        user.put(IS_DARK_MODE_ENABLED, pref.getString(IS_DARK_MODE_ENABLED, null));
        // admin team creation
        user.put(ADMIN_TEAM_CREATION_ENABLED, pref.getString(ADMIN_TEAM_CREATION_ENABLED, null));
        // member_booking_for_team_members_enabled
        user.put(MEMBER_BOOKING_FOR_TEAM_MEMBERS_ENABLED, pref.getString(MEMBER_BOOKING_FOR_TEAM_MEMBERS_ENABLED, null));
        // STRIPE
        user.put(STRIPE, pref.getString(STRIPE, null));
        // REQUIRE_PAYMENTS_FOR_BOOKINGS
        user.put(REQUIRE_PAYMENTS_FOR_BOOKINGS, pref.getString(REQUIRE_PAYMENTS_FOR_BOOKINGS, null));
        // SMS_INT_ENABLED
        user.put(SMS_INT_ENABLED, pref.getString(SMS_INT_ENABLED, null));
        // IS_OFFICE
        user.put(IS_OFFICE, pref.getString(IS_OFFICE, null));
        // CHAIPOINT enabled
        user.put(CHAIPOINT, pref.getString(CHAIPOINT, null));
        // CHAIPOINT radius
        user.put(CHAIPOINT_RADIUS, pref.getString(CHAIPOINT_RADIUS, null));

        // return map
        return user;
    }

}
