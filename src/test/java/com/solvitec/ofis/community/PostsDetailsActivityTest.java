/*
 * Robolectric tests drive the post detail screen against a FakeServer that answers the comment
 * list, comment posting and like endpoints, then check both what the screen shows and what it
 * sent. Every test starts the screen through controller(), which passes a Gson-parsed post as the
 * "MODEL" extra and "2h" as the "DATE" extra, after the @Before method has stored a signed-in
 * session. The photo test runs the whole path: the storage permission request, the in-app gallery
 * fed by the stub Pictures provider, the gallery's result handed back to the screen, and then a
 * multipart upload. The other tests cover refused sends with a refetch on resume, and like toggles
 * on the post and on a comment.
 */
package com.solvitec.ofis.community;

import static com.solvitec.ofis.BoardTestData.ASHA;
import static com.solvitec.ofis.BoardTestData.MEERA;
import static com.solvitec.ofis.BoardTestData.page;
import static com.solvitec.ofis.BoardTestData.post;
import static com.solvitec.ofis.FakeServer.waitUntil;
import static com.solvitec.ofis.community.CommunityFeedTest.row;
import static com.solvitec.ofis.community.CommunityFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.solvitec.ofis.BoardTestData;
import com.solvitec.ofis.FakeServer;
import com.solvitec.ofis.QueryOnlyProvider;
import com.solvitec.ofis.R;
import com.solvitec.ofis.customGallery.MainGalleryActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class PostsDetailsActivityTest {

    /** The device's pictures as MediaStore lists them: one photo. */
    public static class Pictures extends QueryOnlyProvider {
        /**
         * Static because Robolectric creates the provider instance itself, so a test can only hand
         * it the photo path through shared state; it must be set before the gallery queries.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, and MatrixCursor.addRow
            // throws unless the row has exactly as many values as there are columns, so the
            // gallery's query must ask for exactly two columns: the path first, then the folder
            // name.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path, "Camera"});
            return cursor;
        }
    }

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Base comment with id 5, no likes and no photos; the photo test derives a second comment from
     * it by plain string replacement, so the exact "\"id\": 5" spacing and the "Agreed" text must
     * stay as written.
     */
    private final String comment = "{\"id\": 5, \"member\": " + ASHA + ", \"body\": \"Agreed\", \"created_at\": \"2024-11-08T12:30:00.000001+05:30\","
            + " \"is_liked\": false, \"num_likes\": 0, \"photos\": []}";

    @Before
    public void signIn() {
        // Runs before each test, so the session already exists when the screen is created.
        BoardTestData.signIn(context);
    }

    /**
     * Returns only the activity; the refusal test calls controller() directly so that it can pause
     * and resume the screen.
     */
    private PostsDetailsActivity open() {
        return controller().get();
    }

    private ActivityController<PostsDetailsActivity> controller() {
        // The post has id 3, which is why every endpoint below sits under posts/3/; the like test
        // expects one click to send like false and show 1, so this post must start out liked.
        String json = post(3, MEERA, "New phone booths", "2024-11-08T12:05:44.250000+05:30", true, 2, 1, false, CommunityFeedTest.PHOTO);
        Intent intent = new Intent(context, PostsDetailsActivity.class)
                .putExtra("MODEL", new Gson().fromJson(json, PostsModel.results.class)).putExtra("DATE", "2h");
        // setup() runs create, start, resume and visible, so the screen's first comment fetch has
        // already been started when this returns.
        return Robolectric.buildActivity(PostsDetailsActivity.class, intent).setup();
    }

    @Test
    public void postsACommentWithAPhotoPickedFromTheGallery() throws Exception {
        // The three bytes are arbitrary content; the upload is later matched by this temp file's
        // name in the multipart Content-Disposition header.
        File photo = File.createTempFile("booth", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Pictures.path = photo.getPath();
        // Routes MediaStore queries, including those made by the gallery screen, to the stub
        // above.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        String added = comment.replace("\"id\": 5", "\"id\": 6").replace("Agreed", "Booked one today");
        try (FakeServer server = new FakeServer()) {
            // Stateful handler: until any comment POST has been received it returns only the first
            // comment, and afterwards both, so a count of 2 proves that the screen fetched the
            // list again after posting.
            server.on("GET posts/3/comment/", r -> new MockResponse().setBody(
                    server.received("POST posts/3/comment/").isEmpty() ? page(comment) : page(comment, added)));
            server.on("POST posts/3/comment/", "{\"error\": false, \"detail\": \"Comment added.\"}");
            PostsDetailsActivity activity = open();
            RecyclerView comments = activity.findViewById(R.id.recyclerView);
            assertEquals("Agreed", text(row(comments, 0), R.id.textView7));
            assertEquals("1 Comments", ((TextView) activity.findViewById(R.id.tv_total_comments)).getText().toString());
            assertEquals("2h", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
            Button send = activity.findViewById(R.id.btn_post);
            // nothing typed: the button can't send an empty comment
            assertFalse(send.isEnabled());

            // the gallery opens once storage access is granted, with the device's pictures
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            activity.findViewById(R.id.add_photo_layout).performClick();
            // Robolectric records the request code and also records the permission dialog as a
            // started activity with the REQUEST_PERMISSIONS action.
            assertEquals(456, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Robolectric does not call back on its own, so the grant is delivered by hand; the
            // permission names are left null and only the two granted results carry values.
            activity.onRequestPermissionsResult(456, new String[2], new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            Intent pick = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainGalleryActivity.class.getName(), pick.getComponent().getClassName());
            // The gallery is built from the very intent the screen started, so it receives
            // whatever extras the screen passed.
            MainGalleryActivity gallery = Robolectric.buildActivity(MainGalleryActivity.class, pick).setup().get();
            row(gallery.findViewById(R.id.recyclerView), 0).performClick();
            gallery.findViewById(R.id.btn_done).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
            // receiveResult looks up the request code the screen used for this intent and calls
            // its onActivityResult with the gallery's real result data.
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());

            ((TextView) activity.findViewById(R.id.met_reply)).setText("Booked one today");
            // Once text is present the button becomes enabled, in contrast to the disabled state
            // asserted before typing.
            assertTrue(send.isEnabled());
            send.performClick();
            // Polls until the refetch after the POST has produced two rows.
            waitUntil(() -> comments.getAdapter().getItemCount() == 2);
            // The request body is multipart, so each part is recognised by the name in its
            // Content-Disposition header.
            String sent = server.received("POST posts/3/comment/").get(0).getBody().readUtf8();
            assertTrue(sent.contains("name=\"body\"") && sent.contains("Booked one today"));
            assertTrue(sent.contains("name=\"photos\"; filename=\"" + photo.getName() + "\""));
            assertEquals("2 Comments", ((TextView) activity.findViewById(R.id.tv_total_comments)).getText().toString());
            // After a successful send the reply field is cleared.
            assertEquals("", ((TextView) activity.findViewById(R.id.met_reply)).getText().toString());
        }
    }

    @Test
    public void aRefusedCommentGivesThePostButtonBackAndKeepsTheTextAcrossAResume() throws Exception {
        try (FakeServer server = new FakeServer()) {
            // Returns one comment on the first fetch and two on any later fetch, so two rows after
            // the resume below prove that onResume refetches; the second row reuses id 5.
            server.on("GET posts/3/comment/", r -> new MockResponse().setBody(
                    server.received("GET posts/3/comment/").size() == 1 ? page(comment) : page(comment, comment)));
            // A normal 200 reply whose error flag is true counts as a refusal.
            server.on("POST posts/3/comment/", "{\"error\": true, \"detail\": \"Comments are closed.\"}");
            ActivityController<PostsDetailsActivity> controller = controller();
            PostsDetailsActivity activity = controller.get();
            RecyclerView comments = activity.findViewById(R.id.recyclerView);
            waitUntil(() -> comments.getAdapter() != null);
            TextView reply = activity.findViewById(R.id.met_reply);
            Button send = activity.findViewById(R.id.btn_post);
            reply.setText("Booked one today");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            send.performClick();
            // The button only needs to be visible again once the spinner is gone, which implies it
            // is hidden while the request is in flight.
            waitUntil(() -> activity.progressBar.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, send.getVisibility());

            // an error without a JSON body
            server.on("POST posts/3/comment/", 502, "");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            send.performClick();
            // Also waits for the second POST, so that a spinner already hidden after the first
            // refusal cannot end the wait early.
            waitUntil(() -> server.received("POST posts/3/comment/").size() == 2 && activity.progressBar.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, send.getVisibility());

            // back from the gallery: the comments are fetched again and the typed text stays
            controller.pause().resume();
            waitUntil(() -> comments.getAdapter().getItemCount() == 2);
            assertEquals("Booked one today", reply.getText().toString());
        }
    }

    @Test
    public void unlikesThePostAndLikesAComment() throws Exception {
        try (FakeServer server = new FakeServer()) {
            server.on("GET posts/3/comment/", page(comment))
                    .on("POST posts/3/like/", "{\"error\": false}").on("POST posts/3/comment/5/like/", "{\"error\": false}");
            PostsDetailsActivity activity = open();
            // The count drops from 2 to 1 right away, before the server has replied; the request
            // is only awaited afterwards.
            activity.findViewById(R.id.like_linear_layout).performClick();
            assertEquals("1", ((TextView) activity.findViewById(R.id.tv_like)).getText().toString());
            waitUntil(() -> server.received("POST posts/3/like/").size() == 1);
            // The like flag is sent as the string "false" in a JSON body, not as a boolean.
            assertEquals("{\"like\":\"false\"}", server.received("POST posts/3/like/").get(0).getBody().readUtf8());

            RecyclerView comments = activity.findViewById(R.id.recyclerView);
            // The comment starts unliked with 0 likes, so one click shows 1 and sends like "true".
            row(comments, 0).findViewById(R.id.like_linear_layout).performClick();
            assertEquals("1", text(row(comments, 0), R.id.tv_like));
            waitUntil(() -> server.received("POST posts/3/comment/5/like/").size() == 1);
            assertEquals("{\"like\":\"true\"}", server.received("POST posts/3/comment/5/like/").get(0).getBody().readUtf8());
        }
    }
}
