/*
 * Checks the dashboard's home screen end to end in Robolectric. A FakeServer answers the home's
 * requests with JSON built by the fixture methods here, and openHome writes the sessions a sign-in
 * leaves and starts DashboardActivity. Each test then waits for rows, taps cards or posts
 * messages, and inspects the requests the server received and the intents started. Activities are
 * collected in the static OPENED list, which the @After step closes and empties;
 * HomeQuickLinksTest shares this list and the helpers. Started intents are popped one at a time
 * with next(), so the order of taps and checks matters.
 */
package com.solvitec.ofis;

import static com.solvitec.ofis.FakeServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.solvitec.ofis.activities.DashboardActivity;
import com.solvitec.ofis.activities.location.LocationDetailActivity;
import com.solvitec.ofis.checkins.ScanQRToCheckInViewHolder;
import com.solvitec.ofis.guestManagement.invitedHistory.InviteHistoryActivity;
import com.solvitec.ofis.helper.Events;
import com.solvitec.ofis.invitedGuest.InvitedGuestListActivity;
import com.solvitec.ofis.location.AllLocationsActivity;
import com.solvitec.ofis.myBookings.MyBookingDetailsActivity;
import com.solvitec.ofis.newHomeFragment.payments.DuePaymentsViewHolder;
import com.solvitec.ofis.newHomeFragment.payments.UpComingsPaymentsViewHolder;
import com.solvitec.ofis.profile.ProfileDetailActivity;
import com.solvitec.ofis.sharedPrefreces.ActivateAccountSession;
import com.solvitec.ofis.sharedPrefreces.AppDomainSession;
import com.solvitec.ofis.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.time.LocalDate;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * The home screen as the dashboard shows it after sign-in: its requests, rows, reloads and taps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h6000dp")
public class HomeTest {

    /**
     * This profile is answered for the signed-in member. Its slug matches the one given to
     * createLoginSession and the member and coupon paths. Adding two more fields later makes the
     * profile card disappear.
     */
    static final String PROFILE = "{\"slug\": \"asha-rao\", \"name\": \"Asha Rao\", \"email\": \"asha@example.com\", \"mobile\": \"98\","
            + " \"profession\": \"Designer\", \"has_active_bookings\": true}";

    /**
     * Builds one booking object. With team null the team block is left out entirely. With a team
     * it also adds num_assigned 2 and total_to_assign 4, which the home shows as "2 of 4 seats
     * assigned". Every booking uses the same location, whose coordinates equal the glance's
     * first_loc_lat and first_loc_lng.
     */
    static String booking(String slug, String status, String plan, String team) {
        return "{\"slug\": \"" + slug + "\", \"booking_status\": \"" + status + "\", \"start_date\": \"2024-01-01\", \"end_date\": \"2099-12-31\","
                + " \"location\": {\"name\": \"Koramangala Hub\", \"slug\": \"koramangala-hub\", \"latitude\": 12.9352, \"longitude\": 77.6245},"
                + " \"plan\": {\"name\": \"" + plan + "\"}, \"resource_type\": {\"name\": \"" + plan + "\"}"
                + (team == null ? "" : ", \"team\": {\"name\": \"" + team + "\", \"slug\": \"pixel-studio\"}, \"num_assigned\": 2, \"total_to_assign\": 4") + "}";
    }

