/*
 * Robolectric tests of member verification: OTPPagerActivity shows an email or phone button,
 * depending on the session and on an EVENT_EMAIL_VERIFIED broadcast, and starts
 * VerifyEmailActivity or VerifyPhoneActivity. Each verify screen asks members/request-<kind>-otp/
 * for a code as it opens, shows its form once that answer arrives, and posts the entered code to
 * members/confirm-<kind>-otp/. A success shows a "... Verified" dialog; pressing OK finishes both
 * screens and the pager opens the next screen. Helpers build the server, the session, the code
 * entry and the OK press that the tests chain in that order.
 */
package com.solvitec.ofis.otpPager;

import static com.solvitec.ofis.FakeServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.solvitec.ofis.FakeServer;
import com.solvitec.ofis.R;
import com.solvitec.ofis.activities.DashboardActivity;
import com.solvitec.ofis.activities.VerifyEmailActivity;
import com.solvitec.ofis.activities.VerifyPhoneActivity;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.sharedPrefreces.OTPSessionCheck;
import com.solvitec.ofis.sharedPrefreces.UserSession;
import com.solvitec.ofis.uploadDocuments.UploadDocActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class OTPPagerActivityTest {

    /**
     * In the first and third tests the string "null" as phone goes with btn_verify_phone staying
     * hidden. The session key key-2 reappears as the "Token key-2" Authorization header.
     */
    static void signedIn(String phone, String addDocs) {
        new UserSession(ApplicationProvider.getApplicationContext()).createLoginSession("2", "vikram-shah", "Vikram Shah", phone, "null",
                "vikram@example.com", "Developer", "key-2", "Email", null, "false", "true", addDocs, "false");
    }

    /** A server whose codes are sent to "members/request-<kind>-otp/" and of which only 123456 is right. */
    static FakeServer otpServer(String kind) throws Exception {
        // The confirm responder accepts any body containing the quoted string "123456". Its
        // MockResponse keeps the default status 200, so a wrong code is told apart only by error
        // true and its detail.
        return new FakeServer()
                .on("POST members/request-" + kind + "-otp/", "{\"error\": false, \"detail\": \"A 6 digit code has been sent.\"}")
                .on("POST members/confirm-" + kind + "-otp/", r -> new MockResponse().setBody(r.getBody().readUtf8().contains("\"123456\"")
                        ? "{\"error\": false, \"detail\": \"Verified.\"}"
                        : "{\"error\": true, \"detail\": \"The code is not valid.\"}"));
    }

    /** Opens the screen that the pager started, waits for its form and sends this code. */
    static Activity enterCode(Intent started, String code) {
        // Any intent not aimed at VerifyPhoneActivity is built as VerifyEmailActivity.
        Class<? extends Activity> type = started.getComponent().getClassName().equals(VerifyPhoneActivity.class.getName())
                ? VerifyPhoneActivity.class : VerifyEmailActivity.class;
        Activity screen = Robolectric.buildActivity(type, started).setup().get();
        // The form appears only after the code request is answered, so typing before this wait
        // would hit a hidden layout.
        waitUntil(() -> screen.findViewById(R.id.main_content_layout).getVisibility() == View.VISIBLE);
        ((EditText) screen.findViewById(R.id.pin_guest_code)).setText(code);
        screen.findViewById(R.id.btn_verify).performClick();
        return screen;
    }

    static void pressOk(String title) {
        // Polls until an AlertDialog is showing, checks its title, then clicks its positive button
        // to continue the flow.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * With no phone, only the email route shows. After OK, the verify screen and the pager both
     * finish, the dashboard gets the SIGN_IN source passed through, and hasOTPVerified is saved as
     * true.
     */
    @Test
    public void emailIsVerifiedByItsCodeAndTheMemberMovesOn() throws Exception {
        signedIn("null", "false");
        try (FakeServer server = otpServer("email")) {
            OTPPagerActivity pager = Robolectric.buildActivity(OTPPagerActivity.class, new Intent().putExtra("SOURCE", "SIGN_IN")).setup().get();
            assertEquals(View.GONE, pager.findViewById(R.id.btn_verify_phone).getVisibility());
            pager.findViewById(R.id.btn_verify_email).performClick();
            Intent started = shadowOf(pager).getNextStartedActivity();
            assertEquals(VerifyEmailActivity.class.getName(), started.getComponent().getClassName());

            Activity verify = enterCode(started, "123456");
            assertEquals("Enter the code we sent to vikram@example.com",
                    ((TextView) verify.findViewById(R.id.tv_registered_email_address)).getText().toString());
            assertEquals("Token key-2", server.received("POST members/request-email-otp/").get(0).getHeader("Authorization"));
            pressOk("Email Verified");
            waitUntil(pager::isFinishing);

            assertTrue(verify.isFinishing());
            Intent next = shadowOf(pager).getNextStartedActivity();
            assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("SIGN_IN", next.getStringExtra("SOURCE"));
            assertTrue(new OTPSessionCheck(pager).getOTPStatus().get("hasOTPVerified"));
        }
    }

    @Test
    public void withAPhoneNumberThePhoneIsVerifiedNext() throws Exception {
        signedIn("9876500002", "true");
        try (FakeServer server = otpServer("mobile")) {
            OTPPagerActivity pager = Robolectric.buildActivity(OTPPagerActivity.class, new Intent().putExtra("SOURCE", "SIGN_IN")).setup().get();
            // This broadcast stands for a finished email step: the pager swaps to the phone button
            // and, unlike the email step, stays open after starting VerifyPhoneActivity.
            LocalBroadcastManager.getInstance(pager).sendBroadcast(new Intent("EVENT_EMAIL_VERIFIED").putExtra("EXECUTE", "OKAY"));
            waitUntil(() -> pager.findViewById(R.id.btn_verify_phone).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, pager.findViewById(R.id.btn_verify_email).getVisibility());
            pager.findViewById(R.id.btn_verify_phone).performClick();
            Intent started = shadowOf(pager).getNextStartedActivity();
            assertEquals(VerifyPhoneActivity.class.getName(), started.getComponent().getClassName());
            assertFalse(pager.isFinishing());

            Activity verify = enterCode(started, "123456");
            // The phone screen's label ends with the member's number.
            assertTrue(((TextView) verify.findViewById(R.id.tv_registered_email_address)).getText().toString().endsWith(": 9876500002"));
            pressOk("Phone Verified");
            waitUntil(pager::isFinishing);
            // Here the pager finishes into UploadDocActivity rather than the dashboard.
            assertEquals(UploadDocActivity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * A five-digit code leaves verify disabled and six digits enable it. 654321 gets the 200 reply
     * with error true, so its detail becomes a toast and neither screen finishes.
     */
    @Test
    public void aCodeOfOtherThanSixDigitsCantBeSentAndAWrongOneShowsTheServersDetail() throws Exception {
        signedIn("null", "false");
        try (FakeServer server = otpServer("email")) {
            OTPPagerActivity pager = Robolectric.buildActivity(OTPPagerActivity.class).setup().get();
            pager.findViewById(R.id.btn_verify_email).performClick();
            Activity verify = enterCode(shadowOf(pager).getNextStartedActivity(), "12345");
            assertFalse(verify.findViewById(R.id.btn_verify).isEnabled());
            ((EditText) verify.findViewById(R.id.pin_guest_code)).setText("654321");
            assertTrue(verify.findViewById(R.id.btn_verify).isEnabled());
            verify.findViewById(R.id.btn_verify).performClick();
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

            assertEquals("The code is not valid.", ShadowToast.getTextOfLatestToast());
            assertFalse(verify.isFinishing());
            assertFalse(pager.isFinishing());
        }
    }

    /**
     * The second handler for the confirm path, HTTP 400 with an error body, is the one whose
     * detail the test expects. The latest dialog no longer showing means the wait ends on a
     * refusal. The loop runs both kinds, each against its own server that closes at the end of the
     * block.
     */
    @Test
    public void aCodeRefusedWithAnErrorStatusEndsTheWaitAndShowsTheServersDetail() throws Exception {
        signedIn("9876500002", "false");
        for (String kind : new String[]{"email", "mobile"}) {
            try (FakeServer server = otpServer(kind).on("POST members/confirm-" + kind + "-otp/", 400, "{\"error\": true, \"detail\": \"Expired " + kind + " code.\"}")) {
                // The verify screen is opened directly, without the pager; enterCode picks its
                // class from the intent's target.
                enterCode(new Intent(ApplicationProvider.getApplicationContext(), kind.equals("email") ? VerifyEmailActivity.class : VerifyPhoneActivity.class), "123456");
                waitUntil(() -> ("Expired " + kind + " code.").equals(ShadowToast.getTextOfLatestToast()));
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            }
        }
    }

    /**
     * The refusal comes from the code request made while the screen opens (status 429), so no code
     * is entered and only the toast is awaited.
     */
    @Test
    public void aCodeRequestRefusedWithAnErrorStatusShowsTheServersDetail() throws Exception {
        signedIn("9876500002", "false");
        for (String kind : new String[]{"email", "mobile"}) {
            try (FakeServer server = new FakeServer().on("POST members/request-" + kind + "-otp/", 429, "{\"error\": true, \"detail\": \"Too many " + kind + " codes.\"}")) {
                Class<? extends Activity> type = kind.equals("email") ? VerifyEmailActivity.class : VerifyPhoneActivity.class;
                Robolectric.buildActivity(type).setup();
                waitUntil(() -> ("Too many " + kind + " codes.").equals(ShadowToast.getTextOfLatestToast()));
            }
        }
    }

    /**
     * The saved base URL is pointed at port 1 on loopback, so the opening code request fails and
     * the no-connection panel shows. Restoring the earlier value lets try again reach the server.
     * The request count of 1 shows the failed attempt never reached it.
     */
    @Test
    public void withNoConnectionTryAgainAsksForANewCode() throws Exception {
        signedIn("null", "false");
        try (FakeServer server = otpServer("email")) {
            SharedPreferences saved = ApplicationProvider.getApplicationContext().getSharedPreferences("Constant", Context.MODE_PRIVATE);
            String baseURL = saved.getString(Constant.BASE_URL, null);
            saved.edit().putString(Constant.BASE_URL, "http://127.0.0.1:1/api/v1/").commit();
            VerifyEmailActivity verify = Robolectric.buildActivity(VerifyEmailActivity.class).setup().get();
            View panel = verify.findViewById(R.id.no_internet_connectivity);
            waitUntil(() -> panel.getVisibility() == View.VISIBLE);

            saved.edit().putString(Constant.BASE_URL, baseURL).commit();
            verify.findViewById(R.id.btnTryAgain).performClick();
            waitUntil(() -> verify.findViewById(R.id.main_content_layout).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, panel.getVisibility());
            assertEquals(1, server.received("POST members/request-email-otp/").size());
        }
    }
}
