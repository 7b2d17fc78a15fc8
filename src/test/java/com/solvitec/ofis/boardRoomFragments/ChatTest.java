/*
 * Robolectric tests for the chat tab of the dashboard, the member picker and the chat details
 * screen, each run against a FakeServer that answers routes keyed as "METHOD path" with canned
 * JSON, a status code plus body, or a function building a MockResponse. Before each test, member
 * and activation sessions are stored in shared preferences. A test then opens a screen with intent
 * extras, uses waitUntil until the network result reaches the views, and asserts on rows, toasts,
 * dialogs, started intents and the requests the server recorded. Routes may be registered again
 * mid-test so that later requests get a different reply.
 */
package com.solvitec.ofis.boardRoomFragments;

import static com.solvitec.ofis.FakeServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solvitec.ofis.FakeServer;
import com.solvitec.ofis.MainActivity;
import com.solvitec.ofis.R;
import com.solvitec.ofis.activities.DashboardActivity;
import com.solvitec.ofis.helper.TimeStampConverter;
import com.solvitec.ofis.sharedPrefreces.ActivateAccountSession;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * Robolectric runs the activities on a simulated main looper, so UI work posted by network
 * callbacks only shows up once the tests wait or idle the looper.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Two chats in a paged body: the first holds two messages whose last one matches its
     * updated_at, and the second has an empty message list, which lets the tests check both the
     * filled and the blank last-message column.
     */
    static final String CHATS = "{\"count\": 2, \"results\": ["
            + "{\"id\": 7, \"updated_at\": \"2024-05-02T09:15:00+05:30\","
            + " \"other_member\": {\"id\": 2, \"slug\": \"vikram-shah\", \"photo\": null, \"name\": \"Vikram Shah\", \"profession\": \"Developer\"},"
            + " \"chat_messages\": [{\"id\": 1, \"message\": \"Hi\", \"created_at\": \"2024-05-02T09:05:00+05:30\", \"sender\": {\"id\": 2, \"name\": \"Vikram Shah\", \"photo\": null}},"
            + " {\"id\": 2, \"message\": \"See you at 11.\", \"created_at\": \"2024-05-02T09:15:00+05:30\", \"sender\": {\"id\": 1, \"name\": \"Asha Rao\", \"photo\": null}}]},"
            + "{\"id\": 8, \"updated_at\": \"2024-04-28T17:40:00+05:30\","
            + " \"other_member\": {\"id\": 3, \"slug\": \"meera-iyer\", \"photo\": null, \"name\": \"Meera Iyer\", \"profession\": \"Consultant\"},"
            + " \"chat_messages\": []}]}";
    /**
     * The directory comes back as a plain JSON array of member wrappers rather than a paged
     * object, and its second member has no photo field at all.
     */
    static final String DIRECTORY = "[{\"member\": {\"id\": 2, \"slug\": \"vikram-shah\", \"name\": \"Vikram Shah\", \"profession\": \"Developer\", \"photo\": null}},"
            + " {\"member\": {\"id\": 3, \"slug\": \"meera-iyer\", \"name\": \"Meera Iyer\", \"profession\": \"Consultant\"}}]";

    /**
     * Shared by the session setup and the intents, so the sessions written in signIn are the ones
     * the screens read.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void signIn() {
        new UserSession(context).createLoginSession("1", "asha-rao", "Asha Rao", "9876500001", null, "asha@example.com",
                "Designer", "key-asha-0001", "email", null, "true", "true", "false", "true");
        new ActivateAccountSession(context).createActivateAccountSession(true);
    }

    /**
     * Building the dashboard with SOURCE set to CHAT must land on the chat tab; the assertion on
     * the selected item fails early if it does not, before the fragment cast.
     */
    private ChatFragment openChatTab() {
        // The SOURCE extra decides which bottom-navigation tab the dashboard opens on.
        Intent intent = new Intent(context, DashboardActivity.class).putExtra("SOURCE", "CHAT");
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        assertEquals(R.id.nav_chat, ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        // The visible tab's fragment is the one held in the container view, so the cast only holds
        // while the chat tab is showing.
        return (ChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Reads a TextView's current text inside a list row so that row contents can be compared as
     * plain strings.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Passing false to setQuery changes the text without submitting, which fires the text-change
     * listener only; advancing the looper clock by 500 ms then runs any work the screen posted
     * with a delay of up to that long.
     */
    private static void typeAndWait(SearchView searchView, String query) {
        searchView.setQuery(query, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void chatTabListsTheMembersChatsAndPullToRefreshReloads() throws Exception {
        // Only the chat-list route is registered, so the test covers just the list load and the
        // refresh.
        try (FakeServer server = new FakeServer().on("GET members/asha-rao/chats/", CHATS)) {
            ChatFragment fragment = openChatTab();
            // Both chats have to be laid out as child views before rows can be read by position.
            waitUntil(() -> fragment.recyclerView.getChildCount() == 2);

            View row = fragment.recyclerView.getChildAt(0);
            assertEquals("Vikram Shah", text(row, R.id.tv_team_name));
            assertEquals("See you at 11.", text(row, R.id.tv_number_of_members));
            assertEquals(new TimeStampConverter().convertTimeStamp("2024-05-02T09:15:00+05:30"), text(row, R.id.tv_time));
            assertNotNull(((android.widget.ImageView) row.findViewById(R.id.iv_icon_team)).getDrawable());
            // The second chat has no messages, so its last-message column is expected to be an
            // empty string rather than missing or a placeholder.
            assertEquals("", text(fragment.recyclerView.getChildAt(1), R.id.tv_number_of_members));
            assertEquals(View.GONE, fragment.getView().findViewById(R.id.iv_progress_animation).getVisibility());
            // The request must carry the stored session key in the Token scheme.
            assertEquals("Token key-asha-0001", server.received("GET members/asha-rao/chats/").get(0).getHeader("Authorization"));

            // Swapping in an empty page makes a completed refresh visible as a drop from two rows
            // to none.
            server.on("GET members/asha-rao/chats/", "{\"count\": 0, \"results\": []}");
            SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipeRefreshLayout);
            // setRefreshing(true) only shows the spinner and does not call the refresh listener,
            // so the listener is read from the private mListener field and invoked directly, just
            // as a pull gesture would.
            swipe.setRefreshing(true);
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            // The spinner being turned off marks the end of the reload, after which the request
            // count and the empty state are checked.
            waitUntil(() -> !swipe.isRefreshing());
            assertEquals(2, server.received("GET members/asha-rao/chats/").size());
            assertEquals(0, fragment.recyclerView.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, fragment.tv_no_info_txt.getVisibility());
        }
    }

    @Test
    public void withNoConnectionTryAgainLoadsTheChats() throws Exception {
        try (FakeServer server = new FakeServer()) {
            // A one-element array lets the lambda count calls while still being effectively final:
            // call 1 disconnects at once and call 2 onward serve CHATS.
            int[] calls = {0};
            server.on("GET members/asha-rao/chats/", r -> ++calls[0] == 1
                    ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
                    : new MockResponse().setBody(CHATS));
            ChatFragment fragment = openChatTab();
            View panel = fragment.getView().findViewById(R.id.no_internet_connection);
            // The first, failed load is expected to show the no-connection panel.
            waitUntil(() -> panel.getVisibility() == View.VISIBLE);

            // Try Again issues the second request, which succeeds, so the list fills and the panel
            // hides again.
            fragment.getView().findViewById(R.id.btnTryAgain).performClick();
            waitUntil(() -> fragment.recyclerView.getChildCount() == 2);
            assertEquals(View.GONE, panel.getVisibility());
        }
    }

    @Test
    public void aRefusedTokenSignsOutOnOk() throws Exception {
        // A 401 reply on the first load stands for a token the server refused.
        try (FakeServer server = new FakeServer().on("GET members/asha-rao/chats/", 401, "{\"detail\": \"Invalid token.\"}")) {
            ChatFragment fragment = openChatTab();
            // The refusal is reported through a dialog, and its positive button starts the
            // sign-out.
            waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // Sign-out has to start MainActivity with FLAG_ACTIVITY_CLEAR_TASK so that the earlier
            // screens are dropped, and it has to clear the stored session key.
            Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertNull(new UserSession(context).getUserDetails().get("key"));
        }
    }

    @Test
    public void searchFiltersByNameOrProfessionAndOffersANewChatWhenNoneMatches() throws Exception {
        try (FakeServer server = new FakeServer().on("GET members/asha-rao/chats/", CHATS)) {
            ChatFragment fragment = openChatTab();
            waitUntil(() -> fragment.recyclerView.getChildCount() == 2);
            SearchView searchView = fragment.getView().findViewById(R.id.searchEvent);

            // A partial profession matches case-insensitively: "Consult" leaves only the second
            // chat.
            typeAndWait(searchView, "Consult");
            assertEquals(1, fragment.recyclerView.getAdapter().getItemCount());
            // The test expects both rows back for this one-letter query.
            typeAndWait(searchView, "v");
            assertEquals(2, fragment.recyclerView.getAdapter().getItemCount());

            // When no chat matches, the list empties and a dialog offers a new chat; the typed
            // "Zoya" appears lower-cased both in the message and in the CHAT_USER extra.
            typeAndWait(searchView, "Zoya");
            assertEquals(0, fragment.recyclerView.getAdapter().getItemCount());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Do you want to create a new chat with zoya?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // Accepting opens the picker in CHAT_CREATE mode, carrying the typed text along.
            Intent picker = shadowOf(fragment.getActivity()).getNextStartedActivity();
            assertEquals(ChatPeopleDirectories.class.getName(), picker.getComponent().getClassName());
            assertEquals("CHAT_CREATE", picker.getStringExtra("SOURCE"));
            assertEquals("zoya", picker.getStringExtra("CHAT_USER"));
        }
    }

    @Test
    public void thePickerListsTheDirectorySearchesItAndReturnsThePickedMember() throws Exception {
        // Opened with SOURCE CHAT, the picker loads the whole directory with no preset filter.
        try (FakeServer server = new FakeServer().on("GET members/directory/", DIRECTORY)) {
            Intent intent = new Intent(context, ChatPeopleDirectories.class).putExtra("SOURCE", "CHAT");
            ChatPeopleDirectories picker = Robolectric.buildActivity(ChatPeopleDirectories.class, intent).setup().get();
            waitUntil(() -> picker.recyclerView.getChildCount() == 2);
            // Rows keep the server's order, so index 1 is the second directory entry.
            View row = picker.recyclerView.getChildAt(1);
            assertEquals("Meera Iyer", text(row, R.id.tv_name));
            assertEquals("Consultant", text(row, R.id.tv_profession));
            assertEquals(View.GONE, picker.progressBar.getVisibility());

            // A query matching no member shows a toast instead of an empty-list view.
            typeAndWait(picker.findViewById(R.id.searchMember), "nobody");
            assertEquals("No result found", ShadowToast.getTextOfLatestToast());
            // "dev" matches the first member's profession only; the adapter count changes at once,
            // but the view needs a layout pass, so the test waits until one child remains.
            typeAndWait(picker.findViewById(R.id.searchMember), "dev");
            assertEquals(1, picker.recyclerView.getAdapter().getItemCount());
            waitUntil(() -> picker.recyclerView.getChildCount() == 1);

            // Tapping a row finishes the picker with RESULT_OK and returns that member's slug,
            // name and integer ID as extras.
            picker.recyclerView.getChildAt(0).performClick();
            assertTrue(picker.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            Intent result = shadowOf(picker).getResultIntent();
            assertEquals("vikram-shah", result.getStringExtra("SLUG"));
            assertEquals("Vikram Shah", result.getStringExtra("NAME"));
            assertEquals(2, result.getIntExtra("ID", 0));
        }
    }

    @Test
    public void theOfferedNewChatOpensThePickerFilteredByTheTypedText() throws Exception {
        try (FakeServer server = new FakeServer().on("GET members/directory/", DIRECTORY)) {
            // With SOURCE CHAT_CREATE, the CHAT_USER text is placed in the search box and the
            // directory is filtered by it as soon as it loads.
            Intent intent = new Intent(context, ChatPeopleDirectories.class).putExtra("SOURCE", "CHAT_CREATE").putExtra("CHAT_USER", "meera");
            ChatPeopleDirectories picker = Robolectric.buildActivity(ChatPeopleDirectories.class, intent).setup().get();
            // The adapter is only created after the directory arrives, so the test waits for it
            // before counting.
            waitUntil(() -> picker.peopleAdapter != null);
            assertEquals(1, picker.peopleAdapter.getItemCount());
            assertEquals("meera", ((SearchView) picker.findViewById(R.id.searchMember)).getQuery().toString());
        }
    }

    @Test
    public void whenTheDirectoryIsRefusedItsDetailShowsAndSearchingStillWorks() throws Exception {
        // An error reply with a detail field has that detail shown as a toast.
        try (FakeServer server = new FakeServer().on("GET members/directory/", 403, "{\"error\": true, \"detail\": \"Members only.\"}")) {
            Intent intent = new Intent(context, ChatPeopleDirectories.class).putExtra("SOURCE", "CHAT");
            ChatPeopleDirectories picker = Robolectric.buildActivity(ChatPeopleDirectories.class, intent).setup().get();
            waitUntil(() -> "Members only.".equals(ShadowToast.getTextOfLatestToast()));

            // With no directory loaded, any search ends in the same no-result toast.
            typeAndWait(picker.findViewById(R.id.searchMember), "vik");
            assertEquals("No result found", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aShortenedQueryDropsThePendingSearchAndALostConnectionEndsTheWait() throws Exception {
        try (FakeServer server = new FakeServer().on("GET members/directory/", DIRECTORY)) {
            Intent intent = new Intent(context, ChatPeopleDirectories.class).putExtra("SOURCE", "CHAT");
            ChatPeopleDirectories picker = Robolectric.buildActivity(ChatPeopleDirectories.class, intent).setup().get();
            waitUntil(() -> picker.recyclerView.getChildCount() == 2);
            SearchView searchView = picker.findViewById(R.id.searchMember);
            searchView.setQuery("dev", false);
            typeAndWait(searchView, "d");
            assertEquals(2, picker.recyclerView.getAdapter().getItemCount());

            // Every later directory request now gets its connection dropped after the request is
            // read, and a fresh picker built from the same intent sees that failure.
            server.on("GET members/directory/", r -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
            ChatPeopleDirectories offline = Robolectric.buildActivity(ChatPeopleDirectories.class, intent).setup().get();
            // The failure has to hide the progress bar and show the offline toast.
            waitUntil(() -> offline.progressBar.getVisibility() == View.GONE);
            assertEquals("The Internet connection appears to be offline.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aPickedMemberOpensTheirChatOrANewOne() throws Exception {
        try (FakeServer server = new FakeServer().on("GET members/asha-rao/chats/", CHATS)) {
            ChatFragment fragment = openChatTab();
            waitUntil(() -> fragment.recyclerView.getChildCount() == 2);
            // The start-chat button opens the picker in plain CHAT mode.
            fragment.getView().findViewById(R.id.start_chat_fab_button).performClick();
            Intent picker = shadowOf(fragment.getActivity()).getNextStartedActivity();
            assertEquals("CHAT", picker.getStringExtra("SOURCE"));

            // receiveResult hands the picker's result to the dashboard as if the picker had
            // finished.
            shadowOf(fragment.getActivity()).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().putExtra("SLUG", "meera-iyer").putExtra("NAME", "Meera Iyer").putExtra("ID", 3));
            // "meera-iyer" is the member of chat 8 in CHATS, so the existing chat opens with its
            // ID.
            Intent chat = shadowOf(fragment.getActivity()).getNextStartedActivity();
            assertEquals(ChatDetailsActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals("CHAT_ADAPTER", chat.getStringExtra("SOURCE"));
            assertEquals(8, chat.getIntExtra("CHAT_ID", 0));
            assertEquals("Meera Iyer", chat.getStringExtra("SENDER_NAME"));

            // "vikram" is part of the slug of a member with a chat, but is a member without one
            fragment.getView().findViewById(R.id.start_chat_fab_button).performClick();
            picker = shadowOf(fragment.getActivity()).getNextStartedActivity();
            shadowOf(fragment.getActivity()).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().putExtra("SLUG", "vikram").putExtra("NAME", "Vikram K").putExtra("ID", 5));
            chat = shadowOf(fragment.getActivity()).getNextStartedActivity();
            // With no chat for this member, the chat screen is opened by member ID instead of chat
            // ID.
            assertEquals("CHAT_ADAPTER_WITHOUT_ID", chat.getStringExtra("SOURCE"));
            assertEquals(5, chat.getIntExtra("MEMBER_ID", 0));
            assertEquals("Vikram K", chat.getStringExtra("SENDER_NAME"));
        }
    }

    @Test
    public void aChatFromTheListShowsItsMessages() throws Exception {
        // These message bodies match the two messages of chat 7 in CHATS.
        String messages = "{\"count\": 2, \"results\": ["
                + "{\"id\": 1, \"message\": \"Hi\", \"created_at\": \"2024-05-02T09:05:00+05:30\", \"sender\": {\"id\": 2, \"name\": \"Vikram Shah\", \"photo\": null}},"
                + "{\"id\": 2, \"message\": \"See you at 11.\", \"created_at\": \"2024-05-02T09:15:00+05:30\", \"sender\": {\"id\": 1, \"name\": \"Asha Rao\", \"photo\": null}}]}";
        try (FakeServer server = new FakeServer().on("GET members/asha-rao/chats/", CHATS)
                .on("GET members/asha-rao/chats/7/messages/", messages)) {
            ChatFragment fragment = openChatTab();
            waitUntil(() -> fragment.recyclerView.getChildCount() == 2);
            // Tapping the first row yields the intent for chat 7, and building ChatDetailsActivity
            // from it triggers the GET for that chat's messages.
            fragment.recyclerView.getChildAt(0).performClick();
            Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();

            ChatDetailsActivity chat = Robolectric.buildActivity(ChatDetailsActivity.class, intent).setup().get();
            waitUntil(() -> chat.recyclerView.getChildCount() == 2);
            // Row 1 is the later message, sent by the signed-in member.
            View row = chat.recyclerView.getChildAt(1);
            assertEquals("Asha Rao", text(row, R.id.tv_name));
            assertEquals("See you at 11.", text(row, R.id.tv_message));
            assertEquals(new TimeStampConverter().convertTimeStamp("2024-05-02T09:15:00+05:30"), text(row, R.id.tv_time));
            // The toolbar title is the other member's name, not the sender of the newest message.
            assertEquals("Vikram Shah", ((androidx.appcompat.widget.Toolbar) chat.findViewById(R.id.toolbar)).getTitle());
        }
    }

    @Test
    public void aChatWithAMemberIsAskedForByTheirIdAndShownEvenWhenEmpty() throws Exception {
        // A chat opened by member ID first POSTs to create or find the chat; the returned id 9
        // then selects the messages path.
        try (FakeServer server = new FakeServer()
                .on("POST members/asha-rao/chats/", 201, "{\"id\": 9, \"other_member\": {\"id\": 3, \"name\": \"Meera Iyer\"}, \"chat_messages\": []}")
                .on("GET members/asha-rao/chats/9/messages/", "{\"count\": 0, \"results\": []}")) {
            Intent intent = new Intent(context, ChatDetailsActivity.class).putExtra("SOURCE", "JOB_DETAIL")
                    .putExtra("MEMBER_ID", 3).putExtra("SENDER_NAME", "Meera Iyer");
            ChatDetailsActivity chat = Robolectric.buildActivity(ChatDetailsActivity.class, intent).setup().get();
            // An empty message page must still end loading: the no-info text shows and the
            // progress bar hides.
            waitUntil(() -> chat.tvNoInfo.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, chat.progressBar.getVisibility());
            // The integer MEMBER_ID extra is sent as a JSON string in the body.
            assertTrue(server.received("POST members/asha-rao/chats/").get(0).getBody().readUtf8().contains("\"member_id\":\"3\""));

            // A 400 reply with a detail field is re-registered here, and its text has to reach the
            // user as a toast.
            server.on("POST members/asha-rao/chats/", 400, "{\"error\": true, \"detail\": \"You can't chat with yourself.\"}");
            // The same intent object is reused with only MEMBER_ID changed, so the other extras
            // stay as they were.
            intent.putExtra("MEMBER_ID", 1);
            Robolectric.buildActivity(ChatDetailsActivity.class, intent).setup();
            waitUntil(() -> "You can't chat with yourself.".equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
