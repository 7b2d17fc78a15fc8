/*
 * Drives the email sign-in screen under Robolectric against a local stub server. signIn fills the
 * email and password fields of a newly set-up SignInActivity and clicks the sign-in button.
 * signInFromLoginScreen wraps that in the login screen's round trip: it hands the sign-in's result
 * back and returns the class the login screen starts next. The tests check what is posted and what
 * UserSession keeps, that empty or malformed fields are marked without any request, how a refused
 * login is reported, and which FLAG a sign-in opened from a booking finishes with. member builds
 * the login answer, and its email_verified and add_docs flags choose the route.
 */
package com.solvitec.ofis;

import static com.solvitec.ofis.FakeServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.solvitec.ofis.activities.DashboardActivity;
import com.solvitec.ofis.otpPager.OTPPagerActivity;
import com.solvitec.ofis.sharedPrefreces.UserSession;
import com.solvitec.ofis.signInSignUp.SignInActivity;
import com.solvitec.ofis.uploadDocuments.UploadDocActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    /**
     * Builds the JSON body of a login answer, in which only email_verified and add_docs vary.
     * Across these tests, false/false leads to OTP verification, true/true to document upload and
     * true/false to the dashboard.
     */
    static String member(boolean emailVerified, boolean addDocs) {
        return "{\"id\": 2, \"slug\": \"vikram-shah\", \"name\": \"Vikram Shah\", \"mobile\": \"9876500002\", \"photo\": null,"
                + " \"email\": \"vikram@example.com\", \"profession\": \"Developer\", \"key\": \"key-2\", \"email_verified\": " + emailVerified
                + ", \"verify_email\": true, \"add_docs\": " + addDocs + ", \"admin_verified\": false}";
    }

    /** Signs in on a SignInActivity opened with this intent and returns it once it has finished. */
    static SignInActivity signIn(Intent intent, String email, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled. The activity is returned right after the click, so a caller that
        // needs the server's answer must wait for it itself.
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        ((MaterialEditText) activity.findViewById(R.id.met_email)).setText(email);
        ((MaterialEditText) activity.findViewById(R.id.met_password)).setText(password);
        activity.findViewById(R.id.btn_sign_in).performClick();
        return activity;
    }

    /** The login screen's Email, the sign-in, and the screen the login screen goes to with its result. */
    static String signInFromLoginScreen(FakeServer server, String member) throws Exception {
        // This is registered before the login screen opens, so the sign-in below receives this
        // member. Registering the same request again with another member changes what the next
        // sign-in receives, and the first test relies on that across its three rounds.
        server.on("POST members/login/", member);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Under Robolectric the click starts nothing on its own; the shadow only records the
        // intent that was started for a result, and the next line reads it back.
        main.findViewById(R.id.view_email).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // This is the request code the login screen uses for email sign-in. receiveResult below
        // hands back the same intent, so the answer reaches that request.
        assertEquals(558, request.requestCode);
        SignInActivity signIn = signIn(request.intent, "vikram@example.com", "vikram-pass-2");
        // The login call is answered asynchronously, and the sign-in screen finishes only after it
        // has handled the answer.
        waitUntil(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        // Passes the sign-in's result intent back to the login screen, as the system does when a
        // child screen finishes. The login screen then starts the next screen according to the
        // member it stored.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());
        // getNextStartedActivity takes the recorded intent off the shadow's queue. Each call also
        // builds a fresh login screen, so this reads only the screen that this sign-in led to.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void emailSignInStoresTheMemberAndTheLoginScreenRoutesByTheirSteps() throws Exception {
        try (FakeServer server = MainActivityTest.loginServer()) {
            // With email_verified false, the login screen goes to OTP verification.
            assertEquals(OTPPagerActivity.class.getName(), signInFromLoginScreen(server, member(false, false)));
            // get(0) is the first login request, made by this first sign-in. Its body is JSON
            // holding the typed email and password.
            JSONObject sent = new JSONObject(server.received("POST members/login/").get(0).getBody().readUtf8());
            assertEquals("vikram@example.com", sent.getString("email"));
            assertEquals("vikram-pass-2", sent.getString("password"));
            UserSession session = new UserSession(androidx.test.core.app.ApplicationProvider.getApplicationContext());
            // typeOfLogin records which route signed the member in. The key and the phone come
            // from the login answer.
            assertEquals("Email", session.getUserDetails().get("typeOfLogin"));
            assertEquals("key-2", session.getUserDetails().get("key"));
            assertEquals("9876500002", session.getUserDetails().get("user_phone"));

            // A verified member with documents to add goes to upload, and one without goes
            // straight to the dashboard.
            assertEquals(UploadDocActivity.class.getName(), signInFromLoginScreen(server, member(true, true)));
            assertEquals(DashboardActivity.class.getName(), signInFromLoginScreen(server, member(true, false)));
        }
    }

    @Test
    public void emptyOrMalformedFieldsAreMarkedAndNothingIsSent() throws Exception {
        try (FakeServer server = new FakeServer()) {
            // With both fields empty, each field gets its own error message.
            SignInActivity activity = signIn(new Intent(), "", "");
            assertEquals("Email cannot be empty!", ((MaterialEditText) activity.findViewById(R.id.met_email)).getError().toString());
            assertEquals("Password cannot be empty!", ((MaterialEditText) activity.findViewById(R.id.met_password)).getError().toString());
            // An email the screen does not accept as valid gets the format error instead, even
            // though a password is given.
            activity = signIn(new Intent(), "vikram@example", "secret");
            assertEquals("Please enter a valid email!", ((MaterialEditText) activity.findViewById(R.id.met_email)).getError().toString());
            assertFalse(activity.isFinishing());
            // Neither attempt sent a login request, so validation runs before any call and stops
            // it.
            assertTrue(server.received("POST members/login/").isEmpty());
        }
    }

    @Test
    public void aWrongPasswordShowsTheServersDetailAndStays() throws Exception {
        try (FakeServer server = new FakeServer()) {
            // The server answers 400, and its detail field is the text the user should see.
            server.on("POST members/login/", 400, "{\"error\": true, \"detail\": \"Unable to log in with the provided credentials.\"}");
            SignInActivity activity = signIn(new Intent(), "vikram@example.com", "wrong");
            // The toast appears only once the error answer has been handled after the click, hence
            // the wait.
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Unable to log in with the provided credentials.", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            // checkLogin is false: a refused login leaves no session behind.
            assertFalse(new UserSession(activity).checkLogin());
        }
    }

    @Test
    public void openedFromABookingItAnswersSuccessUnlessAStepIsLeft() throws Exception {
        try (FakeServer server = new FakeServer()) {
            // The SOURCE extra marks the sign-in as opened from the quick booking screen. That
            // changes the sign-in from routing to finishing with a FLAG result.
            Intent fromBooking = new Intent().putExtra("SOURCE", "QUICK_BOOK_SEAT_ACTIVITY");
            server.on("POST members/login/", member(true, false));
            SignInActivity activity = signIn(fromBooking, "vikram@example.com", "vikram-pass-2");
            waitUntil(activity::isFinishing);
            // A verified member can go on with the booking, so the flag is SUCCESS.
            assertEquals("SUCCESS", shadowOf(activity).getResultIntent().getStringExtra("FLAG"));

            // An unverified email leaves a step to do, so the same sign-in finishes with SIGN_IN
            // instead.
            server.on("POST members/login/", member(false, false));
            activity = signIn(fromBooking, "vikram@example.com", "vikram-pass-2");
            waitUntil(activity::isFinishing);
            assertEquals("SIGN_IN", shadowOf(activity).getResultIntent().getStringExtra("FLAG"));
        }
    }
}
