/*
 * Tests the change-password screen with Robolectric and a FakeServer. signIn stores a session
 * whose key becomes the request token. submit fills the three fields and taps update, and error
 * reads a field's error text or null. The tests cover reaching the screen from the member's own
 * profile, a successful form-encoded post, a refusal from the server shown as a toast, and local
 * checks that send nothing.
 */
package com.solvitec.ofis.changePassword;

import static com.solvitec.ofis.FakeServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.solvitec.ofis.FakeServer;
import com.solvitec.ofis.R;
import com.solvitec.ofis.profile.ProfileDetailActivity;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    /**
     * Runs before each test so every request carries "Token " plus the stored key in its
     * Authorization header.
     */
    @Before
    public void signIn() {
        new UserSession(ApplicationProvider.getApplicationContext()).createLoginSession("1", "asha-rao", "Asha Rao", "9876500001", "null",
                "asha@example.com", "Designer", "key-1", "Email", null, "true", "true", "false", "true");
    }

    /**
     * Fills the fields and clicks without waiting. Callers wait for the asynchronous result
     * themselves.
     */
    static void submit(ChangePasswordActivity activity, String oldPassword, String newPassword, String confirmPassword) {
        ((MaterialEditText) activity.findViewById(R.id.met_old_password)).setText(oldPassword);
        ((MaterialEditText) activity.findViewById(R.id.met_new_password)).setText(newPassword);
        ((MaterialEditText) activity.findViewById(R.id.met_confirm_password)).setText(confirmPassword);
        activity.findViewById(R.id.btn_update_password).performClick();
    }

    /**
     * Returns null when the field has no error, so assertions can compare against null directly.
     */
    static String error(ChangePasswordActivity activity, int id) {
        CharSequence error = ((MaterialEditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void theOwnProfileLeadsToChangePasswordWhichSendsOldAndNew() throws Exception {
        try (FakeServer server = new FakeServer()) {
            server.on("POST members/password/", "{\"error\": false, \"detail\": \"Your password has been changed.\"}");
            ProfileDetailActivity profile = Robolectric.buildActivity(ProfileDetailActivity.class,
                    new Intent().putExtra("SOURCE", "MY_PROFILE").putExtra("SLUG", "asha-rao")).setup().get();
            // Only the own profile, SOURCE MY_PROFILE, has this button. The recorded start intent
            // is reused to build the screen.
            profile.findViewById(R.id.btn_change_password).performClick();
            Intent started = shadowOf(profile).getNextStartedActivity();
            assertEquals(ChangePasswordActivity.class.getName(), started.getComponent().getClassName());

            ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class, started).setup().get();
            submit(activity, "asha-pass-1", "new-pass", "new-pass");
            // A success shows the server's detail as a toast and finishes the screen.
            waitUntil(activity::isFinishing);
            assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());
            assertEquals("Token key-1", server.received("POST members/password/").get(0).getHeader("Authorization"));
            // The body is form-encoded with old_password before new_password, and the confirmation
            // field is not sent.
            assertEquals("old_password=asha-pass-1&new_password=new-pass", server.received("POST members/password/").get(0).getBody().readUtf8());

            // Another member's profile lacks the button in its layout, so findViewById returns
            // null.
            ProfileDetailActivity other = Robolectric.buildActivity(ProfileDetailActivity.class, new Intent().putExtra("SOURCE", "MEM_PROFILE")).setup().get();
            assertNull(other.findViewById(R.id.btn_change_password));
        }
    }

    @Test
    public void aWrongOldPasswordShowsTheServersDetailAndStays() throws Exception {
        try (FakeServer server = new FakeServer()) {
            server.on("POST members/password/", 400, "{\"error\": true, \"detail\": \"Your old password is incorrect.\"}");
            ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
            submit(activity, "wrong", "new-pass", "new-pass");
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Your old password is incorrect.", ShadowToast.getTextOfLatestToast());
            // On a refusal the server's detail is shown and the screen stays open, so the member
            // can correct the old password.
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void emptyFieldsAndAMismatchAreMarkedAndNothingIsSent() throws Exception {
        try (FakeServer server = new FakeServer()) {
            ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
            // Each empty field gets its own message in the same pass, not just the first one.
            submit(activity, "", "", "");
            assertEquals("Old password cannot be empty", error(activity, R.id.met_old_password));
            assertEquals("New password cannot be empty", error(activity, R.id.met_new_password));
            assertEquals("Confirm password cannot be empty", error(activity, R.id.met_confirm_password));

            // the same screen, now filled in but not matching, tells of the mismatch
            submit(activity, "asha-pass-1", "new-pass", "new-pas");
            assertEquals("Password doesn't match!", error(activity, R.id.met_new_password));
            assertEquals("Password doesn't match!", error(activity, R.id.met_confirm_password));
            // No request reaches the server while the checks fail.
            assertTrue(server.requests.isEmpty());
        }
    }
}
