/*
 * Shows the invited attendees of one booking in two lists, one for email addresses and one for
 * phone numbers, and opens the invite screen so more people can be added. The SOURCE intent extra
 * chooses between a member booking and a team booking. That choice sets the details URL built in
 * onResume and getMessage, and the extras passed to InviteAttendeesActivity. getDetails fetches
 * the booking JSON with the session token, refills the shared emailList and phoneList in place,
 * rebuilds the adapters, and decides which sections, the subject row and the empty-state text are
 * visible. The activity registers with EventBus in onCreate and unregisters in onDestroy, so an
 * ATTENDEES_INVITED message received while it is alive triggers a reload.
 */
package com.solvitec.ofis.myBookings;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.CustomDialogs;
import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.RestClient;
import com.solvitec.ofis.helper.CheckScreenSize;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.helper.Events;
import com.solvitec.ofis.helper.TenantSettings;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

public class ManageAttendeesActivity extends AppCompatActivity {

    Constant constant;
    CustomDialogs customDialogs;
    String token;
    /**
     * Holds BOOKING_SLUG for member bookings or TEAM_BOOKING_SLUG for team bookings, and is reread
     * from the intent each time a URL or invite intent is built.
     */
    String bookingSlug;
    /**
     * Set only on the TEAM_BOOKING path.
     */
    String teamSlug;
    RecyclerView recyclerViewEmail,recyclerViewPhone;
    AttendeesAdapter adapterEmail, adapterPhone;
    /**
     * These two lists are the objects handed to the adapters. They are cleared and refilled in
     * place rather than replaced, so every adapter built over them sees what getDetails writes.
     */
    List<AttendeesModel> emailList = new ArrayList<>();
    List<AttendeesModel> phoneList = new ArrayList<>();
    CardView invite_attendees_in_booking;
    ProgressBar progressBar;
    TextView tv_no_info_txt;
    Events.ActivityMessage activityActivityMessage;
    Toolbar toolbar;
    /**
     * Both sections start hidden in init and are shown only after a reply reports a non-empty
     * array for them.
     */
    RelativeLayout attendees_email_layout, attendees_phone_layout ;
    private boolean isLightThemeEnabled;
    ImageView iv_Phone_Info, iv_Email_Info;
    TextView tv_Subject;
    LinearLayout llSubject;
    /**
     * Starts empty and is not reset when a reply lacks meeting_subject, so MEETING_SUBJECT carries
     * the last subject seen, or an empty string before any reply has one.
     */
    String subject = "";
    /**
     * Only the values MEMBER_BOOKING and TEAM_BOOKING match a case in the switches below. Any
     * other value fetches nothing and makes the invite button do nothing.
     */
    String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Only screens reported as "normal" size are locked to portrait; other sizes keep the
        // default orientation behaviour.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();