    /**
     * Builds a glance that fills every home row. extra is spliced in just before the closing
     * brace, so callers adding fields pass text that begins with a comma. Of its three bookings,
     * the desk and the team desk are Active and the meeting room is Upcoming.
     */
    static String glance(String extra) {
        return "{\"first_loc_lat\": \"12.9352\", \"first_loc_lng\": \"77.6245\","
                + " \"benefits\": [{\"name\": \"Free coffee\", \"description\": \"All day\"}],"
                + " \"mr_plans\": [{\"name\": \"Board Room\", \"location_name\": \"Bandra Works\", \"price\": \"900\", \"access_period\": 1, \"access_period_unit\": \"hour\"}],"
                + " \"daily_plans\": [{\"name\": \"Day Pass\", \"location_name\": \"Koramangala Hub\", \"price\": \"400\", \"access_period\": 1, \"access_period_unit\": \"day\"}],"
                + " \"events\": [{\"name\": \"Demo day\", \"schedule\": \"2030-01-15T09:00:00Z\", \"location\": {\"name\": \"Koramangala Hub\"}}],"
                + " \"bookings\": [" + booking("desk", "Active", "Dedicated Desk", null) + ", " + booking("room", "Upcoming", "Meeting Room", null) + "],"
                + " \"team_bookings\": [" + booking("team-desks", "Active", "Team Desk", "Pixel Studio") + "],"
                + " \"guests_today\": [{\"guest\": {\"slug\": \"ravi\", \"name\": \"Ravi Kumar\", \"company_name\": \"Acme\"},"
                + " \"location\": {\"name\": \"Koramangala Hub\", \"slug\": \"koramangala-hub\", \"start_bookings_from\": \"2024-01-01\"}, \"time_of_visit\": \"11:00\"}],"
                + " \"ad_banner\": {\"discount\": \"20%\", \"line1\": \"off meeting rooms\", \"line2\": \"this month\"},"
                + " \"locations\": [{\"name\": \"Koramangala Hub\", \"slug\": \"koramangala-hub\", \"start_bookings_from\": \"2024-01-01\"}],"
                + " \"closed_locations\": [{\"name\": \"Bandra Works\", \"slug\": \"bandra-works\"}]" + extra + "}";
    }

    /**
     * One schedule entry whose id and booking name carry the given number, so the due answer and
     * the upcoming answer can be told apart.
     */
    static String payment(int id) {
        return "{\"results\": [{\"id\": " + id + ", \"amount_due\": 9000, \"plan_amount_due\": 9000, \"additional_amount_due\": 0,"
                + " \"total_amount_to_pay\": 10620, \"date_of_adv_notif\": \"2024-05-25\", \"date_of_notif\": \"2024-06-01\","
                + " \"booking\": {\"name\": \"Desk " + id + "\", \"slug\": \"desk\", \"team_slug\": null}}]}";
    }

    /**
     * One upcoming booking; homeShowsEachRowFromItsRequests expects its resource name and
     * formatted start among the texts.
     */
    static final String UPCOMING = "{\"results\": [{\"slug\": \"room\", \"start_date\": \"2030-01-10\", \"start_time\": \"10:00\","
            + " \"location\": {\"name\": \"Bandra Works\"}, \"resource_type\": {\"name\": \"Board Room\"}, \"team_name\": null}]}";

    /**
     * Routes each request path to a fixed answer. The schedule route answers id 7 when the query
     * contains status=due and id 8 otherwise, so the two schedule requests of each load get
     * different pages. Tests replace a route with server.on, before openHome or between steps.
     */
    static FakeServer homeServer() throws Exception {
        return new FakeServer()
                .on("GET members/asha-rao/", PROFILE)
                .on("GET core/glance/", glance(""))
                .on("GET bookings/schedule/", r -> new MockResponse().setBody(payment(r.getPath().contains("status=due") ? 7 : 8)))
                .on("GET members/asha-rao/coupons/", "{\"results\": [{\"name\": \"2 free hours\", \"resource_type\": \"Meeting Room\", \"valid_till\": \"2099-12-31\"}]}")
                .on("GET members/asha-rao/combined-upcoming/", UPCOMING);
    }

