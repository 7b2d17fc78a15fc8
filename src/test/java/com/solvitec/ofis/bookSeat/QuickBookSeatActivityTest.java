/*
 * Drives the quick seat-booking screen under Robolectric against a FakeServer that answers the
 * locations, plans, holidays, teams, slot and availability endpoints. The tests check what the
 * screen shows, which request bodies it sends and which screen it starts next. server() stores a
 * signed-in session and app-feature flags and registers the default canned answers. A test may
 * call on() again for a route before open() builds the activity. The helpers tap list rows,
 * advance the main looper past the screen's delays, read alert messages, and hand results back
 * from screens started for a result. Each test closes its server through try-with-resources, and
 * the @After method pauses and stops the last activity opened.
 */
package com.solvitec.ofis.bookSeat;

import static com.solvitec.ofis.FakeServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.solvitec.ofis.FakeServer;
import com.solvitec.ofis.R;
import com.solvitec.ofis.activities.ActivityDialog;
import com.solvitec.ofis.discount.ApplyDiscountActivity;
import com.solvitec.ofis.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class QuickBookSeatActivityTest {

    /**
     * Builds one plan object for the fake plans endpoint, open every day of the week from 09:00 to
     * 18:00, priced 120.00, with five enabled resources. period and unit set the booking step:
     * plan(3, ..., "Minutes", 30, ...) gives 30-minute multiples. meetingRoom and requestOnly are
     * written as bare JSON booleans.
     */
    static String plan(int id, String name, String unit, int period, int capacity, boolean meetingRoom, boolean requestOnly) {
        StringBuilder days = new StringBuilder();
        for (String day : new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"}) {
            // The separator is empty only while the builder is still empty, so the seven day
            // objects are joined by six commas with no trailing one.
            days.append(days.length() == 0 ? "" : ",").append("{\"day\": \"").append(day)
                    .append("\", \"is_open_on_day\": true, \"open_time\": \"09:00:00\", \"close_time\": \"18:00:00\"}");
        }
        // name and unit are pasted in without escaping, so they must not contain quotes. The slug
        // is derived from the id, so id 2 gives "plan-2".
        return "{\"id\": " + id + ", \"name\": \"" + name + "\", \"slug\": \"plan-" + id + "\", \"price\": \"120.00\", \"access_period\": " + period
                + ", \"access_period_unit\": \"" + unit + "\", \"is_request_only\": " + requestOnly + ", \"resource_type\": {\"name\": \"Desk\","
                + " \"slug\": \"desk\", \"capacity\": " + capacity + ", \"is_meeting_room\": " + meetingRoom
                + ", \"number_of_enabled_resources\": 5}, \"timings\": [" + days + "]}";
    }

    /**
     * The list order matters because tests tap plans by position. Position 0 is the hourly desk,
     * id 2, which the screen picks by default. Position 1 is the 30-minute meeting room, id 3,
     * seating 4. Position 2 is the request-only monthly cabin, id 4.
     */
    static final String PLANS = "{\"results\": [" + plan(2, "Hot Desk - Hourly", "Hours", 1, 1, false, false) + ", "
            + plan(3, "Meeting Room", "Minutes", 30, 4, true, false) + ", " + plan(4, "Private Cabin", "Months", 1, 4, false, true) + "]}";

    /**
     * The default check answer says the slot is available and bookable. Tests later find its
     * total_amount of 117.72 in the started intent's bundle and its discount of 12.0 as the
     * DISCOUNT extra. Other tests build refusals by replacing exact substrings of this text, so
     * its spacing and key order must stay as they are.
     */
    static final String AVAILABLE = "{\"error\": false, \"available\": true, \"request_callback\": false, \"can_book\": true,"
            + " \"available_resources\": \"4\", \"detail\": \"Available.\", \"discount\": 12.0, \"conv_flat\": 0, \"conv_per\": 2,"
            + " \"taxes\": [{\"name\": \"CGST\", \"percentage\": 9, \"amount\": 9.72}], \"entries\": [],"
            + " \"total\": {\"total_amount\": 117.72, \"discountable_amount\": 120.0, \"security\": 0, \"total_tax_amount\": 9.72, \"advance_amount\": 0},"
            + " \"current\": {\"amount\": 117.72, \"min_amount\": 117.72, \"min_amount_to_pay\": 117.72}}";

    /**
     * Set by open() and read by stop(); it stays null in a test that fails before opening the
     * screen.
     */
    private ActivityController<QuickBookSeatActivity> controller;

    /**
     * Writes the login session and feature flags to shared preferences before any activity is
     * created, so the screen finds them when it starts. The meaning of each argument follows its
     * position in those session methods.
     */
    static FakeServer server() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        new UserSession(context).createLoginSession("1", "asha-rao", "Asha", null, null, "asha@example.com", null, "key-1",
                "EMAIL", null, "true", "true", "false", "true");
        new CheckAppFeatureSession(context).createAppFeatureSession("true", null, null, null, "true", "true", null, null, null,
                null, null, null, null, "false", null, null, "false", "true", null, null, null, null);
        // The first location's only holiday is two days from today, so date row 2 is a holiday.
        // The slot endpoint returns a single 14:30 to 15:00 slot for whatever date is asked.
        return new FakeServer()
                .on("GET locations/names/", "{\"results\": [{\"name\": \"Koramangala Hub\", \"slug\": \"kor\", \"start_bookings_from\": null},"
                        + " {\"name\": \"Bandra Works\", \"slug\": \"ban\", \"start_bookings_from\": null}]}")
                .on("GET plans/", PLANS)
                .on("GET locations/kor/holidays/", "{\"results\": [{\"date_of_holiday\": \"" + day(2) + "\"}]}")
                .on("GET locations/ban/holidays/", "{\"results\": []}")
                .on("GET teams/", "{\"results\": [{\"id\": 7, \"slug\": \"pixel\", \"name\": \"Pixel\", \"code\": \"PX1\", \"user_level\": \"admin\"}]}")
                .on("GET bookings/check30/", "{\"plan_closed\": false, \"slots\": [{\"slot_start\": \"14:30:00\", \"slot_end\": \"15:00:00\", \"available\": 3}]}")
                .on("POST v2/bookings/check/", AVAILABLE);
    }

    /** The date this many days from today, as the app sends it. */
    static String day(int fromToday) {
        // Reads the device clock and default locale the same way on every call, so day(1) is the
        // start_date sent for date row 1 (tomorrow), provided the date does not roll over during a
        // test.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * Opens the screen with SOURCE "ADAPTER" and an empty LOCATION_SLUG. It returns only after the
     * location, plan and holiday answers have filled the date list.
     */
    QuickBookSeatActivity open() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), QuickBookSeatActivity.class)
                .putExtra("SOURCE", "ADAPTER").putExtra("LOCATION_SLUG", "");
        controller = Robolectric.buildActivity(QuickBookSeatActivity.class, intent).setup();
        QuickBookSeatActivity activity = controller.get();
        // The date list reaches its full 31 rows only once loading is done, so taps made after
        // this point land on real rows.
        waitUntil(() -> rows(activity, R.id.recyclerViewDate) == 31);
        return activity;
    }

    @After
    public void stop() {
        // The activity is paused and stopped but not destroyed. The null check covers a test that
        // threw before open() assigned the controller.
        if (controller != null) controller.pause().stop();
    }

    /**
     * Returns 0 while the list has no adapter yet, so waitUntil conditions can poll it before
     * loading finishes without throwing a NullPointerException.
     */
    static int rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps a row of a list once it is laid out. */
    static void tap(View root, int id, int position) {
        RecyclerView list = root.findViewById(id);
        // A view holder exists only once the row has been laid out, so this wait keeps the click
        // from landing on null.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitUntil(() -> true);
    }

    /** The message of the alert dialog shown once it is up. */
    static String message() {
        // The server's answer arrives asynchronously, so this waits for a dialog that is actually
        // showing before reading the platform's standard message view.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward by ms, which runs every delayed post that falls
        // due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Tomorrow, its only slot (14:30), then Proceed; the check goes out 3.2 s later. */
    static void pickSlotAndProceed(Activity activity) {
        // Row 1 of the date list is tomorrow. Row 0 of the time list is the single slot offered by
        // the fake slot endpoint.
        tap(activity.getWindow().getDecorView(), R.id.recyclerViewDate, 1);
        waitUntil(() -> rows(activity, R.id.recyclerViewTime) == 1);
        tap(activity.getWindow().getDecorView(), R.id.recyclerViewTime, 0);
        proceed(activity);
    }

    static void proceed(Activity activity) {
        // The 3.3 s idle after the click covers the 3.2 s delay before the check is sent, so the
        // availability request is out by the time this returns.
        idle(1300);
        activity.findViewById(R.id.btn_proceed).performClick();
        idle(3300);
    }

    static JSONObject body(RecordedRequest request) throws Exception {
        // Reads the body once as UTF-8 and parses it as a JSON object. It does not suit
        // form-encoded bodies.
        return new JSONObject(request.getBody().readUtf8());
    }

    @Test
    public void offersTheFirstLocationsPlanDatesSlotsDurationsAndPeople() throws Exception {
        // The defaults after loading are the first location and the first plan. People rows equal
        // capacity times the five enabled resources, here 1 × 5 = 5.
        try (FakeServer server = server()) {
            QuickBookSeatActivity activity = open();
            assertEquals("Koramangala Hub", ((TextView) activity.findViewById(R.id.tv_booking_location)).getText().toString());
            assertEquals("Hot Desk - Hourly", ((TextView) activity.findViewById(R.id.tv_selected_plan_name)).getText().toString());
            assertEquals(5, rows(activity, R.id.recyclerViewPeople));
            assertEquals(12, rows(activity, R.id.recyclerViewPeriodMultiple));

            tap(activity.getWindow().getDecorView(), R.id.recyclerViewDate, 1);
            waitUntil(() -> rows(activity, R.id.recyclerViewTime) == 1);
            // The slot query must end with tomorrow's date followed by the default plan id 2, in
            // exactly that order.
            RecordedRequest slots = server.received("GET bookings/check30/").get(0);
            assertTrue(slots.getPath().endsWith("start_date=" + day(1) + "&plan=2"));
            // 14:30 until the 18:00 close leaves three whole hours
            tap(activity.getWindow().getDecorView(), R.id.recyclerViewTime, 0);
            assertEquals(3, rows(activity, R.id.recyclerViewPeriodMultiple));

            // the location's holiday can be chosen but not booked
            tap(activity.getWindow().getDecorView(), R.id.recyclerViewDate, 2);
            // Date row 2 is day(2), the holiday served for the first location. Choosing it
            // disables proceed and hides the time section.
            assertFalse(activity.findViewById(R.id.btn_proceed).isEnabled());
            assertEquals(View.GONE, activity.findViewById(R.id.time_linear_layout).getVisibility());
        }
    }

    @Test
    public void theSheetsPickAnotherLocationAndPlan() throws Exception {
        // Typing in the location sheet's search sends a second names request that carries the
        // term. Picking row 1 switches to the second location, which loads that location's
        // holidays and reloads plans filtered by its slug.
        try (FakeServer server = server()) {
            QuickBookSeatActivity activity = open();
            activity.findViewById(R.id.tv_booking_location).performClick();
            View sheet = sheet(activity);
            ((SearchView) sheet.findViewById(R.id.searchLocations)).setQuery("band", false);
            // The first names request came from open(), so the search's request is the second, at
            // index 1.
            waitUntil(() -> server.received("GET locations/names/").size() == 2);
            assertTrue(server.received("GET locations/names/").get(1).getPath().contains("results=500&term=band"));
            tap(sheet, R.id.recyclerViewLocation, 1);
            // Waiting for the second location's holiday request shows the choice has been applied
            // before the label is read.
            waitUntil(() -> server.received("GET locations/ban/holidays/").size() == 1);
            assertEquals("Bandra Works", ((TextView) activity.findViewById(R.id.tv_booking_location)).getText().toString());
            // Plans request index 1 is the reload that followed the location change.
            assertTrue(server.received("GET plans/").get(1).getPath().contains("location=ban"));

            activity.findViewById(R.id.plan_card).performClick();
            // Plan row 1 is the meeting room: id 3, 30-minute units, capacity 4, so 4 × 5 = 20
            // people rows.
            tap(sheet(activity), R.id.recyclerViewPlans, 1);
            assertEquals("Meeting Room", ((TextView) activity.findViewById(R.id.tv_selected_plan_name)).getText().toString());
            // a meeting room seats 4 a unit: 20 people, and a day of 30-minute multiples
            assertEquals("1 unit seats 4 people", ((TextView) activity.findViewById(R.id.tv_unit_of_seats)).getText().toString());
            assertEquals(20, rows(activity, R.id.recyclerViewPeople));
            assertEquals(48, rows(activity, R.id.recyclerViewPeriodMultiple));
        }
    }

    /**
     * Assumes the sheet is the only fragment in the activity's manager, so it takes the one at
     * index 0. It waits first for the fragment to be added and then for its view to be created.
     */
    static View sheet(QuickBookSeatActivity activity) {
        waitUntil(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        waitUntil(() -> sheet.getView() != null);
        return sheet.getView();
    }

    @Test
    public void proceedChecksAvailabilityAndOpensTheBookingDetailsWithThePrice() throws Exception {
        // Proceed is clicked twice with no date chosen, 1.3 s apart. The toast is read after the
        // second click.
        try (FakeServer server = server()) {
            QuickBookSeatActivity activity = open();
            activity.findViewById(R.id.btn_proceed).performClick();
            idle(1300);
            activity.findViewById(R.id.btn_proceed).performClick();
            assertEquals("Please Select Date", ShadowToast.getTextOfLatestToast());

            pickSlotAndProceed(activity);
            waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            // The first check sends one unit, plan 2, tomorrow, one period multiple and the
            // 14:30:00 slot. A member booking sends no team key.
            JSONObject sent = body(server.received("POST v2/bookings/check/").get(0));
            assertEquals("1", sent.getString("units_required"));
            assertEquals("2", sent.getString("plan"));
            assertEquals(day(1), sent.getString("start_date"));
            assertEquals("1", sent.getString("period_multiples"));
            assertEquals("14:30:00", sent.getString("start_time"));
            assertFalse(sent.has("team"));
            // Peeking above leaves the intent queued. getNextStartedActivity removes it, so later
            // starts are read fresh.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.solvitec.ofis.activities.BookPlanDetailActivity", next.getComponent().getClassName());
            Bundle bundle = next.getBundleExtra("BUNDLE");
            // The 117.72 total from AVAILABLE is passed through unchanged inside TOTAL_OBJECT. The
            // start time becomes the 12-hour "2:30 PM", and PLAN_DURATION joins the multiple with
            // the unit, giving "1 Hours".
            assertEquals(117.72, new JSONObject(bundle.getString("TOTAL_OBJECT")).getDouble("total_amount"), 0);
            assertEquals("MEMBERS", bundle.getString("SOURCE"));
            assertEquals("2:30 PM", bundle.getString("START_TIME"));
            assertEquals(12.0, next.getDoubleExtra("DISCOUNT", 0), 0);
            assertEquals("1 Hours", next.getStringExtra("PLAN_DURATION"));
            assertEquals(day(1), ((HashMap<?, ?>) next.getSerializableExtra("MAP")).get("start_date"));
        }
    }

    @Test
    public void whenFullItOffersACallBackWhichIsSentWithTheChoice() throws Exception {
        // The check answer is edited to read unavailable, with a callback offered and a new
        // detail. The dialog then shows that detail and the available_resources value on a second
        // line.
        try (FakeServer server = server()) {
            server.on("POST v2/bookings/check/", AVAILABLE.replace("\"available\": true, \"request_callback\": false",
                    "\"available\": false, \"request_callback\": true").replace("Available.", "Only 0 free."))
                    .on("POST queries/callback/", "{\"error\": false, \"detail\": \"We will call you back.\"}");
            QuickBookSeatActivity activity = open();
            pickSlotAndProceed(activity);
            // The check's answer is shown in a screen started for a result, which answer() builds
            // so the test can press its buttons.
            ActivityDialog dialog = answer(activity);
            assertEquals("Only 0 free.\nUnits available: 4", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
            assertEquals(View.GONE, dialog.findViewById(R.id.btn_yes).getVisibility());
            // Pressing the callback button finishes the dialog, and its result is handed back to
            // the booking screen. That screen then posts the callback request carrying plan 2 and
            // shows the server's detail in an alert.
            returnFrom(activity, dialog, R.id.btn_request_callback);

            waitUntil(() -> server.received("POST queries/callback/").size() == 1);
            assertEquals("2", body(server.received("POST queries/callback/").get(0)).getString("plan"));
            assertTrue(message().contains("We will call you back."));
        }
    }

    @Test
    public void whenTheMemberCantBookItAgainItBooksForSomeoneElse() throws Exception {
        // With can_book false the dialog offers booking for someone else. The name and email typed
        // in reach the next intent, and OTHER_NUMBER stays null because no number was entered.
        try (FakeServer server = server()) {
            server.on("POST v2/bookings/check/", AVAILABLE.replace("\"can_book\": true", "\"can_book\": false"));
            QuickBookSeatActivity activity = open();
            pickSlotAndProceed(activity);
            ActivityDialog dialog = answer(activity);
            // The same button is pressed once here, before the fields are filled, and again
            // through returnFrom to send the result.
            dialog.findViewById(R.id.btn_someone_else).performClick();
            ((EditText) dialog.findViewById(R.id.et_name)).setText("Ravi");
            ((EditText) dialog.findViewById(R.id.et_email)).setText("ravi@example.com");
            returnFrom(activity, dialog, R.id.btn_someone_else);

            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals("BOOK_FOR_SOMEONE_ELSE", next.getStringExtra("SOURCE"));
            assertEquals("Ravi", next.getStringExtra("OTHER_NAME"));
            assertEquals("ravi@example.com", next.getStringExtra("OTHER_EMAIL"));
            assertNull(next.getStringExtra("OTHER_NUMBER"));
        }
    }

    /** The dialog the check opened, started as the app starts it. */
    static ActivityDialog answer(QuickBookSeatActivity activity) {
        // Robolectric records a started activity without launching it. The request code must be
        // 786, so a different screen started for a result fails here. The dialog is then built
        // from the recorded intent.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(786, started.requestCode);
        return Robolectric.buildActivity(ActivityDialog.class, started.intent).setup().get();
    }

    /**
     * Requires the pressed button to finish the screen. It then takes the recorded
     * start-for-result out of the queue, and also the same start queued as a plain started intent,
     * so later getNextStartedActivity calls see only new starts. Last, it passes the screen's
     * result code and data to the caller as an activity result.
     */
    static void returnFrom(QuickBookSeatActivity activity, Activity screen, int button) {
        screen.findViewById(button).performClick();
        assertTrue(screen.isFinishing());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitUntil(() -> true);
    }

    @Test
    public void aRequestOnlyPlanSendsARequest() throws Exception {
        // Plan row 2 is the request-only cabin, and the button text changes to match it. With a
        // date but no slot chosen, proceed posts a request for plan 4 with no start_time and sends
        // no availability check.
        try (FakeServer server = server()) {
            server.on("POST queries/request-only/", "{\"error\": false, \"detail\": \"Your request has been sent.\"}");
            QuickBookSeatActivity activity = open();
            activity.findViewById(R.id.plan_card).performClick();
            tap(sheet(activity), R.id.recyclerViewPlans, 2);
            assertEquals("Request to Book", ((TextView) activity.findViewById(R.id.btn_proceed)).getText().toString());
            tap(activity.getWindow().getDecorView(), R.id.recyclerViewDate, 1);
            proceed(activity);
            assertTrue(message().contains("Your request has been sent."));
            JSONObject sent = body(server.received("POST queries/request-only/").get(0));
            assertEquals("4", sent.getString("plan"));
            assertFalse(sent.has("start_time"));
            assertTrue(server.received("POST v2/bookings/check/").isEmpty());
        }
    }

    @Test
    public void aTeamBookingIsCheckedForTheTeamAndTheMemberTabDropsIt() throws Exception {
        // The booking-type choice is visible because the teams endpoint returns a team. After team
        // booking is picked, the check goes to the team slug's path with team 7, and 7 becomes
        // TEAM_BOOKING_ID.
        try (FakeServer server = server()) {
            server.on("POST v2/teams/pixel/bookings/check/", AVAILABLE);
            QuickBookSeatActivity activity = open();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.booking_type_layout).getVisibility());
            activity.findViewById(R.id.card_team_booking_layout).performClick();
            waitUntil(() -> rows(activity, R.id.recyclerViewTeams) == 1);
            pickSlotAndProceed(activity);
            waitUntil(() -> server.received("POST v2/teams/pixel/bookings/check/").size() == 1);
            assertEquals("7", body(server.received("POST v2/teams/pixel/bookings/check/").get(0)).getString("team"));
            waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(7, shadowOf(activity).getNextStartedActivity().getBundleExtra("BUNDLE").getInt("TEAM_BOOKING_ID"));

            activity.findViewById(R.id.card_member_booking_layout).performClick();
            // The date and slot chosen earlier are still selected, so only proceed is needed. The
            // member check omits team, and TEAM_BOOKING_ID falls back to 0.
            proceed(activity);
            waitUntil(() -> server.received("POST v2/bookings/check/").size() == 1);
            assertFalse(body(server.received("POST v2/bookings/check/").get(0)).has("team"));
            waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(0, shadowOf(activity).getNextStartedActivity().getBundleExtra("BUNDLE").getInt("TEAM_BOOKING_ID"));
        }
    }

    @Test
    public void aDayPlanOrARequestAfterAnHourlyCheckSendsNoStartTime() throws Exception {
        // The plan list now has a day pass, id 5, at position 1 and the request-only cabin at
        // position 2. After an hourly check with a start time, the loop picks each of them with
        // date row 1 and no slot.
        try (FakeServer server = server()) {
            server.on("GET plans/", "{\"results\": [" + plan(2, "Hot Desk - Hourly", "Hours", 1, 1, false, false) + ", "
                    + plan(5, "Day Pass", "Days", 1, 1, false, false) + ", " + plan(4, "Private Cabin", "Months", 1, 4, false, true) + "]}")
                    .on("POST queries/request-only/", "{\"error\": false, \"detail\": \"Your request has been sent.\"}");
            QuickBookSeatActivity activity = open();
            pickSlotAndProceed(activity);
            // The condition calls getNextStartedActivity, so the started intent is removed from
            // the queue while waiting.
            waitUntil(() -> shadowOf(activity).getNextStartedActivity() != null);
            assertEquals("14:30:00", body(server.received("POST v2/bookings/check/").get(0)).getString("start_time"));

            for (int plan = 1; plan <= 2; plan++) {
                activity.findViewById(R.id.plan_card).performClick();
                tap(sheet(activity), R.id.recyclerViewPlans, plan);
                tap(activity.getWindow().getDecorView(), R.id.recyclerViewDate, 1);
                proceed(activity);
            }
            // Check index 1 belongs to the day pass, and the single request-only post belongs to
            // the cabin. Neither may carry the 14:30:00 left over from the hourly check.
            waitUntil(() -> server.received("POST v2/bookings/check/").size() == 2 && server.received("POST queries/request-only/").size() == 1);
            assertFalse(body(server.received("POST v2/bookings/check/").get(1)).has("start_time"));
            assertFalse(body(server.received("POST queries/request-only/").get(0)).has("start_time"));
        }
    }

    @Test
    public void aDiscountCodeIsShownSentWithTheCheckAndCanBeRemoved() throws Exception {
        // The discount layout starts a screen for a result with code 859. The test builds that
        // screen, enters a code, and hands the apply result back through returnFrom.
        try (FakeServer server = server()) {
            QuickBookSeatActivity activity = open();
            activity.findViewById(R.id.apply_discount_layout).performClick();
            ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
            assertEquals(859, started.requestCode);
            ApplyDiscountActivity discount = Robolectric.buildActivity(ApplyDiscountActivity.class, started.intent).setup().get();
            ((EditText) discount.findViewById(R.id.et_coupon)).setText("WELCOME10");
            returnFrom(activity, discount, R.id.btn_apply);
            TextView code = activity.findViewById(R.id.tv_applied_code);
            assertEquals("WELCOME10", code.getText().toString());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_remove_discount).getVisibility());

            pickSlotAndProceed(activity);
            waitUntil(() -> server.received("POST v2/bookings/check/").size() == 1);
            // The applied code travels in the check body as discount_code and again as the
            // DISCOUNT_CODE extra of the next screen.
            assertEquals("WELCOME10", body(server.received("POST v2/bookings/check/").get(0)).getString("discount_code"));
            waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals("WELCOME10", shadowOf(activity).getNextStartedActivity().getStringExtra("DISCOUNT_CODE"));

            activity.findViewById(R.id.iv_remove_discount).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            waitUntil(() -> true);
            assertEquals("Apply Discount Code", code.getText().toString());
            assertEquals(View.GONE, activity.findViewById(R.id.iv_remove_discount).getVisibility());
        }
    }

    @Test
    public void theServersRefusalAndAClosedDayAreShown() throws Exception {
        try (FakeServer server = server()) {
            // A 400 answer's detail is shown in an alert, and proceed stays visible so the member
            // can try again.
            server.on("POST v2/bookings/check/", 400, "{\"error\": true, \"detail\": \"Invalid discount code.\"}");
            QuickBookSeatActivity activity = open();
            pickSlotAndProceed(activity);
            assertTrue(message().contains("Invalid discount code."));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_proceed).getVisibility());
            // Dismissed so that the next message() call waits for a new dialog rather than reading
            // this one.
            ShadowDialog.getLatestDialog().dismiss();

            server.on("GET bookings/check30/", "{\"plan_closed\": true, \"slots\": []}");
            // The slot endpoint now reports the plan as closed for date row 3. The screen shows
            // that message and disables proceed.
            tap(activity.getWindow().getDecorView(), R.id.recyclerViewDate, 3);
            assertTrue(message().contains("This plan is closed on this day."));
            assertFalse(activity.findViewById(R.id.btn_proceed).isEnabled());
        }
    }
}
