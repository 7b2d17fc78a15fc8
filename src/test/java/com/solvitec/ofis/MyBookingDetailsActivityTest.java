/*
 * Opens MyBookingDetailsActivity for a member booking or a team booking and checks the details,
 * the payment rows and the intents its rows and buttons start. open builds the intent the booking
 * lists send and waits until the invoice number appears, which marks a drawn booking. The other
 * test classes reuse open and row to reach the pay and attendee screens. row climbs from a text
 * view to the card that holds it, which is the view that takes the click.
 */
package com.solvitec.ofis;

import static com.solvitec.ofis.FakeServer.waitUntil;
import static com.solvitec.ofis.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.test.core.app.ApplicationProvider;

import com.solvitec.ofis.myBookings.ManageAttendeesActivity;
import com.solvitec.ofis.myBookings.MyBookingDetailsActivity;
import com.solvitec.ofis.paymentSchedule.PayNowActivity;
import com.solvitec.ofis.paymentSchedule.PaymentScheduleModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyBookingDetailsActivityTest {

    static MyBookingDetailsActivity open(String team, String slug) {
        // A null team selects the member source and leaves SLUG null; a team slug selects the team
        // source and goes in SLUG, with the booking's own slug always in SOURCE_BOOKING_SLUG.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MyBookingDetailsActivity.class)
                .putExtra("SOURCE", team == null ? "MEMBER_BOOKING_ADAPTER" : "TEAM_BOOKING_ADAPTER")
                .putExtra("SLUG", team).putExtra("SOURCE_BOOKING_SLUG", slug);
        MyBookingDetailsActivity activity = Robolectric.buildActivity(MyBookingDetailsActivity.class, intent).setup().get();
        // The booking body includes invoice INV-0001, so once its text shows, the response has
        // been drawn.
        waitUntil(() -> withText(activity.getWindow().getDecorView(), "INV-0001") != null);
        return activity;
    }

    /** The card of the payment row that shows this text. */
    static View row(MyBookingDetailsActivity activity, String text) {
        // Two getParent calls reach the card, so the text must sit exactly two levels below it in
        // the row layout.
        return (View) withText(activity.getWindow().getDecorView(), text).getParent().getParent();
    }

    @Test
    public void showsAMembersBookingWithItsPaymentsAndInvoicesAndOpensAPaymentAndTheAttendees() throws Exception {
        try (FakeServer server = new FakeServer().on("GET bookings/desk-1/", Bookings.booking(null))) {
            Bookings.signIn("true", "false", true);
            MyBookingDetailsActivity activity = open(null, "desk-1");
            View root = activity.getWindow().getDecorView();
            assertNotNull(withText(root, "Dedicated Desk at Koramangala Hub"));
            assertNotNull(withText(root, "01 Jan 2024 - 31 Dec 2031"));
            assertNotNull(withText(root, "1 attendee invited"));
            assertNotNull(withText(root, "Due Payments"));
            assertNotNull(withText(root, "Due on 01 Jan 2031"));
            // The first request carries the signed-in member's token in its Authorization header.
            assertEquals("Token key-asha", server.requests.get(0).getHeader("Authorization"));
            // the booking's screen asks for grey cards ("Grey"), as home does ("grey")
            CardView due = (CardView) row(activity, "Due by 01 Jan 2025");
            assertEquals(activity.getResources().getColor(R.color.colorGrayy), due.getCardBackgroundColor().getDefaultColor());

            // Clicking the due card starts PayNowActivity with the entry passed as a serialized
            // model.
            due.performClick();
            Intent pay = shadowOf(activity).getNextStartedActivity();
            assertEquals(PayNowActivity.class.getName(), pay.getComponent().getClassName());
            PaymentScheduleModel model = (PaymentScheduleModel) pay.getSerializableExtra("MODEL");
            assertEquals("1", model.getId());
            assertEquals("MEMBER_BOOKING", model.getSource());
            // A total to pay of 20500.0, the same figure the pay screen uses as its upper bound.
            assertEquals(20500.0, model.getTotalAmountToPay(), 0);

            withText(root, "Manage Attendees").performClick();
            Intent attendees = shadowOf(activity).getNextStartedActivity();
            assertEquals(ManageAttendeesActivity.class.getName(), attendees.getComponent().getClassName());
            // The SOURCE extra passed on drops the _ADAPTER suffix that the booking screen itself
            // received.
            assertEquals("MEMBER_BOOKING", attendees.getStringExtra("SOURCE"));
            assertEquals("desk-1", attendees.getStringExtra("BOOKING_SLUG"));
        }
    }

    @Test
    public void aTeamsBookingComesFromTheTeamsPathAndShowsNoPaymentsWhenBookingsTakeNone() throws Exception {
        try (FakeServer server = new FakeServer().on("GET teams/crew/bookings/cabin/", Bookings.booking("crew"))) {
            // The last signIn argument is false here, and with it neither payment heading is
            // drawn.
            Bookings.signIn("true", "false", false);
            MyBookingDetailsActivity activity = open("crew", "cabin");
            View root = activity.getWindow().getDecorView();
            // Team bookings show a line naming the team.
            assertNotNull(withText(root, "Team: Design Crew"));
            assertNull(withText(root, "Due Payments"));
            assertNull(withText(root, "Upcoming Payments"));

            withText(root, "Manage Attendees").performClick();
            Intent attendees = shadowOf(activity).getNextStartedActivity();
            assertEquals("TEAM_BOOKING", attendees.getStringExtra("SOURCE"));
            assertEquals("crew", attendees.getStringExtra("TEAM_SLUG"));
            // Team bookings pass their slugs as TEAM_SLUG and TEAM_BOOKING_SLUG instead of
            // BOOKING_SLUG.
            assertEquals("cabin", attendees.getStringExtra("TEAM_BOOKING_SLUG"));
        }
    }
}
