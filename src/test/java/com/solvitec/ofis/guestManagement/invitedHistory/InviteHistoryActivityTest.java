/*
 * Robolectric tests cover the guest visit history screen and the invited-guest list that opens it,
 * with a FakeServer answering the guest endpoints. Setup pins the default time zone to
 * Asia/Kolkata and stores a non-office session, so timestamps carrying a +05:30 offset render as
 * the same wall-clock times on any host. The history screen is reached two ways: with "source" set
 * to "home" and a "guest_slug" extra it fetches the guest itself, and from the list it receives
 * the guest as the serializable "MODEL" extra and fetches nothing. visit() binds one row by hand
 * and reads its two time labels.
 */
package com.solvitec.ofis.guestManagement.invitedHistory;

import static com.solvitec.ofis.FakeServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.solvitec.ofis.FakeServer;
import com.solvitec.ofis.R;
import com.solvitec.ofis.inviteGuest.InviteGuestActivityTest;
import com.solvitec.ofis.invitedGuest.InvitedGuestListActivity;
import com.solvitec.ofis.invitedGuest.InvitedGuestModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class InviteHistoryActivityTest {

    /**
     * Three check-ins cover every case: both times present, check-in only, and neither. The email
     * is empty, so the screen shows the mobile number in the email label, and the null photo gives
     * a letter drawable.
     */
    static final String KABIR = "{\"slug\": \"kabir-das\", \"name\": \"kabir Das\", \"email\": \"\", \"mobile\": \"9845012345\","
            + " \"photo\": null, \"check_ins\": ["
            + "{\"in_timestamp\": \"2025-03-10T10:42:00+05:30\", \"out_timestamp\": \"2025-03-10T13:05:00+05:30\"},"
            + "{\"in_timestamp\": \"2025-04-02T14:10:00+05:30\", \"out_timestamp\": null},"
            + "{\"in_timestamp\": null, \"out_timestamp\": null}]}";

    @Before
    public void setUp() {
        // Without this the formatted times would shift with the host's zone; here 10:42 at +05:30
        // prints as 10:42 AM.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // Stores the session whose key the Authorization header is checked against below.
        InviteGuestActivityTest.signIn(false);
    }

    /** The texts of a visit row as the list binds it. */
    static String visit(RecyclerView list, int position) {
        // Creates a fresh holder with view type 0 and binds it directly, so no layout pass is
        // needed to read a row.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.tv_checked_in_on)).getText() + " / "
                + ((TextView) row.itemView.findViewById(R.id.tv_checked_out_on)).getText();
    }

    static String text(InviteHistoryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fromHomeLoadsTheGuestAndEachVisitsTimes() throws Exception {
        try (FakeServer server = new FakeServer().on("GET guests/kabir-das/", KABIR)) {
            Intent intent = new Intent().putExtra("source", "home").putExtra("guest_slug", "kabir-das");
            InviteHistoryActivity activity = Robolectric.buildActivity(InviteHistoryActivity.class, intent).setup().get();
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            waitUntil(() -> list.getAdapter() != null);

            // The header is the word Token followed by the stored session key.
            assertEquals("Token key-asha", server.received("GET guests/kabir-das/").get(0).getHeader("Authorization"));
            assertEquals("kabir Das", text(activity, R.id.tv_guest_name));
            assertEquals("9845012345", text(activity, R.id.tv_guest_email));
            assertTrue(((ImageView) activity.findViewById(R.id.iv_guest)).getDrawable() instanceof TextDrawable);
            assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
            assertEquals(3, list.getAdapter().getItemCount());
            // Day, short month and year, then "at" and a 12-hour time with a zero-padded hour, as
            // the 01:05 PM check-out time shows.
            assertEquals("10 Mar 2025 at 10:42 AM / 10 Mar 2025 at 01:05 PM", visit(list, 0));
            // A null out_timestamp gives the fixed not-checked-out text while the check-in time is
            // still formatted.
            assertEquals("02 Apr 2025 at 02:10 PM / Hasn't checked out yet.", visit(list, 1));
            assertEquals("Hasn't checked in yet. / Hasn't checked out yet.", visit(list, 2));
        }
    }

    @Test
    public void aGuestTheServerRefusesShowsItsDetail() throws Exception {
        // A 404 whose JSON body carries a detail string; that detail is what the user sees.
        try (FakeServer server = new FakeServer().on("GET guests/someone/", 404, "{\"error\": true, \"detail\": \"Not found.\"}")) {
            Intent intent = new Intent().putExtra("source", "home").putExtra("guest_slug", "someone");
            InviteHistoryActivity activity = Robolectric.buildActivity(InviteHistoryActivity.class, intent).setup().get();
            // Waits on the toast text itself, since the failure shows no other visible change.
            waitUntil(() -> "Not found.".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        }
    }

    @Test
    public void theInvitedGuestsListOpensAGuestsVisitsWithTheGuestAsModel() throws Exception {
        // Two guests; the second has an email and no mobile, and a single check-in with both times
        // null.
        String guests = "{\"count\": 2, \"next\": null, \"previous\": null, \"results\": [" + KABIR + ","
                + "{\"slug\": \"tara-sen\", \"name\": \"Tara Sen\", \"email\": \"tara@example.org\", \"mobile\": \"\","
                + " \"photo\": null, \"check_ins\": [{\"in_timestamp\": null, \"out_timestamp\": null}]}]}";
        try (FakeServer server = new FakeServer().on("GET guests/", guests)) {
            InvitedGuestListActivity activity = Robolectric.buildActivity(InvitedGuestListActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            waitUntil(() -> list.getAdapter() != null);
            assertEquals("Invited Guests", activity.getTitle().toString());
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals(View.GONE, activity.findViewById(R.id.tv_no_info).getVisibility());

            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            // Binds position 1 so that clicking it opens the second guest.
            list.getAdapter().bindViewHolder(row, 1);
            assertEquals("tara@example.org", ((TextView) row.itemView.findViewById(R.id.tv_guest_email)).getText().toString());
            row.itemView.performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(InviteHistoryActivity.class.getName(), next.getComponent().getClassName());
            // The extra carries the whole guest object, so the history screen needs no request.
            assertEquals("Tara Sen", ((InvitedGuestModel.results) next.getSerializableExtra("MODEL")).getName());

            // Built from the intent the list started, so it receives the "MODEL" extra rather than
            // a slug.
            InviteHistoryActivity history = Robolectric.buildActivity(InviteHistoryActivity.class, next).setup().get();
            RecyclerView visits = history.findViewById(R.id.recyclerView);
            assertEquals("Tara Sen", text(history, R.id.tv_guest_name));
            assertEquals("tara@example.org", text(history, R.id.tv_guest_email));
            assertEquals("Hasn't checked in yet. / Hasn't checked out yet.", visit(visits, 0));
            // Only the list request reached the server, which shows the history screen opened from
            // the list made no fetch.
            assertEquals(1, server.requests.size());
        }
    }

    @Test
    public void aMemberWithNoGuestsIsToldSo() throws Exception {
        // An empty results array with count 0 must make the empty-state label visible once loading
        // ends.
        try (FakeServer server = new FakeServer().on("GET guests/", "{\"count\": 0, \"next\": null, \"previous\": null, \"results\": []}")) {
            InvitedGuestListActivity activity = Robolectric.buildActivity(InvitedGuestListActivity.class).setup().get();
            waitUntil(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_info).getVisibility());
        }
    }
}
