/*
 * Lists the current tenant's job posts and lets the user narrow them by text, refresh them by
 * swiping and open the job creation screen. init must run first, because it sets the base URL,
 * token, list URL and themed views that getAllJobs and the search listener rely on. getAllJobs
 * fetches the posts and installs a fresh JobAdapter over the returned list. The search listener
 * then either filters that adapter or reinstalls one over the full list. A failed request leads to
 * a retry screen, a message, or an auth dialog that clears the session on 401 or 403.
 */
package com.solvitec.ofis.job;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.ofis.CustomDialogs;
import com.solvitec.ofis.MainActivity;
import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.RestClient;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.helper.LoadImage;
import com.solvitec.ofis.helper.TenantSettings;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobFragment extends Fragment {

    private CardView add_job_fab_button;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Tenant logo that fades while jobs load. It is hidden once a reply or a failure arrives.
     */
    private ImageView iv_progress_animation;
    private Button btnTryAgain;
    /**
     * Offline screen holding btnTryAgain, shown only for IOException failures.
     */
    private RelativeLayout no_internet_connection;
    private TextView tv_no_info_txt;
    SearchView searchView;

    private CustomDialogs customDialogs;
    private UserSession userSession;

    /**
     * Full, unfiltered list from the last successful fetch. The search listener filters it and
     * swipe refresh empties it.
     */
    private ArrayList<JobModel.Result> jobModelList;

    private String token;
    /**
     * The jobposts/ endpoint under the base URL, built at the end of init.
     */
    String url;

    /**
     * Rebuilt on each non-empty fetch and whenever the query drops under two characters. It stays
     * null until one of these happens.
     */
    JobAdapter jobAdapter;
    LinearLayoutManager layoutManager;

    public JobFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_job, container, false);
        // Runs before anything below, because getAllJobs needs url and token from init.
        init(view);
        add_job_fab_button.setOnClickListener(v -> startActivity(new Intent(getContext(), CreateJobActivity.class)));
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        jobModelList = new ArrayList<>();
        recyclerView.setNestedScrollingEnabled(false);
        // Keeps no recycled rows for view type 0, the only type JobAdapter uses. Rows that leave
        // the cache are dropped instead of reused, so later rows get freshly built holders that
        // reread the session and theme.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
        // Skips the first fetch when the fragment is not attached, since the callbacks touch its
        // views and context.
        if (getContext() != null) {
            if (isAdded()) {
                getAllJobs();
            }
        }

        //search jobs from here
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Matching ignores case by lowercasing both the query and each field. For example,
                // "dev" matches a title of "Android Developer", and location or job type match the
                // same way.
                newText = newText.toLowerCase();
                // Builds a new list on every keystroke, keeping the full list's order.
                ArrayList<JobModel.Result> temp = new ArrayList<>();
                for (JobModel.Result res : jobModelList) {
                    String jobTitle = res.getTitle().toLowerCase();
                    String jobLocation = res.getLocation().toLowerCase();
                    String jobType = res.getJobType().toLowerCase();

                    if (jobTitle.contains(newText) || jobLocation.contains(newText) || jobType.contains(newText)) {
                        temp.add(res);
                    }
                }

                // Fewer than two characters, including an empty query after clearing, restores the
                // full list. For example, "a" shows every job, while "an" shows only the matches.
                if (newText.length() >= 2) {
                    // There is no adapter yet while no job has loaded.
                    if (jobAdapter != null) jobAdapter.setFilter(temp);
                    // The toast appears only once the query is long enough to filter.
                    if (temp.isEmpty()) {
                        Toast.makeText(getContext(), "No result found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    jobAdapter = new JobAdapter(jobModelList);
                    recyclerView.setAdapter(jobAdapter);
                }
                return false;
            }
        });
        // Clears the default background of SearchView's inner query plate, so only the themed
        // background set in init shows.
        searchView.findViewById(R.id.search_plate).setBackground(null);

        //refreshing for new job
        swipeRefreshLayout.setOnRefreshListener(() -> {
            try {
                // Empties the shared list first, so an adapter built over it shows no rows until
                // getAllJobs installs a new one.
                jobModelList.clear();
                getAllJobs();
                if (jobAdapter != null) {
                    jobAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return view;
    }

    /**
     * Method that gets all the jobs for the particular tenant
     */
    private void getAllJobs() {
        // Fetches the posts with the token header. On success the returned list replaces
        // jobModelList, so search then works on the newest results.
        RestClient.getInstance().apiService().getAllJobs(url, token).enqueue(new Callback<JobModel>() {
            @Override
            public void onResponse(Call<JobModel> call, Response<JobModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        jobModelList = response.body().getResultsArrayList();
                        // An empty result shows the no-info text but keeps whatever adapter is
                        // already set.
                        if (jobModelList.size() > 0) {
                            tv_no_info_txt.setVisibility(View.GONE);
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            no_internet_connection.setVisibility(View.GONE);
                            jobAdapter = new JobAdapter(jobModelList);
                            recyclerView.setAdapter(jobAdapter);
                        } else {
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            tv_no_info_txt.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        //Do this If token expires...
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        customDialogs.createUniversalDialogWithHorizontalButtons("Invalid Credentials. Please Log In Again.", "Invalid token header. No credentials provided.Please log in again for app to function properly.", false, "Cancel", "Ok", buttonType -> {
                            if (buttonType.equals("POSITIVE")) {
                                // Ok on a 401 or 403 clears the stored profile and starts
                                // MainActivity in a new task with the old one cleared, so back
                                // cannot return here. Any other status only closes the dialog.
                                if (response.code() == 403 || response.code() == 401) {

                                    customDialogs.dismissAlertDialog();

                                    //call the clear user profile method of user session
                                    userSession.clearUserProfile();
                                    Intent intent = new Intent(getContext(), MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } else {
                                    customDialogs.dismissAlertDialog();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Stops the swipe spinner after every reply, whether or not it succeeded.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<JobModel> call, Throwable t) {
                // Every failure stops the swipe spinner. An IOException shows the retry screen;
                // any other failure stops the logo and shows its message.
                swipeRefreshLayout.setRefreshing(false);
                if (t instanceof IOException) {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    no_internet_connection.setVisibility(View.VISIBLE);
                    // The retry listener is replaced on each failure. A tap restarts the fading
                    // logo, hides the offline screen and fetches again.
                    btnTryAgain.setOnClickListener(view -> {
                        iv_progress_animation.setVisibility(View.VISIBLE);
                        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                        no_internet_connection.setVisibility(View.GONE);
                        getAllJobs();
                    });
                } else {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    Toast.makeText(getContext(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void init(View view) {


        // The base URL is written to Constant's static state before any request is built.
        Constant constant = new Constant(getContext());

        Constant.setBaseURL(constant.getBaseURL());

        recyclerView = view.findViewById(R.id.recyclerView);
        no_internet_connection = view.findViewById(R.id.no_internet_connection);
        btnTryAgain = view.findViewById(R.id.btnTryAgain);
        add_job_fab_button = view.findViewById(R.id.add_job_fab_button);
        tv_no_info_txt = view.findViewById(R.id.tv_no_info_txt);
        searchView = view.findViewById(R.id.searchView);
        iv_progress_animation = view.findViewById(R.id.iv_progress_animation);
        TenantSettings tenantSettings = new TenantSettings(getContext());
        String logoURL = tenantSettings.logoUrl();
        // The logo URL is used only when it is not empty, not null and not the text null.
        // Otherwise the bundled transparent logo is shown.
        if (!Objects.equals(logoURL, "") && !Objects.equals(logoURL, null) && !Objects.equals(logoURL, "null")) {
            LoadImage.loadImageView(iv_progress_animation, logoURL, getContext());
        } else {
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        }
        // The fade runs on the logo from creation until a fetch outcome clears it.
        Animation fadein_infinite_animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation);
        iv_progress_animation.startAnimation(fadein_infinite_animation);

        customDialogs = new CustomDialogs(getContext());

        userSession = new UserSession(getContext());

        HashMap<String, String> user = userSession.getUserDetails();

        token = "Token " + user.get("key");

        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(getContext());

        boolean isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();


        // When a tenant color is present it must be a string that Color.parseColor accepts, such
        // as #RRGGBB. A missing or empty color keeps the default drawable.
        if (tenantSettings.color() == null || Objects.equals(tenantSettings.color(), "")) {
            add_job_fab_button.setBackground(getResources().getDrawable(R.drawable.add_fab_drawable));
        } else {
            add_job_fab_button.setCardBackgroundColor(Color.parseColor(tenantSettings.color()));
        }

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        //set search view color according to system on dark theme...
        if (!isLightThemeEnabled) {
            // The two theme branches differ only in colors. The dark theme gets a black-tinted
            // background with white text and icons; the light theme gets a white one with black
            // text and icons.
            Drawable drawable = getResources().getDrawable(R.drawable.search_view_drawable);
            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP));

            searchView.setBackground(drawable);
            searchView.setQueryHint("Search by job title or location");

            SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
            searchAutoComplete.setTextColor(Color.WHITE);
            searchAutoComplete.setHintTextColor(Color.WHITE);

            ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);

            searchIcon.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
            closeButton.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));

        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.search_view_drawable);
            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP));

            searchView.setBackground(drawable);
            searchView.setQueryHint("Search by job title or location");

            SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
            searchAutoComplete.setTextColor(Color.BLACK);
            searchAutoComplete.setHintTextColor(Color.BLACK);

            ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);

            searchIcon.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
            closeButton.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));

        }

        // Built last, after every view and session value is ready. getAllJobs reads it on each
        // fetch, including retries and refreshes.
        url = constant.getBaseURL() + "jobposts/";
    }
}
