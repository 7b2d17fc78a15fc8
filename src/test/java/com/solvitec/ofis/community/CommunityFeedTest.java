/*
 * Tests the community feed inside the dashboard, opened with SOURCE COMMUNITY, against a
 * FakeServer whose posts route is sometimes computed from the request path. Two posts from
 * BoardTestData are used. One is current, with a photo, 2 likes and 1 comment, and the other is an
 * older job post whose author is the signed-in member. row scrolls a list to a position and waits
 * for its holder, and text reads a TextView. The tests cover rendering, the filter sheet, refresh,
 * a race between a refresh and a filter, likes, navigation, a lost connection and a refused token.
 */
package com.solvitec.ofis.community;

import static com.solvitec.ofis.BoardTestData.ASHA;
import static com.solvitec.ofis.BoardTestData.MEERA;
import static com.solvitec.ofis.BoardTestData.page;
import static com.solvitec.ofis.BoardTestData.post;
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solvitec.ofis.BoardTestData;
import com.solvitec.ofis.FakeServer;
import com.solvitec.ofis.MainActivity;
import com.solvitec.ofis.R;
import com.solvitec.ofis.activities.DashboardActivity;
import com.solvitec.ofis.events.BottomSheetFragment;
import com.solvitec.ofis.helper.Events;
import com.solvitec.ofis.profile.ProfileDetailActivity;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class CommunityFeedTest {

    /**
     * The photo's url is an inline data URL rather than a server address.
     */
    static final String PHOTO = "{\"url\": \"data:image/png;base64,iVBORw0KGgo=\"}";
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Timestamped with the current moment so it shows as "Just now". Its id 3 is also the id in
     * the like path.
     */
    private final String fresh = post(3, MEERA, "New phone booths", BoardTestData.now(), false, 2, 1, false, PHOTO);
    /**
     * A fixed past timestamp with microseconds and an offset. Its job flag makes it the only post
     * the job filter returns.
     */
    private final String hiring = post(2, ASHA, "We are hiring", "2024-11-06T18:40:03.004512+05:30", true, 1, 0, true, "");

    @Before
    public void signIn() {
        // Runs before each test so the feed loads with a signed-in session.
        BoardTestData.signIn(context);
    }

    /**
     * SOURCE COMMUNITY opens the dashboard on the community tab, as the first test asserts.
     */
    private DashboardActivity community() {
        Intent intent = new Intent(context, DashboardActivity.class).putExtra("SOURCE", "COMMUNITY");
        return Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
    }

    /**
     * Scrolls first so a row outside the visible area gets a view holder. The adapter wait covers
     * the case where loading has not finished yet.
     */
    static View row(RecyclerView recyclerView, int position) {
        waitUntil(() -> recyclerView.getAdapter() != null);
        recyclerView.scrollToPosition(position);
        waitUntil(() -> recyclerView.findViewHolderForAdapterPosition(position) != null);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void communityTabShowsThePostsAndFiltersJobPosts() throws Exception {
        try (FakeServer server = new FakeServer()) {
            // Computed per request: a type=jobpost query gets only the job post, and any other
            // request gets both posts.
            server.on("GET posts/", r -> new MockResponse().setBody(r.getPath().contains("type=jobpost") ? page(hiring) : page(fresh, hiring)));
            DashboardActivity activity = community();
            assertEquals(R.id.nav_community, ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId());
            RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
            View first = row(recyclerView, 0);
            assertEquals("Meera Iyer", text(first, R.id.tv_user_name));
            assertEquals(" \u2022 Consultant", text(first, R.id.tv_profession));
            // a post of this second, sent with microseconds, is not read as minutes in the future
            assertEquals("\u2022 Just now", text(first, R.id.tv_time));
            assertEquals("New phone booths", text(first, R.id.tv_user_description));
            assertEquals("2", text(first, R.id.tv_like));
            assertEquals("1", text(first, R.id.tv_comment));
            assertEquals(View.GONE, first.findViewById(R.id.job_post_linear_layout).getVisibility());
            assertEquals(View.VISIBLE, row(recyclerView, 1).findViewById(R.id.job_post_linear_layout).getVisibility());

            // a photo opens the viewer at its place
            first.findViewById(R.id.iv1).performClick();
            // Tapping the first photo adds the viewer fragment tagged IMAGES with position 0.
            waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("IMAGES") != null);
            assertEquals(0, activity.getSupportFragmentManager().findFragmentByTag("IMAGES").requireArguments().getInt("position"));

            // the filter sheet offers job posts (the job board is on) and reloads with them
            activity.findViewById(R.id.tv_filter).performClick();
            // The filter sheet is a child fragment of the feed fragment in the container, not of
            // the activity.
            Fragment feed = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            waitUntil(() -> !feed.getChildFragmentManager().getFragments().isEmpty());
            BottomSheetFragment sheet = (BottomSheetFragment) feed.getChildFragmentManager().getFragments().get(0);
            ListView options = sheet.requireView().findViewById(R.id.listView);
            assertEquals("Job Posts", options.getItemAtPosition(1));
            // Position 1 is "Job Posts". The feed reloads with type=jobpost and shows the filter
            // indicator.
            options.performItemClick(null, 1, 1);
            waitUntil(() -> recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() == 1);
            assertTrue(server.requests.get(server.requests.size() - 1).getPath().endsWith("posts/?type=jobpost"));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_filter).getVisibility());
            assertEquals("We are hiring", text(row(recyclerView, 0), R.id.tv_user_description));

            // pull to refresh keeps the filter
            server.on("GET posts/", page(hiring, hiring));
            // The refresh listener sits in a private field, so it is read by reflection and called
            // directly to stand in for a pull gesture. This breaks if the library renames that
            // field.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeRefresh))).onRefresh();
            waitUntil(() -> recyclerView.getAdapter().getItemCount() == 2);
            assertTrue(server.requests.get(server.requests.size() - 1).getPath().endsWith("posts/?type=jobpost"));
        }
    }

    @Test
    public void onlyTheLatestFilterFillsTheListAndAFailedRefreshStopsTheSpinner() throws Exception {
        try (FakeServer server = new FakeServer()) {
            server.on("GET posts/", page(fresh, hiring));
            DashboardActivity activity = community();
            RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
            waitUntil(() -> recyclerView.getAdapter() != null);
            SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefresh);
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);

            // a refresh of all posts answers after the filter picked meanwhile
            server.on("GET posts/", r -> r.getPath().contains("type=jobpost") ? new MockResponse().setBody(page(hiring))
                    : new MockResponse().setBody(page(fresh, hiring)).setBodyDelay(2, TimeUnit.SECONDS));
            refresh.onRefresh();
            EventBus.getDefault().post(new Events.ActivityMessage("Job Posts"));
            waitUntil(() -> recyclerView.getAdapter() != null);
            // The delay runs in real time on the server thread, not on the looper's clock, so a
            // real sleep is needed before idling the looper.
            Thread.sleep(2500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, recyclerView.getAdapter().getItemCount());

            // The server drops the connection after reading the request, so the refresh fails.
            server.on("GET posts/", r -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
            // The spinner is turned on first so the test can see the failed refresh turn it off.
            // The offline panel is shown as well.
            swipe.setRefreshing(true);
            refresh.onRefresh();
            waitUntil(() -> !swipe.isRefreshing());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.no_internet_connection).getVisibility());
        }
    }

    @Test
    public void likeAndUnlikeChangeTheCountAndSendTheNewState() throws Exception {
        try (FakeServer server = new FakeServer()) {
            server.on("GET posts/", page(fresh)).on("POST posts/3/like/", "{\"error\": false}");
            RecyclerView recyclerView = community().findViewById(R.id.recyclerView);
            View like = row(recyclerView, 0).findViewById(R.id.linear_layout_like);

            // The count changes at once, 2 to 3, before the server answers. The body sends the new
            // state as the string "true".
            like.performClick();
            assertEquals("3", text(row(recyclerView, 0), R.id.tv_like));
            waitUntil(() -> server.received("POST posts/3/like/").size() == 1);
            assertEquals("{\"like\":\"true\"}", server.received("POST posts/3/like/").get(0).getBody().readUtf8());

            // A second tap returns the count to 2 and sends "false" in a second request.
            row(recyclerView, 0).findViewById(R.id.linear_layout_like).performClick();
            assertEquals("2", text(row(recyclerView, 0), R.id.tv_like));
            waitUntil(() -> server.received("POST posts/3/like/").size() == 2);
            assertEquals("{\"like\":\"false\"}", server.received("POST posts/3/like/").get(1).getBody().readUtf8());
        }
    }

    @Test
    public void rowsOpenThePostTheAuthorAndTheNewPostScreen() throws Exception {
        try (FakeServer server = new FakeServer()) {
            server.on("GET posts/", page(fresh, hiring));
            DashboardActivity activity = community();
            RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);

            // Tapping a row opens the details screen with the formatted time "Just now" and the
            // serialized post with id 3.
            row(recyclerView, 0).performClick();
            Intent details = shadowOf(activity).getNextStartedActivity();
            assertEquals(PostsDetailsActivity.class.getName(), details.getComponent().getClassName());
            assertEquals("Just now", details.getStringExtra("DATE"));
            assertEquals(3, ((PostsModel.results) details.getSerializableExtra("MODEL")).getId());

            // Tapping another author's name opens their profile as MEM_PROFILE with their slug and
            // ID 3.
            row(recyclerView, 0).findViewById(R.id.tv_user_name).performClick();
            Intent profile = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProfileDetailActivity.class.getName(), profile.getComponent().getClassName());
            assertEquals("MEM_PROFILE", profile.getStringExtra("SOURCE"));
            assertEquals("meera-iyer", profile.getStringExtra("SLUG"));
            assertEquals(3, profile.getIntExtra("ID", 0));
            // The author of the second post is the signed-in member, so tapping their picture
            // opens MY_PROFILE.
            row(recyclerView, 1).findViewById(R.id.iv_user_image).performClick();
            assertEquals("MY_PROFILE", shadowOf(activity).getNextStartedActivity().getStringExtra("SOURCE"));

            activity.findViewById(R.id.add_post_fab_button).performClick();
            assertEquals(CreatePostActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aLostConnectionOffersRetryAndARefusedTokenSignsOut() throws Exception {
        try (FakeServer server = new FakeServer()) {
            // The connection drops before any answer, so the first load fails and shows the
            // offline panel.
            server.on("GET posts/", r -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
            DashboardActivity activity = community();
            View panel = activity.findViewById(R.id.no_internet_connection);
            waitUntil(() -> panel.getVisibility() == View.VISIBLE);

            server.on("GET posts/", 401, "{\"detail\": \"Invalid token.\"}");
            // Try again hides the panel at once. The 401 then raises an alert.
            activity.findViewById(R.id.btnTryAgain).performClick();
            assertEquals(View.GONE, panel.getVisibility());
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(new UserSession(context).checkLogin());
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertNull(((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter());
        }
    }
}
