/*
 * Shows the member directory fetched from "members/directory/", lets the user filter it by name or
 * profession, and returns the tapped member to the caller as an activity result. onCreate picks
 * the theme, binds views through initViews (which also builds the auth token), starts the fetch in
 * getMembers and attaches the search listener. The fetch fills memberModelArrayList, the
 * unfiltered master list that every filter reads and never changes. When the launching intent has
 * SOURCE "CHAT_CREATE", the list is narrowed at once by its CHAT_USER text. A row tap calls back
 * into onItemClickListenerInAdapter, which sets the result and finishes.
 */
package com.solvitec.ofis.boardRoomFragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.RestClient;
import com.solvitec.ofis.helper.CheckScreenSize;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's click listener so each PeopleAdapter built here can hand row taps back
 * to this activity.
 */
public class ChatPeopleDirectories extends AppCompatActivity implements PeopleAdapter.OnItemViewClickListener {

    Toolbar toolbar;
    RecyclerView recyclerView;
    PeopleAdapter peopleAdapter;
    TextView tvNoInfo;
    ProgressBar progressBar;
    private SearchView searchView;
    private boolean isLightThemeEnabled;
    private ArrayList<MemberModel> memberModelArrayList = new ArrayList<>();
    /**
     * token is set in initViews, so initViews must run before getMembers sends the request.
     */
    String token,chatUser = "",source = "";
    /**
     * runnable holds the pending debounced filter so the next keystroke can cancel it through
     * handler.
     */
    Runnable runnable;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only screens classed as "normal" are locked to portrait; larger sizes may still rotate.
        String sizeName = CheckScreenSize.getSizeName(ChatPeopleDirectories.this);
        if (Objects.equals(sizeName, "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MyAppThemeInstance tinstance = new MyAppThemeInstance(ChatPeopleDirectories.this);
        // The flag takes the value of isLightThemeEnabled(). When it is true, ActivityLightTheme is
        // applied and initViews later picks dark icons and text. setTheme must run before
        // setContentView to take effect.
        if ((isLightThemeEnabled = tinstance.isLightThemeEnabled())) {
            setTheme(R.style.ActivityLightTheme);
            // VERSION_CODES.M is API 23, so dark status-bar icons are requested from API 24 up;
            // older versions get a fixed status bar colour instead.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            } else {

                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }

        setContentView(R.layout.activity_chat_people_directories);
        // initViews must follow setContentView, because findViewById needs the inflated layout,
        // and must follow the theme choice, because it reads isLightThemeEnabled.
        initViews();

        toolbar.setNavigationOnClickListener(v -> finish());

        recyclerView.setLayoutManager(new LinearLayoutManager(ChatPeopleDirectories.this));
        recyclerView.setNestedScrollingEnabled(false);
        // A Handler built without a Looper binds to the current thread's looper, here the main
        // thread, so posted filters run on the UI thread. It must exist before the search listener
        // can fire.
        handler = new Handler();
        // The request is asynchronous, so memberModelArrayList stays empty until the response
        // arrives; anything typed before then matches nothing.
        getMembers();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Matching is a case-insensitive substring test on name or profession. An empty
                // query matches every member.
                String userInput = s.toLowerCase();
                ArrayList<MemberModel> newList = new ArrayList<>();
                // The filtered list is built on every keystroke, even when a later keystroke
                // cancels the runnable before it is applied.
                for (MemberModel users : memberModelArrayList) {
                    String userName = users.getName().toLowerCase();
                    String profession = users.getProfession().toLowerCase();
                    if (userName.contains(userInput) || profession.contains(userInput)) {
                        newList.add(users);
                    }
                }
                // Queries of two or more characters are debounced. Each keystroke cancels the
                // pending runnable, so only text left unchanged for 500 ms is applied. For
                // example, typing "an" and then "ann" within 500 ms filters only by "ann". Shorter
                // queries cancel it too and restore the full list at once.
                if (userInput.length() >= 2) {
                    handler.removeCallbacks(runnable);
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            // The adapter is null until the first response arrives, so the check
                            // skips filtering when nothing has loaded yet.
                            if (peopleAdapter != null) peopleAdapter.setFilter(newList);
                            if (newList.isEmpty()) {
                                Toast.makeText(ChatPeopleDirectories.this, "No result found"
                                        , Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    //delay the search
                    handler.postDelayed(runnable, 500);
                } else {
                    handler.removeCallbacks(runnable);
                    // Short queries replace the adapter with a new one over the full master list,
                    // which undoes any earlier filter without a delay.
                    peopleAdapter = new PeopleAdapter(memberModelArrayList, ChatPeopleDirectories.this);
                    recyclerView.setAdapter(peopleAdapter);
                }

                // Returning false leaves SearchView's default handling in place.
                return false;
            }
        });
        // Clearing the search plate background removes SearchView's default underline, so only the
        // tinted background set in initViews shows.
        searchView.findViewById(R.id.search_plate).setBackground(null);
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        tvNoInfo = findViewById(R.id.tv_no_info);
        progressBar = findViewById(R.id.progressBar);
        toolbar.setTitle("Start Chat");
        UserSession userSession = new UserSession(ChatPeopleDirectories.this);
        HashMap<String, String> userDetails = userSession.getUserDetails();
        String key = userDetails.get("key");
        // The server expects the header as "Token " followed by the stored session key.
        token = "Token " + key;
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        searchView = findViewById(R.id.searchMember);
        // The light theme gets a white-tinted background with black text and icons; the dark theme
        // gets the reverse. SRC_ATOP keeps each drawable's shape and replaces only its colour.
        if (isLightThemeEnabled) {
            Drawable d = getResources().getDrawable(R.drawable.search_view_drawable);
            d.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorWhite),
                    PorterDuff.Mode.SRC_ATOP));
            searchView.setBackground(d);
            searchView.setQueryHint("Search by name or profession");
            SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
            searchAutoComplete.setTextColor(Color.BLACK);
            searchAutoComplete.setHintTextColor(Color.BLACK);
            ImageView mSearchViewIcon = searchView.findViewById(R.id.search_mag_icon);
            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
            mSearchViewIcon.setColorFilter(new PorterDuffColorFilter(Color.BLACK,
                    PorterDuff.Mode.SRC_ATOP));
            closeButton.setColorFilter(new PorterDuffColorFilter(Color.BLACK,
                    PorterDuff.Mode.SRC_ATOP));
        } else {
            Drawable d = getResources().getDrawable(R.drawable.search_view_drawable);
            d.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorBlack),
                    PorterDuff.Mode.SRC_ATOP));
            searchView.setBackground(d);
            searchView.setQueryHint("Search by name or profession");
            SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
            searchAutoComplete.setTextColor(Color.WHITE);
            searchAutoComplete.setHintTextColor(Color.WHITE);
            ImageView mSearchViewIcon = searchView.findViewById(R.id.search_mag_icon);
            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
            mSearchViewIcon.setColorFilter(new PorterDuffColorFilter(Color.WHITE,
                    PorterDuff.Mode.SRC_ATOP));
            closeButton.setColorFilter(new PorterDuffColorFilter(Color.WHITE,
                    PorterDuff.Mode.SRC_ATOP));
        }
    }

    private void getMembers() {
        Constant mConstant = new Constant(ChatPeopleDirectories.this);
        // Stores the base URL statically before the request is sent.
        Constant.setBaseURL(mConstant.getBaseURL());
        String memberDirectoryUrl = mConstant.getBaseURL() + "members/directory/";

        Call<ResponseBody> memberDirectoryCall = RestClient.getInstance().apiService()
                .universalRequest(memberDirectoryUrl, token);
        memberDirectoryCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a successful response with a body is parsed; everything else goes to the
                // error branch.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // The body must be a JSON array of objects, each holding a "member" object
                        // with name, profession, slug and id, plus an optional photo.
                        JSONArray members = new JSONArray(response.body().string());
                        // The spinner is hidden only here or in the empty and error branches. If
                        // reading the body throws first, it stays visible.
                        if (members.length() > 0) {
                            progressBar.setVisibility(View.GONE);
                            tvNoInfo.setVisibility(View.GONE);
                            for (int i = 0; i < members.length(); i++) {
                                JSONObject object = members.getJSONObject(i).getJSONObject("member");
                                MemberModel memberModel = new MemberModel();
                                memberModel.setName(object.getString("name"));
                                memberModel.setProfession(object.getString("profession"));
                                memberModel.setSlug(object.getString("slug"));
                                memberModel.setId(object.getInt("id"));
                                // A missing photo key and a JSON null both become "", so there is
                                // a single empty value for later code to test.
                                if (object.has("photo")) {
                                    if (!object.isNull("photo")) {
                                        memberModel.setPhoto(object.getString("photo"));
                                    } else {
                                        memberModel.setPhoto("");
                                    }
                                } else {
                                    memberModel.setPhoto("");
                                }
                                memberModelArrayList.add(memberModel);
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                            tvNoInfo.setVisibility(View.VISIBLE);
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                    peopleAdapter = new PeopleAdapter(memberModelArrayList, ChatPeopleDirectories.this);
                    recyclerView.setAdapter(peopleAdapter);
                    if (getIntent() != null) {
                        source = getIntent().getStringExtra("SOURCE");
                        // Prefilters with the same rule as the search box. setQuery also fires
                        // onQueryTextChange: text of two or more characters repeats the same
                        // filter after the 500 ms delay, while shorter text resets to the full
                        // list.
                        if (source.equals("CHAT_CREATE")) {
                            chatUser = getIntent().getStringExtra("CHAT_USER");
                            chatUser = chatUser.toLowerCase();
                            ArrayList<MemberModel> arrayList = new ArrayList<>();
                            for (MemberModel mm : memberModelArrayList) {
                                String userName = mm.getName().toLowerCase();
                                String profession = mm.getProfession().toLowerCase();
                                if (userName.contains(chatUser) || profession.contains(chatUser)) {
                                    arrayList.add(mm);
                                }
                            }
                            peopleAdapter.setFilter(arrayList);
                            searchView.setQuery(chatUser, false);
                        } else {
                            // Any other source clears chatUser, so no prefilter applies.
                            chatUser = "";
                        }
                    }
                } else {
                    // Error responses hide the spinner and toast the "detail" field of a JSON
                    // error body. A body that is not JSON only prints a stack trace.
                    try {
                        progressBar.setVisibility(View.GONE);
                        if (response.errorBody() != null) {
                            JSONObject jo = new JSONObject(response.errorBody().string());
                            Toast.makeText(ChatPeopleDirectories.this, "" + jo.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures hide the spinner and show an offline toast without retrying.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ChatPeopleDirectories.this, "The Internet connection appears to be offline.", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onItemClickListenerInAdapter(String slug, String username, int id) {
        // Reuses the launching intent, so the caller gets its own extras back alongside SLUG, NAME
        // and ID.
        Intent intent = getIntent();
        intent.putExtra("SLUG", slug);
        intent.putExtra("NAME", username);
        intent.putExtra("ID", id);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
