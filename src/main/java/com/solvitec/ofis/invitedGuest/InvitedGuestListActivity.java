/*
 * Sets the theme and toolbar, then asks the server once, on creation, for the member's invited
 * guests and fills the list from the reply. The progress bar is hidden whatever the outcome, while
 * the list, the empty-state text and the tap through to a guest's history all come from one
 * successful response. A failed reply or a lost connection leaves the list empty and at most shows
 * a toast.
 */
package com.solvitec.ofis.invitedGuest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.RestClient;
import com.solvitec.ofis.guestManagement.invitedHistory.InviteHistoryActivity;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import org.json.JSONObject;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The guests the member has invited (GET guests/). A tap on a guest opens their visits in
 * InviteHistoryActivity, which is handed the guest as "MODEL".
 */
public class InvitedGuestListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView tvNoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be chosen before super.onCreate and setContentView, since views take
        // their style when they are inflated; the back-arrow icon is picked to match the same
        // choice.
        boolean isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        setTheme(isLightThemeEnabled ? R.style.ActivityLightTheme : R.style.ActivityDarkTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invited_guest_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getTitle());
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressBar = findViewById(R.id.progressBar);
        tvNoInfo = findViewById(R.id.tv_no_info);
        getInvitedGuests();
    }

    private void getInvitedGuests() {
        String url = new Constant(this).getBaseURL() + "guests/";
        // The stored session "key" is sent as "Token <key>" with the request.
        String token = "Token " + new UserSession(this).getUserDetails().get("key");
        RestClient.getInstance().apiService().getInvitedGuestList(url, token).enqueue(new Callback<InvitedGuestModel>() {
            @Override
            public void onResponse(@NonNull Call<InvitedGuestModel> call, @NonNull Response<InvitedGuestModel> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    InvitedGuestModel model = response.body();
                    // An empty results list shows the no-info text; the adapter is still set, just
                    // with no rows.
                    tvNoInfo.setVisibility(model.getResultsArrayList().isEmpty() ? View.VISIBLE : View.GONE);
                    recyclerView.setAdapter(new InvitedGuestAdapter(model.getResultsArrayList(), guest -> {
                        Intent intent = new Intent(InvitedGuestListActivity.this, InviteHistoryActivity.class);
                        // InviteHistoryActivity reads the tapped guest back out of the "MODEL"
                        // extra.
                        intent.putExtra("MODEL", guest);
                        startActivity(intent);
                    }));
                } else {
                    try {
                        // An error reply is read as a JSON object whose "detail" message is shown
                        // as a toast; if the body is absent, is not JSON or lacks "detail", the
                        // exception is only logged and the member sees nothing.
                        JSONObject errorObject = new JSONObject(response.errorBody().string());
                        Toast.makeText(InvitedGuestListActivity.this, errorObject.getString("detail"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<InvitedGuestModel> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Only an IOException, such as a dropped connection or a timeout, gets a message;
                // any other failure just hides the progress bar.
                if (t instanceof IOException) {
                    Toast.makeText(InvitedGuestListActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
