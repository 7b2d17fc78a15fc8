/*
 * Robolectric tests that drive InviteAttendeesActivity through its intent extras and views, then
 * check the invite request a FakeServer records and the screen that opens next. Each test starts
 * from the member and feature sessions written by signIn. It then fills or removes email and phone
 * rows, sets the subject and clicks btn_invite. Most assertions wait with waitUntil, because the
 * invite and its reply arrive asynchronously. The last test installs the Contacts provider under
 * the contacts authority and drives the permission request and both contact pickers.
 */
package com.solvitec.ofis.myBookings;

import static com.solvitec.ofis.FakeServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.test.core.app.ApplicationProvider;

import com.solvitec.ofis.FakeServer;
import com.solvitec.ofis.QueryOnlyProvider;
import com.solvitec.ofis.R;
import com.solvitec.ofis.activities.DashboardActivity;
import com.solvitec.ofis.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteAttendeesActivityTest {

    /**
     * Runs before every test, so each activity is built with a signed-in member and a full feature
     * session; the stored key is what later requests would carry.
     */
    @Before
    public void signIn() {
        new UserSession(ApplicationProvider.getApplicationContext()).createLoginSession("1", "asha-rao", "Asha Rao",
                "9876500001", null, "asha@example.com", "Designer", "key-asha-0001", "email", null, "true", "true", "false", "true");
        // The third test calls sms again after this, and that later call overwrites the whole
        // feature session.
        sms("true");
    }

    /**
     * Rewrites every feature flag at once; only the nineteenth argument changes between calls.
     * With "false" here (the third test), tv_AddPhone starts hidden.
     */
    static void sms(String enabled) {
        new CheckAppFeatureSession(ApplicationProvider.getApplicationContext()).createAppFeatureSession("true", "true", "true",
                "false", "true", "true", "true", "2.1.31", "false", "true", "false", "false", "true", "false", "false",
                "true", "false", "true", enabled, "false", "false", "2");
    }

    /** As BookPlanDetailActivity opens it after a member's meeting-room booking. */
    static Intent afterBooking() {
        // Booking slug bk-2 is why the first test's invite goes to "bookings/bk-2/invite/". The
        // subject is a single space, which the second test reads back from tvSubject before
        // clearing it.
        return new Intent(ApplicationProvider.getApplicationContext(), InviteAttendeesActivity.class)
                .putExtra("SOURCE", "BOOK_PLAN_DETAIL_ACTIVITY").putExtra("BOOKING_SLUG", "bk-2")
                .putExtra("CANCEL", "false").putExtra("TEAMS_CHECK", "false").putExtra("MEETING_SUBJECT", " ");
    }

    /**
     * Index i counts the rows currently in the container, so removing a row moves every later row
     * down by one.
     */
    static EditText row(LinearLayout rows, int i) {
        return rows.getChildAt(i).findViewById(R.id.tvAddMembers);
    }

    /**
     * Trace: two add clicks give three email rows (0 meera, 1 empty, 2 vikram), and removing row 1
     * leaves the two filled ones in order. The phone row exists only after tv_AddPhone, which also
     * shows the tvPhone label.
     */
    @Test
    public void invitesTheRowsFilledInWithTheSubjectThenOpensTheDashboard() throws Exception {
        try (FakeServer server = new FakeServer().on("POST bookings/bk-2/invite/", "{\"error\": false, \"detail\": \"Invited.\"}")) {
            InviteAttendeesActivity activity = Robolectric.buildActivity(InviteAttendeesActivity.class, afterBooking()).setup().get();
            LinearLayout emails = activity.findViewById(R.id.llAddEditText);
            LinearLayout phones = activity.findViewById(R.id.llAddEditTextPhone);
            assertEquals(1, emails.getChildCount());
            assertEquals(View.GONE, activity.findViewById(R.id.tvPhone).getVisibility());

            row(emails, 0).setText("meera@example.com");
            activity.findViewById(R.id.tv_AddEmail).performClick();
            activity.findViewById(R.id.tv_AddEmail).performClick();
            row(emails, 2).setText("vikram@example.com");
            emails.getChildAt(1).findViewById(R.id.iv_remove).performClick();
            activity.findViewById(R.id.tv_AddPhone).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tvPhone).getVisibility());
            row(phones, 0).setText("9876500003");
            ((EditText) activity.findViewById(R.id.tvSubject)).setText("Quarterly review");

            // The reply comes back asynchronously, so the test polls until a started activity is
            // recorded; the one-element array lets the lambda hand that intent out.
            activity.findViewById(R.id.btn_invite).performClick();
            Intent[] next = new Intent[1];
            waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals(DashboardActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals("BOOK_PLAN_DETAIL_ACTIVITY", next[0].getStringExtra("SOURCE"));
            // The body is parsed from the recorded request, and each field is a JSON array, even
            // the single subject.
            JSONObject sent = new JSONObject(server.received("POST bookings/bk-2/invite/").get(0).getBody().readUtf8());
            assertEquals("[\"meera@example.com\",\"vikram@example.com\"]", sent.getJSONArray("attendee_emails").toString());
            assertEquals("[\"9876500003\"]", sent.getJSONArray("attendee_phones").toString());
            assertEquals("[\"Quarterly review\"]", sent.getJSONArray("meeting_subject").toString());
        }
    }

    @Test
    public void anEmptySubjectIsRefusedAndWithNoRowLeftInviteIsOff() throws Exception {
        try (FakeServer server = new FakeServer()) {
            InviteAttendeesActivity activity = Robolectric.buildActivity(InviteAttendeesActivity.class, afterBooking()).setup().get();
            EditText subject = activity.findViewById(R.id.tvSubject);
            // The single-space subject from the extra is shown as is; only after clearing it to ""
            // does the click set the error and send nothing.
            assertEquals(" ", subject.getText().toString());
            subject.setText("");
            row(activity.findViewById(R.id.llAddEditText), 0).setText("meera@example.com");
            activity.findViewById(R.id.btn_invite).performClick();
            assertEquals("Subject cannot be empty", subject.getError().toString());
            assertTrue(server.requests.isEmpty());

            ((LinearLayout) activity.findViewById(R.id.llAddEditText)).getChildAt(0).findViewById(R.id.iv_remove).performClick();
            // With its only email row removed and no phone row added, the tvEmail label hides and
            // invite is disabled.
            assertEquals(View.GONE, activity.findViewById(R.id.tvEmail).getVisibility());
            assertFalse(activity.findViewById(R.id.btn_invite).isEnabled());
        }
    }

    /**
     * A team booking posts to teams/acme/bookings/tb-1/invite/. The responder counts calls: the
     * first gets error true with a detail, the second succeeds. The refusal leaves the activity
     * open with the detail as a toast. The success, with CANCEL and TEAMS_CHECK "true", finishes
     * it without starting another screen, unlike the first test.
     */
    @Test
    public void aTeamInviteFromTheAttendeesListClosesOrShowsTheRefusal() throws Exception {
        sms("false");
        // A one-element array so the responder lambda can increment the count across requests.
        int[] calls = {0};
        try (FakeServer server = new FakeServer().on("POST teams/acme/bookings/tb-1/invite/", r -> new okhttp3.mockwebserver.MockResponse()
                .setBody(++calls[0] == 1 ? "{\"error\": true, \"detail\": \"This booking has ended.\"}" : "{\"error\": false, \"detail\": \"Invited.\"}"))) {
            Intent intent = new Intent(ApplicationProvider.getApplicationContext(), InviteAttendeesActivity.class)
                    .putExtra("SOURCE", "BOOK_PLAN_DETAIL_ACTIVITY").putExtra("BOOKING_SLUG", "tb-1").putExtra("TEAM_SLUG", "acme")
                    .putExtra("CANCEL", "true").putExtra("TEAMS_CHECK", "true").putExtra("MEETING_SUBJECT", "Planning");
            InviteAttendeesActivity activity = Robolectric.buildActivity(InviteAttendeesActivity.class, intent).setup().get();
            assertEquals(View.GONE, activity.findViewById(R.id.tv_AddPhone).getVisibility());
            assertEquals("Planning", ((EditText) activity.findViewById(R.id.tvSubject)).getText().toString());
            row(activity.findViewById(R.id.llAddEditText), 0).setText("meera@example.com");

            activity.findViewById(R.id.btn_invite).performClick();
            waitUntil(() -> "This booking has ended.".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(activity.isFinishing());
            activity.findViewById(R.id.btn_invite).performClick();
            waitUntil(activity::isFinishing);
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    /** The phone and email contacts a picker hands back: contact 9 has two addresses, the last one counts. */
    public static class Contacts extends QueryOnlyProvider {
        /**
         * Chooses its answer by URI path: the email data path gets two addresses, but only for a
         * selection ending in " = 9". The contacts path gets the id 9. Every other path, such as
         * the phone pick, gets one row of number then name. MatrixCursor rejects a row whose
         * length differs from the column count, so that last branch needs a two-column projection.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String path = uri.getPath();
            if (path.startsWith("/data/emails")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Email.DATA});
                // Contact 9 is the id the contacts branch returns, so the email lookup for the
                // picked contact lands here.
                if (selection.endsWith(" = 9")) {
                    cursor.addRow(new Object[]{"meera.old@example.com"});
                    cursor.addRow(new Object[]{"meera@example.com"});
                }
                return cursor;
            }
            if (path.startsWith("/contacts")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
                cursor.addRow(new Object[]{"9"});
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"9876500003", "Meera Iyer"});
            return cursor;
        }
    }

    @Test
    public void aPickedContactFillsTheFirstEmptyRow() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        InviteAttendeesActivity activity = Robolectric.buildActivity(InviteAttendeesActivity.class, afterBooking()).setup().get();
        LinearLayout emails = activity.findViewById(R.id.llAddEditText);
        LinearLayout phones = activity.findViewById(R.id.llAddEditTextPhone);

        // without the permission the picker waits for it
        activity.findViewById(R.id.iv_email).performClick();
        // Without READ_CONTACTS, the click starts only a permission request. Granting it and
        // reporting request code 456 with result 0 (PERMISSION_GRANTED) launches the email picker.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(456, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{0});
        Intent pickEmail = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picked URI ends in contact 9, whose two addresses both come back, yet the single row
        // holds the last one and no row is added.
        shadowOf(activity).receiveResult(pickEmail, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "9")));
        assertEquals(1, emails.getChildCount());
        assertEquals("meera@example.com", row(emails, 0).getText().toString());

        // With the permission already granted, this click starts the phone picker at once, typed
        // to the phone content type.
        activity.findViewById(R.id.iv_contact).performClick();
        Intent pickPhone = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pickPhone.getType());
        // The provider ignores the trailing 5 and answers any such data path with the one number.
        // Filling it creates the phone row and shows its label.
        shadowOf(activity).receiveResult(pickPhone, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "5")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvPhone).getVisibility());
        assertEquals("9876500003", row(phones, 0).getText().toString());
    }
}
