/*
 * Robolectric tests for the job detail screen against a fake server. The screen is opened two
 * ways: with a job object passed in the intent from the board, or from a profile with only a slug
 * and an id, in which case it fetches the job itself. Tests post a comment, close the job, open a
 * chat with the poster, and click apply while the membership check is refused, dropped or answered
 * with non-JSON. They check view text, request bodies, toasts and started intents. open idles the
 * main looper for two seconds so delayed start-up work has run before any assertion.
 */
package com.solvitec.ofis.job;

import static com.solvitec.ofis.BoardTestData.job;
import static com.solvitec.ofis.BoardTestData.page;
import static com.solvitec.ofis.FakeServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.solvitec.ofis.BoardTestData;
import com.solvitec.ofis.FakeServer;
import com.solvitec.ofis.R;
import com.solvitec.ofis.boardRoomFragments.ChatDetailsActivity;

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

@RunWith(RobolectricTestRunner.class)
public class JobDetailActivityTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * The poster slug is the one in the verification path used later, so the screen is expected to
     * treat the viewer as the owner. That means "(You)" after the name and a close control.
     */
    private final String own = job(3, "ui-design-intern", "UI Design Intern", true, 1, "asha-rao", 1);
    /**
     * One comment in the server's shape, with a null photo. It is reused as the reply by swapping
     * its body text.
     */
    private final String comment = "{\"body\": \"Is remote work possible?\", \"created_at\": \"2024-11-07T09:12:40.000000+05:30\","
            + " \"member\": {\"name\": \"Vikram Shah\", \"photo\": null}}";

    @Before
    public void signIn() {
        BoardTestData.signIn(context);
    }

    private JobDetailActivity open(Intent intent) {
        JobDetailActivity activity = Robolectric.buildActivity(JobDetailActivity.class, intent).setup().get();
        // Two seconds of looper time runs work posted with a delay during start-up. The same idle
        // is repeated before the close check below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private static String text(JobDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theOwnerCommentsAndClosesTheJob() throws Exception {
        try (FakeServer server = new FakeServer()) {
            String reply = comment.replace("Is remote work possible?", "Interviews start Monday");
            // The comment list depends on whether a POST has been received yet: one comment before
            // and two after. A reload after posting therefore shows the new count.
            server.on("GET jobposts/3/comments/", r -> new MockResponse().setBody(
                    server.received("POST jobposts/3/comments/").isEmpty() ? page(comment) : page(comment, reply)));
            server.on("POST jobposts/3/comments/", "{\"error\": false, \"detail\": \"Comment added.\"}")
                    .on("PUT jobposts/ui-design-intern/open-status/", "{\"error\": false, \"detail\": \"The job is closed.\"}");
            JobDetailActivity activity = open(new Intent(context, JobDetailActivity.class).putExtra("SOURCE", "JOBS")
                    .putExtra("DATA", new Gson().fromJson(own, JobModel.Result.class)));
            assertEquals("Asha Rao (You)", text(activity, R.id.tv_added_by_name));
            RecyclerView comments = activity.findViewById(R.id.recyclerView);
            waitUntil(() -> comments.getAdapter() != null);
            // The leading space, and "Comments" even for one, are exactly what the screen writes;
            // the assertion pins that text.
            assertEquals(" 1 Comments", text(activity, R.id.tv_comments));

            ((TextView) activity.findViewById(R.id.met_reply)).setText("Interviews start Monday");
            activity.findViewById(R.id.btn_post).performClick();
            waitUntil(() -> comments.getAdapter().getItemCount() == 2);
            // The first recorded POST must carry a JSON object with only the body field.
            assertEquals("{\"body\":\"Interviews start Monday\"}", server.received("POST jobposts/3/comments/").get(0).getBody().readUtf8());
            assertEquals(" 2 Comments", text(activity, R.id.tv_comments));

            // Runs any delayed work left from posting before the close label is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals("Close Job", text(activity, R.id.tv_close_job));
            activity.findViewById(R.id.tv_close_job).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Confirming the dialog sends the PUT. The wait needs both the recorded request and
            // the new label, since the label changes only after the answer.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitUntil(() -> !server.received("PUT jobposts/ui-design-intern/open-status/").isEmpty()
                    && text(activity, R.id.tv_close_job).equals("Reopen Job"));
            // is_open is sent as the string "false", not a JSON boolean, and the assertion holds
            // those exact bytes.
            assertEquals("{\"is_open\":\"false\"}", server.received("PUT jobposts/ui-design-intern/open-status/").get(0).getBody().readUtf8());
            assertEquals("The job is closed.", ShadowToast.getTextOfLatestToast());
            assertEquals("Applications Closed", text(activity, R.id.tv_apply_now));
            // Closing also hides the comment box, so no further replies can be typed.
            assertEquals(View.GONE, activity.findViewById(R.id.post_comment_linear_layout).getVisibility());
        }
    }

    @Test
    public void fromAProfileTheJobIsLoadedAndItsPosterCanBeChattedWith() throws Exception {
        try (FakeServer server = new FakeServer()) {
            // The profile route passes only a slug and an id. The job is fetched by slug and the
            // comments by the numeric id 1. The poster here is another member, so no close control
            // is expected.
            server.on("GET jobposts/backend-developer/", job(1, "backend-developer", "Backend Developer", true, 2, "vikram-shah", 0))
                    .on("GET jobposts/1/comments/", page());
            JobDetailActivity activity = open(new Intent(context, JobDetailActivity.class)
                    .putExtra("SOURCE", "PROFILE").putExtra("SLUG", "backend-developer").putExtra("ID", 1));
            waitUntil(() -> text(activity, R.id.tv_job_title).equals("Backend Developer"));
            assertEquals(View.GONE, activity.findViewById(R.id.tv_close_job).getVisibility());
            // Exactly one comments request shows the list is fetched once after the job loads.
            assertEquals(1, server.received("GET jobposts/1/comments/").size());

            activity.findViewById(R.id.added_by_layout).performClick();
            Intent chat = shadowOf(activity).getNextStartedActivity();
            assertEquals(ChatDetailsActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals("JOB_DETAIL", chat.getStringExtra("SOURCE"));
            // Member id 2 matches the fifth argument to job(...). The chat intent carries it
            // together with the poster's name.
            assertEquals(2, chat.getIntExtra("MEMBER_ID", 0));
            assertEquals("Vikram Shah", chat.getStringExtra("SENDER_NAME"));
            assertTrue(activity.findViewById(R.id.tv_tap_to_chat_now).isShown());
        }
    }

    @Test
    public void applyComesBackWhenTheCheckIsRefusedLostOrUnreadable() throws Exception {
        try (FakeServer server = new FakeServer()) {
            // Own job with an empty comment list. The first check answers 401 with a detail
            // message.
            server.on("GET jobposts/3/comments/", page()).on("GET members/asha-rao/verified", 401, "{\"detail\": \"Invalid token.\"}");
            JobDetailActivity activity = open(new Intent(context, JobDetailActivity.class).putExtra("SOURCE", "JOBS")
                    .putExtra("DATA", new Gson().fromJson(own, JobModel.Result.class)));
            View progress = activity.findViewById(R.id.progressBar);
            activity.findViewById(R.id.tv_apply_now).performClick();
            // The progress bar going away marks the end of each check, whatever its outcome.
            waitUntil(() -> progress.getVisibility() == View.GONE);
            assertEquals("Apply Now", text(activity, R.id.tv_apply_now));
            assertEquals("Invalid token.", ShadowToast.getTextOfLatestToast());

            server.on("GET members/asha-rao/verified", r -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
            activity.findViewById(R.id.tv_apply_now).performClick();
            waitUntil(() -> progress.getVisibility() == View.GONE);
            assertEquals("The Internet connection appears to be offline.", ShadowToast.getTextOfLatestToast());

            // A 200 whose body is HTML cannot be read as the expected JSON. Only the apply label
            // coming back is asserted, not a toast.
            server.on("GET members/asha-rao/verified", "<html>Bad gateway</html>");
            activity.findViewById(R.id.tv_apply_now).performClick();
            waitUntil(() -> progress.getVisibility() == View.GONE);
            assertEquals("Apply Now", text(activity, R.id.tv_apply_now));
        }
    }
}
