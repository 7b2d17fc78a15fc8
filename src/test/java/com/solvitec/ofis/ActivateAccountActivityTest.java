/*
 * Robolectric tests of the account-activation screen against a FakeServer. They cover how the
 * dashboard redirects to it, how it checks and registers the device, how a failed registration is
 * retried and how logging out clears the sessions. Each test starts from the login session and the
 * fixed ANDROID_ID set in signIn. It then drives the screens and checks both the requests the
 * server received and the shared-preference sessions the app wrote. registered() reads the device
 * flag that those sessions store.
 */
package com.solvitec.ofis;

import static com.solvitec.ofis.FakeServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import com.solvitec.ofis.activities.DashboardActivity;
import com.solvitec.ofis.sharedPrefreces.ActivateAccountSession;
import com.solvitec.ofis.sharedPrefreces.RegisterDeviceSession;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivateAccountActivityTest {

    @Before
    public void signIn() {
        // No activation session is written here, which is why the dashboard in the first test
        // sends the member on to the activation screen; the key "key-1" is what later appears in
        // the Token header.
        new UserSession(ApplicationProvider.getApplicationContext()).createLoginSession("1", "asha-rao", "Asha Rao", "9876500001", "null",
                "asha@example.com", "Designer", "key-1", "Email", null, "true", "true", "false", "true");
        // A fixed ANDROID_ID lets the tests assert the device id in both the check's query and the
        // POST body.
        Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    static boolean registered() {
        return new RegisterDeviceSession(ApplicationProvider.getApplicationContext()).getIsDeviceRegistered().get(RegisterDeviceSession.IS_REGISTERED);
    }

    @Test
    public void theDashboardAsksForActivationFirstAndProceedActivatesTheAccount() throws Exception {
        try (FakeServer server = new FakeServer()) {
            server.on("GET devices/register/", "{\"registered\": false}").on("POST devices/", "{\"id\": 7}");
            // setup() runs the dashboard through create, start and resume, and it finishes itself
            // at once because the account is not yet activated.
            DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
            assertTrue(dashboard.isFinishing());
            Intent started = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(ActivateAccountActivity.class.getName(), started.getComponent().getClassName());

            ActivateAccountActivity activate = Robolectric.buildActivity(ActivateAccountActivity.class, started).setup().get();
            // Registration runs off the main thread, so the main looper is driven until the POST
            // has arrived before any request is inspected.
            waitUntil(() -> !server.received("POST devices/").isEmpty());
            assertEquals("Token key-1", server.received("GET devices/register/").get(0).getHeader("Authorization"));
            JSONObject device = new JSONObject(server.received("POST devices/").get(0).getBody().readUtf8());
            assertEquals("android", device.getString("type"));
            assertEquals("true", device.getString("active"));
            assertEquals("a1b2c3d4", device.getString("device_id"));
            // The device id travels as a query parameter on the check, and in the body of the
            // registration.
            assertTrue(server.received("GET devices/register/").get(0).getPath().endsWith("device_id=a1b2c3d4"));

            activate.findViewById(R.id.btn_proceed).performClick();
            assertEquals(DashboardActivity.class.getName(), shadowOf(activate).getNextStartedActivity().getComponent().getClassName());
            // Proceed stores the activation flag, and a fresh dashboard then stays open instead of
            // redirecting again.
            assertTrue(new ActivateAccountSession(activate).getActivateAccountStatus().get(ActivateAccountSession.HAS_ACTIVATED_ACCOUNT));
            DashboardActivity next = Robolectric.buildActivity(DashboardActivity.class).setup().get();
            assertFalse(next.isFinishing());
            assertTrue(registered());
        }
    }

    @Test
    public void aRegisteredDeviceIsNotPostedAgainAndOnceMarkedIsNotAskedAbout() throws Exception {
        try (FakeServer server = new FakeServer()) {
            server.on("GET devices/register/", "{\"registered\": true}");
            Robolectric.buildActivity(ActivateAccountActivity.class).setup();
            // The first opening sees "registered": true, stores the flag and posts nothing.
            waitUntil(ActivateAccountActivityTest::registered);
            Robolectric.buildActivity(ActivateAccountActivity.class).setup();
            // Queued work is flushed before the count, so exactly one request in total shows that
            // the second opening did not check again.
            shadowOf(android.os.Looper.getMainLooper()).idle();

            assertEquals(1, server.requests.size());
            assertTrue(registered());
        }
    }

    @Test
    public void aFailedRegistrationIsNotStoredAndIsTriedAgainAtTheNextOpening() throws Exception {
        try (FakeServer server = new FakeServer()) {
            server.on("GET devices/register/", "{\"registered\": false}").on("POST devices/", 500, "{\"error\": true, \"detail\": \"Server error.\"}");
            Robolectric.buildActivity(ActivateAccountActivity.class).setup();
            waitUntil(() -> !server.received("POST devices/").isEmpty());
            Robolectric.buildActivity(ActivateAccountActivity.class).setup();
            // The 500 reply leaves the flag unset, so the second opening checks and posts again,
            // giving two POSTs.
            waitUntil(() -> server.received("POST devices/").size() == 2);
            assertFalse(registered());
        }
    }

    @Test
    public void logOutClearsTheSessionsAndReturnsToTheLoginScreen() throws Exception {
        try (FakeServer server = new FakeServer()) {
            // Both sessions are marked beforehand so the screen opens as for a registered,
            // activated account; logout must reset the activation flag to false.
            new RegisterDeviceSession(ApplicationProvider.getApplicationContext()).createRegisterDeviceSession(true);
            new ActivateAccountSession(ApplicationProvider.getApplicationContext()).createActivateAccountSession(true);
            ActivateAccountActivity activate = Robolectric.buildActivity(ActivateAccountActivity.class).setup().get();
            activate.findViewById(R.id.iv_log_out).performClick();

            assertTrue(activate.isFinishing());
            Intent started = shadowOf(activate).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            // Logout goes to MainActivity with SOURCE "PROFILE_FRAGMENT" and clears the login
            // session.
            assertEquals("PROFILE_FRAGMENT", started.getStringExtra("SOURCE"));
            assertFalse(new UserSession(activate).checkLogin());
            assertFalse(new ActivateAccountSession(activate).getActivateAccountStatus().get(ActivateAccountSession.HAS_ACTIVATED_ACCOUNT));
        }
    }
}
