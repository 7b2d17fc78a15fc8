/*
 * Opens ManageAttendeesActivity the way the booking details screen does, by clicking its Manage
 * Attendees button and building the activity from the intent that click started. For a member
 * booking the FakeServer answers two routes: the path with a trailing slash feeds the booking
 * screen and the one without feeds the attendee list. The tests check the email, phone and subject
 * lists, the extras passed to the invite screen, the reload after pause and resume, and EventBus
 * unregistration on destroy. A team booking's empty state is checked too, with its single team
 * route serving both screens.
 */
package com.solvitec.ofis;

import static com.solvitec.ofis.FakeServer.waitUntil;
import static com.solvitec.ofis.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.myBookings.ManageAttendeesActivity;
import com.solvitec.ofis.myBookings.MyBookingDetailsActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ManageAttendeesActivityTest {

    /**
     * Attendee list with a subject, one email and one phone, so each list starts with one row.
     */
    static final String INVITED = "{\"meeting_subject\": \"Sprint planning\", \"attendee_emails\": [\"ravi@example.com\"],"
            + " \"attendee_phones\": [\"9876500011\"]}";

    /** The attendees screen as the booking's screen opens it. */
    static ActivityController<ManageAttendeesActivity> fromBooking(String team, String slug) {
        // open waits until the booking has loaded, so the Manage Attendees button exists before it
        // is clicked.
        MyBookingDetailsActivity booking = MyBookingDetailsActivityTest.open(team, slug);
        withText(booking.getWindow().getDecorView(), "Manage Attendees").performClick();
        // getNextStartedActivity takes the intent the click recorded; building from it gives the
        // attendees screen the same extras it gets in the app.
        return Robolectric.buildActivity(ManageAttendeesActivity.class, shadowOf(booking).getNextStartedActivity()).setup();
    }

    @Test
    public void listsTheInvitedEmailsAndPhonesInvitesMoreAndShowsTheNewOnesOnReturn() throws Exception {
        try (FakeServer server = new FakeServer().on("GET bookings/desk-1/", Bookings.booking(null)).on("GET bookings/desk-1", INVITED)) {
            Bookings.signIn("true", "false", true);
            ActivityController<ManageAttendeesActivity> controller = fromBooking(null, "desk-1");
            ManageAttendeesActivity activity = controller.get();
            View root = activity.getWindow().getDecorView();
            waitUntil(() -> withText(root, "ravi@example.com") != null);
            assertNotNull(withText(root, "9876500011"));
            assertNotNull(withText(root, "Sprint planning"));
            // With attendees present the "no info" text stays hidden.
            assertEquals(View.GONE, activity.findViewById(R.id.tv_no_info_txt).getVisibility());

            activity.findViewById(R.id.invite_attendees_in_booking).performClick();
            // The invite screen is never started here; only the intent meant for it is inspected.
            Intent invite = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.solvitec.ofis.myBookings.InviteAttendeesActivity", invite.getComponent().getClassName());
            assertEquals("desk-1", invite.getStringExtra("BOOKING_SLUG"));
            // CANCEL and TEAMS_CHECK travel as the strings "true" and "false", not as booleans.
            assertEquals("true", invite.getStringExtra("CANCEL"));
            assertEquals("false", invite.getStringExtra("TEAMS_CHECK"));
            assertEquals("Sprint planning", invite.getStringExtra("MEETING_SUBJECT"));

            // the invite screen finishes after inviting; the list is loaded again, once
            server.on("GET bookings/desk-1", INVITED.replace("\"ravi@example.com\"", "\"ravi@example.com\", \"anu@example.com\""));
            // Pausing and then resuming is what the activity goes through when the invite screen
            // opens over it and then finishes.
            controller.pause().resume();
            waitUntil(() -> withText(root, "anu@example.com") != null);
            // Two emails with still one phone show the lists were replaced on reload, not appended
            // to.
            assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerViewEmail)).getAdapter().getItemCount());
            assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerViewPhone)).getAdapter().getItemCount());
        }
    }

    @Test
    public void attendeesWithNoPhoneListAreShownOnceOnReturnAndTheClosedScreenTakesNoEvents() throws Exception {
        // The list answer has no attendee_phones key at all, so the screen must cope with the
        // absent list.
        try (FakeServer server = new FakeServer().on("GET bookings/desk-1/", Bookings.booking(null))
                .on("GET bookings/desk-1", "{\"attendee_emails\": [\"ravi@example.com\"]}")) {
            Bookings.signIn("true", "false", true);
            ActivityController<ManageAttendeesActivity> controller = fromBooking(null, "desk-1");
            ManageAttendeesActivity activity = controller.get();
            waitUntil(() -> withText(activity.getWindow().getDecorView(), "ravi@example.com") != null);
            controller.pause().resume();
            // Exactly two list requests, one on create and one on the resume; the hidden progress
            // bar shows the second answer has been applied.
            waitUntil(() -> server.received("GET bookings/desk-1").size() == 2
                    && activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            // One row after the reload means the same email was not added a second time.
            assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerViewEmail)).getAdapter().getItemCount());

            // After the full teardown the activity must no longer be an EventBus subscriber, so
            // later posts cannot reach a destroyed screen.
            controller.pause().stop().destroy();
            assertFalse(EventBus.getDefault().isRegistered(activity));
        }
    }

    @Test
    public void aTeamBookingWithNoAttendeesSaysSoAndInvitesThroughTheTeam() throws Exception {
        // the team's path answers both screens with the booking
        String booking = Bookings.booking("crew").replace("\"ravi@example.com\"", "");
        try (FakeServer server = new FakeServer().on("GET teams/crew/bookings/cabin/", booking)) {
            Bookings.signIn("true", "false", true);
            ManageAttendeesActivity activity = fromBooking("crew", "cabin").get();
            waitUntil(() -> activity.findViewById(R.id.tv_no_info_txt).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(R.id.attendees_email_layout).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.attendees_phone_layout).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.llSubject).getVisibility());
            // Two requests on the team route: one from the booking screen and one from the
            // attendees screen.
            assertEquals(2, server.received("GET teams/crew/bookings/cabin/").size());

            activity.findViewById(R.id.invite_attendees_in_booking).performClick();
            Intent invite = shadowOf(activity).getNextStartedActivity();
            assertEquals("true", invite.getStringExtra("TEAMS_CHECK"));
            assertEquals("crew", invite.getStringExtra("TEAM_SLUG"));
            assertEquals("cabin", invite.getStringExtra("BOOKING_SLUG"));
            // With no subject in the booking, the extra is an empty string rather than null.
            assertEquals("", invite.getStringExtra("MEETING_SUBJECT"));
        }
    }
}
