/*
 * Lists posts in a RecyclerView and reloads them when the screen resumes, on pull-to-refresh, on
 * retry, and when a filter label comes back from the bottom sheet. init binds the views and reads
 * the session token, base URL, tenant logo and colour, and the job-board feature flag, then sets
 * the default url. Every load goes through getPosts, which keeps one in-flight call in postsCall
 * and rebuilds BoardRoomAdapter from each successful response. The url field holds the current
 * endpoint; onFilterChosen swaps it and reloads. EventBus registration is paired across onResume
 * and onPause, so filter messages are handled only while the fragment is resumed.
 */
package com.solvitec.ofis.boardRoomFragments;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.ofis.CustomDialogs;
import com.solvitec.ofis.MainActivity;
import com.solvitec.ofis.R;
import com.solvitec.ofis.RestClient;
import com.solvitec.ofis.community.BoardRoomAdapter;
import com.solvitec.ofis.community.CreatePostActivity;
import com.solvitec.ofis.community.CustomClassForLikePost;
import com.solvitec.ofis.community.PostsModel;
import com.solvitec.ofis.events.BottomSheetFragment;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.helper.Events;
import com.solvitec.ofis.helper.LoadImage;
import com.solvitec.ofis.helper.TenantSettings;
import com.solvitec.ofis.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows posts from "posts/" and lets the user filter them. The filter bottom sheet replies through
 * EventBus with the chosen label, which onFilterChosen handles.
 */
public class CommunityPostsFragment extends Fragment {

    private RecyclerView recyclerView;
    private ImageView iv_progress_animation, ivFilter;
    String url;
    private TextView tv_no_info_txt, tvFilter;
    private UserSession userSession;
    private Button btnTryAgain;
    private RelativeLayout no_internet_connection;
    private BoardRoomAdapter adapter;
    private CardView add_post_fab_button;
    /**
     * Replaced by the list in each successful response, so it always holds the latest page of
     * results.
     */
    private ArrayList<PostsModel.results> boardRoomModalList;
    private Constant constant;
    private String token;
    private CustomClassForLikePost customClassForLikePost;
    private CustomDialogs customDialogs;
    private String selectedFilter = "All";
    private Call<PostsModel> postsCall;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the feature flag as text; only the exact string "true" enables the job-posts filter.
     */
    private String isJobPostsEnabled;

    LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_job_board, container, false);
        init(view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        boardRoomModalList = new ArrayList<>();
        // Returning from CreatePostActivity triggers onResume, which refetches, so a new post
        // appears without a manual refresh.
        add_post_fab_button.setOnClickListener(v -> startActivity(new Intent(getContext(), CreatePostActivity.class)));
        recyclerView.setNestedScrollingEnabled(false);
        // A maximum of 0 for view type 0 means the pool keeps no such views, so those rows are
        // inflated fresh instead of reused.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
        tvFilter.setOnClickListener(v -> {
            BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
            Bundle bundle = new Bundle();
            ArrayList<String> filterValue = new ArrayList<>();
            filterValue.add("All");
            // With the flag missing or anything other than "true", the sheet offers only "All" and
            // "Community Posts".
            if (Objects.equals(isJobPostsEnabled, "true")) {
                filterValue.add("Job Posts");
            }
            filterValue.add("Community Posts");
            bundle.putStringArrayList("LIST", filterValue);
            // Passes the current filter to the sheet, and onFilterChosen updates it once a choice
            // comes back.
            bundle.putString("SELECTED_ITEM", selectedFilter);
            bottomSheetFragment.setArguments(bundle);
            bottomSheetFragment.show(getChildFragmentManager(), "");
        });

        // Refresh refetches the current url, so the active filter is kept. The spinner is stopped
        // when any response or failure arrives.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            try {
                // The list is cleared and the adapter notified straight away, while the new fetch
                // is still pending.
                boardRoomModalList.clear();
                getPosts(url);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        return view;
    }

    public void init(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        no_internet_connection = view.findViewById(R.id.no_internet_connection);
        btnTryAgain = view.findViewById(R.id.btnTryAgain);
        add_post_fab_button = view.findViewById(R.id.add_post_fab_button);
        TenantSettings tenantSettings = new TenantSettings(getContext());
        tv_no_info_txt = view.findViewById(R.id.tv_no_info_txt);
        customClassForLikePost = new CustomClassForLikePost();
        tvFilter = view.findViewById(R.id.tv_filter);
        ivFilter = view.findViewById(R.id.iv_filter);
        iv_progress_animation = view.findViewById(R.id.iv_progress_animation);
        String path = tenantSettings.logoUrl();
        // An empty string, null or the text "null" all fall back to the bundled logo.
        if (Objects.equals(path, "") || Objects.equals(path, null) || Objects.equals(path, "null")) {
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        } else {
            LoadImage.loadImageView(iv_progress_animation, path, getContext());
        }

        // The pulsing logo stands in for a progress indicator until a response clears it.
        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
        customDialogs = new CustomDialogs(getContext());
        userSession = new UserSession(getContext());
        HashMap<String, String> userDetails = userSession.getUserDetails();
        String key = userDetails.get("key");
        token = "Token " + key;
        constant = new Constant(getContext());
        Constant.setBaseURL(constant.getBaseURL());
        // The tenant colour must be a string that Color.parseColor accepts, such as "#RRGGBB";
        // otherwise it throws IllegalArgumentException.
        add_post_fab_button.setCardBackgroundColor(ColorStateList.valueOf(Color.parseColor(tenantSettings.color())));
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);

        CheckAppFeatureSession checkAppFeatureSession = new CheckAppFeatureSession(getContext());
        HashMap<String, String> appFeatureDetails = checkAppFeatureSession.getAppFeatureDetails();
        // Read once here, so a change to the flag takes effect only after the view is recreated.
        isJobPostsEnabled = appFeatureDetails.get("is_job_board_enabled");
        // This is the unfiltered default. onFilterChosen replaces it whenever a filter is chosen.
        url = constant.getBaseURL() + "posts/";

    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus throws if the same subscriber registers twice, so this call relies on the
        // matching unregister in onPause.
        EventBus.getDefault().register(this);
        if (adapter == null) {
            // Skips the fetch when the fragment is detached, because the callbacks touch views and
            // the context.
            if (getContext() != null && isAdded()) {
                getPosts(url);
            }
        } else {
            if (getContext() != null && isAdded()) {
                getPosts(url);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @SuppressWarnings("NullableProblems")
    private void getPosts(String url) {
        // A fetch still pending (an earlier filter, resume or refresh) is cancelled, so only the
        // latest one fills the list.
        if (postsCall != null) {
            postsCall.cancel();
        }
        postsCall = RestClient.getInstance().apiService().getPosts(url, token);
        postsCall.enqueue(new Callback<PostsModel>() {
            @Override
            public void onResponse(Call<PostsModel> call, Response<PostsModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        boardRoomModalList = response.body().getResultsArrayList();
                        if (boardRoomModalList.size() > 0) {
                            tv_no_info_txt.setVisibility(View.GONE);
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            tvFilter.setVisibility(View.VISIBLE);
                            no_internet_connection.setVisibility(View.GONE);
                            // The like callback stores the updated model at its position and sends
                            // the post's new liked state. For example, id 42 gives base URL +
                            // "posts/42/like/". The adapter reference inside the lambda is read
                            // when it runs, so it is the adapter assigned here.
                            adapter = new BoardRoomAdapter(boardRoomModalList, (postModel, position) -> {
                                boardRoomModalList.set(position, postModel);
                                int id = postModel.getId();
                                String likeUrl = constant.getBaseURL() + "posts/" + id + "/like/";

                                customClassForLikePost.postLike(likeUrl, postModel.isLiked(), token);
                                adapter.notifyDataSetChanged();
                            });
                            recyclerView.setAdapter(adapter);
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
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        if (response.errorBody() != null) {

                            // The dialog appears only when an error body exists and parses as
                            // JSON; otherwise the exception is printed and nothing is shown.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            customDialogs.createUniversalDialogWithHorizontalButtons("Invalid Credentials. Please Log In Again."
                                    , "Invalid token header. No credentials provided.Please log in again for app to function properly.",
                                    false, "Cancel", "Ok", userResponse -> {
                                if (userResponse.equals("POSITIVE")) {
                                    // Only 401 and 403 log the user out: the profile is cleared
                                    // and MainActivity starts in a new task that replaces the
                                    // current one. Any other code just closes the dialog.
                                    if (response.code() == 403 || response.code() == 401) {
                                        customDialogs.dismissAlertDialog();
                                        userSession.clearUserProfile();
                                        Intent intent = new Intent(getContext(), MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } else {
                                        customDialogs.dismissAlertDialog();
                                    }
                                }
                            });

                        }
                    } catch (JSONException | IOException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
                // The refresh indicator is cleared after any response.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<PostsModel> call, Throwable t) {
                // A cancelled fetch was replaced by a later one, which updates the screen.
                if (call.isCanceled()) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                // Only IOException, a network-level failure, shows the no-connection panel. Other
                // failures stop the refresh indicator and nothing more.
                if (t instanceof IOException) {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    no_internet_connection.setVisibility(View.VISIBLE);
                    // Try again restarts the logo animation and refetches the current url, so the
                    // active filter is kept.
                    btnTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iv_progress_animation.setVisibility(View.VISIBLE);
                            iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                            no_internet_connection.setVisibility(View.GONE);
                            getPosts(url);
                        }
                    });
                }
            }
        });
    }

    /**
     * ThreadMode.MAIN delivers the message on the main thread, which the view updates need. Each
     * case sets url, clears the list, detaches the adapter, restarts the logo animation, fetches,
     * and records the label for the next sheet. Labels that match no case are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterChosen(Events.ActivityMessage message) {
        switch (message.getMessage()) {
            case "All":
                url = constant.getBaseURL() + "posts/";
                boardRoomModalList.clear();
                recyclerView.setAdapter(null);
                iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                getPosts(url);
                selectedFilter = "All";
                // The filter icon shows only while a non-"All" filter is active.
                ivFilter.setVisibility(View.GONE);
                break;
            case "Job Posts":
                // The filtered endpoints add a type query parameter, "jobpost" or "community", to
                // the same "posts/" path.
                url = constant.getBaseURL() + "posts/?type=jobpost";
                boardRoomModalList.clear();
                recyclerView.setAdapter(null);
                iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                getPosts(url);
                selectedFilter = "Job Posts";
                ivFilter.setVisibility(View.VISIBLE);
                break;
            case "Community Posts":
                url = constant.getBaseURL() + "posts/?type=community";
                boardRoomModalList.clear();
                recyclerView.setAdapter(null);
                iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                getPosts(url);
                selectedFilter = "Community Posts";
                ivFilter.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here keeps the fragment from receiving filter messages while it is not
        // resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending call; getPosts has already cancelled any earlier one. This keeps a
        // late response from touching views that have been destroyed.
        if (postsCall != null) {
            postsCall.cancel();
        }
    }
}