    /** Signs Asha in as the login screen leaves the sessions, and opens the dashboard. */
    static DashboardActivity openHome(String iotEnabled) {
        Context c = ApplicationProvider.getApplicationContext();
        // The API key given here is what the glance request must send in its Authorization header.
        // The slug is the one the member paths use.
        new UserSession(c).createLoginSession("1", "asha-rao", "Asha Rao", "98", "", "asha@example.com", "Designer", "key-asha",
                "email", "", "true", "true", "false", "true");
        new ActivateAccountSession(c).createActivateAccountSession(true);
        // iotEnabled is the last field. The check-in card appears only when it is exactly "true",
        // which onlyAPastAccessDateDeniesAccess checks by passing "1".
        new AppDomainSession(c).createAppDomainSession("ofis", "ofis-hub", "", "#1fb58f", "#008f95", "en_IN", "", "Ofis Hub", "",
                "#1fb58f", "#008f95", iotEnabled);
        new CheckAppFeatureSession(c).createAppFeatureSession("true", "true", "true", "false", "true", "true", "true", "2.1.31",
                "false", "true", "false", "false", "true", "false", "false", "true", "false", "true", "true", "false", "false", "2");
        // setup() drives the activity through create, start, resume and visible, so the home
        // begins loading at once. The controller is recorded so closeScreens can tear it down.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /**
     * Static and shared by both test classes, so it outlives each test. closeScreens must empty
     * it, or later tests that index into it (HomeQuickLinksTest reads index 1) would see stale
     * controllers.
     */
    static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Closes the screens a test opened, so that their home no longer hears EventBus messages. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : OPENED) {
            // Each activity goes through pause, stop and destroy in that lifecycle order.
            controller.pause().stop().destroy();
        }
        OPENED.clear();
        // EventBus keeps sticky events after a test and delivers them to later subscribers when
        // they register. Removing them keeps a message posted in one test from reaching the next
        // test's home.
        EventBus.getDefault().removeAllStickyEvents();
    }

    static String texts(Activity activity) {
        // Every visible text under the window, one per line. Tests match substrings of this joined
        // text.
        return String.join("\n", Screens.visibleTexts(activity.getWindow().getDecorView()));
    }

    static RecyclerView homeList(Activity activity) {
        // The home's vertical list. Tests reach rows by adapter position: 0 profile, 2 booking
        // carousel, 3 guests, 5 location card, 8 quick links, 9 and 10 payments.
        return activity.findViewById(R.id.recyclerView);
    }

    /** Waits until every request of the home screen is answered and shown. */
    static void waitLoaded(DashboardActivity activity, FakeServer server) {
        // Each condition marks one answer as shown: the team name from the glance, the profile
        // percentage, the upcoming list's end text, both schedule requests and the coupons. The
        // counts use >= so the helper still works after a reload, when the totals are higher.
        waitUntil(() -> texts(activity).contains("Pixel Studio") && texts(activity).contains("40% complete")
                && texts(activity).contains("No More Bookings") && server.received("GET bookings/schedule/").size() >= 2
                && server.received("GET members/asha-rao/coupons/").size() >= 1);
        // Ten rounds of a condition that is already met plus a 20 ms sleep, about 200 ms in all,
        // let queued callbacks run before the test inspects the screen.
        for (int i = 0; i < 10; i++) {
            waitUntil(() -> true);
            sleep(20);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // InterruptedException is checked, so it is rethrown as AssertionError to fail the
            // test without every caller declaring it.
            throw new AssertionError(e);
        }
    }

    static Intent next() {
        // Removes and returns the oldest started-activity intent not yet read, or null when there
        // is none. Each call consumes one, so taps and next() calls must pair up.
        return shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
    }

    static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is a showing AlertDialog. This lets waitUntil wait for a
        // dialog to appear, and lets assertNull pass even when an earlier dialog was dismissed.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Presses a button of the shown dialog; the dialog reports it through the main looper. */
    static void press(int button) {
        // A dialog must be showing here, since dialog() returns null otherwise.
        dialog().getButton(button).performClick();
        // Idling runs the work the click queued, so the intent or finish it causes is visible to
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeShowsEachRowFromItsRequests() throws Exception {
        try (FakeServer server = homeServer()) {
            // The glance route is replaced before the home opens, so the pre-book row has a
            // location with an address to show.
            server.on("GET core/glance/", glance(", \"pre_book_locations\": [{\"name\": \"Whitefield Loft\", \"slug\": \"whitefield-loft\","
                    + " \"start_bookings_from\": \"2031-03-01\", \"address\": {\"full_address\": \"ITPL Main Road\"}}]"));
            DashboardActivity activity = openHome("true");
            waitLoaded(activity, server);
            // coupons are stored quietly and show with the next rebuild: the one 300 ms after opening
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            waitUntil(() -> texts(activity).contains("2 free hours"));

            // One snapshot is checked for every row, and each failure message prints the whole
            // snapshot.
            String shown = texts(activity);
            for (String row : new String[]{"Asha Rao", "Your profile is 40% complete",
                    "Your Dedicated Desk booking is currently active at Koramangala Hub. Get Directions",
                    "Your team's Team Desk booking is currently active at Koramangala Hub.", "Ravi Kumar from Acme",
                    "Scan the QR code to check in", "View Location", "20%", "off meeting rooms", "Closed today", "Bandra Works",
                    "Show QR / Code", "Create a / Team", "UPCOMING BOOKINGS", "Board Room", "10 Jan 2030, 10:00", "No More Bookings",
                    "YOUR BOOKINGS", "Upcoming · 01 Jan 2024 to 31 Dec 2099", "TEAM BOOKINGS", "2 of 4 seats assigned",
                    "RESOURCE CREDITS", "Valid till 31 Dec 2099", "MEETING ROOMS", "₹900.00 for 1 hour", "DAY PASSES",
                    "EVENTS", "Demo day", "MEMBER BENEFITS", "Free coffee", "PRE-BOOK A LOCATION", "ITPL Main Road"}) {
                assertTrue(row + " missing in\n" + shown, shown.contains(row));
            }
            // only bookings whose status is "Active" are in the carousel, the member's own first
            RecyclerView carousel = homeList(activity).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.recyclerView);
            // Of the glance's three bookings, two are Active, so the carousel holds 2 items.
            assertEquals(2, carousel.getAdapter().getItemCount());
            assertFalse(shown.contains("Your Meeting Room booking"));
            assertTrue(homeList(activity).findViewHolderForAdapterPosition(9) instanceof DuePaymentsViewHolder);
            assertTrue(homeList(activity).findViewHolderForAdapterPosition(10) instanceof UpComingsPaymentsViewHolder);
            // The key from the login session is sent as the token, and the glance and coupons
            // requests carry fixed query parameters.
            assertEquals("Token key-asha", server.received("GET core/glance/").get(0).getHeader("Authorization"));
            assertEquals("/api/v1/core/glance/?app=ios&results=10", server.received("GET core/glance/").get(0).getPath());
            assertEquals("/api/v1/members/asha-rao/coupons/?status=Next7&app=ios",
                    server.received("GET members/asha-rao/coupons/").get(0).getPath());
        }
    }

    @Test
    public void pullToRefreshReloadsEveryPart() throws Exception {
        try (FakeServer server = homeServer()) {
            DashboardActivity activity = openHome("true");
            waitLoaded(activity, server);
            HomeQuickLinksTest.refresh(activity);
            SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);

            // A reload is complete when the spinner is off and every route has been asked again.
            // That means one more profile, combined-upcoming and coupons request each, and two
            // more schedule requests, taking that count from 2 to 4.
            waitUntil(() -> !swipe.isRefreshing() && server.received("GET members/asha-rao/combined-upcoming/").size() == 2
                    && server.received("GET members/asha-rao/").size() == 2 && server.received("GET bookings/schedule/").size() == 4
                    && server.received("GET members/asha-rao/coupons/").size() == 2 && texts(activity).contains("No More Bookings"));
            // The glance is asked for once more, making 2.
            assertEquals(2, server.received("GET core/glance/").size());
            // the quick links are built again, not appended a second time
            assertEquals(10, ((RecyclerView) homeList(activity).findViewHolderForAdapterPosition(8).itemView
                    .findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        }
    }

    @Test
    public void withNoConnectionShowsTheRetryPanelAndTryAgainReloads() throws Exception {
        try (FakeServer server = homeServer()) {
            // The counter sits in an array so the lambda can change it. The first glance request
            // is cut off at connection, and every later one gets the normal glance.
            int[] calls = {0};
            server.on("GET core/glance/", r -> calls[0]++ == 0
                    ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START) : new MockResponse().setBody(glance("")));
            DashboardActivity activity = openHome("true");
            View panel = activity.findViewById(R.id.no_internet_connection);
            waitUntil(() -> panel.getVisibility() == View.VISIBLE);
            // without the glance there is no location: the card offers all locations
            assertTrue(texts(activity).contains("View All / Locations"));
            // Position 5 is the location card.
            homeList(activity).findViewHolderForAdapterPosition(5).itemView.performClick();
            assertEquals(AllLocationsActivity.class.getName(), next().getComponent().getClassName());

            activity.findViewById(R.id.btnTryAgain).performClick();
            // The panel hides as soon as the button is tapped, before any answer arrives.
            assertEquals(View.GONE, panel.getVisibility());
            waitUntil(() -> texts(activity).contains("Pixel Studio"));
            // The second glance and coupons requests come from Try again, and this time the glance
            // succeeds.
            assertEquals(2, server.received("GET core/glance/").size());
            assertEquals(2, server.received("GET members/asha-rao/coupons/").size());
            // Try again reloads the glance, payments and credits, not the profile
            assertEquals(1, server.received("GET members/asha-rao/").size());
        }
    }

    @Test
    public void anUnauthorisedGlanceAsksToSignInAgainAndOkReturnsToTheLoginScreen() throws Exception {
        try (FakeServer server = homeServer()) {
            // Only the glance answers 401 with the token error; the other routes stay normal.
            server.on("GET core/glance/", 401, "{\"detail\": \"Invalid token.\"}");
            DashboardActivity activity = openHome("true");
            waitUntil(() -> dialog() != null);
            assertTrue(Screens.visibleTexts(dialog().getWindow().getDecorView()).toString().contains("Invalid Credentials. Please Log In Again."));

            press(DialogInterface.BUTTON_POSITIVE);
            Intent login = next();
            assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
            // OK opens the login screen as a fresh task that clears the dashboard, and the session
            // is logged out.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
            assertFalse(new UserSession(activity).checkLogin());
        }
    }

    @Test
    public void onlyAPastAccessDateDeniesAccess() throws Exception {
        try (FakeServer server = homeServer()) {
            // A popup date of today shows no dialog; the day before must deny access.
            server.on("GET core/glance/", glance(", \"show_app_popup_from\": \"" + LocalDate.now() + "\""));
            DashboardActivity today = openHome("1");
            waitLoaded(today, server);
            assertNull(dialog());
            // only the exact text "true" turns on the check-in card
            assertFalse(homeList(today).findViewHolderForAdapterPosition(4) instanceof ScanQRToCheckInViewHolder);

            // A second home is opened in the same test, and both controllers stay in OPENED for
            // cleanup.
            server.on("GET core/glance/", glance(", \"show_app_popup_from\": \"" + LocalDate.now().minusDays(1) + "\""));
            DashboardActivity activity = openHome("true");
            waitUntil(() -> dialog() != null);
            assertTrue(Screens.visibleTexts(dialog().getWindow().getDecorView()).toString().contains("Access Denied"));
            press(DialogInterface.BUTTON_POSITIVE);
            // OK on the access dialog finishes the dashboard.
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void theMessagesTheHomeHandlesReloadWhatTheyName() throws Exception {
        try (FakeServer server = homeServer()) {
            DashboardActivity activity = openHome("true");
            waitLoaded(activity, server);

            // Posted sticky so the registered home receives it, and closeScreens removes it
            // afterwards. A credit redemption fetches the coupons again.
            EventBus.getDefault().postSticky(new Events.ActivityMessage("RESOURCE_CREDIT_REDEEMED"));
            waitUntil(() -> server.received("GET members/asha-rao/coupons/").size() == 2);
            waitUntil(() -> texts(activity).contains("2 free hours"));

            EventBus.getDefault().postSticky(new Events.ActivityMessage("PAYMENT_UPDATED"));
            // A payment update fetches both schedule pages again (2 to 4) and leaves
            // combined-upcoming at its first request.
            waitUntil(() -> server.received("GET bookings/schedule/").size() == 4);
            waitLoaded(activity, server);
            // the upcoming bookings stay as they were
            assertTrue(texts(activity).contains("10 Jan 2030, 10:00"));
            assertEquals(1, server.received("GET members/asha-rao/combined-upcoming/").size());

            // PROFILE contains a single closing brace, so replace adds the two fields at the end
            // of the object.
            server.on("GET members/asha-rao/", PROFILE.replace("}", ", \"company_name\": \"Studio\", \"about\": \"Designs\"}"));
            EventBus.getDefault().postSticky(new Events.ActivityMessage("EVENT_PROFILE_UPDATED"));
            // six fields filled: the profile card is no longer shown
            waitUntil(() -> !texts(activity).contains("% complete"));
            // The profile update fetched the member a second time.
            assertEquals(2, server.received("GET members/asha-rao/").size());
        }
    }

    @Test
    public void cardTapsOpenTheScreensTheyName() throws Exception {
        try (FakeServer server = homeServer()) {
            DashboardActivity activity = openHome("true");
            waitLoaded(activity, server);
            RecyclerView list = homeList(activity);

            // The title on row 0 opens the profile with the member's slug and the loaded user
            // model.
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title).performClick();
            Intent profile = next();
            assertEquals(ProfileDetailActivity.class.getName(), profile.getComponent().getClassName());
            assertEquals("MY_PROFILE", profile.getStringExtra("SOURCE"));
            assertEquals("asha-rao", profile.getStringExtra("SLUG"));
            assertEquals("asha@example.com", ((com.solvitec.ofis.model.UserModel) profile.getSerializableExtra("MODEL")).getEmail());

            list.findViewHolderForAdapterPosition(5).itemView.performClick();
            Intent location = next();
            assertEquals(LocationDetailActivity.class.getName(), location.getComponent().getClassName());
            Bundle bundle = location.getBundleExtra("BUNDLE");
            // Name, slug and booking start come from the glance's first location, packed into one
            // bundle.
            assertEquals("Koramangala Hub|koramangala-hub|2024-01-01",
                    bundle.getString("NAME") + "|" + bundle.getString("SLUG") + "|" + bundle.getString("BOOKING_DATE"));

            RecyclerView bookings = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.recyclerView);
            // Carousel child 0 is the member's own booking and child 1 is the team booking. The
            // team booking also passes the team's slug.
            bookings.getChildAt(0).findViewById(R.id.tv_view).performClick();
            Intent own = next();
            assertEquals(MyBookingDetailsActivity.class.getName(), own.getComponent().getClassName());
            assertEquals("MEMBER_BOOKING_ADAPTER|desk", own.getStringExtra("SOURCE") + "|" + own.getStringExtra("SOURCE_BOOKING_SLUG"));
            bookings.getChildAt(1).findViewById(R.id.tv_view).performClick();
            Intent team = next();
            assertEquals("TEAM_BOOKING_ADAPTER|pixel-studio|team-desks", team.getStringExtra("SOURCE") + "|"
                    + team.getStringExtra("SLUG") + "|" + team.getStringExtra("SOURCE_BOOKING_SLUG"));
            // The booking title opens driving directions to the coordinates of the booking's
            // location.
            bookings.getChildAt(0).findViewById(R.id.tv_title).performClick();
            assertEquals("http://maps.google.com/?daddr=12.9352,77.6245&directionsmode=driving", next().getDataString());

            // The first guest in the guests row (position 3). Its view link, name and location
            // each open a different screen.
            View guest = ((RecyclerView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.recyclerView)).getChildAt(0);
            guest.findViewById(R.id.tv_view).performClick();
            assertEquals(InvitedGuestListActivity.class.getName(), next().getComponent().getClassName());
            guest.findViewById(R.id.llName).performClick();
            Intent history = next();
            assertEquals(InviteHistoryActivity.class.getName(), history.getComponent().getClassName());
            assertEquals("home|ravi", history.getStringExtra("source") + "|" + history.getStringExtra("guest_slug"));
            guest.findViewById(R.id.llLocation).performClick();
            // The location part opens location details for the guest's visit location.
            assertEquals("koramangala-hub", next().getBundleExtra("BUNDLE").getString("SLUG"));
        }
    }
}
