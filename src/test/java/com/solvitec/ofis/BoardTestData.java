/*
 * Builds fixtures for the community and job board tests. signIn writes the login, activation,
 * branding and job-board flag straight into shared preferences. The other helpers assemble JSON
 * strings shaped like the server's post, job and paged list replies. Values are joined in without
 * escaping, so they must not contain quotes or backslashes.
 */
package com.solvitec.ofis;

import android.content.Context;

import com.solvitec.ofis.sharedPrefreces.ActivateAccountSession;
import com.solvitec.ofis.sharedPrefreces.AppDomainSession;
import com.solvitec.ofis.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A signed-in member (Asha, id 1) and the server's JSON of posts and jobs, for the community and job board tests. */
public final class BoardTestData {
    /**
     * Only static helpers, so no instances.
     */
    private BoardTestData() {}

    /**
     * Member objects in the server's shape, passed whole as the member argument of post().
     */
    public static final String ASHA = "{\"id\": 1, \"slug\": \"asha-rao\", \"name\": \"Asha Rao\", \"photo\": null, \"profession\": \"Designer\"}";
    public static final String MEERA = "{\"id\": 3, \"slug\": \"meera-iyer\", \"name\": \"Meera Iyer\", \"photo\": null, \"profession\": \"Consultant\"}";

    /** Asha's session, an activated account, the tenant's colour and brand, and the job board on. */
    public static void signIn(Context context) {
        new UserSession(context).createLoginSession("1", "asha-rao", "Asha Rao", "9876500001", null, "asha@example.com",
                "Designer", "key-asha", "EMAIL", null, "true", "true", "false", "true");
        new ActivateAccountSession(context).createActivateAccountSession(true);
        // The preference files are written under the names the sessions read, and commit() is
        // synchronous, so the values are in place before any screen starts.
        context.getSharedPreferences("appDomainSession", Context.MODE_PRIVATE).edit()
                .putString(AppDomainSession.TINT_COLOR, "#1fb58f").putString(AppDomainSession.BRAND_NAME, "Ofis Hub").commit();
        context.getSharedPreferences("AppFeature", Context.MODE_PRIVATE).edit()
                .putString(CheckAppFeatureSession.IS_JOB_BOARD_ENABLED, "true").commit();
    }

    /** The server's form of "now" in the device's zone: microseconds and an offset. */
    public static String now() {
        // Formats to whole seconds in the device's default zone, then appends a fixed fraction and
        // a fixed +05:30 offset that is not read from that zone.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(new Date()) + ".999999+05:30";
    }

    /**
     * photos is raw JSON placed between the array brackets, so "" gives an empty array; booleans
     * and numbers are written as JSON literals.
     */
    public static String post(int id, String member, String body, String createdAt, boolean liked, int likes, int comments,
                              boolean jobPost, String photos) {
        // Strings such as body and createdAt are quoted here, while member is inserted as a ready
        // JSON object.
        return "{\"id\": " + id + ", \"member\": " + member + ", \"body\": \"" + body + "\", \"created_at\": \"" + createdAt
                + "\", \"is_liked\": " + liked + ", \"num_likes\": " + likes + ", \"num_comments\": " + comments
                + ", \"is_jobpost\": " + jobPost + ", \"photos\": [" + photos + "]}";
    }

    public static String job(int id, String slug, String title, boolean open, int addedById, String addedBySlug, int comments) {
        return "{\"id\": " + id + ", \"slug\": \"" + slug + "\", \"title\": \"" + title + "\", \"job_type\": \"Full time\","
                + " \"company_name\": \"Shah Labs\", \"company_site\": \"\", \"location\": \"Bengaluru\", \"description\": \"APIs\","
                + " \"created_at\": \"2024-11-06T18:38:51.310000+05:30\", \"num_comments\": " + comments + ", \"is_open\": " + open
                + ", \"email_for_apps\": \"jobs@shahlabs.example.com\", \"experience_range\": \"2-4 years\", \"open_positions\": 2,"
                + " \"min_salary\": 800000, \"max_salary\": 1400000, \"member\": " + addedById + ", \"added_by\": {\"id\": "
                + addedById + ", \"slug\": \"" + addedBySlug + "\", \"name\": \"" + (addedById == 1 ? "Asha Rao" : "Vikram Shah") + "\", \"photo\": null}}";
    }

    public static String page(String... items) {
        // count is the number of items passed and next and previous are null, so the list reads as
        // one last page; no items gives count 0 and an empty results array.
        return "{\"count\": " + items.length + ", \"next\": null, \"previous\": null, \"results\": [" + String.join(", ", items) + "]}";
    }
}
