/*
 * Checks PayNowInvoiceAmountDialogActivity, which pays a due invoice in full as soon as it opens,
 * with no amount to type. fromBooking clicks the invoice on the booking screen and builds the
 * activity from the INVOICE intent it started. Razorpay is answered through onPaymentSuccess and
 * onPaymentError, and Stripe through an activity result. A refused record leaves a toast and no
 * blocking dialog. A recorded one leaves the success alert, a finished screen and a sticky
 * PAYMENT_UPDATED event, which forgetEvents clears after each test.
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
import android.content.Intent;

import com.solvitec.ofis.helper.Events;
import com.solvitec.ofis.invoiceFragment.PayNowInvoiceAmountDialogActivity;
import com.solvitec.ofis.myBookings.MyBookingDetailsActivity;

import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.MockResponse;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayNowInvoiceAmountDialogActivityTest {

    @After
    public void forgetEvents() {
        // Clears the sticky event so it cannot leak into the next test through the shared bus.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** The invoice payment as the booking's screen starts it from its due invoice. */
    static PayNowInvoiceAmountDialogActivity fromBooking(MyBookingDetailsActivity booking) {
        ((android.view.View) withText(booking.getWindow().getDecorView(), "INV-0001").getParent()).performClick();
        Intent intent = shadowOf(booking).getNextStartedActivity();
        assertEquals("INVOICE", intent.getStringExtra("SOURCE"));
        // AMOUNT is a string, and it is later sent unchanged as amount_paid.
        assertEquals("10500", intent.getStringExtra("AMOUNT"));
        return Robolectric.buildActivity(PayNowInvoiceAmountDialogActivity.class, intent).setup().get();
    }

    /** Whether one of the app's dialogs (not Razorpay's loader) is up. */
    static boolean anyDialogShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Plain Dialog instances are skipped, so only subclasses such as AlertDialog count,
            // and only while still showing.
            if (dialog.isShowing() && dialog.getClass() != Dialog.class) return true;
        }
        return false;
    }

    @Test
    public void paysATeamsDueInvoiceInFullThroughRazorpayAndRecordsIt() throws Exception {
        // One count, held by the fee handler, which blocks the server's thread until it is
        // released.
        CountDownLatch feeSent = new CountDownLatch(1);
        try (FakeServer server = new FakeServer().on("GET teams/crew/bookings/cabin/", Bookings.booking("crew"))
                .on("GET payments/convenience-info/", r -> {
                    // held until the screen is up, so that Razorpay opens under closeRazorpay
                    try {
                        // Blocks the server thread, not the test thread, until countDown runs
                        // below.
                        feeSent.await();
                    } catch (InterruptedException e) {
                        // An interruption fails the test instead of sending an answer.
                        throw new AssertionError(e);
                    }
                    return new MockResponse().setBody(Bookings.FEE);
                })
                .on("POST teams/crew/bookings/entry-payment/", "{\"error\": true, \"detail\": \"The entry is being paid.\"}")) {
            Bookings.signIn("true", "false", true);
            PayNowInvoiceAmountDialogActivity activity = fromBooking(MyBookingDetailsActivityTest.open("crew", "cabin"));
            // Released only after setup, so the fee answer, and the checkout it opens, arrive
            // after the activity exists.
            feeSent.countDown();
            // the fee comes and Razorpay's checkout opens
            Bookings.closeRazorpay(activity);

            // a refusal is shown, and the screen is not left blocked
            activity.onPaymentSuccess("pay_6");
            waitUntil(() -> "The entry is being paid.".equals(ShadowToast.getTextOfLatestToast()));
            // After the refusal none of the app's dialogs is still up, so nothing covers the
            // screen.
            assertFalse(anyDialogShown());

            server.on("POST teams/crew/bookings/entry-payment/", Bookings.PAID);
            activity.onPaymentSuccess("pay_7");
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
            // get(1) is the second POST, the one carrying pay_7; the first was refused.
            JSONObject body = new JSONObject(server.received("POST teams/crew/bookings/entry-payment/").get(1).getBody().readUtf8());
            assertEquals("pay_7", body.getString("razorpay_payment_id"));
            assertEquals("1", body.getString("entry"));
            assertEquals("10500", body.getString("amount_paid"));
            // 10500 × 2% = 210, plus the flat 10, gives 220.0.
            assertEquals("220.0", body.getString("convenience_fee"));
            assertEquals("Your payment has been received.", PayNowActivityTest.message());
            assertTrue(activity.isFinishing());
            assertEquals("PAYMENT_UPDATED", EventBus.getDefault().getStickyEvent(Events.ActivityMessage.class).getMessage());
        }
    }

    @Test
    public void stripeAnswersUnpaidAFailedPaymentEndsAndWithNoGatewayTheUserIsNotLeftWaiting() throws Exception {
        try (FakeServer server = new FakeServer().on("GET bookings/desk-1/", Bookings.booking(null))
                .on("GET payments/convenience-info/", Bookings.FEE)) {
            Bookings.signIn("false", "true", true);
            PayNowInvoiceAmountDialogActivity activity = fromBooking(MyBookingDetailsActivityTest.open(null, "desk-1"));
            // With the Stripe flag on, Stripe is started for a result on its own, with no button
            // pressed.
            waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            Intent stripe = shadowOf(activity).getNextStartedActivityForResult().intent;
            // 10500 plus the 220 fee is 10720 rupees, or 1072000 paise.
            assertEquals(1072000, stripe.getIntExtra("amount", 0));
            // paynowinvoice marks the Stripe run as an invoice payment.
            assertTrue(stripe.getBooleanExtra("paynowinvoice", false));
            shadowOf(activity).receiveResult(stripe, Activity.RESULT_CANCELED, new Intent());
            waitUntil(() -> true);
            // A canceled result posts nothing to the server.
            assertTrue(server.received("POST bookings/entry-payment/").isEmpty());

            // A Razorpay error ends in a "Payment cancelled" alert, and pressing its Ok finishes
            // the screen.
            activity.onPaymentError(0, "cancelled");
            assertEquals("Payment cancelled", PayNowActivityTest.message());
            assertTrue(activity.isFinishing());

            Bookings.signIn("false", "false", true);
            PayNowInvoiceAmountDialogActivity none = fromBooking(MyBookingDetailsActivityTest.open(null, "desk-1"));
            // With neither gateway enabled, the screen shows the unavailable alert on its own.
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
            assertEquals("Online payment is not available at the moment. Please choose pay at desk to confirm your booking.",
                    PayNowActivityTest.message());
            // After that Ok no other dialog is left up, and the screen has finished.
            assertFalse(anyDialogShown());
            assertTrue(none.isFinishing());
        }
    }
}
