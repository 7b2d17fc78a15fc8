/*
 * Robolectric tests drive the guest invite form against a FakeServer: loading the location
 * listing, the time picker, field checks that differ for office tenants, the JSON body sent to
 * POST guests/invite/, server refusals, the location picker dialog, and picking a contact after a
 * permission grant. signIn stores a member session and the tenant feature flags, and it is public
 * so other test classes reuse it with the office flag off. open() returns only after the listing
 * has been fetched and the spinner hidden, so each test starts on a loaded form. The Contacts
 * provider stands in for the phone's contacts and answers by URI path.
 */
package com.solvitec.ofis.inviteGuest;

import static com.solvitec.ofis.FakeServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.solvitec.ofis.FakeServer;
import com.solvitec.ofis.QueryOnlyProvider;
import com.solvitec.ofis.R;
import com.solvitec.ofis.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class InviteGuestActivityTest {

    /**
     * With one location the form preselects it and disables the picker; with two the label stays
     * empty and the picker is enabled.
     */
    static final String ONE_LOCATION = "{\"count\": 1, \"results\": [{\"id\": 7, \"name\": \"Koramangala Hub\"}]}";
    static final String TWO_LOCATIONS = "{\"count\": 2, \"results\": [{\"id\": 7, \"name\": \"Koramangala Hub\"}, {\"id\": 9, \"name\": \"Bandra Works\"}]}";

    /** A signed-in member, and the tenant's flags as the login screen stores them. */
    public static void signIn(boolean office) {
        Context context = ApplicationProvider.getApplicationContext();
        // Stores the member session; the key among these values is the one the tests later expect
        // after "Token" in the Authorization header.
        new UserSession(context).createLoginSession("1", "asha-rao", "Asha Rao", "9876500001", null, "asha@example.com",
                "Designer", "key-asha", "Email", null, "true", "true", "false", "true");
        // Every flag is fixed except the office argument, passed as the string "true" or "false"
        // at its position; it switches the form to require a company and a phone number instead of
        // an email.
        new CheckAppFeatureSession(context).createAppFeatureSession("true", "true", "true", "false", "true", "true", "true",
                "2.1.31", "false", "true", "false", "false", "true", "false", "false", "true", "false", "true", "true",
                String.valueOf(office), "false", "2");
    }

    static InviteGuestActivity open(FakeServer server) {
        InviteGuestActivity activity = Robolectric.buildActivity(InviteGuestActivity.class).setup().get();
        // Both conditions are awaited, so the form is neither read before the listing request has
        // been made nor while the spinner still covers it.
        waitUntil(() -> server.received("GET locations/listing/").size() == 1
                && activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String error(Activity activity, int id) {
        CharSequence error = ((MaterialEditText) activity.findViewById(id)).getError();
        // Maps an absent error to null, so assertNull means the field shows no error.
        return error == null ? null : error.toString();
    }

    static JSONObject sent(FakeServer server, int index) throws Exception {
        // The request body is an Okio buffer that reading consumes; reading a clone leaves it
        // intact, so one request can be inspected more than once, as the office test does.
        return new JSONObject(server.received("POST guests/invite/").get(index).getBody().clone().readUtf8());
    }

    @Test
    public void invitesAGuestToTheOnlyLocationOnTodayAtThePickedTimeAndCloses() throws Exception {
        signIn(false);
        try (FakeServer server = new FakeServer().on("GET locations/listing/", ONE_LOCATION)
                .on("POST guests/invite/", "{\"error\": false, \"detail\": \"Tara Sen has been invited.\"}")) {
            InviteGuestActivity activity = open(server);
            assertEquals("Koramangala Hub", ((TextView) activity.findViewById(R.id.tv_location_name)).getText().toString());
            assertFalse(activity.findViewById(R.id.select_location_linear_layout).isEnabled());
            // The start date defaults to today, shown as the full weekday, month name, day and
            // year.
            assertEquals(new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US).format(new Date()),
                    ((TextView) activity.findViewById(R.id.tv_start_date)).getText().toString());

            activity.findViewById(R.id.tv_start_time).performClick();
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            // Sets 15:05, and the label then shows 03:05 PM.
            picker.updateTime(15, 5);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals("03:05 PM", ((TextView) activity.findViewById(R.id.tv_start_time)).getText().toString());

            // The surrounding spaces are typed on purpose; the sent name has them trimmed.
            type(activity, R.id.met_name, " Tara Sen ");
            type(activity, R.id.met_email, "tara@example.org");
            activity.findViewById(R.id.btn_send_invite).performClick();
            // A successful invite closes the form.
            waitUntil(activity::isFinishing);

            JSONObject invite = sent(server, 0);
            assertEquals("Tara Sen", invite.getString("name"));
            assertEquals("tara@example.org", invite.getString("email"));
            assertEquals("7", invite.getString("location"));
            assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), invite.getString("date_of_visit"));
            // The sent time is unpadded: hour 15 with minute 5 becomes "3:5 PM", unlike the padded
            // "03:05 PM" shown in the label.
            assertEquals("3:5 PM", invite.getString("time_of_visit"));
            // With no mobile typed, the key is left out of the body altogether.
            assertFalse(invite.has("mobile"));
            assertEquals("Token key-asha", server.received("POST guests/invite/").get(0).getHeader("Authorization"));
            assertEquals("Tara Sen has been invited.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void checksNameEmailAndPhoneAndShowsTheServersRefusal() throws Exception {
        signIn(false);
        try (FakeServer server = new FakeServer().on("GET locations/listing/", ONE_LOCATION)
                .on("POST guests/invite/", "{\"error\": true, \"detail\": \"The date of visit has passed.\"}")) {
            InviteGuestActivity activity = open(server);
            // One click reports both the empty name and the incomplete email, so the checks do not
            // stop at the first failure.
            type(activity, R.id.met_email, "tara@example");
            activity.findViewById(R.id.btn_send_invite).performClick();
            assertEquals("Name cannot be empty!", error(activity, R.id.met_name));
            assertEquals("Please enter a valid email!", error(activity, R.id.met_email));

            type(activity, R.id.met_name, "Tara Sen");
            type(activity, R.id.met_email, "tara@example.org");
            // Nine digits are refused, and the assertion below confirms nothing was posted.
            type(activity, R.id.met_mobile, "984501234");
            activity.findViewById(R.id.btn_send_invite).performClick();
            assertEquals("Please enter a valid phone number!", error(activity, R.id.met_mobile));
            assertTrue(server.received("POST guests/invite/").isEmpty());

            type(activity, R.id.met_mobile, "9845012345");
            activity.findViewById(R.id.btn_send_invite).performClick();
            // A reply with the error flag set shows its detail as a toast and leaves the form open
            // for another try.
            waitUntil(() -> "The date of visit has passed.".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("9845012345", sent(server, 0).getString("mobile"));
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void anOfficeTenantNeedsCompanyAndPhoneInsteadOfEmail() throws Exception {
        signIn(true);
        try (FakeServer server = new FakeServer().on("GET locations/listing/", ONE_LOCATION)
                .on("POST guests/invite/", "{\"error\": false, \"detail\": \"Invited.\"}")) {
            InviteGuestActivity activity = open(server);
            // For an office tenant the phone hint carries an asterisk marking the field as
            // required.
            assertEquals("Phone Number *", ((MaterialEditText) activity.findViewById(R.id.met_mobile)).getHint().toString());
            type(activity, R.id.met_name, "Tara Sen");
            activity.findViewById(R.id.btn_send_invite).performClick();
            assertEquals("Company Name cannot be empty!", error(activity, R.id.met_company_name));
            assertEquals("Please enter a valid phone number!", error(activity, R.id.met_mobile));
            // No email error for an office tenant, although the email field is empty.
            assertNull(error(activity, R.id.met_email));

            type(activity, R.id.met_company_name, "Sen & Co");
            type(activity, R.id.met_mobile, "9845012345");
            activity.findViewById(R.id.btn_send_invite).performClick();
            waitUntil(activity::isFinishing);
            // The email is sent as an empty string here, whereas an empty mobile field is left out
            // of the body.
            assertEquals("", sent(server, 0).getString("email"));
            assertEquals("Sen & Co", sent(server, 0).getString("company_name"));
        }
    }

    @Test
    public void withSeveralLocationsThePickerListsThemAndTheChosenOneIsSent() throws Exception {
        signIn(false);
        try (FakeServer server = new FakeServer().on("GET locations/listing/", TWO_LOCATIONS)
                .on("POST guests/invite/", "{\"error\": false, \"detail\": \"Invited.\"}")) {
            InviteGuestActivity activity = open(server);
            TextView location = activity.findViewById(R.id.tv_location_name);
            assertTrue(activity.findViewById(R.id.select_location_linear_layout).isEnabled());
            // With several locations none is preselected.
            assertEquals("", location.getText().toString());
            // nothing is sent before a location is picked
            type(activity, R.id.met_name, "Tara Sen");
            type(activity, R.id.met_email, "tara@example.org");
            activity.findViewById(R.id.btn_send_invite).performClick();
            // The location check stops the send with a toast; the later assertion of exactly one
            // POST confirms that this click sent nothing.
            assertEquals("Please Select Location", ShadowToast.getTextOfLatestToast());

            activity.findViewById(R.id.select_location_linear_layout).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog loads its own list, hence the wait for its adapter below.
            RecyclerView list = dialog.findViewById(R.id.recyclerViewDialog);
            waitUntil(() -> list.getAdapter() != null);
            assertEquals(2, list.getAdapter().getItemCount());
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, 1);
            assertEquals("Bandra Works", ((TextView) row.itemView.findViewById(R.id.tv_location_name)).getText().toString());
            // Choosing a row fills the form's label and dismisses the dialog.
            row.itemView.performClick();
            assertEquals("Bandra Works", location.getText().toString());
            assertFalse(dialog.isShowing());

            activity.findViewById(R.id.btn_send_invite).performClick();
            waitUntil(activity::isFinishing);
            assertEquals(1, server.received("POST guests/invite/").size());
            // The chosen location's id 9 is sent as a string.
            assertEquals("9", sent(server, 0).getString("location"));
        }
    }

    @Test
    public void aContactIsPickedAfterThePermissionAndSeveralNumbersOfferAChooser() throws Exception {
        signIn(false);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        try (FakeServer server = new FakeServer().on("GET locations/listing/", ONE_LOCATION)) {
            InviteGuestActivity activity = open(server);
            activity.findViewById(R.id.ic_contact).performClick();
            // The contact icon first asks for permission with request code 456.
            assertEquals(456, shadowOf(activity).getLastRequestedPermission().requestCode);
            // the permission's own screen, not the contacts
            assertNotEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());

            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
            // The grant has to be delivered by hand; only then does the screen start ACTION_PICK.
            activity.onRequestPermissionsResult(456, new String[]{Manifest.permission.READ_CONTACTS},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            Intent pick = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());

            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
            Dialog chooser = ShadowDialog.getLatestDialog();
            assertEquals("Choose Phone Number", ((TextView) chooser.findViewById(R.id.header)).getText().toString());
            ListView numbers = chooser.findViewById(R.id.contactList);
            // The provider returns three numbers but the chooser lists two, so the third row, the
            // first number written without its prefix and punctuation, is treated as a duplicate.
            assertEquals(2, numbers.getAdapter().getCount());
            // Picking position 1 selects the second number, which reaches the mobile field
            // stripped of its parentheses, space and dash.
            numbers.performItemClick(null, 1, 1);

            assertEquals("Tara Sen", ((TextView) activity.findViewById(R.id.met_name)).getText().toString());
            assertEquals("9845012345", ((TextView) activity.findViewById(R.id.met_mobile)).getText().toString());
            assertEquals("tara@example.org", ((TextView) activity.findViewById(R.id.met_email)).getText().toString());
        }
    }

    /** The phone's contacts: one contact with two numbers (one written twice) and an email. */
    public static class Contacts extends QueryOnlyProvider {
        /**
         * Dispatches on the URI path and ignores the projection, selection and sort order,
         * returning fixed columns: phone rows, email rows, or otherwise the single contact row.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String path = uri.getPath();
            if (path.startsWith("/data/phones")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                cursor.addRow(new Object[]{"+91 99000-11122"});
                cursor.addRow(new Object[]{"(984) 501-2345"});
                cursor.addRow(new Object[]{"9900011122"});
                return cursor;
            }
            if (path.startsWith("/data/emails")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Email.DATA});
                cursor.addRow(new Object[]{"tara@example.org"});
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            // HAS_PHONE_NUMBER is "1", which is what leads the screen on to query the phone rows.
            cursor.addRow(new Object[]{"1", "Tara Sen", "1"});
            return cursor;
        }
    }
}
