/*
 * Checks PayNowActivity, which pays one due entry of a booking through Razorpay or Stripe,
 * depending on the sign-in flags. fromBooking reaches the screen through the booking's due card
 * and waits for the convenience fee to load. pay types an amount, presses pay and returns the text
 * of any alert; message reads and dismisses the current alert. Razorpay is answered by calling
 * onPaymentSuccess directly after closeRazorpay, and Stripe by handing a result back to the
 * activity. A recorded payment is POSTed to the member or team entry-payment route and leaves a
 * sticky PAYMENT_UPDATED event on the default EventBus, which forgetEvents clears after each test.
 */
package com.solvitec.ofis;

import static com.solvitec.ofis.FakeServer.waitUntil;
import static com.solvitec.ofis.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solvitec.ofis.duePayments.DuePaymentsModel;
import com.solvitec.ofis.helper.Events;
import com.solvitec.ofis.myBookings.MyBookingDetailsActivity;
import com.solvitec.ofis.newHomeFragment.payments.DuePaymentsViewHolder;
import com.solvitec.ofis.paymentSchedule.PayNowActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PayNowActivityTest {

    @After
    public void forgetEvents() {
        // Sticky events outlive a test on the shared default bus, so without this a later test
        // could read an old PAYMENT_UPDATED.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** The pay screen of the booking's due entry, once the fee has come. */
    static PayNowActivity fromBooking() {
        MyBookingDetailsActivity booking = MyBookingDetailsActivityTest.open(null, "desk-1");
        MyBookingDetailsActivityTest.row(booking, "Due by 01 Jan 2025").performClick();
        PayNowActivity activity = Robolectric.buildActivity(PayNowActivity.class, shadowOf(booking).getNextStartedActivity()).setup().get();
        // The fee line stays empty until the convenience-info response arrives, so waiting on it
        // means the fee is known before any payment.
        waitUntil(() -> ((TextView) activity.findViewById(R.id.tv_convenience_fee)).length() > 0);
        return activity;
    }

    /** Pays this amount; the message of the alert it shows, Ok pressed, or null when it shows none. */
    static String pay(Activity activity, String amount) {
        ((EditText) activity.findViewById(R.id.et_pay_final_amount)).setText(amount);
        // Remembering the latest dialog tells a new alert apart from one left over by an earlier
        // call.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btn_add_payment).performClick();
        // The same dialog as before means pressing pay showed no alert, as when a gateway is
        // started instead.
        return ShadowDialog.getLatestDialog() == before ? null : message();
    }

    /** The message of the alert on screen, after pressing its Ok; null when none is shown. */
    static String message() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one, so isShowing is checked as well; only an
        // AlertDialog has a message view to read.
        if (!(latest instanceof AlertDialog) || !latest.isShowing()) return null;
        AlertDialog dialog = (AlertDialog) latest;
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Ok is pressed before returning, so the next call starts with no alert up.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the Ok click posted, such as finishing the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    @Test
    public void paysADueEntryThroughRazorpayWithTheFeeAndRecordsIt() throws Exception {
        try (FakeServer server = new FakeServer().on("GET bookings/desk-1/", Bookings.booking(null))
                .on("GET payments/convenience-info/", Bookings.FEE).on("POST bookings/entry-payment/", Bookings.PAID)) {
            Bookings.signIn("true", "false", true);
            PayNowActivity activity = fromBooking();
            View root = activity.getWindow().getDecorView();
            // FEE is 2% plus a flat ₹10, as the notice shows.
            assertTrue(withText(root, "* A convenience fees of 2.0% + \u20B910.0 will be charged on payable price.") != null);
            assertTrue(withText(root, "To Pay \u20B910,500.00 by Wednesday, January 01, 2025") != null);
            // The amount box starts at the due amount, 10500.
            assertEquals("10500.0", ((EditText) activity.findViewById(R.id.et_pay_final_amount)).getText().toString());
            // The source-booking section is hidden when the pay screen is opened from the booking
            // itself.
            assertEquals(View.GONE, activity.findViewById(R.id.source_booking_layout).getVisibility());

            // Razorpay opens without an alert, so pay returns null.
            assertEquals(null, pay(activity, "10500.0"));
            Bookings.closeRazorpay(activity);
            // Razorpay's answer
            activity.onPaymentSuccess("pay_123");
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            JSONObject body = new JSONObject(server.received("POST bookings/entry-payment/").get(0).getBody().readUtf8());
            assertEquals("pay_123", body.getString("razorpay_payment_id"));
            assertEquals("1", body.getString("entry"));
            assertEquals("10500.0", body.getString("amount_paid"));
            // A fee of 220.0: 10500 × 2% = 210, plus the flat 10.
            assertEquals("220.0", body.getString("convenience_fee"));

            assertEquals("Your payment has been received.", message());
            // The Ok of the success alert finishes the screen.
            assertTrue(activity.isFinishing());
            assertEquals("PAYMENT_UPDATED", EventBus.getDefault().getStickyEvent(Events.ActivityMessage.class).getMessage());
        }
    }

    @Test
    public void checksTheAmountAndPaysByStripeOrNotAtAllAsTheFlagsSay() throws Exception {
        try (FakeServer server = new FakeServer().on("GET bookings/desk-1/", Bookings.booking(null))
                .on("GET payments/convenience-info/", Bookings.FEE)) {
            Bookings.signIn("false", "true", true);
            PayNowActivity activity = fromBooking();
            // The bounds are 10,000.00 and 20,500.00, the entry's total to pay, and each refusal
            // comes as an alert.
            assertEquals("The amount paid must be greater than or equal to \u20B910,000.00", pay(activity, "9999"));
            assertEquals("The amount paid must be less than or equal to \u20B920,500.00", pay(activity, "20500.5"));
            // An empty box fails the minimum check rather than being refused on its own terms.
            assertEquals("The amount paid must be greater than or equal to \u20B910,000.00", pay(activity, ""));

            // the least: 10000 + 2% + 10 in paise
            assertEquals(null, pay(activity, "10000"));
            // With the Stripe flag on, a valid amount starts StripePaymentActivity instead of
            // showing an alert.
            Intent stripe = shadowOf(activity).getNextStartedActivity();
            assertEquals(StripePaymentActivity.class.getName(), stripe.getComponent().getClassName());
            // 10000 + 200 + 10 = 10210 rupees, sent as an int of 1021000 paise together with the
            // entry id.
            assertEquals(1021000, stripe.getIntExtra("amount", 0));
            assertEquals("1", stripe.getStringExtra("entry"));
            // the stand-in answers unpaid: nothing is recorded
            shadowOf(activity).receiveResult(stripe, Activity.RESULT_CANCELED, new Intent());
            waitUntil(() -> true);
            // A canceled Stripe result records nothing on the server.
            assertTrue(server.received("POST bookings/entry-payment/").isEmpty());
            // 10000.05 x 100 is 1000004.99... in binary: the paisa is rounded, not dropped
            assertEquals(null, pay(activity, "10000.05"));
            // The fee on 10000.05 is 210.001 rupees, which comes to 21000 paise after the same
            // rounding.
            assertEquals(1000005 + 21000, shadowOf(activity).getNextStartedActivity().getIntExtra("amount", 0));

            // Signing in again with both gateway flags false changes what a freshly opened pay
            // screen offers.
            Bookings.signIn("false", "false", true);
            assertEquals("Online payment is not available at the moment. Please choose pay at desk to confirm your booking.",
                    pay(fromBooking(), "10500"));
        }
    }

    @Test
    public void aTeamsDueEntryOnHomeIsPaidThroughTheTeamAndLeadsToItsBooking() throws Exception {
        // Zero flat and percentage fees, so the recorded fee is 0.0.
        try (FakeServer server = new FakeServer().on("GET payments/convenience-info/", "{\"conv_flat\": 0.0, \"conv_per\": 0.0}")
                .on("POST teams/crew/bookings/entry-payment/", Bookings.PAID)) {
            Bookings.signIn("true", "false", true);
            // home's due row, as HomeFragmentAdapter fills it
            DuePaymentsModel entry = new DuePaymentsModel();
            entry.setId("3");
            entry.setAmountDue(25000.0);
            entry.setPlanAmountDue(25000.0);
            entry.setTotalAmountToPay(50000.0);
            entry.setDateOfAdvanceNotif("2025-02-01");
            entry.setDateOfNotif("2025-02-10");
            entry.setSource("GLANCE");
            entry.setBookingName("Private Cabin at Bandra Works");
            entry.setBookingSlug("cabin");
            entry.setTeamSlug("crew");
            ArrayList<DuePaymentsModel> due = new ArrayList<>();
            due.add(entry);
            // A bare Activity hosts the inflated row, so the view holder's click has a context to
            // start PayNowActivity from.
            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            View row = LayoutInflater.from(home).inflate(R.layout.adapter_due_payments_recycler_layout, null);
            home.setContentView(row);
            // bindData receives the one-entry list and the colour name that home passes.
            new DuePaymentsViewHolder(row).bindData(due, "grey");
            waitUntil(() -> withText(row, "Private Cabin at Bandra Works") != null);
            ((View) withText(row, "Private Cabin at Bandra Works").getParent().getParent()).performClick();

            PayNowActivity activity = Robolectric.buildActivity(PayNowActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            // No fee text is waited for here; the request having arrived is enough, since the fee
            // is zero.
            waitUntil(() -> !server.received("GET payments/convenience-info/").isEmpty());
            View root = activity.getWindow().getDecorView();
            // With no fee, the additional-amount line is hidden.
            assertEquals(View.GONE, activity.findViewById(R.id.tv_additional_amount).getVisibility());
            assertTrue(withText(root, "Private Cabin at Bandra Works") != null);
            // Reached from home, the screen offers a link to the booking, which it opens as a team
            // booking.
            withText(root, "View booking details").performClick();
            Intent booking = shadowOf(activity).getNextStartedActivity();
            assertEquals(MyBookingDetailsActivity.class.getName(), booking.getComponent().getClassName());
            assertEquals("TEAM_BOOKING_ADAPTER", booking.getStringExtra("SOURCE"));
            assertEquals("crew", booking.getStringExtra("SLUG"));

            assertEquals(null, pay(activity, "25000"));
            Bookings.closeRazorpay(activity);
            activity.onPaymentSuccess("pay_9");
            waitUntil(() -> !server.received("POST teams/crew/bookings/entry-payment/").isEmpty());
            JSONObject body = new JSONObject(server.received("POST teams/crew/bookings/entry-payment/").get(0).getBody().readUtf8());
            assertEquals("0.0", body.getString("convenience_fee"));
            // Nothing has answered a success alert here, so the screen is still open.
            assertFalse(activity.isFinishing());

            // the payment can't be recorded: the member is told
            server.on("POST teams/crew/bookings/entry-payment/", r -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
            activity.onPaymentSuccess("pay_10");
            // A network failure while recording is reported as a toast with an offline message,
            // not as an alert.
            waitUntil(() -> "The Internet connection appears to be offline.".equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
