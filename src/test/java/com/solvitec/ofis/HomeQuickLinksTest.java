/*
 * Drives the dashboard's home screen in Robolectric against HomeTest's FakeServer fixture and
 * checks the quick-link tiles. Each tile's tap must start a given screen with a given SOURCE
 * extra, and the tea and coffee tiles must follow the location permission and the member's
 * distance from the space. Sign-in, waiting, dialog and intent helpers come from HomeTest, while
 * tap and refresh are defined here and also used by HomeTest. Opened activities go into the shared
 * HomeTest.OPENED list, so the @After step reuses HomeTest's cleanup.
 */
package com.solvitec.ofis;

import static com.solvitec.ofis.FakeServer.waitUntil;
import static com.solvitec.ofis.HomeTest.dialog;
import static com.solvitec.ofis.HomeTest.homeList;
import static com.solvitec.ofis.HomeTest.homeServer;
import static com.solvitec.ofis.HomeTest.next;
import static com.solvitec.ofis.HomeTest.openHome;
import static com.solvitec.ofis.HomeTest.press;
import static com.solvitec.ofis.HomeTest.texts;
import static com.solvitec.ofis.HomeTest.waitLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.solvitec.ofis.activities.DashboardActivity;
import com.solvitec.ofis.assist.AssistActivity;
import com.solvitec.ofis.inviteGuest.InviteGuestActivity;
import com.solvitec.ofis.issuesAndConversation.IssuesActivity;
import com.solvitec.ofis.newHomeFragment.BetterHomeFragment;
import com.solvitec.ofis.scan.QRCodeActivity;
import com.solvitec.ofis.teamBooking.teamMenu.TeamMenuActivity;
import com.solvitec.ofis.uploadDocuments.DocumentsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The home screen's quick links: where each leads, and the tea and coffee links that depend on the
 * member's location.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h6000dp")
public class HomeQuickLinksTest {

    @After
    public void closeScreens() {
        // Both classes record their activities in the same static HomeTest.OPENED list, so
        // skipping this would leave this class's homes open and their sticky messages stored for
        // the next test.
        new HomeTest().closeScreens();
    }

    /** Taps the quick link tile with this label. */
    static void tap(Activity activity, String label) {
        // Callers give the label with its raw newline, as in "Order\nTea". The click goes to the
        // label's parent, the tile around it, not to the label itself.
        View text = Screens.withText(activity.getWindow().getDecorView(), label);
        ((View) text.getParent()).performClick();
    }

