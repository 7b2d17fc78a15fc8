/*
 * Shows a paged list of locations from the server and lets the user narrow it by a text search, a
 * city filter or both. Each mode has its own list and next-page link: locationList with nextUrl,
 * searchedList with nextUrlSearch, and filterLocationList with nextUrlFiltered. The flags
 * isFiltered and isSearched decide which link the scroll listener follows when the user reaches
 * the bottom. A chosen city arrives as an EventBus ActivityMessage, which is received only between
 * onStart and onStop. The three list loaders handle errors the same way: 401 or 403 offers a fresh
 * login, and an IOException shows the offline panel with a retry for the same URL.
 */
package com.solvitec.ofis.location;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.ofis.CustomDialogs;
import com.solvitec.ofis.MainActivity;
import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.RestClient;
import com.solvitec.ofis.events.BottomSheetFragment;
import com.solvitec.ofis.helper.CheckEmptyString;
import com.solvitec.ofis.helper.CheckScreenSize;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.helper.Events;
import com.solvitec.ofis.model.LocModel;
import com.solvitec.ofis.sharedPrefreces.UserSession;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllLocationsActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private AllLocationAdapter allLocationAdapter;
    /**
     * Backs the plain list. The adapter built in onCreate wraps this same object, and getLocations
     * adds pages into it and notifies that adapter instead of creating a new one.
     */
    private ArrayList<LocModel.Results> locationList = new ArrayList<>();
    private ImageView icBack;
    private Constant constant;
    private UserSession userSession;
    /**
     * url is the first page of the plain list, and getLocations compares its argument against it
     * to decide whether to clear locationList. token is "Token " plus the stored key and is sent
     * with each list request.
     */
    private String url, token;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NestedScrollView nestedScrollView;
    /**
     * Holds one next-page link per mode, each taken from the body of the last successful response
     * in that mode.
     */
    private String nextUrl, nextUrlSearch, nextUrlFiltered, previousUrl;
    ProgressBar progress_bar;
    private Button btnTryAgain;
    private RelativeLayout no_internet_connection;
    private CustomDialogs customDialogs;
    private ShimmerFrameLayout shimmerLayout;
    private CardView filterLayout;
    private LinearLayout content_layout;
    SearchView searchLocations;
    /**
     * getFilteredLocations only appends to this list, so every caller that starts a new city
     * clears it before asking for page one.
     */
    ArrayList<LocModel.Results> filterLocationList = new ArrayList<>();
    /**
     * Filled by getLocationsBySearch, which empties it itself when the request URL is a first
     * page.
     */
    ArrayList<LocModel.Results> searchedList = new ArrayList<>();
    /**
     * City names handed to the filter sheet. getCitiesList clears and refills it only when the
     * server returns at least one city.
     */
    private ArrayList<String> citiesList = new ArrayList<>();
    private ImageView ivFilter;
    private TextView tvReset, tv_filter;
    /**
     * Holds the city from the latest ActivityMessage and is empty after a reset. It is placed
     * unencoded into the city= parameter of filtered and filtered-search URLs.
     */
    private String selectedFilter;
    private TextView tv_no_info;
    private boolean isLightThemeEnabled;

    /**
     * isFiltered turns true only after a filtered page loads, and isSearched only after a search
     * page loads. Reset clears both, and a plain first page clears isSearched.
     */
    boolean isFiltered = false, isSearched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only screens whose size name is "normal" are locked to portrait. Other sizes keep the
        // default rotation.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The theme is chosen before setContentView because a theme set after inflation does not
        // restyle views that already exist. isLightThemeEnabled must also be set before initViews,
        // which picks the back arrow from it.
        MyAppThemeInstance themeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = themeInstance.isLightThemeEnabled();
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // Build.VERSION_CODES.M is 23, so the light status bar flag applies from API 24. On
            // API 21 to 23 the else-if colours the status bar instead, and below 21 neither branch
            // runs.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                (AllLocationsActivity.this).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                (AllLocationsActivity.this).getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_all_locations);
        // initViews creates constant and token, so it must run before the first URL is built and
        // the first request is sent.
        initViews();
        nestedScrollView = findViewById(R.id.nestedScrollView);
        // Page one with 15 rows. getLocations matches this exact string to recognise a first page
        // of the plain list.
        url = constant.getBaseURL()+"locations?source=app&status=enabled&page=1&results=15";
        // Both requests run asynchronously, so the list and the city names can arrive in either
        // order.
        getLocations(url);
        getCitiesList();
        Log.e("in onCreate", "yesssssss");

        // Keeps the search field expanded at all times instead of collapsing it to an icon.
        searchLocations.setIconifiedByDefault(false);
        // Hides the keyboard when the field loses focus, for example after the user taps
        // elsewhere.
        searchLocations.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    searchLocations.clearFocus();
                }
            }
        });
        // Closing the search switches the view back to locationList and reloads its first page,
        // while searchedList keeps its rows until the next search.
        searchLocations.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                InputMethodManager im;
                im = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(searchLocations.getWindowToken(), 0);
                searchLocations.clearFocus();
                // The first page that getLocations brings replaces locationList.
                allLocationAdapter = new AllLocationAdapter(locationList);
                recyclerView.setAdapter(allLocationAdapter);
                getLocations(url);
                // Returning false lets SearchView run its default close behaviour, which clears
                // the text.
                return false;
            }
        });
        searchLocations.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Clearing here empties the rows shown by the current search adapter before any
                // new response arrives.
                searchedList.clear();
                if (query.length() == 0) {
                    // The keyboard is hidden after a 500 ms delay rather than at once, on the main
                    // thread that created the Handler.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchLocations.getWindowToken(), 0);
                            searchLocations.clearFocus();
                        }
                    }, 500);
                    allLocationAdapter = new AllLocationAdapter(locationList);
                    recyclerView.setAdapter(allLocationAdapter);
                    getLocations(url);
                }
                if (isFiltered) {
                    // With a city filter active, the term is combined with the city so that the
                    // search stays inside it. Uri.encode keeps spaces and ampersands in the term
                    // from splitting the query; for example, "new york" is sent as
                    // term=new%20york.
                    String searchedUrl = constant.getBaseURL() + "locations?source=app&status=enabled&page=1&results=15&city=" + selectedFilter + "&term=" + Uri.encode(query);
                    getLocationsBySearch(searchedUrl);
                } else {
                    String searchedUrl = constant.getBaseURL() + "locations?source=app&status=enabled&page=1&results=15&term=" + Uri.encode(query);
                    getLocationsBySearch(searchedUrl);
                }
                // Returning false lets SearchView perform its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke empties searchedList, even when the text is too short to start a
                // new search.
                searchedList.clear();
                // An emptied box restores the plain list in the same way as close. isSearched
                // stays true until the first-page response of getLocations resets it.
                if (newText.length() == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchLocations.getWindowToken(), 0);
                            searchLocations.clearFocus();
                        }
                    }, 500);
                    allLocationAdapter = new AllLocationAdapter(locationList);
                    recyclerView.setAdapter(allLocationAdapter);
                    getLocations(url);
                }
                // A search starts only at three or more characters. For example, typing "ab" only
                // clears the old results, while "abc" requests term=abc.
                if (newText.length() >= 3) {
                    if (isFiltered) {
                        String searchedUrl = constant.getBaseURL() + "locations?source=app&status=enabled&page=1&results=15&city=" + selectedFilter + "&term=" + Uri.encode(newText);
                        getLocationsBySearch(searchedUrl);
                    } else {
                        String searchedUrl = constant.getBaseURL() + "locations?source=app&status=enabled&page=1&results=15&term=" + Uri.encode(newText);
                        getLocationsBySearch(searchedUrl);
                    }
                }
                return false;
            }
        });

        // Pull-to-refresh reloads page one of whichever base mode is active, plus the cities. The
        // lists are cleared first because the filtered loader only appends to its list.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            try {
                citiesList.clear();
                locationList.clear();
                filterLocationList.clear();
                if (isFiltered) {
                    getFilteredLocations(constant.getBaseURL()+"locations?source=app&status=enabled&page=1&results=15&city="+selectedFilter);
                    getCitiesList();
                } else {
                    getLocations(url);
                    getCitiesList();
                }
                // Notifies at once so that the rows of the lists just cleared vanish before the
                // new page arrives.
                if (allLocationAdapter != null) {
                    allLocationAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Loads the next page once the list is scrolled to the bottom
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // diffY is the distance from the bottom of the visible window to the bottom of the
                // scroll content. For example, a content bottom of 3000, a view height of 1800 and
                // scrollY 1200 give 0, which means the user has reached the end.
                int diffY = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY());
                if (diffY == 0) {
                    // Branches are tested in this order. When a search and a filter are both
                    // active, the search link is the one that is followed.
                    if (isFiltered && isSearched) {
                        // The next page is requested only when CheckEmptyString.checkString does
                        // not return "null" for the link.
                        if (!CheckEmptyString.checkString(nextUrlSearch).equals("null")) {
                            Log.e("nextUrlSearch", "yesss");
                            // The load waits 50 ms and then shows the progress bar, which the
                            // successful response of the loader hides again.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progress_bar.setVisibility(View.VISIBLE);
                                    getLocationsBySearch(nextUrlSearch);
                                }
                            }, 50);
                        }
                    } else if (isFiltered) {
                        // A filtered page is added to filterLocationList, and the loader then
                        // installs a fresh adapter on that list.
                        if (!CheckEmptyString.checkString(nextUrlFiltered).equals("null")) {
                            Log.e("nextUrlFiltered", "yesss");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progress_bar.setVisibility(View.VISIBLE);
                                    getFilteredLocations(nextUrlFiltered);
                                }
                            }, 50);
                        }
                    } else if (isSearched) {
                        if (!CheckEmptyString.checkString(nextUrlSearch).equals("null")) {
                            Log.e("nextUrlSearch", "yesss");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progress_bar.setVisibility(View.VISIBLE);
                                    getLocationsBySearch(nextUrlSearch);
                                }
                            }, 50);
                        }
                    } else {
                        // The plain next link never equals url, so getLocations appends this page
                        // instead of clearing the list.
                        if (!CheckEmptyString.checkString(nextUrl).equals("null")) {
                            Log.e("nextUrl", "yesss");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progress_bar.setVisibility(View.VISIBLE);
                                    getLocations(nextUrl);
                                }
                            }, 50);
                        }
                    }
                }
            }
        });

        // Back only finishes this activity and leaves the rest of the task as it is.
        icBack.setOnClickListener(v -> finish());

        // Opens the city sheet with the current city names, the current selection and the source
        // tag "HOME". Its fragment tag is empty.
        filterLayout.setOnClickListener(view -> {
            BottomSheetFragment filterBottomSheetFragment = new BottomSheetFragment();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("LIST", citiesList);
            bundle.putString("SELECTED_ITEM", selectedFilter);
            bundle.putString("SOURCE", "HOME");
            filterBottomSheetFragment.setArguments(bundle);
            filterBottomSheetFragment.show(getSupportFragmentManager(), "");
        });
        tvReset.setOnClickListener(view -> {
            // ofFloat with one value animates from the current offset to 90, which undoes the -160
            // slide that getMessage applies.
            ObjectAnimator animation = ObjectAnimator.ofFloat(
                    tvReset, "translationX", 90);
            tvReset.setVisibility(View.GONE);
            animation.setDuration(200);
            animation.start();
            filterLayout.setCardBackgroundColor(getResources().getColor(R.color.colorDarkGray));
            if(isLightThemeEnabled)
                content_layout.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            else
                content_layout.setBackgroundColor(getResources().getColor(R.color.colorBackground));
            ivFilter.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP));
            tv_filter.setTextColor(getResources().getColor(R.color.colorDarkGray));
            // Every mode is dropped here, so the scroll listener falls back to the plain nextUrl.
            selectedFilter = "";
            isSearched = false;
            isFiltered = false;
            // Passing false means onQueryTextSubmit is not called for the cleared text.
            searchLocations.setQuery("", false);
            searchLocations.clearFocus();
            locationList.clear();
            getLocations(url);
            getCitiesList();
            filterLocationList.clear();
            searchedList.clear();
            // A fresh adapter on locationList replaces any search or filter adapter, so that the
            // plain reload appears in it.
            allLocationAdapter = new AllLocationAdapter(locationList);
            recyclerView.setAdapter(allLocationAdapter);
        });

        // Retrofit delivers enqueue callbacks on the Android main thread after onCreate returns,
        // so this adapter already exists when the first response calls notifyDataSetChanged.
        allLocationAdapter = new AllLocationAdapter(locationList);
        recyclerView.setAdapter(allLocationAdapter);
    }

    /**
     * Looks up views, so it must run after setContentView. It also reads isLightThemeEnabled, so
     * it must run after the theme check.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the RecyclerView scrolls as part of the NestedScrollView,
        // which lets that view's scroll listener detect the bottom.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        filterLayout = findViewById(R.id.filter_layout);
        ivFilter = findViewById(R.id.iv_filter);
        tvReset = findViewById(R.id.tv_reset);
        content_layout = findViewById(R.id.content_layout);
        tv_filter = findViewById(R.id.tv_filter);
        progress_bar = findViewById(R.id.progress_bar);
        tv_no_info = findViewById(R.id.tv_no_info);
        searchLocations = findViewById(R.id.searchLocations);
        userSession = new UserSession(this);
        HashMap<String, String> user = userSession.getUserDetails();
        // Builds the header for list requests from the key that UserSession stores.
        token = "Token " + user.get("key");
        constant = new Constant(this);
        icBack = findViewById(R.id.icBack);
        no_internet_connection = findViewById(R.id.no_internet_connection);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        shimmerLayout = findViewById(R.id.shimmer_layout);
        // The shimmer placeholder runs until the first response or failure hides it.
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        icBack.setImageResource(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        customDialogs = new CustomDialogs(this);
    }

    /**
     * Loads one page of the plain list and appends it to locationList; the first page replaces it
     * and leaves search paging.
     */
    private void getLocations(String url) {
        // The parameter url shadows the field of the same name, so the field has to be read as
        // AllLocationsActivity.this.url.
        Call<LocModel> call;
        call = RestClient.getInstance().apiService().getAllLocation(token, url);
        call.enqueue(new Callback<LocModel>() {
            @Override
            public void onResponse(Call<LocModel> call, Response<LocModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    tv_no_info.setVisibility(View.GONE);
                    ArrayList<LocModel.Results> resultsArrayList = new ArrayList<>();
                    resultsArrayList = response.body().getResultsArrayList();
                    // An empty page shows the no-info text but keeps any rows already in the list.
                    if (resultsArrayList.isEmpty()) tv_no_info.setVisibility(View.VISIBLE);
                    // A first page starts the plain list afresh, whichever reload asked for it.
                    if (url.equals(AllLocationsActivity.this.url)) {
                        locationList.clear();
                        isSearched = false;
                    }
                    for (int i = 0; i < resultsArrayList.size(); i++) {
                        locationList.add(resultsArrayList.get(i));
                        Log.e("location list", locationList.get(i).getName());
                    }
                    // nextUrl moves forward only on success, so a failed page can be requested
                    // again by scrolling.
                    nextUrl = response.body().getNextUrl();
                    previousUrl = response.body().getPreviousUrl();
                    no_internet_connection.setVisibility(View.GONE);
                    shimmerLayout.setVisibility(View.GONE);
                    shimmerLayout.stopShimmer();
                    recyclerView.setVisibility(View.VISIBLE);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    progress_bar.setVisibility(View.GONE);
                    // Notifies the current adapter instead of creating one. The callers that
                    // return to the plain list install a locationList adapter before they call
                    // this method.
                    allLocationAdapter.notifyDataSetChanged();
                } else {
                    // Any unsuccessful reply hides the reset and filter controls. Only a later
                    // getCitiesList that returns two or more cities shows the filter again.
                    tvReset.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.GONE);
                    shimmerLayout.setVisibility(View.GONE);
                    shimmerLayout.stopShimmer();
                    // Only 401 and 403 produce a dialog. Other error codes just leave the screen
                    // without the shimmer.
                    if (response.code() == 401 || response.code() == 403) {
                        customDialogs.createUniversalDialogWithHorizontalButtons(
                                "Invalid Credentials. Please Log In Again.",
                                "Invalid token header. No credentials provided.Please log in again for app to function properly.",
                                false,
                                "Cancel",
                                "Ok",
                                (buttonType) -> {
                                    // Only the positive button acts. It clears the stored profile
                                    // and opens MainActivity in a new task, which removes this
                                    // activity's task.
                                    if (buttonType.equals("POSITIVE")) {
                                        customDialogs.dismissAlertDialog();
                                        userSession.clearUserProfile();
                                        Intent intent = new Intent(AllLocationsActivity.this, MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });
                    }
                }
                // Stops the refresh spinner whatever the outcome, including the error branch.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<LocModel> call, Throwable t) {
                // Only network-level IOExceptions show the offline panel. Other throwables just
                // stop the refresh spinner.
                if (t instanceof IOException) {
                    tvReset.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.GONE);
                    shimmerLayout.setVisibility(View.GONE);
                    shimmerLayout.stopShimmer();
                    no_internet_connection.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    // Each failure replaces the retry listener. Retry reloads the failed plain page
                    // and the city list; a failed search or filtered page retries itself.
                    btnTryAgain.setOnClickListener(view -> {
                        shimmerLayout.setVisibility(View.VISIBLE);
                        shimmerLayout.startShimmer();
                        no_internet_connection.setVisibility(View.GONE);
                        getLocations(url);
                        getCitiesList();
                    });
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Loads one search page, either a first page built by the query listener or nextUrlSearch. It
     * uses the same endpoint as the plain list but collects results in searchedList.
     */
    private void getLocationsBySearch(String url) {
        Call<LocModel> call;
        call = RestClient.getInstance().apiService().getAllLocation(token, url);
        call.enqueue(new Callback<LocModel>() {
            @Override
            public void onResponse(Call<LocModel> call, Response<LocModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    tv_no_info.setVisibility(View.GONE);
                    ArrayList<LocModel.Results> resultsArrayList = new ArrayList<>();
                    resultsArrayList = response.body().getResultsArrayList();
                    if (resultsArrayList.isEmpty()) tv_no_info.setVisibility(View.VISIBLE);
                    // A first page starts the search results afresh, so an earlier term's answer
                    // arriving while the user types is not mixed in.
                    if (url.contains("page=1&")) searchedList.clear();
                    for (int i = 0; i < resultsArrayList.size(); i++) {
                        searchedList.add(resultsArrayList.get(i));
                        Log.e("location list", searchedList.get(i).getName());
                    }
                    // nextUrlSearch belongs to the most recent search response, so a later term
                    // replaces the link of an earlier one.
                    nextUrlSearch = response.body().getNextUrl();
                    previousUrl = response.body().getPreviousUrl();
                    no_internet_connection.setVisibility(View.GONE);
                    shimmerLayout.setVisibility(View.GONE);
                    shimmerLayout.stopShimmer();
                    recyclerView.setVisibility(View.VISIBLE);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    progress_bar.setVisibility(View.GONE);
                    // A new adapter on searchedList is installed for each page, replacing whatever
                    // adapter the list had before.
                    allLocationAdapter = new AllLocationAdapter(searchedList);
                    recyclerView.setAdapter(allLocationAdapter);
                    // isSearched is set only after a successful reply, so a failed first search
                    // leaves the previous mode in charge of paging.
                    isSearched = true;
                } else {
                    // Same handling as the plain loader: reset and filter are hidden until
                    // getCitiesList shows the filter again.
                    tvReset.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.GONE);
                    shimmerLayout.setVisibility(View.GONE);
                    shimmerLayout.stopShimmer();
                    if (response.code() == 401 || response.code() == 403) {
                        customDialogs.createUniversalDialogWithHorizontalButtons(
                                "Invalid Credentials. Please Log In Again.",
                                "Invalid token header. No credentials provided.Please log in again for app to function properly.",
                                false,
                                "Cancel",
                                "Ok",
                                (buttonType) -> {
                                    // The positive button clears the session and restarts at
                                    // MainActivity in a cleared task.
                                    if (buttonType.equals("POSITIVE")) {
                                        customDialogs.dismissAlertDialog();
                                        userSession.clearUserProfile();
                                        Intent intent = new Intent(AllLocationsActivity.this, MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });
                    }
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<LocModel> call, Throwable t) {
                // Retry repeats this exact search URL and also refreshes the city names.
                if (t instanceof IOException) {
                    tvReset.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.GONE);
                    shimmerLayout.setVisibility(View.GONE);
                    shimmerLayout.stopShimmer();
                    no_internet_connection.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    btnTryAgain.setOnClickListener(view -> {
                        shimmerLayout.setVisibility(View.VISIBLE);
                        shimmerLayout.startShimmer();
                        no_internet_connection.setVisibility(View.GONE);
                        getLocationsBySearch(url);
                        getCitiesList();
                    });
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Fetches city names for the filter sheet. The request is sent without the token, and the
     * names replace the list. Failures and bad JSON leave the list unchanged.
     */
    public void getCitiesList() {
        // Reads the city names from locations/cities. The URL is fixed and has no paging.
        String url = constant.getBaseURL() + "locations/cities";
        Call<ResponseBody> call = RestClient.getInstance().apiService().universalRequest(url, null);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // The body can be read only once, and a read failure lands in the
                        // IOException catch below.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        // An empty array leaves citiesList and the filter button as they were.
                        if (jsonArray.length() != 0) {
                            // The filter button is hidden when there is one city and shown for two
                            // or more. For example, results [{"name":"A"}] hide it and leave
                            // citiesList as [A].
                            filterLayout.setVisibility(jsonArray.length() == 1 ? View.GONE : View.VISIBLE);
                            citiesList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObject = jsonArray.getJSONObject(i);
                                citiesList.add(jObject.getString("name"));
                            }
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Receives ActivityMessage posts on the main thread while the activity is registered, between
     * onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Events.ActivityMessage activityMessage) {
        Log.e("in reset filter", "yessssss");
        // The message is stored before the check, so an empty or DATA_LOADED message also replaces
        // selectedFilter while starting no request.
        selectedFilter = activityMessage.getMessage();
        Log.e("filter", selectedFilter);
        if (selectedFilter.length() != 0 && !selectedFilter.equals("DATA_LOADED")) {
            // These colours mark the filter as active until reset restores the gray and theme
            // colours.
            filterLayout.setCardBackgroundColor(getResources().getColor(R.color.colorBtnDarkGradient));
            content_layout.setBackgroundColor(getResources().getColor(R.color.colorBtnDarkGradient));
            ivFilter.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
            tv_filter.setTextColor(getResources().getColor(R.color.colorWhite));
            // Slides the reset label to -160 as it appears. Reset later moves it back to 90.
            ObjectAnimator animation = ObjectAnimator.ofFloat(
                    tvReset, "translationX", -160);
            tvReset.setVisibility(View.VISIBLE);
            animation.setDuration(200);
            animation.start();
            // Builds page one for the chosen city with no term. isSearched is left as it is, so an
            // active search keeps its paging link.
            String filterUrl = constant.getBaseURL() + "locations?source=app&status=enabled&page=1&results=15&city=" + selectedFilter;
            // Cleared before the request because getFilteredLocations appends to whatever the list
            // already holds.
            filterLocationList.clear();
            getFilteredLocations(filterUrl);
        } else {
            Log.e("in condition", "yessssss");
        }
    }

    /**
     * Loads one city-filtered page, either the first page or nextUrlFiltered. It appends to
     * filterLocationList and shows that list through a fresh adapter.
     */
    public void getFilteredLocations(String url) {
        Call<LocModel> call;
        // Uses the filtered endpoint of the API service, unlike the plain and search loaders,
        // which both use getAllLocation.
        call = RestClient.getInstance().apiService().getAllFilteredLocation(token, url);
        call.enqueue(new Callback<LocModel>() {
            @Override
            public void onResponse(Call<LocModel> call, Response<LocModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    tv_no_info.setVisibility(View.GONE);
                    ArrayList<LocModel.Results> resultsArrayList = new ArrayList<>();
                    resultsArrayList = response.body().getResultsArrayList();
                    if (resultsArrayList.isEmpty()) tv_no_info.setVisibility(View.VISIBLE);
                    // No clearing happens here. The caller decides whether a page starts the list
                    // or continues it.
                    for (int i = 0; i < resultsArrayList.size(); i++) {
                        filterLocationList.add(resultsArrayList.get(i));
                        Log.e("location list", filterLocationList.get(i).getName());
                    }
                    // Only the filtered link is updated. previousUrl is not touched on this path.
                    nextUrlFiltered = response.body().getNextUrl();
                    no_internet_connection.setVisibility(View.GONE);
                    shimmerLayout.setVisibility(View.GONE);
                    shimmerLayout.stopShimmer();
                    recyclerView.setVisibility(View.VISIBLE);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    progress_bar.setVisibility(View.GONE);
                    allLocationAdapter = new AllLocationAdapter(filterLocationList);
                    recyclerView.setAdapter(allLocationAdapter);
                    // isFiltered turns true only here, so the scroll listener and later searches
                    // use the city only after a filtered page has loaded.
                    isFiltered = true;
                } else {
                    // Error replies hide reset and filter just as the other loaders do, even
                    // though a city may still be selected.
                    tvReset.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.GONE);
                    shimmerLayout.setVisibility(View.GONE);
                    shimmerLayout.stopShimmer();
                    if (response.code() == 401 || response.code() == 403) {
                        customDialogs.createUniversalDialogWithHorizontalButtons(
                                "Invalid Credentials. Please Log In Again.",
                                "Invalid token header. No credentials provided.Please log in again for app to function properly.",
                                false,
                                "Cancel",
                                "Ok",
                                (buttonType) -> {
                                    // The positive button restarts at MainActivity with a cleared
                                    // task after wiping the stored profile.
                                    if (buttonType.equals("POSITIVE")) {
                                        customDialogs.dismissAlertDialog();
                                        userSession.clearUserProfile();
                                        Intent intent = new Intent(AllLocationsActivity.this, MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });
                    }
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<LocModel> call, Throwable t) {
                // Retry requests the same filtered URL again. Because nothing is cleared, a
                // retried later page is appended to the rows already shown.
                if (t instanceof IOException) {
                    tvReset.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.GONE);
                    shimmerLayout.setVisibility(View.GONE);
                    shimmerLayout.stopShimmer();
                    no_internet_connection.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    btnTryAgain.setOnClickListener(view -> {
                        shimmerLayout.setVisibility(View.VISIBLE);
                        shimmerLayout.startShimmer();
                        no_internet_connection.setVisibility(View.GONE);
                        getFilteredLocations(url);
                        getCitiesList();
                    });
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps exactly one EventBus registration
        // while the activity is visible. EventBus throws if the same subscriber is registered
        // twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After this call, filter messages posted while the activity is stopped are not delivered
        // to getMessage.
        EventBus.getDefault().unregister(this);
    }

}
