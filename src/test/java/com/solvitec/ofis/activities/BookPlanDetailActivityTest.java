/*
 * Exercises the booking summary screen under Robolectric, with a signed-in member and stored
 * feature flags set before each test. bookingIntent builds the extras the booking check passes.
 * The tests read the price, tax and schedule texts, and follow the coupon picker's result into a
 * repricing check. They then drive the pay and pay-at-desk buttons through the amount check,
 * Razorpay, Stripe, the booking post and the dialogs that follow. Helpers read a view's text,
 * fetch the latest dialog and its message, press a dialog button and run queued main-thread work,
 * and parse the first posted body of a request.
 */
package com.solvitec.ofis.activities;

import static com.solvitec.ofis.FakeServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.solvitec.ofis.FakeServer;
import com.solvitec.ofis.R;
import com.solvitec.ofis.StripePaymentActivity;
import com.solvitec.ofis.myBookings.AssignMembersActivity;
import com.solvitec.ofis.myBookings.InviteAttendeesActivity;
import com.solvitec.ofis.redeemCouponInBookPlanActivity.ResourceTypeCouponActivity;
import com.solvitec.ofis.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookPlanDetailActivityTest {

    /**
     * The feature check's answer. Here stripe is true, while the flags stored before each test
     * have it false, which is how the first test sees the screen store the flags again.
     */
    static final String FEATURES = "{\"teams\": true, \"fb_enabled\": true, \"gplus_enabled\": true, \"li_enabled\": false,"
            + " \"razorpay\": true, \"pay_at_desk\": true, \"guest_mgmt\": true, \"version_android\": \"2.1.31\","
            + " \"delivery_enabled\": false, \"jobpost_mgmt\": true, \"refcode_enabled\": false, \"verified_by_admin\": false,"
            + " \"show_glance\": true, \"enable_dark_mode\": false, \"admin_only_teams_creation\": false,"
            + " \"member_bookings_for_team_members\": true, \"stripe\": true, \"require_payments_for_bookings\": true,"
            + " \"sms_int_enabled\": true, \"is_office\": false, \"chaipoint\": false, \"chaipoint_radius\": \"2\"}";

    /**
     * The totals the screen shows. The discountable 1500 plus 270 in tax gives the 1770 total.
     */
    static final String TOTAL = "{\"total_amount\": 1770.0, \"discountable_amount\": 1500.0, \"security\": 0.0,"
            + " \"total_tax_amount\": 270.0, \"advance_amount\": 0.0}";
    /**
     * min_amount_to_pay 500 is the lowest payment accepted. The amount tests show 1,770 as the
     * highest.
     */
    static final String CURRENT = "{\"amount\": 1770.0, \"min_amount\": 1770.0, \"min_amount_to_pay\": 500.0}";
    /**
     * Two 9% taxes of 135 each, which add up to the 270 in TOTAL.
     */
    static final String TAXES = "[{\"name\": \"CGST\", \"percentage\": 9, \"amount\": 135.0},"
            + " {\"name\": \"SGST\", \"percentage\": 9, \"amount\": 135.0}]";
    /**
     * A single instalment for the whole 1770.
     */
    static final String ENTRIES = "[{\"due_date\": \"2030-05-10\", \"amount\": 1770.0}]";

    @Before
    public void signIn() {
        // A session with a slug and a key; the coupon request later puts this slug in its path.
        new UserSession(ApplicationProvider.getApplicationContext()).createLoginSession("1", "asha-rao", "Asha Rao",
                "9876500001", null, "asha@example.com", "Designer", "key-asha-0001", "email", null, "true", "true", "false", "true");
        // By default Razorpay is on and Stripe off. The Stripe test stores the opposite before it
        // opens the screen.
        flags("true", "false");
    }

    /** The stored flags the screen reads on opening: Razorpay and Stripe, pay at desk on, payments required. */
    static void flags(String razorpay, String stripe) {
        // The arguments are positional strings. Only the razorpay and stripe slots vary; the other
        // slots are fixed, including pay at desk on and payments required.
        new CheckAppFeatureSession(ApplicationProvider.getApplicationContext()).createAppFeatureSession("true", "true", "true",
                "false", razorpay, "true", "true", "2.1.31", "false", "true", "false", "false", "true", "false", "false",
                "true", stripe, "true", "true", "false", "false", "2");
    }

    /** The extras QuickBookSeatActivity passes after the check: 3 x 2 hours of a meeting room from 12:30 PM. */
    static Intent bookingIntent(int teamId, String source) {
        // BOOKING_DURATION_COUNTER 3 times ACCESS_PERIOD 2, with the unit Hours, gives the shown 6
        // Hours (3 x 2 Hours).
        Bundle bundle = new Bundle();
        bundle.putString("BOOKING_DURATION_COUNTER", "3");
        bundle.putString("TAX_ARRAY", TAXES);
        bundle.putString("START_DATE", "2030-05-10");
        // START_TIME reads 0:30 PM, yet the tests see the start shown as 12:30 PM and the posted
        // start_time 12:30:00.
        bundle.putString("START_TIME", "0:30 PM");
        bundle.putString("24HOUR_TIME", "12:30:00");
        bundle.putString("DISCOUNT", "");
        bundle.putString("TOTAL_OBJECT", TOTAL);
        bundle.putString("CURRENT_OBJECT", CURRENT);
        bundle.putString("ENTRIES_ARRAY", ENTRIES);
        bundle.putString("PLAN_DURATION_UNIT", "Hours");
        bundle.putString("ACCESS_PERIOD", "2");
        // A non-zero TEAM_BOOKING_ID makes this a team booking, posted to the teams endpoint with
        // that id as team. TEAM_SLUG is set only in that case.
        bundle.putInt("TEAM_BOOKING_ID", teamId);
        bundle.putString("TEAM_SLUG", teamId != 0 ? "acme" : null);
        bundle.putString("RES_TYPE_SLUG", "meeting-room");
        bundle.putString("RES_TYPE_NAME", "Meeting Room");
        bundle.putString("UNITS_REQUIRED_SHOW", "1");
        // The convenience fee for online payment is 2% of the paid amount plus 10 flat. For
        // example, 1000 paid gives 20 + 10 = 30.
        bundle.putDouble("CONV_PER", 2.0);
        bundle.putDouble("CONV_FLAT", 10.0);
        bundle.putString("SOURCE", source);
        // The booking post is built from this map. It sends units_required 4 and the 24-hour
        // start_time, while UNITS_REQUIRED_SHOW above is only what the plan line shows.
        HashMap<String, String> map = new HashMap<>();
        map.put("units_required", "4");
        map.put("plan", "7");
        map.put("start_date", "2030-05-10");
        map.put("discount_code", "");
        map.put("period_multiples", "3");
        map.put("start_time", "12:30:00");
        // The plan line combines PLAN_NAME, the shown units and RES_TYPE_NAME, and PLAN_DURATION
        // supplies the 2 Hours in the duration label.
        return new Intent(ApplicationProvider.getApplicationContext(), BookPlanDetailActivity.class)
                .putExtra("BUNDLE", bundle).putExtra("MAP", map).putExtra("PLAN_DURATION", "2 Hours")
                .putExtra("PLAN_NAME", "Board Room").putExtra("RES_PHOTO", (String) null)
                .putExtra("RESOURCE_TYPE", "Meeting Room").putExtra("DISCOUNT", 0.0).putExtra("DISCOUNT_CODE", "");
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The latest dialog Robolectric recorded, cast to the AppCompat AlertDialog type; a dialog of
     * another type fails the cast.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * android.R.id.message is the standard view holding an AlertDialog's message.
     */
    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * After the click, the main looper is idled so follow-up work, such as the next dialog or a
     * started screen, has run before the caller checks.
     */
    static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Only the first request of that kind is parsed, so a test that posts twice reads the earlier
     * body.
     */
    static JSONObject body(FakeServer server, String request) throws Exception {
        return new JSONObject(server.received(request).get(0).getBody().readUtf8());
    }

    @Test
    public void showsThePriceBreakdownTaxesAndScheduleAndReloadsTheFlags() throws Exception {
        try (FakeServer server = new FakeServer().on("GET check-features/", FEATURES)) {
            // SOURCE MEMBERS with team 0 is a member's own booking.
            BookPlanDetailActivity activity = Robolectric.buildActivity(BookPlanDetailActivity.class, bookingIntent(0, "MEMBERS")).setup().get();

            assertEquals("Board Room - 1 units of Meeting Room", text(activity, R.id.tv_plan_name));
            assertEquals("6 Hours  (3 x 2 Hours)", text(activity, R.id.tv_plan_duration));
            assertEquals("Friday, May 10, 2030 at 12:30 PM", text(activity, R.id.tv_plan_start_date));
            // The plan price is the discountable amount, 1500, written in rupees with digit
            // grouping; taxes and the total follow the same format.
            assertEquals("₹1,500.00", text(activity, R.id.tv_plan_price));
            assertEquals("₹270.00", text(activity, R.id.tv_taxes_price));
            assertEquals("₹1,770.00", text(activity, R.id.tv_total_amount_pay));
            // The editable amount starts at the current amount, 1770.0, unformatted.
            assertEquals("1770.0", text(activity, R.id.tv_pay_final_amount));
            assertEquals("Minimum Amount to Pay: ₹500.00", text(activity, R.id.tv_min_amount_to_pay));
            assertEquals("* A convenience fees of 2.0% + ₹10.0 will be charged on payable price if you pay online.",
                    text(activity, R.id.tv_convenience_fee));

            // the flags are stored again from the server's answer
            waitUntil(() -> "true".equals(new CheckAppFeatureSession(activity).getAppFeatureDetails().get("stripe")));

            // The taxes link starts a separate dialog activity. It is built from the recorded
            // intent so its lines can be counted: one per entry in TAX_ARRAY.
            activity.findViewById(R.id.tv_taxes).performClick();
            Intent taxes = shadowOf(activity).getNextStartedActivity();
            ActivityTaxesDialog taxesDialog = Robolectric.buildActivity(ActivityTaxesDialog.class, taxes).setup().get();
            LinearLayout taxLines = taxesDialog.findViewById(R.id.ll_taxes);
            assertEquals(2, taxLines.getChildCount());
            assertEquals("CGST @ 9%", ((TextView) taxLines.getChildAt(0).findViewById(R.id.tv_label)).getText().toString());
            // Child 1 is the second tax line, which is also 135.
            assertEquals("₹135.00", ((TextView) taxLines.getChildAt(1).findViewById(R.id.tv_amount)).getText().toString());

            // The schedule screen shows one line for the single entry, labelled by its due date.
            activity.findViewById(R.id.tv_see_complete_list).performClick();
            Intent schedule = shadowOf(activity).getNextStartedActivity();
            SeeCompletePaymentListActivity list = Robolectric.buildActivity(SeeCompletePaymentListActivity.class, schedule).setup().get();
            LinearLayout lines = list.findViewById(R.id.ll_entries);
            assertEquals(1, lines.getChildCount());
            assertEquals("Due on 10 May 2030", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_label)).getText().toString());
        }
    }

    @Test
    public void aPickedCouponIsCheckedAgainAndRepricesTheBooking() throws Exception {
        // One credit with 240 remaining minutes for the picker to list.
        String coupons = "{\"count\": 1, \"next\": null, \"previous\": null, \"results\": [{\"id\": 5,"
                + " \"name\": \"meeting credits\", \"photo\": null, \"remaining_minutes\": 240}]}";
        // The recheck with the coupon answers a new total of 590 (500 plus 90 tax) and a coupon
        // usage of 240 minutes.
        String check = "{\"error\": false, \"available\": true, \"request_callback\": false, \"can_book\": true,"
                + " \"discount\": 0.0, \"conv_flat\": 10.0, \"conv_per\": 2.0, \"taxes\": [],"
                + " \"entries\": [{\"due_date\": \"2030-05-10\", \"amount\": 590.0}],"
                + " \"total\": {\"total_amount\": 590.0, \"discountable_amount\": 500.0, \"security\": 0.0,"
                + " \"total_tax_amount\": 90.0, \"advance_amount\": 0.0},"
                + " \"current\": {\"amount\": 590.0, \"min_amount\": 590.0, \"min_amount_to_pay\": 590.0},"
                + " \"coupon_usage\": \"240\", \"coupon_usage_access_period\": 240.0}";
        try (FakeServer server = new FakeServer().on("GET check-features/", FEATURES)
                .on("GET members/asha-rao/resource-credits/", coupons).on("POST v2/bookings/check/", check)) {
            BookPlanDetailActivity activity = Robolectric.buildActivity(BookPlanDetailActivity.class, bookingIntent(0, "MEMBERS")).setup().get();

            // The coupon row opens the picker for a result and passes the resource type slug,
            // which the picker puts into its credits request.
            activity.findViewById(R.id.coupon_relative_layout).performClick();
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals("meeting-room", pick.getStringExtra("RESOURCE_TYPE_SLUG"));
            ResourceTypeCouponActivity couponScreen = Robolectric.buildActivity(ResourceTypeCouponActivity.class, pick).setup().get();
            LinearLayout rows = couponScreen.findViewById(R.id.ll_coupons);
            // The credits arrive asynchronously, so the list fills only once the answer is
            // handled.
            waitUntil(() -> rows.getChildCount() == 1);
            assertTrue(server.received("GET members/asha-rao/resource-credits/").get(0).getPath().endsWith("resource_type=meeting-room"));
            // Tapping a row finishes the picker at once with the choice. SOURCE is passed through,
            // and the null photo gives no COUPON_IMAGE.
            rows.getChildAt(0).performClick();
            assertTrue(couponScreen.isFinishing());
            Intent picked = shadowOf(couponScreen).getResultIntent();
            assertEquals("MEMBERS", picked.getStringExtra("SOURCE"));
            assertNull(picked.getStringExtra("COUPON_IMAGE"));

            // Handing the pick back sets off the check, which sends the coupon's id 5 as
            // member_coupon together with the 24-hour start time.
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
            waitUntil(() -> text(activity, R.id.tv_coupon_usage).length() > 0);
            JSONObject sent = body(server, "POST v2/bookings/check/");
            assertEquals("5", sent.getString("member_coupon"));
            assertEquals("12:30:00", sent.getString("start_time"));
            // The 240 minutes in coupon_usage are shown as 4 hrs.
            assertEquals("Resource Credits Usage: 4 hrs", text(activity, R.id.tv_coupon_usage));
            assertEquals("meeting credits", text(activity, R.id.tv_coupon_name));
            assertEquals("₹590.00", text(activity, R.id.tv_total_amount_pay));
            assertEquals("590.0", text(activity, R.id.tv_pay_final_amount));

            // the schedule shown is the repriced one
            activity.findViewById(R.id.tv_see_complete_list).performClick();
            // The schedule extra holds the check's entries written out again as compact JSON, so
            // it has the repriced 590.
            assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("ENTRIES").contains("\"amount\":590"));

            // a refused check lets go of the screen
            server.on("POST v2/bookings/check/", "{\"error\": true, \"available\": false, \"request_callback\": false}");
            // The same pick is fed back, this time against a refusing check. The wait ends once
            // the second check has arrived and the latest dialog has closed.
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
            waitUntil(() -> server.received("POST v2/bookings/check/").size() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void theTermsBoxGatesBothButtonsAndPayAtDeskBooksAtOnce() throws Exception {
        try (FakeServer server = new FakeServer().on("GET check-features/", FEATURES)
                .on("POST bookings/", "{\"error\": false, \"slug\": \"bk-1\", \"is_mr_booking\": false}")) {
            BookPlanDetailActivity activity = Robolectric.buildActivity(BookPlanDetailActivity.class, bookingIntent(0, "MEMBERS")).setup().get();
            // The box starts checked. Unchecking it disables both pay buttons, and it is checked
            // again before booking.
            android.widget.CheckBox terms = activity.findViewById(R.id.cb_terms_conditions);
            assertTrue(terms.isChecked());
            terms.setChecked(false);
            assertFalse(activity.findViewById(R.id.btn_pay).isEnabled());
            assertFalse(activity.findViewById(R.id.btn_pay_at_desk).isEnabled());
            terms.setChecked(true);

            // Pay at desk posts the booking straight away, with no payment step, and a
            // confirmation dialog follows.
            activity.findViewById(R.id.btn_pay_at_desk).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && dialog().isShowing());
            // The post sends pay_at_desk as the string true, the map's units and start time, and,
            // for a member booking, neither a payment id nor a team.
            JSONObject sent = body(server, "POST bookings/");
            assertEquals("true", sent.getString("pay_at_desk"));
            assertEquals("4", sent.getString("units_required"));
            assertEquals("12:30:00", sent.getString("start_time"));
            assertFalse(sent.has("razorpay_payment_id"));
            assertFalse(sent.has("team"));
            assertTrue(message(dialog()).startsWith("Your Booking has been received."));

            // OK on the confirmation starts the dashboard with this screen named as SOURCE and
            // finishes this screen.
            press(DialogInterface.BUTTON_POSITIVE);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("BOOK_PLAN_DETAIL_ACTIVITY", next.getStringExtra("SOURCE"));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void anAmountOutsideTheMinimumAndTheTotalIsRefused() throws Exception {
        try (FakeServer server = new FakeServer().on("GET check-features/", FEATURES)) {
            BookPlanDetailActivity activity = Robolectric.buildActivity(BookPlanDetailActivity.class, bookingIntent(0, "MEMBERS")).setup().get();
            EditText amount = activity.findViewById(R.id.tv_pay_final_amount);

            // 499.99 is just under the 500 minimum to pay.
            amount.setText("499.99");
            activity.findViewById(R.id.btn_pay).performClick();
            assertEquals("The amount paid must be greater than or equal to ₹500.00", message(dialog()));
            press(DialogInterface.BUTTON_POSITIVE);

            // 1770.01 is just over the 1,770 total. Pay at desk runs the same check as pay.
            amount.setText("1770.01");
            activity.findViewById(R.id.btn_pay_at_desk).performClick();
            assertEquals("The amount paid must be less than or equal to ₹1,770.00", message(dialog()));
            press(DialogInterface.BUTTON_POSITIVE);

            // a cleared or mistyped amount is refused the same way
            amount.setText("");
            activity.findViewById(R.id.btn_pay).performClick();
            // Both the empty field and the lone dot get the minimum message, so an amount that
            // cannot be read counts as below the minimum.
            assertEquals("The amount paid must be greater than or equal to ₹500.00", message(dialog()));
            press(DialogInterface.BUTTON_POSITIVE);
            amount.setText(".");
            activity.findViewById(R.id.btn_pay_at_desk).performClick();
            assertTrue(dialog().isShowing());
            assertEquals("The amount paid must be greater than or equal to ₹500.00", message(dialog()));
            // After every refusal, no screen was started and no booking was posted.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertTrue(server.received("POST bookings/").isEmpty());
        }
    }

    @Test
    public void razorpayPaysTheAmountWithItsFeeThenAMeetingRoomOffersTheInvite() throws Exception {
        try (FakeServer server = new FakeServer().on("GET check-features/", FEATURES)
                .on("POST bookings/", "{\"error\": false, \"slug\": \"bk-2\", \"is_mr_booking\": true}")) {
            BookPlanDetailActivity activity = Robolectric.buildActivity(BookPlanDetailActivity.class, bookingIntent(0, "MEMBERS")).setup().get();
            ((EditText) activity.findViewById(R.id.tv_pay_final_amount)).setText("1000");
            activity.findViewById(R.id.btn_pay).performClick();
            // Idling lets the payment launch queued by the click run, so the next started activity
            // is Razorpay's checkout.
            shadowOf(android.os.Looper.getMainLooper()).idle();

            // 1000 + 2% + 10 = 1030 rupees, in paise, handed to Razorpay's screen
            Intent checkout = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());
            assertTrue(checkout.getStringExtra("OPTIONS").contains("\"amount\":103000"));

            // With the description cancelled, the dialog reads Payment cancelled and nothing is
            // booked.
            activity.onPaymentError(0, "cancelled");
            assertEquals("Payment cancelled", message(dialog()));
            press(DialogInterface.BUTTON_POSITIVE);
            assertTrue(server.received("POST bookings/").isEmpty());

            // Success posts the booking with the payment id and a 30.0 convenience fee, that is 2%
            // of 1000 plus 10.
            activity.onPaymentSuccess("pay_123");
            waitUntil(() -> !server.received("POST bookings/").isEmpty() && dialog().isShowing());
            JSONObject sent = body(server, "POST bookings/");
            assertEquals("pay_123", sent.getString("razorpay_payment_id"));
            assertEquals("false", sent.getString("pay_at_desk"));
            assertEquals("30.0", sent.getString("convenience_fee"));

            // is_mr_booking is true, so after the confirmation the screen asks about inviting
            // attendees. Yes opens the invite screen with the new booking's slug and TEAMS_CHECK
            // false for this member booking.
            press(DialogInterface.BUTTON_POSITIVE);
            assertEquals("Do you want to invite attendees to this booking?", message(dialog()));
            press(DialogInterface.BUTTON_POSITIVE);
            Intent invite = shadowOf(activity).getNextStartedActivity();
            assertEquals(InviteAttendeesActivity.class.getName(), invite.getComponent().getClassName());
            assertEquals("bk-2", invite.getStringExtra("BOOKING_SLUG"));
            assertEquals("false", invite.getStringExtra("TEAMS_CHECK"));
        }
    }

    @Test
    public void stripeIsHandedTheAmountAndAnUnpaidAnswerBooksNothing() throws Exception {
        // Stripe on and Razorpay off, stored before the screen opens, since the screen reads the
        // flags then.
        flags("false", "true");
        try (FakeServer server = new FakeServer().on("GET check-features/", FEATURES)
                .on("POST bookings/", "{\"error\": false, \"slug\": \"bk-3\", \"is_mr_booking\": false}")) {
            BookPlanDetailActivity activity = Robolectric.buildActivity(BookPlanDetailActivity.class, bookingIntent(0, "MEMBERS")).setup().get();
            ((EditText) activity.findViewById(R.id.tv_pay_final_amount)).setText("500");
            activity.findViewById(R.id.btn_pay).performClick();

            Intent stripe = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(StripePaymentActivity.class.getName(), stripe.getComponent().getClassName());
            // 500 rupees is 50000 paise. The fee, 2% of 500 plus 10 = 20 rupees, adds 2000 paise,
            // giving 52000.
            assertEquals(50000 + 2000, stripe.getIntExtra("amount", 0));

            // StripePaymentActivity, opened with this intent, finishes with a result that leads to
            // no booking post, and the booking screen stays open.
            StripePaymentActivity stand_in = Robolectric.buildActivity(StripePaymentActivity.class, stripe).setup().get();
            shadowOf(activity).receiveResult(stripe, shadowOf(stand_in).getResultCode(), shadowOf(stand_in).getResultIntent());
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(server.received("POST bookings/").isEmpty());
            assertFalse(activity.isFinishing());

            // paying at the desk instead books it as that
            activity.findViewById(R.id.btn_pay_at_desk).performClick();
            // This time pay at desk posts at once, without a Stripe intent id and without a
            // convenience fee.
            waitUntil(() -> !server.received("POST bookings/").isEmpty());
            JSONObject sent = body(server, "POST bookings/");
            assertEquals("true", sent.getString("pay_at_desk"));
            assertFalse(sent.has("stripe_paymentintent_id"));
            assertFalse(sent.has("convenience_fee"));
        }
    }

    @Test
    public void aTeamBookingGoesToTheTeamsAndOffersToAssignMembers() throws Exception {
        try (FakeServer server = new FakeServer().on("GET check-features/", FEATURES)
                .on("POST teams/bookings/", "{\"error\": false, \"slug\": \"tb-1\", \"is_mr_booking\": false}")) {
            // Team id 3 gives a team slug, and this booking comes from a different SOURCE.
            BookPlanDetailActivity activity = Robolectric.buildActivity(BookPlanDetailActivity.class,
                    bookingIntent(3, "LOCATION_LIST_ADAPTER")).setup().get();
            activity.findViewById(R.id.btn_pay_at_desk).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && dialog().isShowing());
            // A team booking goes to the teams endpoint, carrying the team id as a string.
            assertEquals("3", body(server, "POST teams/bookings/").getString("team"));
            assertEquals("Do you want to assign members to this booking", message(dialog()));

            // Yes opens the assign screen with the team slug and the slug of the new team booking.
            press(DialogInterface.BUTTON_POSITIVE);
            Intent assign = shadowOf(activity).getNextStartedActivity();
            assertEquals(AssignMembersActivity.class.getName(), assign.getComponent().getClassName());
            assertEquals("acme", assign.getStringExtra("TEAM_SLUG"));
            assertEquals("tb-1", assign.getStringExtra("BOOKING_SLUG"));
        }
    }

    @Test
    public void aRefusedBookingShowsTheServersWordsAndStaysOpen() throws Exception {
        try (FakeServer server = new FakeServer().on("GET check-features/", FEATURES)
                .on("POST bookings/", 400, "{\"error\": true, \"detail\": \"Only 2 units are free.\"}")) {
            BookPlanDetailActivity activity = Robolectric.buildActivity(BookPlanDetailActivity.class, bookingIntent(0, "MEMBERS")).setup().get();
            activity.findViewById(R.id.btn_pay_at_desk).performClick();
            // The detail is shown as a toast; the wait covers the asynchronous post.
            waitUntil(() -> "Only 2 units are free.".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            // No next screen is started, so the booking screen stays where it is.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