    /** Pulls the list down to refresh it. */
    static void refresh(Activity activity) throws Exception {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // setRefreshing(true) only shows the spinner and does not call the OnRefreshListener. The
        // listener the home registered is therefore read from the private mListener field and
        // called directly, as a real pull would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on before the reload starts, so HomeTest can treat isRefreshing()
        // turning false as the end of the reload.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void eachQuickLinkOpensItsScreen() throws Exception {
        try (FakeServer server = homeServer()) {
            DashboardActivity activity = openHome("true");
            waitLoaded(activity, server);
            // Each row holds the tile label as tap expects it, the activity class the tap must
            // start, and the SOURCE extra it must carry, or null. next() pops one started intent
            // per tap, so one extra or missing start would shift every later check.
            Object[][] links = {
                    {"Show QR\nCode", QRCodeActivity.class, null}, {"Business\nService", AssistActivity.class, "QUICK"},
                    {"Manage\nYour Issues", IssuesActivity.class, "GLANCE"}, {"Manage\nDocuments", DocumentsActivity.class, "PROFILE"},
                    {"Invite\nGuest", InviteGuestActivity.class, null}, {"Create a\nTeam", TeamMenuActivity.class, "CREATE A TEAM"},
                    {"Manage\nBookings", DashboardActivity.class, "BOOK_PLAN_DETAIL_ACTIVITY"},
                    {"Browse\nEvents", DashboardActivity.class, "CREATE_POST_ACTIVITY"},
                    {"Community\nUpdates", DashboardActivity.class, "COMMUNITY"}, {"Chat with\nMembers", DashboardActivity.class, "CHAT"}};
            Intent bookings = null;
            for (Object[] link : links) {
                tap(activity, (String) link[0]);
                Intent intent = next();
                assertEquals(((Class<?>) link[1]).getName(), intent.getComponent().getClassName());
                assertEquals(link[2], intent.getStringExtra("SOURCE"));
                // Links that lead back to the dashboard must restart it as a fresh task, with
                // exactly NEW_TASK and CLEAR_TASK set and no other flag.
                if (link[1] == DashboardActivity.class) {
                    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
                }
                // This intent is kept so a second dashboard can later be launched with it.
                if ("BOOK_PLAN_DETAIL_ACTIVITY".equals(link[2])) bookings = intent;
            }

            // a tile reused for another link loses the QR tile's tint
            RecyclerView tiles = homeList(activity).findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.recyclerView);
            // A fresh holder is bound as the QR tile (position 0) and then rebound as the last
            // tile (position 9), as RecyclerView recycling would do.
            RecyclerView.ViewHolder tile = tiles.getAdapter().createViewHolder(tiles, 0);
            tiles.getAdapter().bindViewHolder(tile, 0);
            tiles.getAdapter().bindViewHolder(tile, 9);
            assertNull(((ImageView) tile.itemView.findViewById(R.id.iv_item)).getColorFilter());

            // the bookings screen is not in this app: the dashboard opens home for it
            HomeTest.OPENED.add(Robolectric.buildActivity(DashboardActivity.class, bookings).setup());
            // Index 1 is this second dashboard; index 0 is the home that openHome opened.
            DashboardActivity dashboard = (DashboardActivity) HomeTest.OPENED.get(1).get();
            assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BetterHomeFragment);
        }
    }

    @Test
    public void teaAndCoffeeFollowTheLocationPermissionAndTheDistanceToTheSpace() throws Exception {
        try (FakeServer server = homeServer()) {
            DashboardActivity activity = openHome("true");
            waitLoaded(activity, server);
            // with active bookings the home asks for the location; tea and coffee wait for the answer
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertTrue(texts(activity).contains("Show QR / Code") && !texts(activity).contains("Order / Tea"));

            // a refused permission (the dashboard passes the answer on) leaves both links off; they lead to the settings
            int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
            // The result is passed back with the request's own code and permissions, so the home
            // matches it to its request; every entry is denied.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
            waitUntil(() -> texts(activity).contains("Order / Tea"));
            tap(activity, "Order\nTea");
            assertTrue(Screens.visibleTexts(dialog().getWindow().getDecorView()).toString().contains("Turn on location settings"));
            press(DialogInterface.BUTTON_POSITIVE);
            Intent settings = next();
            // The positive button opens this app's own details page in the system settings.
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertEquals("package:com.solvitec.ofis", settings.getDataString());

            // granted, about 600 m away: further than the radius of 2 m
            Application app = ApplicationProvider.getApplicationContext();
            // The permissions are granted on the shadow application and a last known GPS fix is
            // seeded. The fix differs from the glance's first location only in longitude, 77.6300
            // against 77.6245. That is 0.0055° × 111.32 km × cos 12.9352° ≈ 0.0055 × 108.5 km ≈
            // 597 m.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(12.9352);
            here.setLongitude(77.6300);
            shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
            refresh(activity);
            // Waiting for the second glance request as well as the coffee tile makes sure the
            // tiles shown come from the reload that saw the location.
            waitUntil(() -> server.received("GET core/glance/").size() == 2 && texts(activity).contains("Order / Coffee"));
            tap(activity, "Order\nTea");
            assertTrue(Screens.visibleTexts(dialog().getWindow().getDecorView()).toString().contains("Please reach the space before ordering tea"));
            press(DialogInterface.BUTTON_POSITIVE);

            // at the space
            here.setLongitude(77.6245);
            // The fix now matches the glance's first location exactly, so the distance is zero.
            shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
            refresh(activity);
            waitUntil(() -> server.received("GET core/glance/").size() == 3 && texts(activity).contains("Order / Coffee"));
            tap(activity, "Order\nCoffee");
            // At the space the coffee tile shows no dialog and opens a web address carrying a QR
            // code id.
            assertEquals("https://api.partner.example/qr/scan?qrCodeId=DH3GY", next().getDataString());
        }
    }
}
