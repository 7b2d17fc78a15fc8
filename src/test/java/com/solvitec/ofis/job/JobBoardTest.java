/*
 * Robolectric tests that drive the dashboard's jobs tab against a local fake server. Before each
 * test a session is stored; each test then stubs the job list and, where needed, the membership
 * check, opens the dashboard on the jobs tab, and acts on rows, the search box, the apply button
 * or the refresh gesture. It checks row text, toasts, dialogs and started intents. The helpers
 * jobBoard, row and text let every test open the tab and read rows the same way. Each server lives
 * in try-with-resources, so its stubs last only for that test.
 */
package com.solvitec.ofis.job;

import static com.solvitec.ofis.BoardTestData.job;
import static com.solvitec.ofis.BoardTestData.page;
import static com.solvitec.ofis.FakeServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solvitec.ofis.BoardTestData;
import com.solvitec.ofis.FakeServer;
import com.solvitec.ofis.R;
import com.solvitec.ofis.activities.DashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class JobBoardTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Two fixture jobs from the shared builder. The assertions below expect the boolean to choose
     * "Apply Now" or "Applications Closed" and the last argument to be the comment count, so the
     * open job shows "1 Comment" and the closed one "3 Comments".
     */
    private final String backend = job(1, "backend-developer", "Backend Developer", true, 2, "vikram-shah", 1);
    private final String designer = job(2, "product-designer", "Product Designer", false, 2, "vikram-shah", 3);

    /**
     * Runs before every test, so each screen starts with a signed-in session.
     */
    @Before
    public void signIn() {
        BoardTestData.signIn(context);
    }

    private DashboardActivity jobBoard() {
        // setup() takes the activity through create, start and resume before the tab is switched.
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_jobs);
        // Idling the main looper runs the tab switch and the fragment work it posts before the
        // test looks up any view.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Waits first for the adapter, because the list is filled from a network answer. After
     * scrolling it waits again, because a position that has not been laid out has no view holder
     * yet.
     */
    private static View row(RecyclerView recyclerView, int position) {
        waitUntil(() -> recyclerView.getAdapter() != null);
        recyclerView.scrollToPosition(position);
        waitUntil(() -> recyclerView.findViewHolderForAdapterPosition(position) != null);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void jobBoardTabListsSearchesAndOpensJobs() throws Exception {
        try (FakeServer server = new FakeServer()) {
            // The open job comes first and the closed one second, so positions 0 and 1 are known
            // below.
            server.on("GET jobposts/", page(backend, designer));
            DashboardActivity activity = jobBoard();
            RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
            View first = row(recyclerView, 0);
            assertEquals("Backend Developer", text(first, R.id.tv_job_title));
            assertEquals("1 Comment", text(first, R.id.tv_comments));
            assertEquals("Apply Now", text(first, R.id.tv_apply_now));
            View closed = row(recyclerView, 1);
            assertEquals("3 Comments", text(closed, R.id.tv_comments));
            assertEquals("Applications Closed", text(closed, R.id.tv_apply_now));
            // A closed job's apply label must be disabled as well as relabelled.
            assertFalse(closed.findViewById(R.id.tv_apply_now).isEnabled());

            SearchView searchView = activity.findViewById(R.id.searchView);
            // "desig" matches only "Product Designer", leaving one row. "d" matches both titles,
            // so the count goes back to 2, showing that a shorter query widens the filter again.
            searchView.setQuery("desig", false);
            assertEquals(1, recyclerView.getAdapter().getItemCount());
            searchView.setQuery("d", false);
            assertEquals(2, recyclerView.getAdapter().getItemCount());

            // After the last query both rows are back, so position 0 is the open job and its slug
            // must travel in the detail intent.
            row(recyclerView, 0).performClick();
            // getNextStartedActivity consumes the recorded intent, so the FAB check below sees
            // only its own launch.
            Intent details = shadowOf(activity).getNextStartedActivity();
            assertEquals(JobDetailActivity.class.getName(), details.getComponent().getClassName());
            assertEquals("JOBS", details.getStringExtra("SOURCE"));
            assertEquals("backend-developer", ((JobModel.Result) details.getSerializableExtra("DATA")).getSlug());

            activity.findViewById(R.id.add_job_fab_button).performClick();
            assertEquals(CreateJobActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void searchingAnEmptyBoardFindsNothing() throws Exception {
        try (FakeServer server = new FakeServer()) {
            // An empty page makes the board show its no-information text. The wait below makes
            // sure that empty state is in place before searching, so the toast comes from
            // filtering an empty list.
            server.on("GET jobposts/", page());
            DashboardActivity activity = jobBoard();
            waitUntil(() -> activity.findViewById(R.id.tv_no_info_txt).getVisibility() == View.VISIBLE);
            ((SearchView) activity.findViewById(R.id.searchView)).setQuery("developer", false);
            assertEquals("No result found", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void onlyAVerifiedMemberIsSentToTheEmailApp() throws Exception {
        try (FakeServer server = new FakeServer()) {
            server.on("GET jobposts/", page(backend))
                    .on("GET members/asha-rao/verified", "{\"verified\": true, \"detail\": \"Your profile is verified.\"}");
            DashboardActivity activity = jobBoard();
            RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
            row(recyclerView, 0).findViewById(R.id.tv_apply_now).performClick();
            waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            // The started intent wraps the mail intent in EXTRA_INTENT, so it is unwrapped before
            // its action, recipient and subject are checked.
            Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, email.getAction());
            assertTrue(email.getData().toString().endsWith("jobs@shahlabs.example.com"));
            assertEquals("Applying to : Backend Developer", email.getStringExtra(Intent.EXTRA_SUBJECT));

            // Registering the same key again replaces the answer, so the second click sees an
            // unverified member.
            server.on("GET members/asha-rao/verified", "{\"verified\": false, \"detail\": \"Not verified yet.\"}");
            row(recyclerView, 0).findViewById(R.id.tv_apply_now).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("Not verified yet."));
            // Null shows that the unverified path started nothing, since the earlier intent was
            // already consumed.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void aRefusedOrLostCheckGivesApplyBackAndAFailedRefreshStopsTheSpinner() throws Exception {
        try (FakeServer server = new FakeServer()) {
            // A 401 whose body carries a detail message. The test expects that message as the
            // toast and the apply button to stay visible.
            server.on("GET jobposts/", page(backend)).on("GET members/asha-rao/verified", 401, "{\"detail\": \"Invalid token.\"}");
            DashboardActivity activity = jobBoard();
            RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
            View apply = row(recyclerView, 0).findViewById(R.id.tv_apply_now);
            apply.performClick();
            waitUntil(() -> "Invalid token.".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, apply.getVisibility());

            // The connection is dropped after the request is read, so the call fails with an I/O
            // error and the offline message is expected instead of a server detail.
            server.on("GET members/asha-rao/verified", r -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
            apply.performClick();
            // Here the wait is on the button being visible again, and the offline toast is checked
            // afterwards.
            waitUntil(() -> apply.getVisibility() == View.VISIBLE);
            assertEquals("The Internet connection appears to be offline.", ShadowToast.getTextOfLatestToast());

            // The list request now fails too, to show that a failed refresh still stops the
            // spinner.
            server.on("GET jobposts/", r -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
            SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
            swipe.setRefreshing(true);
            // setRefreshing does not call the refresh listener. The registered listener is
            // therefore read from the private mListener field by reflection and invoked directly,
            // as a swipe would.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            // Passes only once the board's failure handling has set refreshing back to false.
            waitUntil(() -> !swipe.isRefreshing());
        }
    }
}
