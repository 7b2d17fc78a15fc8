/*
 * Hosts the dashboard tabs in one container: choosing a bottom-bar item builds a fresh fragment
 * and replaces whatever is shown. Before any tab appears, the activation flag from
 * ActivateAccountSession is checked, and a member who isn't activated is sent to
 * ActivateAccountActivity. The opening tab is then chosen from the Intent's SOURCE by selecting
 * its bar item, which runs the same listener.
 */
package com.solvitec.ofis.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.newHomeFragment.BetterHomeFragment;

/**
 * The signed-in member's main screen: one tab a section, chosen in the bottom bar. SOURCE picks the
 * tab that opens; a source whose screen isn't in this app opens home.
 */
public class DashboardActivity extends AppCompatActivity {

    private BottomNavigationView bottomNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that the views inflated afterwards use
        // it.
        setTheme(new MyAppThemeInstance(this).isLightThemeEnabled() ? R.style.ActivityLightTheme : R.style.ActivityDarkTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnItemSelectedListener(item -> {
            showTab(item.getItemId());
            // Returning true lets the bar show the item as selected.
            return true;
        });
        // A member whose account is not activated yet sees ActivateAccountActivity first; its
        // Proceed opens the dashboard again and records the activation.
        if (!new com.solvitec.ofis.sharedPrefreces.ActivateAccountSession(this).getActivateAccountStatus()
                .get(com.solvitec.ofis.sharedPrefreces.ActivateAccountSession.HAS_ACTIVATED_ACCOUNT)) {
            startActivity(new android.content.Intent(this, com.solvitec.ofis.ActivateAccountActivity.class));
            // Finishing and returning here stops before any tab is selected, so no fragment is
            // added for a member who must activate first.
            finish();
            return;
        }
        // After recreation, the fragment manager restores the previous tab's fragment. Selecting
        // again here would replace it with a new one.
        if (savedInstanceState == null) {
            // setSelectedItemId fires the listener, and that is what adds the first fragment.
            bottomNavigationView.setSelectedItemId(tabFor(getIntent().getStringExtra("SOURCE")));
        }
    }

    private int tabFor(String source) {
        if (source == null) {
            return R.id.nav_home;
        }
        switch (source) {
            case "COMMUNITY":
                return R.id.nav_community;
            case "CHAT":
                return R.id.nav_chat;
            // Any other source falls back to home. For example, "JOBS" opens home even though
            // nav_jobs exists in the bar.
            default:
                return R.id.nav_home;
        }
    }

    private void showTab(int itemId) {
        // An id with no matching branch leaves fragment null. The container then keeps its current
        // content.
        Fragment fragment = null;
        if (itemId == R.id.nav_home) {
            fragment = new BetterHomeFragment();
        }
        if (itemId == R.id.nav_community) {
            fragment = new com.solvitec.ofis.boardRoomFragments.CommunityPostsFragment();
        }
        if (itemId == R.id.nav_jobs) {
            fragment = new com.solvitec.ofis.job.JobFragment();
        }
        if (itemId == R.id.nav_chat) {
            fragment = new com.solvitec.ofis.boardRoomFragments.ChatFragment();
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
}
