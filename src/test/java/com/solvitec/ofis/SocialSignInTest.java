/*
 * Checks the social sign-in path that starts once MainActivity is handed a provider token. The
 * token is posted to that provider's login endpoint, and the member list is then fetched with the
 * returned key. The session is stored, and the login screen starts the next screen, which
 * nextScreen waits for. login builds the endpoint's answer from a slug and the email_verified
 * flag.
 */
package com.solvitec.ofis;

import static com.solvitec.ofis.FakeServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solvitec.ofis.activities.DashboardActivity;
import com.solvitec.ofis.otpPager.OTPPagerActivity;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;

/**
 * What runs after Google or Facebook has answered: the provider's token goes to the server, and the
 * member it names is loaded, stored and routed. (Retrofit runs these callbacks on OkHttp's thread
 * here, not on the main thread as on a device.)
 */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    /**
     * The member list answer. Its single member has the same slug as the login answer.
     */
    static final String MEMBERS = "{\"count\": 1, \"results\": [{\"id\": 2, \"slug\": \"vikram-shah\", \"name\": \"Vikram Shah\","
            + " \"mobile\": \"9876500002\", \"photo\": null, \"email\": \"vikram@example.com\", \"profession\": \"Developer\"}]}";

    static String login(String slug, boolean emailVerified) {
        return "{\"slug\": \"" + slug + "\", \"key\": \"key-2\", \"email_verified\": " + emailVerified
                + ", \"verify_email\": true, \"add_docs\": false, \"admin_verified\": false}";
    }

    static String nextScreen(MainActivity activity) {
        // The one-element array lets the lambda store the intent it finds, because a lambda can
        // capture only effectively final locals. The wait ends at the first screen started.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void googleTokenSignsTheMemberInAndAnUnverifiedEmailLeadsToVerification() throws Exception {
        try (FakeServer server = MainActivityTest.loginServer()) {
            server.on("POST members/login/gplus/", login("vikram-shah", false)).on("GET members/", MEMBERS);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.postGoogleAccessToken("google-token");

            assertEquals(OTPPagerActivity.class.getName(), nextScreen(activity));
            // The token goes form-encoded as access_token. The member request that follows carries
            // the returned key as a Token authorization header.
            assertEquals("access_token=google-token", server.received("POST members/login/gplus/").get(0).getBody().readUtf8());
            assertEquals("Token key-2", server.received("GET members/").get(0).getHeader("Authorization"));
            UserSession session = new UserSession(activity);
            assertEquals("Google", session.getUserDetails().get("typeOfLogin"));
            assertEquals("vikram-shah", session.getUserDetails().get("slug"));
        }
    }

    @Test
    public void facebookTokenIsPostedAgainUntilTheServerNamesTheMember() throws Exception {
        try (FakeServer server = MainActivityTest.loginServer()) {
            int[] calls = {0};
            // The counter sits in an array so the lambda can bump it on each request. The first
            // answer has an empty slug and every later answer the real one, so the token must be
            // posted a second time before the member can be loaded.
            server.on("POST members/login/facebook/", r -> new MockResponse().setBody(login(++calls[0] == 1 ? "" : "vikram-shah", true)))
                    .on("GET members/", MEMBERS);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.postFacebookAccessToken("facebook-token");

            // email_verified is true in this answer, so the route is the dashboard rather than
            // verification.
            assertEquals(DashboardActivity.class.getName(), nextScreen(activity));
            // Exactly two posts: one answered with the empty slug, then one with the real slug.
            assertEquals(2, server.received("POST members/login/facebook/").size());
            assertEquals("Facebook", new UserSession(activity).getUserDetails().get("typeOfLogin"));
        }
    }
}
