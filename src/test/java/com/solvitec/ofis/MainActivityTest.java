/*
 * Drives MainActivity under Robolectric against a FakeServer that answers the four startup
 * requests with canned JSON, then checks the screen and the stored sessions. loginServer builds
 * that server for both tests. The second test replaces only the pager route before the activity
 * starts, so that route's first answer fails. Checks wait with waitUntil because the responses
 * arrive asynchronously. The terms check needs two starts in a row, since the brand the terms text
 * uses is the one an earlier start saved.
 */
package com.solvitec.ofis;

import static com.solvitec.ofis.FakeServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.sharedPrefreces.AppDomainSession;
import com.solvitec.ofis.sharedPrefreces.CheckAppFeatureSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Pager body with one benefit, one event and one pre-book location, so each section of the
     * list gets exactly one entry.
     */
    static final String PAGER = "{\"benefits\": [{\"name\": \"Free coffee\", \"description\": \"All day\"}],"
            + " \"events\": [{\"name\": \"Demo day\", \"schedule\": \"2030-01-15T09:00:00Z\"}],"
            + " \"pre_book_locations\": [{\"name\": \"Loft\", \"slug\": \"loft\", \"address\": {\"address_line_1\": \"ITPL Road\", \"city\": \"Pune\"}}]}";

    static FakeServer loginServer() throws Exception {
        // The feature flags turn Facebook and LinkedIn on and Google off; the domain settings
        // carry the brand and the IoT flag that the test later expects to find stored.
        return new FakeServer()
                .on("GET core/pager/", PAGER)
                .on("GET check-features/", "{\"fb_enabled\": true, \"gplus_enabled\": false, \"li_enabled\": true, \"enable_dark_mode\": false}")
                .on("GET management/settings/domain/", "{\"results\": [{\"slug\": \"ofis-hub\", \"settings\": {\"brand_name\": \"Ofis Hub\", \"iot_enabled\": true}}]}")
                .on("GET management/settings/tnc/", "{\"results\": [{\"tnc_doc\": \"http://127.0.0.1/terms.pdf\"}]}");
    }

    @Test
    public void opensWithThePagerTheTenantsFlagsAndTheTerms() throws Exception {
        try (FakeServer server = loginServer()) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
            TextView terms = activity.findViewById(R.id.tvTermsAndConditions);
            // Waits for all three outcomes together because the pager, the terms and the feature
            // flags come from separate requests that may finish in any order.
            waitUntil(() -> recyclerView.getAdapter() != null && terms.getText().length() > 0
                    && activity.findViewById(R.id.fbLinearLayout).getVisibility() == View.VISIBLE);

            // benefits, the locations strip, events and the eight fixed lines, each under a heading
            assertEquals(4 + 1 + 1 + 1 + 8, recyclerView.getAdapter().getItemCount());
            // Flags are kept as strings in the session, so a JSON true reads back as "true".
            assertEquals("true", new CheckAppFeatureSession(activity).getAppFeatureDetails().get("fb_enabled"));
            assertEquals("Ofis Hub", new AppDomainSession(activity).getUserDetails().get("brand_name"));
            assertEquals("true", new AppDomainSession(activity).getUserDetails().get("iot_enabled"));
            // gplus_enabled false hides the Google button, while li_enabled true keeps the
            // LinkedIn one shown.
            assertEquals(View.GONE, activity.findViewById(R.id.googleLinearLayout).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.linkedInLayout).getVisibility());
            // The domain lookup ends its path with a domain=ofis query.
            assertTrue(server.received("GET management/settings/domain/").get(0).getPath().endsWith("domain=ofis"));
            // the brand stored by this start names the terms from the next start on
            assertTrue(terms.getText().toString().contains("Example Hub's Terms and Conditions"));
            // A second activity on the same app reads the brand that the first start stored.
            TextView termsNow = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.tvTermsAndConditions);
            waitUntil(() -> termsNow.getText().length() > 0);
            assertTrue(termsNow.getText().toString().contains("Ofis Hub's Terms and Conditions"));
            // The terms text built on this second start holds three clickable spans.
            assertEquals(3, ((Spanned) termsNow.getText()).getSpans(0, termsNow.length(), ClickableSpan.class).length);
        }
    }

    @Test
    public void withNoConnectionShowsTheRetryPanelAndTryAgainLoads() throws Exception {
        try (FakeServer server = loginServer()) {
            // A one-element array serves as a counter the lambda can change, since captured locals
            // must be effectively final.
            int[] calls = {0};
            // The first pager request drops the connection at once and every later one gets the
            // normal body, so only the retry can succeed.
            server.on("GET core/pager/", r -> ++calls[0] == 1
                    ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
                    : new MockResponse().setBody(PAGER));
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View panel = activity.findViewById(R.id.no_internet_connection);
            waitUntil(() -> panel.getVisibility() == View.VISIBLE);

            // Try Again requests the pager again; this time it answers, and the panel is hidden
            // once the list has an adapter.
            activity.findViewById(R.id.btnTryAgain).performClick();
            RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
            waitUntil(() -> recyclerView.getAdapter() != null);
            assertEquals(View.GONE, panel.getVisibility());
        }
    }
}
