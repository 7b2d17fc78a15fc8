/*
 * Robolectric tests for the all-locations list against a fake server. The tests expect pages of
 * fifteen, a next page loaded as the scroll view reaches its end, a search box, a city sheet in a
 * dialog fragment, a reset control, an offline panel with retry, and sign-out on a 401. page
 * builds a results body, and locations chooses one from the request path, so a single handler
 * answers plain, paged, search and city requests. server stores a session and registers that
 * handler plus the city list. open keeps the controller so the after-hook can pause and stop the
 * activity. Some tests swap the handler to delay, fail or alternate answers.
 */
package com.solvitec.ofis.location;

import static com.solvitec.ofis.FakeServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.solvitec.ofis.FakeServer;
import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class AllLocationsActivityTest {

    private ActivityController<AllLocationsActivity> controller;

    /** Locations "Hub 1".. of a city, as a page whose "next" is given. */
    static String page(int from, int count, String city, String next) {
        // Rows run from from to from+count-1, with names, slugs and addresses derived from the
        // number; page(16, 1, "Pune", "null") yields one row with id 16 and slug hub-16. The count
        // field is the number of rows on this page, and next is inserted unquoted, so callers pass
        // null or an already-quoted URL.
        StringBuilder rows = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            // A comma goes before every row except the first, detected by the builder still being
            // empty.
            rows.append(rows.length() == 0 ? "" : ",").append("{\"id\": ").append(i).append(", \"name\": \"Hub ").append(i)
                    .append("\", \"slug\": \"hub-").append(i).append("\", \"start_bookings_from\": \"2031-03-01\", \"open_today\": true,")
                    .append(" \"address\": {\"city\": \"").append(city).append("\", \"full_address\": \"Road ").append(i).append("\"}}");
        }
        return "{\"count\": " + count + ", \"next\": " + next + ", \"previous\": null, \"results\": [" + rows + "]}";
    }

    /** Plain pages 1 (15 rows) and 2 (1 row); a search or a city answers with that city's one location. */
    static MockResponse locations(RecordedRequest request) {
        String path = request.getPath();
        String base = new Constant(ApplicationProvider.getApplicationContext()).getBaseURL();
        // "term=nowhere" must be tested before the general term/city rule, or it would get the
        // one-row answer. Because page=2 is tested after that rule, a filtered request always gets
        // the single filtered row.
        if (path.contains("term=nowhere")) return new MockResponse().setBody(page(0, 0, "", "null"));
        if (path.contains("term=") || path.contains("city=")) return new MockResponse().setBody(page(40, 1, "Mumbai", "null"));
        if (path.contains("page=2")) return new MockResponse().setBody(page(16, 1, "Pune", "null"));
        // Any other path, for example page=1, gets rows 1 to 15. Its next link points at page 2
        // under the app's base URL, so the app can follow it.
        return new MockResponse().setBody(page(1, 15, "Pune", "\"" + base + "locations?source=app&status=enabled&page=2&results=15\""));
    }

    static FakeServer server() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // The stored key is what the first test expects in the Authorization header as "Token
        // key-1".
        new UserSession(context).createLoginSession("1", "asha-rao", "Asha", null, null, "asha@example.com", null, "key-1",
                "EMAIL", null, "true", "true", "false", "true");
        return new FakeServer().on("GET locations", AllLocationsActivityTest::locations)
                .on("GET locations/cities", "{\"results\": [{\"name\": \"Mumbai\"}, {\"name\": \"Pune\"}]}");
    }

    AllLocationsActivity open() {
        // The controller is kept so stop() can pause and stop the same activity.
        controller = Robolectric.buildActivity(AllLocationsActivity.class).setup();
        return controller.get();
    }

    @After
    public void stop() {
        // Guarded so a test that never reached open does not fail in teardown.
        if (controller != null) controller.pause().stop();
    }

    static int rows(AllLocationsActivity activity) {
        // Counts adapter items, not the rows on screen.
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void pagesLoadAsTheMemberScrollsAndARowOpensItsLocation() throws Exception {
        try (FakeServer server = server()) {
            AllLocationsActivity activity = open();
            waitUntil(() -> rows(activity) == 15);
            RecordedRequest first = server.received("GET locations").get(0);
            // The first load asks for page 1 of 15 with the source and status parameters.
            assertTrue(first.getPath().endsWith("locations?source=app&status=enabled&page=1&results=15"));
            assertEquals("Token key-1", first.getHeader("Authorization"));

            NestedScrollView scroll = activity.findViewById(R.id.nestedScrollView);
            // Scrolling only moves if the content is taller than the viewport, so the test waits
            // for that before scrolling to the bottom.
            waitUntil(() -> scroll.getChildAt(0).getHeight() > scroll.getHeight());
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            // Sixty milliseconds of looper time lets the scroll callback run before the row count
            // is polled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            // 16 is the 15 rows of page 1 plus the one row of page 2 appended after them.
            waitUntil(() -> rows(activity) == 16);
            assertTrue(server.received("GET locations").get(1).getPath().contains("page=2"));

            RecyclerView list = activity.findViewById(R.id.recyclerView);
            waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.solvitec.ofis.activities.location.LocationDetailActivity", next.getComponent().getClassName());
            // Row 0 is Hub 1, so its slug and start date travel in the bundle.
            assertEquals("hub-1", next.getBundleExtra("BUNDLE").getString("SLUG"));
            assertEquals("2031-03-01", next.getBundleExtra("BUNDLE").getString("BOOKING_DATE"));
        }
    }

    @Test
    public void aSearchShowsItsMatchesOrSaysThereAreNoneAndClearingBringsTheListBack() throws Exception {
        try (FakeServer server = server()) {
            AllLocationsActivity activity = open();
            waitUntil(() -> rows(activity) == 15);
            SearchView search = activity.findViewById(R.id.searchLocations);
            search.setQuery("bandra hub", false);
            waitUntil(() -> rows(activity) == 1);
            // Request 1 is the search. The space in the term is sent as %20 after the paging
            // parameters.
            assertTrue(server.received("GET locations").get(1).getPath().endsWith("page=1&results=15&term=bandra%20hub"));

            search.setQuery("nowhere", false);
            waitUntil(() -> activity.findViewById(R.id.tv_no_info).getVisibility() == View.VISIBLE);
            // "nowhere" gets an empty page, so the list empties and the no-information text shows.
            assertEquals(0, rows(activity));

            search.setQuery("", false);
            // Clearing the query reloads the plain list. The fourth request follows the initial
            // load, "bandra hub" and "nowhere", and the list is back to 15.
            waitUntil(() -> server.received("GET locations").size() == 4 && activity.findViewById(R.id.tv_no_info).getVisibility() == View.GONE);
            assertEquals(15, rows(activity));
        }
    }

    @Test
    public void aCityFromTheSheetFiltersTheListAndResetUndoesIt() throws Exception {
        try (FakeServer server = server()) {
            AllLocationsActivity activity = open();
            View filter = activity.findViewById(R.id.filter_layout);
            // The filter control must be visible before its sheet can be opened.
            waitUntil(() -> rows(activity) == 15 && filter.getVisibility() == View.VISIBLE);
            ListView cities = cities(activity, filter);
            assertEquals(2, cities.getCount());
            // Item 0 of the two cities is Mumbai, so the next list request must carry city=Mumbai.
            cities.performItemClick(null, 0, 0);
            waitUntil(() -> rows(activity) == 1);
            assertTrue(server.received("GET locations").get(1).getPath().endsWith("page=1&results=15&city=Mumbai"));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_reset).getVisibility());

            activity.findViewById(R.id.tv_reset).performClick();
            // Reset reloads the plain list and fetches the cities again, making two city-list
            // requests in total.
            waitUntil(() -> rows(activity) == 15 && server.received("GET locations/cities").size() == 2);
            assertEquals(View.GONE, activity.findViewById(R.id.tv_reset).getVisibility());
            assertEquals(2, cities(activity, filter).getCount());
        }
    }

    @Test
    public void whileTheMemberTypesOnlyTheLatestTermsMatchesAreShown() throws Exception {
        try (FakeServer server = server()) {
            // Only a path containing term=band gets this answer: two rows after a 300 ms header
            // delay. "ban" falls through to locations and gets one row at once. The final count of
            // 2 shows the later answer replaced the earlier one rather than adding to it.
            server.on("GET locations", r -> r.getPath().contains("term=band")
                    ? new MockResponse().setBody(page(50, 2, "Mumbai", "null")).setHeadersDelay(300, TimeUnit.MILLISECONDS) : locations(r));
            AllLocationsActivity activity = open();
            waitUntil(() -> rows(activity) == 15);
            SearchView search = activity.findViewById(R.id.searchLocations);
            search.setQuery("ban", false);
            search.setQuery("band", false);
            // Three requests: the initial load, "ban" and "band".
            waitUntil(() -> server.received("GET locations").size() == 3 && rows(activity) >= 2);
            assertEquals(2, rows(activity));
        }
    }

    @Test
    public void aFailedFilterOrSearchIsRetriedInItsOwnMode() throws Exception {
        try (FakeServer server = server()) {
            // A one-element array lets the lambda change the count, since it can capture only
            // effectively final locals.
            int[] calls = {0};
            // Only requests with city= pass through the counter. Odd-numbered ones are dropped at
            // the start and even-numbered ones succeed, with two rows when a term is present and
            // one otherwise, so each filtered request fails once and its retry succeeds.
            server.on("GET locations", r -> !r.getPath().contains("city=") ? locations(r) : ++calls[0] % 2 == 1
                    ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
                    : new MockResponse().setBody(page(40, r.getPath().contains("term=") ? 2 : 1, "Mumbai", "null")));
            AllLocationsActivity activity = open();
            View filter = activity.findViewById(R.id.filter_layout);
            View offline = activity.findViewById(R.id.no_internet_connection);
            waitUntil(() -> rows(activity) == 15 && filter.getVisibility() == View.VISIBLE);
            cities(activity, filter).performItemClick(null, 0, 0);
            waitUntil(() -> offline.getVisibility() == View.VISIBLE);
            activity.findViewById(R.id.btnTryAgain).performClick();
            // Three requests: the plain load, the dropped city request and its retry. Waiting for
            // the count to leave 15 shows the filtered answer arrived.
            waitUntil(() -> server.received("GET locations").size() == 3 && rows(activity) != 15);
            assertEquals(1, rows(activity));
            // Request 2 is the retry, still carrying city=Mumbai, so retry stayed in filter mode.
            assertTrue(server.received("GET locations").get(2).getPath().endsWith("page=1&results=15&city=Mumbai"));

            ((SearchView) activity.findViewById(R.id.searchLocations)).setQuery("bandra hub", false);
            waitUntil(() -> offline.getVisibility() == View.VISIBLE);
            activity.findViewById(R.id.btnTryAgain).performClick();
            waitUntil(() -> rows(activity) == 2);
            assertTrue(server.received("GET locations").get(4).getPath().endsWith("city=Mumbai&term=bandra%20hub"));
        }
    }

    static ListView cities(AllLocationsActivity activity, View filter) {
        // Opening the sheet adds a dialog fragment whose view is created later. The wait requires
        // exactly one fragment with its view in place before the list is read.
        filter.performClick();
        waitUntil(() -> activity.getSupportFragmentManager().getFragments().size() == 1
                && ((DialogFragment) activity.getSupportFragmentManager().getFragments().get(0)).getView() != null);
        return ((DialogFragment) activity.getSupportFragmentManager().getFragments().get(0)).getView().findViewById(R.id.listView);
    }

    @Test
    public void anExpiredSessionIsSignedOutAndNoConnectionOffersARetry() throws Exception {
        try (FakeServer server = server()) {
            int[] calls = {0};
            // Only the first list request is dropped, so the initial load shows the offline panel
            // and the retry gets the normal first page.
            server.on("GET locations", r -> ++calls[0] == 1
                    ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START) : locations(r));
            AllLocationsActivity activity = open();
            View offline = activity.findViewById(R.id.no_internet_connection);
            waitUntil(() -> offline.getVisibility() == View.VISIBLE);
            activity.findViewById(R.id.btnTryAgain).performClick();
            waitUntil(() -> rows(activity) == 15);
            assertEquals(View.GONE, offline.getVisibility());

            // From here on every list request is answered with 401.
            server.on("GET locations", 401, "{\"detail\": \"Invalid token.\"}");
            ((SearchView) activity.findViewById(R.id.searchLocations)).setQuery("pune", false);
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            waitUntil(() -> true);
            // After the dialog is confirmed, the stored session is expected to be cleared and the
            // main screen started.
            assertFalse(new UserSession(activity).checkLogin());
            assertEquals("com.solvitec.ofis.MainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
