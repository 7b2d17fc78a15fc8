/*
 * Shows the signed-in member's chats and routes the user to chat screens. onCreateView calls
 * initView, which reads the session key and slug and styles the views. getChats then requests the
 * member's chats through RestClient; a successful response replaces chatModelArrayList and
 * installs a new ChatFragmentAdapter over it. Typing two or more characters filters that list by
 * name or profession after a 500 ms pause, and pull-to-refresh fetches the chats again. A person
 * picked in ChatPeopleDirectories comes back through onActivityResult, which opens
 * ChatDetailsActivity on the existing chat with that person or on a new one.
 */
package com.solvitec.ofis.boardRoomFragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import static android.app.Activity.RESULT_OK;

@SuppressWarnings({"ConstantConditions", "FieldCanBeLocal"})

public class ChatFragment extends Fragment {

    // Pulsing logo used as the loading indicator. It starts in initView, and every getChats
    // outcome hides and stops it except a failure that is not an IOException.
    private ImageView iv_progress_animation;
    RecyclerView recyclerView;
    // Holds "Token " followed by the session key and is passed to every getAllChats call; it stays
    // null when the session has no key.
    String token;
    private RelativeLayout no_internet_connection;
    private Button btnTryAgain;
    // Posts the debounced search filter. It is created in onCreateView on the main thread, so its
    // runnables run on the UI thread.
    Handler handler;
    // The pending filter task, kept so the next keystroke can cancel it with removeCallbacks
    // before scheduling its own.
    Runnable runnable;
    String slugFromPeopleAdapter, nameFromPeopleAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    // Full chat list from the latest successful response, read by the search filter and by
    // onActivityResult. getChats points this field at the response's list object instead of
    // copying into it, and the refresh listener clears whichever list is current.
    ArrayList<ChatModel.results> chatModelArrayList = new ArrayList<>();
    Constant constant;
    String userSlug;
    private CustomDialogs customDialogs;
    // Stays null until a response with at least one chat arrives or the search text drops below
    // two characters; both places replace it with a new instance.
    ChatFragmentAdapter chatFragmentAdapter;
    CardView start_chat_fab_button;
    TextView tv_no_info_txt;
    private SearchView searchView;
    private UserSession userSession;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_chat, container, false);

        // initView has to run first, because getChats and the listeners below use the views,
        // constant, token and userSlug that it sets.
        initView(v);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);


        // Opens the people directory with SOURCE "CHAT"; the picked person returns through
        // onActivityResult under request code 629.
        start_chat_fab_button.setOnClickListener(v1 -> {
            Intent i = new Intent(getContext(), ChatPeopleDirectories.class);
            i.putExtra("SOURCE", "CHAT");
            startActivityForResult(i, 629);
        });

        // Fetches only while the fragment is attached, since the callbacks update its views and
        // build intents from getContext().
        if (getContext() != null && isAdded()) {
            getChats();
        }

        handler = new Handler();


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Lower-casing both the query and the fields makes the match case-insensitive. For
                // example, "An" becomes "an" and matches a member named "Anna" or one whose
                // profession is "Accountant".
                String finalNewText = query.toLowerCase();
                ArrayList < ChatModel.results > newList = new ArrayList <>();

                // The matching list is built on every change but is only used when the query has
                // two or more characters.
                for (ChatModel.results chat: chatModelArrayList){
                    String name = chat.getOtherMember().getName().toLowerCase();
                    String profession = chat.getOtherMember().getProfession().toLowerCase();
                    if (name.contains(finalNewText) || profession.contains(finalNewText)){
                        newList.add(chat);
                    }
                }

                // Two or more characters schedule the filter, while one or zero, including a
                // cleared field, restore the full list at once. Typing "j" then "o" filters once
                // for "jo", 500 ms after the second key; deleting back to "j" shows all chats.
                if (finalNewText.length() >= 2) {
                    Log.e("more than 2", "yes");
                    // Debounce: only filter once typing pauses for 500 ms
                    handler.removeCallbacks(runnable);
                    // The runnable captures this keystroke's newList and finalNewText, so only the
                    // text present when typing paused is applied.
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            // With no adapter yet, because no non-empty response has arrived,
                            // nothing is filtered, but the no-match dialog below can still appear.
                            if (chatFragmentAdapter != null) {
                                chatFragmentAdapter.setFilter(newList);
                            }

                            if (newList.isEmpty()){
                                customDialogs.createNonCancelableUniversalDialog(true, "No chat found with " + finalNewText , "Do you want to create a new chat with " + finalNewText + "?", true, "Cancel", "Okay", new CustomDialogs.AlertDialogCallback() {
                                    @Override
                                    public void buttonPressed(String buttonType) {
                                        if (buttonType == "POSITIVE") {
                                            Intent i = new Intent(getContext(), ChatPeopleDirectories.class);
                                            // CHAT_CREATE passes the query as CHAT_USER; the
                                            // choice returns under the same request code 629 as
                                            // the floating button.
                                            i.putExtra("SOURCE", "CHAT_CREATE");
                                            i.putExtra("CHAT_USER", finalNewText);
                                            startActivityForResult(i, 629);
                                            customDialogs.dismissAlertDialog();
                                        } else {
                                            customDialogs.dismissAlertDialog();
                                        }
                                    }
                                });
                            }
                        }
                    };
                    handler.postDelayed(runnable, 500);
                } else {
                    Log.e("more than 2", "no");

                    // A new adapter over the full list replaces the filtered one, because
                    // setFilter left the old adapter holding its own copy of the matches.
                    chatFragmentAdapter = new ChatFragmentAdapter(chatModelArrayList, null);
                    recyclerView.setAdapter(chatFragmentAdapter);
                }
                return false;
            }
        });


        // Drops the inner search plate's own background so only the drawable set in initView
        // frames the field.
        searchView.findViewById(R.id.search_plate).setBackground(null);



        // Refresh empties the current list and notifies the adapter, so an adapter still built on
        // this list shows nothing until getChats delivers the new list.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            try {
                chatModelArrayList.clear();
                getChats();

                if (chatFragmentAdapter != null){
                    chatFragmentAdapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });


        return v;
    }

    private void initView(View v) {
        // Creates the Constant instance kept in the field and copies its base URL into the static
        // setter. getChats reads the URL from this instance.
        Constant.setBaseURL((constant = new Constant(getContext())).getBaseURL());
        recyclerView = v.findViewById(R.id.recyclerView);
        start_chat_fab_button = v.findViewById(R.id.start_chat_fab_button);

        no_internet_connection = v.findViewById(R.id.no_internet_connection);
        btnTryAgain = v.findViewById(R.id.btnTryAgain);
        tv_no_info_txt = v.findViewById(R.id.tv_no_info_txt);

        iv_progress_animation = v.findViewById(R.id.iv_progress_animation);

        // An empty or missing tenant logo URL falls back to the bundled drawable; otherwise the
        // logo is loaded from the URL into the same view.
        TenantSettings  tenantSettings = new TenantSettings(getContext());
        String logoTxt = tenantSettings.logoUrl();

        if (Objects.equals(logoTxt, "") || Objects.equals(logoTxt, null)){
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        }else {
            LoadImage.loadImageView(iv_progress_animation, logoTxt, getContext());
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation);
        iv_progress_animation.startAnimation(animation);

        searchView = v.findViewById(R.id.searchEvent);

        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);

        customDialogs = new CustomDialogs(getContext());

        userSession = new UserSession(getContext());
        // The session map supplies "key" for the token and "slug" for the chats URL.
        final HashMap<String, String> userDetails = userSession.getUserDetails();
        String key = userDetails.get("key");
        userSlug = userDetails.get("slug");

        if (null != key) {
            token = "Token " + key;
        }

        boolean theme = new MyAppThemeInstance(getContext()).isLightThemeEnabled();

        // An empty or missing tenant color keeps the default drawable. Otherwise the string must
        // be in a format Color.parseColor accepts, such as "#RRGGBB", or that call throws
        // IllegalArgumentException.
        if (tenantSettings.color() == null || Objects.equals(tenantSettings.color(), "")) {
            start_chat_fab_button.setBackground(getResources().getDrawable(R.drawable.add_fab_drawable));
        }else{
            start_chat_fab_button.setCardBackgroundColor(Color.parseColor(tenantSettings.color()));
        }

        // In the dark theme the field's background is tinted with colorBlack and its text and
        // icons turn white; the light branch mirrors this with colorWhite and black.
        if (!theme) {
            Drawable searchDrawable = getResources().getDrawable(R.drawable.search_view_drawable);
            searchDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP));
            searchView.setBackground(searchDrawable);

            searchView.setQueryHint("Search by name or profession");

            SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
            searchAutoComplete.setTextColor(Color.WHITE);
            searchAutoComplete.setHintTextColor(Color.WHITE);
            ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
            ImageView backIcon = searchView.findViewById(R.id.search_close_btn);
            searchIcon.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
            backIcon.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
        } else {
            Drawable searchDrawable = getResources().getDrawable(R.drawable.search_view_drawable);
            searchDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP));
            searchView.setBackground(searchDrawable);

            searchView.setQueryHint("Search by name or profession");
            SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
            searchAutoComplete.setTextColor(Color.BLACK);
            searchAutoComplete.setHintTextColor(Color.BLACK);
            ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
            ImageView backIcon = searchView.findViewById(R.id.search_close_btn);
            searchIcon.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
            backIcon.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
        }
    }

    // Retrofit on Android delivers these callbacks on the main thread, so they update views
    // directly.
    private void getChats() {
        // With userSlug "jdoe", the path is the base URL followed by "members/jdoe/chats/".
        String url = constant.getBaseURL() + "members/" + userSlug + "/chats/";
        Call<ChatModel> call = RestClient.getInstance().apiService().getAllChats(url, token);
        call.enqueue(new Callback<ChatModel>() {
            @Override
            public void onResponse(Call<ChatModel> call, Response<ChatModel> response) {

                if (response.isSuccessful() && response.body() != null) {
                    // Any adapter built earlier keeps the list it was given, not this new one.
                    chatModelArrayList = response.body().getResultsArrayList();

                    // A non-empty list hides the placeholder and the pulse and gets a new adapter.
                    // An empty one shows tv_no_info_txt and leaves any existing adapter in place.
                    if (chatModelArrayList.size() > 0 ){
                        tv_no_info_txt.setVisibility(View.GONE);
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        chatFragmentAdapter = new ChatFragmentAdapter(chatModelArrayList, null);
                        recyclerView.setAdapter(chatFragmentAdapter);
                    }else{
                        tv_no_info_txt.setVisibility(View.VISIBLE);
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                    }
                } else {
                    // Any unsuccessful status or empty body shows the same re-login dialog. Only
                    // the positive button with status 401 or 403 clears the session and restarts
                    // at MainActivity; other statuses just dismiss the dialog, and other buttons
                    // are not handled here.
                    try {
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        customDialogs.createUniversalDialogWithHorizontalButtons("Invalid Credentials. Please Log In Again.",
                                "Invalid token header. No credentials provided.Please log in again for app to function properly.",
                                false, "Cancel", "Ok", buttonType -> {
                                    if (buttonType.equals("POSITIVE")){
                                        if (response.code() == 403 || response.code() == 401){
                                            customDialogs.dismissAlertDialog();
                                            userSession.clearUserProfile();
                                            Intent intent = new Intent(getContext(), MainActivity.class);
                                            // NEW_TASK with CLEAR_TASK drops the current task's
                                            // activities, so Back cannot return to the signed-out
                                            // user's screens.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                        }else {
                                            customDialogs.dismissAlertDialog();
                                        }
                                    }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Stops the refresh spinner after both successful and unsuccessful responses.
                // onFailure stops it itself.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<ChatModel> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                // Only an IOException, a network-level failure, swaps the pulse for the retry
                // panel; other failures leave the pulse running.
                if (t instanceof IOException) {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    no_internet_connection.setVisibility(View.VISIBLE);
                    // Try Again restores the pulse, hides the panel and fetches again. Each
                    // failure sets the listener anew, replacing the previous one.
                    btnTryAgain.setOnClickListener(view -> {
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation);
                        iv_progress_animation.setVisibility(View.VISIBLE);
                        iv_progress_animation.startAnimation(animation);
                        no_internet_connection.setVisibility(View.GONE);
                        getChats();
                    });
                }
            }
        });
    }

    // Handles the person picked in ChatPeopleDirectories (request 629 with RESULT_OK), reading the
    // SLUG, NAME and ID extras.
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 629 && resultCode == RESULT_OK) {
            // memberId falls back to 0 when the ID extra is absent; id is only read after a match
            // sets it.
            int id = 0, memberId;
            slugFromPeopleAdapter = data.getStringExtra("SLUG");
            nameFromPeopleAdapter = data.getStringExtra("NAME");
            memberId = data.getIntExtra("ID", 0);

            ArrayList matchArrayList = new ArrayList();
            // The first pass only tests whether any loaded chat has this person as its other
            // member; only the emptiness of matchArrayList is used.
            for (int i = 0; i < chatModelArrayList.size(); i++){
                if (chatModelArrayList.get(i).getOtherMember().getSlug().equals(slugFromPeopleAdapter)){
                    matchArrayList.add(slugFromPeopleAdapter);
                }
            }

            if (!matchArrayList.isEmpty()){
                String senderName = null;
                // The second pass takes the first matching chat. With other-member slugs "a", "b",
                // "b" and a returned "b", it stops at index 1 and uses that chat's id and name.
                for (int i = 0; i < chatModelArrayList.size(); i++) {
                    if (Objects.equals(chatModelArrayList.get(i).getOtherMember().getSlug(), slugFromPeopleAdapter)) {
                        id = chatModelArrayList.get(i).getId();
                        senderName = chatModelArrayList.get(i).getOtherMember().getName();
                        break;
                    }
                }
                // An existing chat opens with the same SOURCE and extras that a row tap in
                // ChatFragmentAdapter sends.
                Intent i = new Intent(getContext(), ChatDetailsActivity.class);
                i.putExtra("SOURCE", "CHAT_ADAPTER");
                i.putExtra("CHAT_ID", id);
                i.putExtra("SENDER_NAME", senderName);
                startActivity(i);
            }else{
                // When no loaded chat has this person, ChatDetailsActivity gets the member id and
                // the picked name in place of a chat id.
                Intent i = new Intent(getContext(), ChatDetailsActivity.class);
                i.putExtra("SOURCE", "CHAT_ADAPTER_WITHOUT_ID");
                i.putExtra("SENDER_NAME", nameFromPeopleAdapter);
                i.putExtra("MEMBER_ID", memberId);

                startActivity(i);
            }
        }
    }
}
