/*
 * Robolectric tests of check-in from the home screen, run on a tall virtual screen so the home
 * list lays out many rows. One test drives the check-in card through its two outcomes. With active
 * bookings it starts the scanner with every booking's topics; without them it shows a dialog that
 * leads either to quick booking or to the visitor check-in sheet. The other two drive that sheet's
 * location list and search against locations(), which filters a fixed list of three locations by
 * the query's term. Home-screen helpers and cleanup come from HomeTest.
 */
package com.solvitec.ofis;

import static com.solvitec.ofis.FakeServer.waitUntil;
import static com.solvitec.ofis.HomeTest.dialog;
import static com.solvitec.ofis.HomeTest.homeList;
import static com.solvitec.ofis.HomeTest.homeServer;
import static com.solvitec.ofis.HomeTest.next;
import static com.solvitec.ofis.HomeTest.openHome;
import static com.solvitec.ofis.HomeTest.press;
import static com.solvitec.ofis.HomeTest.waitLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.activities.DashboardActivity;
import com.solvitec.ofis.bookSeat.QuickBookSeatActivity;
import com.solvitec.ofis.scan.QRScannerActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;

/**
 * Checking in from home: the QR check-in card and the visitor check-in sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h6000dp")
public class CheckInTest {

    /**
     * Two active bookings, the first with two topics and the second with one, so the scanner is
     * expected to receive three topics in this order.
     */
    static final String ACTIVE = "{\"results\": [{\"slug\": \"desk\", \"topic\": [{\"id\": \"door-1\", \"topic\": \"ofis/kor/main-door\"},"
            + " {\"id\": \"lift-1\", \"topic\": \"ofis/kor/lift\"}]}, {\"slug\": \"team-desks\", \"topic\": [{\"id\": \"door-2\", \"topic\": \"ofis/ban/door\"}]}]}";

    /**
     * Pairs of display name and slug.
     */
    static final String[][] LOCATIONS = {{"Koramangala Hub", "koramangala-hub"}, {"Bandra Works", "bandra-works"}, {"Whitefield Loft", "whitefield-loft"}};

    /** The enabled locations whose name holds the request's term. */
    static MockResponse locations(String path) {
        // The term is everything after "term=", lower-cased, so it must be the last parameter.
        // Without a term it is "", which every name contains, so all three are returned; "ban"
        // matches only "Bandra Works".
        String term = path.contains("term=") ? path.substring(path.indexOf("term=") + 5).toLowerCase() : "";
        StringBuilder results = new StringBuilder();
        for (String[] location : LOCATIONS) {
            if (location[0].toLowerCase().contains(term)) {
                // A separator is written before every match except the first.
                results.append(results.length() > 0 ? ", " : "").append("{\"name\": \"").append(location[0]).append("\", \"slug\": \"").append(location[1]).append("\"}");
            }
        }
        return new MockResponse().setBody("{\"results\": [" + results + "]}");
    }

    @After
    public void closeScreens() {
        // Reuses HomeTest's cleanup so screens opened here do not leak into later tests.
        new HomeTest().closeScreens();
    }

    @Test
    public void theCheckInCardOpensTheScannerWithTheActiveBookingsTopicsOrOffersBookingAndVisitorCheckIn() throws Exception {
        try (FakeServer server = homeServer()) {
            int[] calls = {0};
            // The first request gets ACTIVE and every later one an empty list, so the same card
            // shows both outcomes in turn.
            server.on("GET members/asha-rao/combined-active/", r -> new MockResponse().setBody(calls[0]++ == 0 ? ACTIVE : "{\"results\": []}"));
            DashboardActivity activity = openHome("true");
            waitLoaded(activity, server);
            // The row at adapter position 4 is taken as the check-in card.
            View card = homeList(activity).findViewHolderForAdapterPosition(4).itemView;

            card.performClick();
            waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent scanner = next();
            assertEquals(QRScannerActivity.class.getName(), scanner.getComponent().getClassName());
            assertEquals("MEMBER_BOOKING", scanner.getStringExtra("SOURCE"));
            // The list's text shows each topic with its id, bookings in order and topics in order
            // within each.
            assertEquals("[ofis/kor/main-door (door-1), ofis/kor/lift (lift-1), ofis/ban/door (door-2)]",
                    ((ArrayList<?>) scanner.getSerializableExtra("TOPIC_LIST")).toString());
            assertEquals("Token key-asha", server.received("GET members/asha-rao/combined-active/").get(0).getHeader("Authorization"));

            // no active booking now: Book Now or Visitor Check-in
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The card is clicked again once a second has passed; the combined-active reply is now
            // empty.
            card.performClick();
            waitUntil(() -> dialog() != null);
            assertTrue(Screens.visibleTexts(dialog().getWindow().getDecorView()).toString().contains("No Active bookings"));
            // The neutral button is Book Now. "ADAPTER|" shows an empty LOCATION_SLUG, since a
            // null one would print as "null".
            press(DialogInterface.BUTTON_NEUTRAL);
            Intent book = next();
            assertEquals(QuickBookSeatActivity.class.getName(), book.getComponent().getClassName());
            assertEquals("ADAPTER|", book.getStringExtra("SOURCE") + "|" + book.getStringExtra("LOCATION_SLUG"));

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            card.performClick();
            waitUntil(() -> dialog() != null);
            // The positive button opens the visitor check-in sheet, added under the empty tag.
            press(DialogInterface.BUTTON_POSITIVE);
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag("") instanceof BottomSheetLocationFragment);
        }
    }

    @Test
    public void theVisitorCheckInSheetListsAndSearchesTheLocationsAndOpensTheChosenOnesPage() throws Exception {
        try (FakeServer server = homeServer()) {
            // A function route is used so each request is answered by its own term.
            server.on("GET locations", r -> locations(r.getPath()));
            DashboardActivity activity = openHome("true");
            Fragment sheet = new BottomSheetLocationFragment();
            ((BottomSheetLocationFragment) sheet).show(activity.getSupportFragmentManager(), "");
            // Waits until all three rows are laid out, not just loaded.
            waitUntil(() -> sheet.getView() != null && ((RecyclerView) sheet.getView().findViewById(R.id.listView1)).getChildCount() == 3);
            // The first load asks for page 1 of 50 enabled locations, with no term.
            assertEquals("/api/v1/locations?source=app&status=enabled&page=1&results=50", server.received("GET locations").get(0).getPath());
            SearchView search = sheet.getView().findViewById(R.id.searchLocation);
            RecyclerView list = sheet.getView().findViewById(R.id.listView1);

            // a search starts at three letters
            search.setQuery("ba", false);
            search.setQuery("ban", false);
            waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
            // Only two requests show that "ba" sent nothing; the "ban" search asks for 500 results
            // with the term last.
            assertEquals(2, server.received("GET locations").size());
            assertTrue(server.received("GET locations").get(1).getPath().endsWith("&results=500&term=ban"));

            // A term with no match empties the adapter and shows the no-info view.
            search.setQuery("zzz", false);
            waitUntil(() -> sheet.getView().findViewById(R.id.tv_no_info).getVisibility() == View.VISIBLE);
            assertEquals(0, list.getAdapter().getItemCount());

            // Clearing the query reloads without a term, so all three come back.
            search.setQuery("", false);
            waitUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
            // Row 1 is the second location, so the page opened is its static check-in URL,
            // resolved against the server's own address.
            list.getChildAt(1).performClick();
            Intent page = next();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(server.received("GET locations").get(0).getRequestUrl().resolve("/api/v1/utils/static-qr-checkin/bandra-works/").toString(),
                    page.getDataString());
            // Choosing a location also dismisses the sheet.
            waitUntil(() -> !sheet.isAdded());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theSheetShowsOnlyTheLatestTermsMatchesAndShorterTextDropsThem() throws Exception {
        // Thirty "Hub" entries, the reply for any "hub" search.
        StringBuilder hubs = new StringBuilder();
        for (int i = 0; i < 30; i++) hubs.append(i == 0 ? "" : ", ").append("{\"name\": \"Hub ").append(i).append("\", \"slug\": \"hub-").append(i).append("\"}");
        try (FakeServer server = homeServer()) {
            // "hub" searches are answered after a 300 ms header delay; every other request is
            // answered at once by locations().
            server.on("GET locations", r -> !r.getPath().contains("term=hub") ? locations(r.getPath())
                    : new MockResponse().setBody("{\"results\": [" + hubs + "]}").setHeadersDelay(300, TimeUnit.MILLISECONDS));
            DashboardActivity activity = openHome("true");
            BottomSheetLocationFragment sheet = new BottomSheetLocationFragment();
            sheet.show(activity.getSupportFragmentManager(), "");
            waitUntil(() -> sheet.getView() != null && ((RecyclerView) sheet.getView().findViewById(R.id.listView1)).getChildCount() == 3);
            SearchView search = sheet.getView().findViewById(R.id.searchLocation);
            RecyclerView list = sheet.getView().findViewById(R.id.listView1);

            // "ban" is still on its way when "hub" is typed: only the matches of "hub" are shown
            search.setQuery("ban", false);
            search.setQuery("hub", false);
            // Three requests: the first load, "ban" and "hub". The list must end with the delayed
            // "hub" matches.
            waitUntil(() -> server.received("GET locations").size() == 3 && list.getAdapter().getItemCount() >= 30 && list.getChildCount() > 0);
            // Exactly 30 shows that the "ban" match was not kept alongside them.
            assertEquals(30, list.getAdapter().getItemCount());

            // two letters send no search and drop the shown results, which the list is told of before it scrolls
            search.setQuery("hu", false);
            // Scrolling right after the drop must not meet stale rows; the list ends with no
            // children.
            list.scrollBy(0, 3000);
            waitUntil(() -> list.getChildCount() == 0);
        }
    }
}
