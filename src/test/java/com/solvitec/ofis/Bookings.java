package com.solvitec.ofis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A signed-in member and a booking as the server sends them, for the booking and payment tests. */
class Bookings {

    static final String FEE = "{\"conv_flat\": 10.0, \"conv_per\": 2.0}";
    static final String PAID = "{\"error\": false, \"detail\": \"Your payment has been received.\"}";

    /** Signs Asha in; ra/stripe are the gateway flags, payments whether bookings take payments. */
    static void signIn(String ra, String stripe, boolean payments) {
        Context context = ApplicationProvider.getApplicationContext();
        context.getSharedPreferences("newUserSession", Context.MODE_PRIVATE).edit()
                .putBoolean("IsLoggedIn", true).putString("key", "key-asha").putString("email", "asha@example.com").commit();
        context.getSharedPreferences("AppFeature", Context.MODE_PRIVATE).edit()
                .putString("ra_enabled", ra).putString("stripe", stripe)
                .putString("require_payments_for_bookings", String.valueOf(payments)).commit();
    }

    /** A booking with one due and one upcoming entry and the due one's invoice; a team's when team isn't null. */
    static String booking(String team) {
        String teamJson = team == null ? "null" : "{\"slug\": \"" + team + "\", \"name\": \"Design Crew\"}";
        return "{\"name\": \"Dedicated Desk at Koramangala Hub\", \"location\": {\"name\": \"Koramangala Hub\"},"
                + " \"start_date\": \"2024-01-01\", \"end_date\": \"2031-12-31\", \"booking_status\": \"Active\","
                + " \"total_amount\": 20500.0, \"team\": " + teamJson + ","
                + " \"attendee_emails\": [\"ravi@example.com\"], \"attendee_phones\": [],"
                + " \"payment_schedule\": [" + entry(1, "due", 10500, 10000, 500, 20500, "2025-01-01")
                + ", " + entry(2, "upcoming", 10000, 10000, 0, 10000, "2031-01-01") + "],"
                + " \"invoices\": [{\"id\": \"1\", \"invoice_number\": \"INV-0001\", \"amount\": 10500.0, \"amount_due\": 10500.0,"
                + " \"status\": \"Due\", \"entry_info\": {\"id\": \"1\", \"type\": \"" + (team == null ? "booking" : "team_booking")
                + "\"}, \"team\": " + teamJson + "}]}";
    }

    private static String entry(int id, String status, double due, double planDue, double additional, double total, String date) {
        return String.format(java.util.Locale.US, "{\"id\": %d, \"status\": \"%s\", \"amount_due\": %.1f, \"plan_amount_due\": %.1f,"
                + " \"additional_amount_due\": %.1f, \"total_amount_to_pay\": %.1f, \"date_of_adv_notif\": \"%s\","
                + " \"date_of_notif\": \"%s\"}", id, status, due, planDue, additional, total, date, date);
    }

    /**
     * Runs the main looper a task at a time until Razorpay's checkout shows (its dialog, or its
     * screen started), and closes its dialogs as soon as they show: Razorpay's screen would, and the
     * endless spinner of its loader would keep a looper that runs everything busy.
     */
    static void closeRazorpay(Activity activity) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        boolean shown = false;
        while (true) {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.getClass() == Dialog.class && dialog.isShowing()) {
                    dialog.dismiss();
                    shown = true;
                }
            }
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (shown || started != null && started.intent.getComponent().getClassName().equals("com.razorpay.CheckoutActivity")) {
                return;
            }
            assertTrue(System.currentTimeMillis() < end);
            if (looper.getNextScheduledTaskTime().isZero()) Thread.sleep(20);
            else looper.runOneTask();
        }
    }
}