        // The theme has to be chosen before setContentView below, because views inflate with
        // whatever theme is current at that point.
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // The test is strictly greater than M, so API 23 itself takes the else branch and gets
            // the fixed status bar colour, while API 24 and up get dark status bar icons through
            // the light flag.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow()
                        .setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));

            }
        }else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_manage_attendees);
        // init binds every view the listeners below use, so it must run first. It also reads
        // isLightThemeEnabled to pick the navigation icon, so it has to come after the theme check.
        init();

        // Read after init and before onResume runs, so the first fetch in onResume already knows
        // which booking type to load.
        source = getIntent().getStringExtra("SOURCE");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerViewEmail.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewPhone.setLayoutManager(new LinearLayoutManager(this));

        invite_attendees_in_booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both cases reread the slugs from the intent and pass CANCEL "true" and the
                // current subject. Only the team case adds TEAM_SLUG, and TEAMS_CHECK is "true"
                // for team bookings and "false" for member bookings.
                switch (source){
                    case "MEMBER_BOOKING":
                        bookingSlug = getIntent().getStringExtra("BOOKING_SLUG");
                        Intent intent = new Intent(ManageAttendeesActivity.this, InviteAttendeesActivity.class);
                        intent.putExtra("SOURCE", "BOOK_PLAN_DETAIL_ACTIVITY");
                        intent.putExtra("BOOKING_SLUG", bookingSlug);
                        intent.putExtra("CANCEL","true");
                        intent.putExtra("TEAMS_CHECK","false");
                        intent.putExtra("MEETING_SUBJECT", subject);
                        startActivity(intent);
                        break;
                    case "TEAM_BOOKING":
                        teamSlug = getIntent().getStringExtra("TEAM_SLUG");
                        bookingSlug = getIntent().getStringExtra("TEAM_BOOKING_SLUG");
                        Intent i = new Intent(ManageAttendeesActivity.this, InviteAttendeesActivity.class);
                        i.putExtra("SOURCE", "BOOK_PLAN_DETAIL_ACTIVITY");
                        i.putExtra("BOOKING_SLUG", bookingSlug);
                        i.putExtra("TEAM_SLUG", teamSlug);
                        i.putExtra("CANCEL","true");
                        i.putExtra("TEAMS_CHECK","true");
                        i.putExtra("MEETING_SUBJECT", subject);
                        startActivity(i);
                        break;
                }

            }
        });

        // While registered, getMessage receives ATTENDEES_INVITED, for example after the invite
        // screen adds people, and reloads the lists.
        EventBus.getDefault().register(this);
        TooltipCompat.setTooltipText(iv_Email_Info, "Invited Attendees By Email");
        TooltipCompat.setTooltipText(iv_Phone_Info, "Invited Attendees By Phone");
        // A single tap calls performLongClick, which shows the tooltip set through TooltipCompat,
        // so the hint appears without a real long press.
        iv_Email_Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_Email_Info.performLongClick();

            }
        });
        iv_Phone_Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_Phone_Info.performLongClick();

            }
        });

    }

    private void init() {
        // The base URL is also copied into Constant's static setter, while onResume and getMessage
        // build request URLs from constant.getBaseURL() directly.
        constant = new Constant(this);
        customDialogs = new CustomDialogs(ManageAttendeesActivity.this);
        Constant.setBaseURL(constant.getBaseURL());
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon( isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setTitle("Invited Attendees");
        tv_no_info_txt = findViewById(R.id.tv_no_info_txt);
        invite_attendees_in_booking = findViewById(R.id.invite_attendees_in_booking);
        progressBar = findViewById(R.id.progressBar);
        recyclerViewEmail = findViewById(R.id.recyclerViewEmail);
        recyclerViewPhone = findViewById(R.id.recyclerViewPhone);
        attendees_email_layout = findViewById(R.id.attendees_email_layout);
        attendees_phone_layout = findViewById(R.id.attendees_phone_layout);
        iv_Phone_Info = findViewById(R.id.iv_Phone_Info);
        iv_Email_Info = findViewById(R.id.iv_Email_Info);
        llSubject = findViewById(R.id.llSubject);
        tv_Subject = findViewById(R.id.tv_Subject);

        UserSession userSession = new UserSession(this);
        HashMap<String, String> user = userSession.getUserDetails();

        // token
        token = user.get("key");
        // When the session has no "key", token stays null and is passed to getBookedPlan
        // unchanged. Otherwise it takes the form "Token " followed by the key.
        if (token != null) {
            token = "Token " + token;
        }
        TenantSettings tenantSettings = new TenantSettings(this);
        // The tenant colour is used only when it is non-null and non-empty, and it must be a
        // string Color.parseColor accepts, such as "#1E88E5"; otherwise the default drawable is
        // applied.
        if (tenantSettings.color() != null && !Objects.equals(tenantSettings.color(), "")){
            invite_attendees_in_booking.setCardBackgroundColor(Color.parseColor(tenantSettings.color()));
        }else {
            invite_attendees_in_booking.setBackground(getResources().getDrawable(R.drawable.add_fab_drawable));
        }


        // Everything stays hidden until the first reply decides what to show, so the screen never
        // flashes an empty-state message while loading.
        attendees_email_layout.setVisibility(View.GONE);
        attendees_phone_layout.setVisibility(View.GONE);
        tv_no_info_txt.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getDetails refills the same emailList and phoneList from each reply. Adapters are
        // detached first so the views don't bind to a list that is being emptied.
        if (adapterEmail != null && adapterPhone != null) {
             recyclerViewEmail.setAdapter(null);
             recyclerViewPhone.setAdapter(null);
            emailList.clear();
            phoneList.clear();
            switch (source) {
                case "MEMBER_BOOKING":
                    bookingSlug = getIntent().getStringExtra("BOOKING_SLUG");
                    // The member URL has no trailing slash but the team URL ends with "/". For
                    // slug "abc" the member request goes to the base URL followed by
                    // "bookings/abc".
                    getDetails(constant.getBaseURL() + "bookings/" + bookingSlug);

                    break;
                case "TEAM_BOOKING":
                    teamSlug = getIntent().getStringExtra("TEAM_SLUG");
                    bookingSlug = getIntent().getStringExtra("TEAM_BOOKING_SLUG");
                    getDetails(constant.getBaseURL() + "teams/" + teamSlug + "/bookings/" + bookingSlug + "/");
                    break;
            }

        } else {
            switch (source) {
                case "MEMBER_BOOKING":
                    bookingSlug = getIntent().getStringExtra("BOOKING_SLUG");
                    getDetails(constant.getBaseURL() + "bookings/" + bookingSlug);

                    break;
                case "TEAM_BOOKING":
                    teamSlug = getIntent().getStringExtra("TEAM_SLUG");
                    bookingSlug = getIntent().getStringExtra("TEAM_BOOKING_SLUG");
                    getDetails(constant.getBaseURL() + "teams/" + teamSlug + "/bookings/" + bookingSlug + "/");
                    break;
            }
        }
    }

    private void getDetails(String url) {
        // The progress bar is hidden again only at the end of a fully parsed reply or on an
        // IOException failure.
        progressBar.setVisibility(View.VISIBLE);
        Call<ResponseBody> getBookingDetails = RestClient
                .getInstance()
                .apiService()
                .getBookedPlan(url, token);

        // The call runs asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread, which is why the views are changed directly inside them.
        getBookingDetails.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // A non-2xx status or a null body changes nothing, so the lists and views keep
                // whatever state they had before the call.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            // string() consumes the body. A parse or read error jumps to the
                            // catch, which skips every view update after the failing statement.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // Clearing here makes each reply replace the lists rather than append
                            // to them. If two emails were shown and a reload returns three, the
                            // list ends with three entries, not five.
                            emailList.clear();
                            phoneList.clear();

                            // has and isNull are both checked, so a missing key and a JSON null
                            // both hide the subject row.
                            if (jsonObject.has("meeting_subject") && !jsonObject.isNull("meeting_subject")) {
                                subject = jsonObject.getString("meeting_subject");
                                tv_Subject.setText(subject);
                                llSubject.setVisibility(View.VISIBLE);

                            } else {
                                llSubject.setVisibility(View.GONE);
                            }

                            if (jsonObject.has("attendee_emails") && !jsonObject.isNull("attendee_emails")) {
                                JSONArray emailJsonArray = jsonObject.getJSONArray("attendee_emails");
                                for (int i = 0; i < emailJsonArray.length(); i++) {
                                    AttendeesModel model = new AttendeesModel();
                                    model.setDetail(emailJsonArray.getString(i));
                                    emailList.add(model);
                                }
                                // A new adapter is built over the same emailList on each reply
                                // that carries the key. When the key is missing or null, no
                                // adapter is set and adapterEmail keeps its earlier value.
                                adapterEmail = new AttendeesAdapter(emailList);
                                recyclerViewEmail.setAdapter(adapterEmail);
                            }


                            if (jsonObject.has("attendee_phones") && !jsonObject.isNull("attendee_phones")) {
                                JSONArray phoneJsonArray = jsonObject.getJSONArray("attendee_phones");
                                for (int i = 0; i < phoneJsonArray.length(); i++) {
                                    AttendeesModel model = new AttendeesModel();
                                    model.setDetail(phoneJsonArray.getString(i));
                                    phoneList.add(model);
                                }
                                adapterPhone = new AttendeesAdapter(phoneList);
                                recyclerViewPhone.setAdapter(adapterPhone);

                            }

                            // Visibility is decided separately from filling: an empty array hides
                            // the section and a non-empty one shows it. A missing or null key
                            // leaves the section as it was.
                            if (jsonObject.has("attendee_emails") && !jsonObject.isNull("attendee_emails")) {
                                JSONArray emailJsonArray = jsonObject.getJSONArray("attendee_emails");
                                if(emailJsonArray.length() ==0){
                                    attendees_email_layout.setVisibility(View.GONE);
                                }else {
                                    attendees_email_layout.setVisibility(View.VISIBLE);
                                
                                }
                            }

                            if (jsonObject.has("attendee_phones") && !jsonObject.isNull("attendee_phones")) {
                                JSONArray phoneJsonArray = jsonObject.getJSONArray("attendee_phones");
                                if(phoneJsonArray.length() ==0) {
                                attendees_phone_layout.setVisibility(View.GONE);

                                }else {
                                    attendees_phone_layout.setVisibility(View.VISIBLE);
                                }

                            }


                                // isNull is also true for an absent key, so this block runs only
                                // when both keys are present and non-null. Two empty arrays, []
                                // and [], show the empty text and hide both sections; any entry in
                                // either array hides the empty text.
                                if (!jsonObject.isNull("attendee_phones") && !jsonObject.isNull("attendee_emails")){
                                JSONArray phoneJsonArray = jsonObject.getJSONArray("attendee_phones");
                                JSONArray emailJsonArray = jsonObject.getJSONArray("attendee_emails");

                                if(emailJsonArray.length() == 0 && phoneJsonArray.length() == 0) {

                                    tv_no_info_txt.setVisibility(View.VISIBLE);
                                    attendees_email_layout.setVisibility(View.GONE);
                                    attendees_phone_layout.setVisibility(View.GONE);

                                }else{
                                    tv_no_info_txt.setVisibility(View.GONE);
                                }

                            }
                            // Both keys absent or null also show the empty state. A mixed reply,
                            // such as a null attendee_emails with an empty attendee_phones,
                            // matches neither block and leaves tv_no_info_txt as it was.
                            if (jsonObject.isNull("attendee_phones") && jsonObject.isNull("attendee_emails")){

                                    tv_no_info_txt.setVisibility(View.VISIBLE);
                                    attendees_email_layout.setVisibility(View.GONE);
                                    attendees_phone_layout.setVisibility(View.GONE);
                                }

                            progressBar.setVisibility(View.GONE);

                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only an IOException, such as a lost connection, hides the progress bar and shows
                // the offline toast; any other Throwable is not acted on here.
                if (t instanceof IOException) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(ManageAttendeesActivity.this, "The Internet connection appears to be offline.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Handled on the main thread because it touches views. Any message other than
     * ATTENDEES_INVITED is ignored. The reload detaches the adapters and clears the lists first, as
     * onResume does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Events.ActivityMessage message) {
        Log.e("recreate", "yess");
        if (Objects.equals(message.getMessage(), "ATTENDEES_INVITED")) {
            // The empty-state text is hidden before the reload so it does not stay on screen while
            // the new reply is awaited; the reply sets it again if both lists come back empty.
            tv_no_info_txt.setVisibility(View.GONE);
            recyclerViewEmail.setAdapter(null);
            recyclerViewPhone.setAdapter(null);
            emailList.clear();
            phoneList.clear();
            // This builds the same URLs as onResume, so the reload targets the booking this screen
            // was opened for.
            switch (source) {
                case "MEMBER_BOOKING":
                    bookingSlug = getIntent().getStringExtra("BOOKING_SLUG");
                    getDetails(constant.getBaseURL() + "bookings/" + bookingSlug);
                    break;
                case "TEAM_BOOKING":
                    teamSlug = getIntent().getStringExtra("TEAM_SLUG");
                    bookingSlug = getIntent().getStringExtra("TEAM_BOOKING_SLUG");
                    getDetails(constant.getBaseURL() + "teams/" + teamSlug + "/bookings/" + bookingSlug + "/");
                    break;
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops messages from reaching a destroyed activity whose views are gone.
        // The isRegistered check limits this to the registration made in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
