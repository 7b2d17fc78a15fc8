/*
 * Runs a quick-booking screen. The user picks a location, a plan and a date. For hour or minute
 * plans they also pick a time slot. They then pick a duration multiple and a head count,
 * optionally book as a team and apply a discount code. Finally availability is checked and the
 * data goes on to BookPlanDetailActivity. Loading runs in a chain: getAllLocation resolves a
 * location, getLocationFirstPlan loads its plans, and changeDataAccordingToPlan rebuilds the date,
 * people and duration pickers. The date callback fetches time slots, and the time callback caps
 * durations at the plan's close time. Adapter callbacks write shared fields that
 * checkResourceAvailability and requestOnly copy into the planDetails map. EventBus subscribers,
 * onActivityResult and a 30-second inactivity timer handle everything else.
 */
package com.solvitec.ofis.bookSeat;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.CustomDialogs;
import com.solvitec.ofis.MainActivity;
import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.RestClient;
import com.solvitec.ofis.RxJavaRestClient;
import com.solvitec.ofis.activities.ActivityDialog;
import com.solvitec.ofis.activities.BookPlanDetailActivity;
import com.solvitec.ofis.bookSeat.quickBookLocation.LocationModel;
import com.solvitec.ofis.bookSeat.quickBookLocation.LocationResultsModel;
import com.solvitec.ofis.bookSeat.quickBookPlans.QuickBookPlanFragment;
import com.solvitec.ofis.bookSeat.quickBookPlans.newPlanModel.MainPlanResultModel;
import com.solvitec.ofis.discount.ApplyDiscountActivity;
import com.solvitec.ofis.helper.CheckEmptyString;
import com.solvitec.ofis.helper.CheckScreenSize;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.helper.CustomGradientDrawable;
import com.solvitec.ofis.helper.Events;
import com.solvitec.ofis.helper.NumberFormatter;
import com.solvitec.ofis.helper.TenantSettings;
import com.solvitec.ofis.helper.TimeStampConverter;
import com.solvitec.ofis.model.TeamModelInBookingsPage;
import com.solvitec.ofis.myBookings.BookingDialogFragment;
import com.solvitec.ofis.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.ofis.sharedPrefreces.UserSession;
import com.solvitec.ofis.utils.TeamsAdapterInBookings;
import com.facebook.shimmer.ShimmerFrameLayout;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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

/**
 * All selection state lives in fields of this one activity. Adapter callbacks and network
 * callbacks write those fields and touch views directly; Retrofit's enqueue callbacks and the
 * RxJava observer, which uses AndroidSchedulers.mainThread, both deliver on the main thread. One
 * onClick switch serves every clickable view that is registered with this listener.
 */
public class QuickBookSeatActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Backs the date strip. setDate appends 31 days to it and never clears it itself, so
     * changeDataAccordingToPlan clears it and detaches the adapter before it calls setDate again.
     */
    private final List<DateModel> dateModelList = new ArrayList<>();
    /**
     * Time slots parsed from the check30 response. getTimeFromSelectedDate only appends to it, so
     * the date callback and changeDataAccordingToPlan clear it before a new fetch.
     */
    private final ArrayList<TimeModel> timeModelList = new ArrayList<>();
    /**
     * Duration multiples built by createBookingDuration, which appends to it. Callers that rebuild
     * clear it and set the RecyclerView adapter to null first, so old choices do not stay in the
     * list.
     */
    private final ArrayList<PlanModel> bookingDurationList = new ArrayList<>();

    private RecyclerView recyclerViewDate;
    private RecyclerView recyclerViewTime;
    private RecyclerView recyclerViewPeriodMultiple;
    private RecyclerView recyclerViewTeams;

    /**
     * The single action button. Its label, enabled state and background are changed by the plan,
     * date, time-slot and availability flows, and onPostResume resets its label.
     */
    private Button btn_proceed;
    private RecyclerView recyclerViewPeople;
    RelativeLayout no_internet_connection;
    LinearLayout main_content_linear_layout;
    Button btnTryAgain;
    /**
     * btnProgressBar takes the place of btn_proceed on screen while a request-only call runs. The
     * response and failure callbacks hide it and show the button again.
     */
    ProgressBar progressBar, btnProgressBar;

    private ImageView iv_remove_discount;
    private TextView tv_applied_code, tv_static;
    private RelativeLayout apply_discount_layout;
    /**
     * Request code for ApplyDiscountActivity. onActivityResult matches it to read the chosen
     * coupon, FLAG and POSITION.
     */
    private final int DISCOUNT_CODE = 859;
    /**
     * Discount code sent as discount_code and passed on to the detail screen. An empty string
     * means no code; changeDataAccordingToPlan and the remove-discount dialog set it back to
     * empty.
     */
    private String mStrDiscount = "";
    /**
     * positionFromAdapter is the POSITION value returned by ApplyDiscountActivity and sent back on
     * its next launch. numberOfEnabledResource is the plan's count of enabled resources. It is
     * multiplied by capacity to give the head-count limit, and a value of zero disables Proceed.
     */
    private int positionFromAdapter, numberOfEnabledResource;

    private TextView tvTeamBooking;
    private TextView tvMemberBooking;
    private LinearLayout booking_type_layout, team_layout;

    private LinearLayout plan_layout;

    ShimmerFrameLayout shimmer_time_layout, shimmer_team_layout, locationShimmerLayout, planShimmerLayout,
    mainShimmerLayout;

    String selectedPlanSlug, selectedPlanPrice, selectedPlanName, currentDate;
    TimeStampConverter timeStampConverter;
    private UserSession userSession;
    NumberFormatter numberFormatter;

    private CardView card_team_booking_layout, card_member_booking_layout;

    private Toolbar toolbar;
    private LinearLayout booking_duration_linear_layout, time_linear_layout, date_linear_layout, number_of_people_linear_layout;
    /**
     * flag is the FLAG value that goes to ApplyDiscountActivity and comes back from it.
     * isRequestOnly comes from the plan. When it is true, Proceed calls requestOnly instead of the
     * availability check.
     */
    private boolean flag, isRequestOnly;

    Constant constant;
    /**
     * Authorization value, "Token " plus the session key, or null when logged out. init sets it
     * first, and getToken rebuilds it on every Proceed tap.
     */
    private String token;
    String selectedLocation,
            userSlug;

    /**
     * Booking inputs filled by adapter callbacks and changeDataAccordingToPlan. startDate and
     * _24HourFormatStartTime are reset to null when the date strip is rebuilt for a new plan.
     * planTodayCloseTime is the close time reported for the tapped day and is read by
     * createBookingHours.
     */
    private String planDurationUnit, unitsRequired, planFullDuration, startDate, periodMultiple, _24HourFormatStartTime,
            resourceTypeName, _12HourFormatTime, planName, unitsRequiredToShow, planId, planTodayCloseTime;

    /**
     * teamIdForBooking is 0 for member bookings; a non-zero value adds a team entry to the request
     * map. capacity is people per unit and is used to round a head count up to meeting-room units.
     */
    private int capacity, teamIdForBooking;
     /**
      * When true, the availability check uses the general endpoint and the detail screen gets the
      * MEMBERS source. When false, it uses the team-scoped endpoint and a team source.
      */
     private boolean isMemberBookingSelected = true;

    /**
     * planAccessPeriod is the plan's period length, counted in planDurationUnit.
     * bookingDurationListSize is the SIZE value last reported by the time adapter and picks the
     * createBookingDuration branch. teamSelectionPositon is the index highlighted when the team
     * adapter is built.
     */
    private int planAccessPeriod, bookingDurationListSize, teamSelectionPositon = 0;
    private boolean isMeetingRoom;
    private TextView tv_no_time_slots;
    private TextView tv_no_enabled_resource;
    private TextView tv_unit_of_seats;
    private TextView tv_no_plan;

    CustomDialogs customDialogs;
    /**
     * Last response from the availability or request-only call. It is kept so that an OK answer
     * from the availability dialog can hand it to sendDataToBookBookPlanActivity later.
     */
    JSONObject jsonObject;
    /**
     * Holiday dates for the current location. This same list object is passed to PlanDatesAdapter,
     * and checkHolidaysRequest appends to it, so a location change clears it before refetching.
     */
    private final List<String> holidaysList = new ArrayList<>();
    private BookingDurationAdapter bookingDurationAdapter;
    private NumberOfPeopleAdapter numberOfPeopleAdapter;
    private PlanDatesAdapter planDatesAdapter;
    private double discount;

    private final List<PeopleModel> peopleModelList = new ArrayList<>();
    private final ArrayList<TeamModelInBookingsPage> teamModelInBookingsPageArrayList = new ArrayList<>();
    /**
     * Shared extras for BookPlanDetailActivity. sendDataToBookBookPlanActivity fills it and
     * startIntent reuses it; keys are overwritten between calls but never removed.
     */
    private final Bundle bundle = new Bundle();
    /**
     * Request body shared by the availability, request-only and callback requests; it is also
     * forwarded to the detail screen.
     */
    HashMap<String, String> planDetails = new HashMap<>();
    /**
     * Tenant gradient start colour. It marks the selected booking type, location and plan texts,
     * and it starts the button gradient.
     */
    private int selectionColor;
    /**
     * Set from the require_payments_for_bookings feature. It switches button labels between
     * payment and booking wording and decides whether the price and discount row show.
     */
    boolean payments_required;
    private boolean isLightThemeEnabled;
    String require_payments_for_bookings;
    private PlanTimeAdapter planTimeAdapter;
    CheckAppFeatureSession checkAppFeatureSession;
    Handler handler;
    Runnable runnable;
    BookingDialogFragment bookingDialogFragment;
    /**
     * Time of the last accepted Proceed tap, taken from SystemClock.elapsedRealtime, for the 1200
     * ms double-tap guard.
     */
    private long mLastClickTime;
    CardView bookingLocationCard;
    /**
     * startBookingDate is the selected location's earliest booking date. setDate starts the strip
     * there when that date is later than today.
     */
    String singleResourcePhoto, startBookingDate, originSource,
            teamUserLevel;
    private String resourceTypeSlug, teamSlug;
    TextView tvBookingLocation, tvBookingStartFrom;
    /**
     * Locations loaded by getAllLocation and passed to the location dialog as its MODEL argument.
     */
    private ArrayList<LocationModel> locationModelArrayList= new ArrayList<>();
    CardView planCardLayout;
    TextView tvSelectedPlanName, tvSelectedPlanPrice;
    QuickBookPlanFragment quickBookPlanFragment;
    private String locationSlug;
    /**
     * Plans of the current location. It is replaced on each plan response and passed to the plan
     * sheet, and the selected entry goes to changeDataAccordingToPlan.
     */
    ArrayList<com.solvitec.ofis.bookSeat.quickBookPlans.newPlanModel.PlanModel> planModelArrayList = new ArrayList<>();
    /**
     * Background for the enabled button, built from the tenant gradient; the disabled look uses
     * button_dark_grey instead.
     */
    GradientDrawable btnGradient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only screens whose size class is normal are locked to portrait; other sizes keep the
        // default orientation.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

        // setTheme runs before setContentView so the inflated layout uses the chosen theme.
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // Above Marshmallow the status bar gets dark icons for a light background; on older
            // versions a fixed status bar colour is used instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_quick_book_seat);
        // init binds views and reads session and tenant data. It runs after isLightThemeEnabled is
        // set because it tints icons by theme, and before the layout managers because it assigns
        // the RecyclerView fields.
        init();
        toolbar.setNavigationOnClickListener(v -> finish());
        recyclerViewTeams.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerViewDate.setLayoutManager(new LinearLayoutManager(QuickBookSeatActivity.this, RecyclerView.HORIZONTAL, false));
        recyclerViewTime.setLayoutManager(new LinearLayoutManager(QuickBookSeatActivity.this, RecyclerView.HORIZONTAL, false));
        recyclerViewPeriodMultiple.setLayoutManager(new LinearLayoutManager(QuickBookSeatActivity.this, RecyclerView.HORIZONTAL, false));
        recyclerViewPeople.setLayoutManager(new LinearLayoutManager(QuickBookSeatActivity.this, RecyclerView.HORIZONTAL, false));
        // LOCATION_SLUG may be absent. In that case getAllLocation falls back to the first
        // location it receives.
        locationSlug = getIntent().getStringExtra("LOCATION_SLUG");
        originSource = getIntent().getStringExtra("SOURCE");
        checkAppFeatureSession = new CheckAppFeatureSession(this);
        require_payments_for_bookings = checkAppFeatureSession.getAppFeatureDetails().get("require_payments_for_bookings");
        // payments_required stays false unless the feature value is exactly "true". When
        // CheckEmptyString.checkString yields "null", the default false is kept.
        if (!CheckEmptyString.checkString(require_payments_for_bookings).equals("null")) {
            if (require_payments_for_bookings.equals("true")) {
                payments_required = true;
            } else {
                payments_required = false;
            }
        }
        // The launch source picks the booking mode. A location-list launch preselects a team from
        // the extras, and a team-location launch opens team mode with no preset team. A
        // plan-details launch preselects a plan slug, which getLocationFirstPlan then looks for.
        // Team modes clear the team list and start its shimmer before getTeamDetails fills it.
        if (originSource.equals("LOCATION_LIST_ADAPTER")) {
            teamIdForBooking = getIntent().getIntExtra("TEAM_BOOKING_ID", 0);
            teamSlug = getIntent().getStringExtra("TEAM_SLUG");
            teamUserLevel = getIntent().getStringExtra("USER_LEVEL");
            isMemberBookingSelected = false;
            tvTeamBooking.setTextColor(selectionColor);
            tvMemberBooking.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));
            teamModelInBookingsPageArrayList.clear();
            shimmer_team_layout.setVisibility(View.VISIBLE);
            shimmer_team_layout.startShimmer();
            team_layout.setVisibility(View.VISIBLE);
        }
        else if (originSource.equals("TEAM_LOCATION_LIST")) {
            isMemberBookingSelected = false;
            tvTeamBooking.setTextColor(selectionColor);
            tvMemberBooking.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));
            teamModelInBookingsPageArrayList.clear();
            shimmer_team_layout.setVisibility(View.VISIBLE);
            shimmer_team_layout.startShimmer();
            team_layout.setVisibility(View.VISIBLE);
        }
        else if (originSource.equals("PLAN_DETAILS_ACTIVITY")) {
            selectedPlanSlug = getIntent().getStringExtra("PLAN_SLUG");
        }
        else if (!isMemberBookingSelected) {
            tvTeamBooking.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));
            isMemberBookingSelected = false;
        } else {
            tvTeamBooking.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));
            tvMemberBooking.setTextColor(selectionColor);
        }

        // Paints the member tab as selected for launches that stay in member mode.
        if (isMemberBookingSelected) {
            tvMemberBooking.setTextColor(selectionColor);
            tvTeamBooking.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));
        }
        // The button stays hidden until getLocationFirstPlan receives at least one plan.
        btn_proceed.setVisibility(View.GONE);

        locationShimmerLayout.setVisibility(View.VISIBLE);
        locationShimmerLayout.startShimmer();
        planCardLayout.setVisibility(View.GONE);
        planShimmerLayout.setVisibility(View.VISIBLE);
        planShimmerLayout.startShimmer();
        // Loads the location names. On success it resolves the slug, fills the location card, and
        // requests that location's plans and holidays.
        getAllLocation();
        // When the intent carries a slug, plans and holidays are requested now, without waiting
        // for the location list.
        if (!CheckEmptyString.checkString(locationSlug).equals("null")) {
            planShimmerLayout.setVisibility(View.VISIBLE);
            planShimmerLayout.startShimmer();
            getLocationFirstPlan(locationSlug);
            checkHolidaysRequest();
        }

        btn_proceed.setOnClickListener(this);
        apply_discount_layout.setOnClickListener(this);
        iv_remove_discount.setOnClickListener(this);
        // Teams are fetched up front so the member/team switch can be hidden when the list comes
        // back empty.
        getTeamDetails();
        card_member_booking_layout.setOnClickListener(this);
        card_team_booking_layout.setOnClickListener(this);
        tvBookingLocation.setOnClickListener(this);
        planCardLayout.setOnClickListener(this);
        // Without payments, the price and the discount row are hidden. INVISIBLE keeps the
        // discount row's space in the layout.
        if (!payments_required) {
            tvSelectedPlanPrice.setVisibility(View.GONE);
            apply_discount_layout.setVisibility(View.INVISIBLE);
        }
        // Inactivity timer. The runnable finishes the activity when it fires, and startHandler
        // arms it with a 30-second delay.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                Log.e("user inactive from 5 seconds", "yes");
                finish();
            }
        };
        startHandler();
    }

    /**
     * Every touch or key event restarts the countdown, so the screen closes only after 30 seconds
     * without interaction.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        stopHandler();
        startHandler();
    }

    /**
     * removeCallbacks drops every pending post of this runnable, so calling it before startHandler
     * leaves a single countdown.
     */
    public void stopHandler() {
        Log.e("callback removed", "yes");
        handler.removeCallbacks(runnable);
    }

    /**
     * Arms the countdown. After 30000 ms with no interaction the runnable finishes the activity.
     */
    public void startHandler() {
        handler.postDelayed(runnable, 30000);
    }

    /**
     * Rearms the countdown when the screen comes back to the front, since onPause cancelled it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startHandler();
    }

    /**
     * Cancels the countdown while the screen is not in front, so it cannot finish the activity
     * from the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopHandler();
    }

    /**
     * Removes any pending post so the runnable does not run after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopHandler();
    }

    public void init() {
        // Reads the configured base URL and also stores it statically on Constant.
        constant = new Constant(this);
        String baseURL = constant.getBaseURL();
        Constant.setBaseURL(baseURL);
        recyclerViewDate = findViewById(R.id.recyclerViewDate);
        recyclerViewTime = findViewById(R.id.recyclerViewTime);
        recyclerViewPeriodMultiple = findViewById(R.id.recyclerViewPeriodMultiple);
        recyclerViewPeople = findViewById(R.id.recyclerViewPeople);
        recyclerViewTeams = findViewById(R.id.recyclerViewTeams);
        btn_proceed = findViewById(R.id.btn_proceed);
        booking_type_layout = findViewById(R.id.booking_type_layout);
        team_layout = findViewById(R.id.team_layout);
        shimmer_time_layout = findViewById(R.id.shimmer_time_layout);
        shimmer_team_layout = findViewById(R.id.shimmer_team_layout);
        date_linear_layout = findViewById(R.id.date_linear_layout);
        time_linear_layout = findViewById(R.id.time_linear_layout);
        booking_duration_linear_layout = findViewById(R.id.booking_duration_linear_layout);
        number_of_people_linear_layout = findViewById(R.id.number_of_people_linear_layout);
        tv_no_enabled_resource = findViewById(R.id.tv_no_enabled_resource);
        tv_unit_of_seats = findViewById(R.id.tv_unit_of_seats);
        tv_no_time_slots = findViewById(R.id.tv_no_time_slots);
        tv_no_plan = findViewById(R.id.tv_no_plan);
        tv_applied_code = findViewById(R.id.tv_applied_code);
        tv_static = findViewById(R.id.tv_static);
        iv_remove_discount = findViewById(R.id.iv_remove_discount);
        toolbar = findViewById(R.id.toolbar);
        // Light-theme back icon; the dark-theme check below replaces it.
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setTitle(getResources().getString(R.string.txtButton));
        ImageView iv_percentage = findViewById(R.id.iv_percentage);
        apply_discount_layout = findViewById(R.id.apply_discount_layout);
        tvTeamBooking = findViewById(R.id.tv_team_booking);
        tvMemberBooking = findViewById(R.id.tv_member_booking);
        card_member_booking_layout = findViewById(R.id.card_member_booking_layout);
        card_team_booking_layout = findViewById(R.id.card_team_booking_layout);
        main_content_linear_layout = findViewById(R.id.main_content_linear_layout);
        no_internet_connection = findViewById(R.id.no_internet_connection);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        progressBar = findViewById(R.id.progressBar);
        btnProgressBar = findViewById(R.id.btnProgressBar);
        tvBookingLocation = findViewById(R.id.tv_booking_location);
        tvBookingStartFrom = findViewById(R.id.tv_booking_start_from);
        bookingDialogFragment = new BookingDialogFragment();
        timeStampConverter = new TimeStampConverter();
        locationShimmerLayout = findViewById(R.id.location_shimmer_layout);
        bookingLocationCard = findViewById(R.id.booking_location_card);
        planCardLayout = findViewById(R.id.plan_card);
        planShimmerLayout = findViewById(R.id.plan_shimmer_layout);
        tvSelectedPlanName = findViewById(R.id.tv_selected_plan_name);
        tvSelectedPlanPrice = findViewById(R.id.tv_selected_plan_price);
        quickBookPlanFragment = new QuickBookPlanFragment();
        numberFormatter = new NumberFormatter();
        plan_layout = findViewById(R.id.plan_layout);
        // Tenant colours. The start colour marks selections, and together with the end colour it
        // forms the enabled-button gradient.
        TenantSettings settings = new TenantSettings(this);
        selectionColor = settings.getGradientStart();
        int gradientEnd = settings.getGradientEnd();
        btnGradient = CustomGradientDrawable.getGradient(selectionColor, gradientEnd);

        // In the dark theme the back arrow is swapped and the percentage icon is tinted white, so
        // both show on a dark background.
        if (!isLightThemeEnabled) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            iv_percentage.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
        }

        customDialogs = new CustomDialogs(this);
        userSession = new UserSession(this);
        final HashMap<String, String> user = userSession.getUserDetails();
        String key = user.get("key");
         userSlug = user.get("slug");
        // Logged-in users send "Token " plus their key; logged-out users send a null token.
        if (userSession.checkLogin()) token = "Token " + key;
        else token = null;

        // Today as yyyy-MM-dd. It is compared as text with a location's start-booking day to
        // decide whether the "Booking starts from" line is shown.
        Calendar currentTime = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        currentDate = sdf.format(currentTime.getTime());

    }
    /**
     * Loads the enabled plans of one location, picks the selected plan, and passes it to
     * changeDataAccordingToPlan. An empty list hides every booking section instead.
     */
    private void getLocationFirstPlan(String locationSlug) {
        String urlPlan = constant.getBaseURL() + "plans/?location=" + locationSlug + "&status=enabled&source=app&app=ios";
        RestClient.getInstance().apiService().getAllPlans(urlPlan, token).enqueue(new Callback<MainPlanResultModel>() {
            @Override
            public void onResponse(Call<MainPlanResultModel> call, Response<MainPlanResultModel> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        planModelArrayList = response.body().getPlanModelArrayList();
                        // A non-empty list reveals the content, hides the empty-plan text and
                        // shimmer, and enables Proceed with the gradient before a plan is chosen.
                        if (planModelArrayList.size() != 0) {
                            btn_proceed.setVisibility(View.VISIBLE);
                            no_internet_connection.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            main_content_linear_layout.setVisibility(View.VISIBLE);
                            tv_no_plan.setVisibility(View.GONE);
                            planShimmerLayout.stopShimmer();
                            planShimmerLayout.setVisibility(View.GONE);
                            planCardLayout.setVisibility(View.VISIBLE);
                            number_of_people_linear_layout.setVisibility(View.VISIBLE);
                            btn_proceed.setEnabled(true);
                            btn_proceed.setBackground(btnGradient);
                            int selectedPlanIndex = 0;
                            // When a plan slug is already selected, the plan with the same slug
                            // wins; a slug matching the second plan gives selectedPlanIndex 1.
                            // Without a selected slug, the first plan's slug, name and price are
                            // taken.
                            for (int i = 0; i < planModelArrayList.size(); i++) {
                                if (!CheckEmptyString.checkString(selectedPlanSlug).equals("null")) {
                                    if (selectedPlanSlug.equals(planModelArrayList.get(i).getSlug())) {
                                        selectedPlanName = planModelArrayList.get(i).getName();
                                        selectedPlanPrice = planModelArrayList.get(i).getPrice();
                                        selectedPlanSlug = planModelArrayList.get(i).getSlug();
                                        selectedPlanIndex = i;
                                    }
                                } else {
                                    selectedPlanSlug = planModelArrayList.get(0).getSlug();
                                    selectedPlanName = planModelArrayList.get(0).getName();
                                    selectedPlanPrice = planModelArrayList.get(0).getPrice();
                                    selectedPlanIndex = 0;
                                }
                            }
                            tvSelectedPlanName.setText(selectedPlanName);
                            tvSelectedPlanPrice.setText(numberFormatter.formattedPrice(selectedPlanPrice));
                            tvSelectedPlanName.setTextColor(selectionColor);
                            tvSelectedPlanPrice.setTextColor(selectionColor);
                            // Rebuilds the date, people and duration pickers for the chosen plan
                            // and clears any applied discount.
                            changeDataAccordingToPlan(planModelArrayList.get(selectedPlanIndex));
                        } else {
                            // No plans at this location: every picker, the discount row and the
                            // button are hidden, and the empty-plan message is shown.
                            progressBar.setVisibility(View.GONE);
                            planShimmerLayout.stopShimmer();
                            planShimmerLayout.setVisibility(View.GONE);
                            number_of_people_linear_layout.setVisibility(View.GONE);
                            date_linear_layout.setVisibility(View.GONE);
                            time_linear_layout.setVisibility(View.GONE);
                            booking_duration_linear_layout.setVisibility(View.GONE);
                            apply_discount_layout.setVisibility(View.GONE);
                            btn_proceed.setVisibility(View.GONE);
                            tv_no_plan.setVisibility(View.VISIBLE);
                        }

                    }
                }

            }

            @Override
            public void onFailure(Call<MainPlanResultModel> call, Throwable t) {
                // Only an IOException, a network failure, switches to the no-connection view. The
                // retry button captures the locationSlug argument, so it reloads plans for this
                // same location.
                if (t instanceof IOException) {
                    progressBar.setVisibility(View.GONE);
                    no_internet_connection.setVisibility(View.VISIBLE);
                    main_content_linear_layout.setVisibility(View.GONE);
                    btn_proceed.setVisibility(View.GONE);
                    btnTryAgain.setOnClickListener(view -> {
                        progressBar.setVisibility(View.VISIBLE);
                        getLocationFirstPlan(locationSlug);
                    });
                }
            }
        });

    }
    /**
     * Builds a 31-day date strip and a PlanDatesAdapter over it. dayTimingMap maps a day name to
     * its open flag, open time and close time, all as strings.
     */
    private void setDate(HashMap<String, String[]> dayTimingMap) {
        date_linear_layout.setVisibility(View.VISIBLE);
        @SuppressLint("SimpleDateFormat") final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // With no start-booking date the calendar stays at now, so the strip starts today.
        if (Objects.equals(startBookingDate, null) || Objects.equals(startBookingDate, "") || Objects.equals(startBookingDate, "null")) {
            Log.d("ssss", "executed");
        } else {
            // Today is formatted and parsed back to drop the time of day, so the two dates compare
            // by day. The strip starts at whichever of today and the start-booking date is later;
            // for a location that opens five days from now, the first tile is five days ahead.
            try {
                Date start_booking_from = sdf.parse(startBookingDate);
                String presentDate = sdf.format(calendar.getTime()).substring(0, 10);
                Date endDate = sdf.parse(presentDate);
                if (endDate.compareTo(start_booking_from) > 0) {
                    //current date is greater
                    calendar.setTime(endDate);
                } else if (endDate.compareTo(start_booking_from) < 0) {
                    //start booking from date is greater
                    calendar.setTime(start_booking_from);
                } else {
                    //both are same
                    calendar.setTime(endDate);
                }
            } catch (ParseException e) {
                // On an unparsable date string the calendar keeps the current time, and the strip
                // starts today.
                e.printStackTrace();
            }
        }

        for (int i = 0; i < 31; i++) {

            // Each tile holds a month-day label, a weekday, and the yyyy-MM-dd date later sent as
            // start_date. The labels use Locale.US, so they are always in English.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat days = new SimpleDateFormat("EEEE", Locale.US);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat dates = new SimpleDateFormat("MMM dd", Locale.US);
            DateModel dateModel = new DateModel();
            dateModel.setDate(dates.format(calendar.getTime()));
            dateModel.setDays(days.format(calendar.getTime()));
            dateModel.setFullFormatDate(sdf.format(calendar.getTime()));
            // Calendar.add carries over month and year ends, so the 31 days stay consecutive.
            calendar.add(Calendar.DATE, 1);
            dateModelList.add(dateModel);
        }
        // The adapter gets the tiles, the day timings and holidaysList. On a tap it reports the
        // chosen date, whether the plan is open that day, and that day's close time.
        planDatesAdapter = new PlanDatesAdapter(dateModelList, dayTimingMap, holidaysList, (startDateCallback, todayOpenCallback, planTodayCloseTimeCallback) -> {
            // The close time is kept for createBookingHours, which measures from the chosen slot
            // to it.
            planTodayCloseTime = planTodayCloseTimeCallback;
            startDate = startDateCallback;
            // Proceed is enabled only for an open day; closed days get the grey background.
            if (Objects.equals(todayOpenCallback, "open")) {
                btn_proceed.setEnabled(true);
                btn_proceed.setBackground(btnGradient);
            } else {
                btn_proceed.setEnabled(false);
                btn_proceed.setBackground(ContextCompat.getDrawable(this, R.drawable.button_dark_grey));
            }
            // Only plans whose unit contains Hours or Minutes use time slots; other units hide the
            // time row. This reads planDurationUnit, which changeDataAccordingToPlan sets after
            // setDate returns, so it must be set before a date is tapped.
            if (planDurationUnit.contains("Hours") || planDurationUnit.contains("Minutes")) {
                time_linear_layout.setVisibility(View.VISIBLE);
                // On the first fetch no time adapter exists yet. Later fetches clear the old slots
                // and detach the adapter before the request, because getTimeFromSelectedDate
                // appends to timeModelList.
                if (planTimeAdapter == null) {
                    if (Objects.equals(todayOpenCallback, "open")) {
                        tv_no_time_slots.setVisibility(View.GONE);
                        getTimeFromSelectedDate(startDateCallback, planId);
                        shimmer_time_layout.setVisibility(View.VISIBLE);
                        shimmer_time_layout.startShimmer();
                    } else {
                        time_linear_layout.setVisibility(View.GONE);
                    }
                } else {
                    if (Objects.equals(todayOpenCallback, "open")) {
                        timeModelList.clear();
                        recyclerViewTime.setAdapter(null);
                        planTimeAdapter.notifyDataSetChanged();
                        tv_no_time_slots.setVisibility(View.GONE);
                        shimmer_time_layout.setVisibility(View.VISIBLE);
                        shimmer_time_layout.startShimmer();
                        getTimeFromSelectedDate(startDateCallback, planId);
                    } else {
                        time_linear_layout.setVisibility(View.GONE);
                    }
                }
            } else {
                time_linear_layout.setVisibility(View.GONE);
            }

        });
        recyclerViewDate.setAdapter(planDatesAdapter);
        planDatesAdapter.notifyDataSetChanged();
    }
    /**
     * Requests time slots for one date and plan, then builds a new PlanTimeAdapter over
     * timeModelList. The time shimmer stops only when a successful response arrives.
     */
    private void getTimeFromSelectedDate(String selectedDate, String selectedPlanId) {
        time_linear_layout.setVisibility(View.VISIBLE);
        String url = constant.getBaseURL() + "bookings/check30/";
        RestClient.getInstance().apiService().getTimeSlots(url, selectedDate, selectedPlanId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body() != null) {
                            JSONObject res = new JSONObject(response.body().string());
                            // plan_closed is compared with the text "false", so any other value is
                            // handled as a closed day.
                            if (res.getString("plan_closed").equals("false")) {
                                JSONArray jsonArray = res.getJSONArray("slots");
                                // An open day with an empty slots array disables Proceed and shows
                                // the no-slot message; the adapter below is still built, with no
                                // items.
                                if (jsonArray.length() == 0) {
                                    tv_no_time_slots.setVisibility(View.VISIBLE);
                                    btn_proceed.setBackground(ContextCompat.getDrawable(QuickBookSeatActivity.this, R.drawable.button_dark_grey));
                                    btn_proceed.setEnabled(false);
                                } else {
                                    tv_no_time_slots.setVisibility(View.GONE);
                                    // Each slot keeps its start, end and available count, plus the
                                    // plan period and unit for the adapter.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        TimeModel timeModel = new TimeModel();
                                        timeModel.setStartTime(jsonObject.getString("slot_start"));
                                        timeModel.setAvailableResource(jsonObject.getString("available"));
                                        timeModel.setEndTime(jsonObject.getString("slot_end"));
                                        timeModel.setPlanAccessPeriod(planAccessPeriod);
                                        timeModel.setPlanAccessPeriodUnit(planDurationUnit);
                                        timeModelList.add(timeModel);
                                    }
                                }
                            } else {
                                // A closed day hides the time, duration and people rows, disables
                                // Proceed and shows a dialog asking for another day or plan.
                                btn_proceed.setBackground(ContextCompat.getDrawable(QuickBookSeatActivity.this, R.drawable.button_dark_grey));
                                btn_proceed.setEnabled(false);
                                booking_duration_linear_layout.setVisibility(View.GONE);
                                number_of_people_linear_layout.setVisibility(View.GONE);
                                time_linear_layout.setVisibility(View.GONE);
                                customDialogs.createUniversalDialogWithHorizontalButtons("Plan Closed", "This plan is closed on this day. Please select another day or plan", false,
                                        "", "Ok", keyCallback -> {
                                            if (keyCallback.equals("POSITIVE")) {
                                                customDialogs.dismissAlertDialog();
                                            }

                                        });
                            }
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                    // The adapter is built for every successful response, even when parsing failed
                    // or the day is closed, so the row always reflects timeModelList as it now
                    // stands.
                    planTimeAdapter = new PlanTimeAdapter(timeModelList, b -> {
                        // SIZE selects the createBookingDuration branch. An AVAILABLE_RESOURCES
                        // value of "0" disables Proceed for that slot, and any other value enables
                        // it.
                        bookingDurationListSize = b.getInt("SIZE");
                        if (Objects.equals(b.getString("AVAILABLE_RESOURCES"), "0")) {
                            btn_proceed.setEnabled(false);
                            btn_proceed.setBackground(ContextCompat.getDrawable(QuickBookSeatActivity.this, R.drawable.button_dark_grey));
                        } else {
                            btn_proceed.setEnabled(true);
                            btn_proceed.setBackground(btnGradient);
                        }
                        _12HourFormatTime = b.getString("SELECTED_TIME");
                        _24HourFormatStartTime = b.getString("24HOUR_FORMAT_TIME");
                        // Milliseconds from the chosen start to the day's close time. This caps
                        // the duration choices for non-meeting plans.
                        long difference = createBookingHours(_24HourFormatStartTime);
                        booking_duration_linear_layout.setVisibility(View.GONE);
                        // The duration row is rebuilt only when a duration adapter already exists.
                        // Meeting rooms get the full-day list, and other plans get a list bounded
                        // by the time left before close.
                        if (bookingDurationAdapter != null) {
                            bookingDurationList.clear();
                            recyclerViewPeriodMultiple.setAdapter(null);
                            if (isMeetingRoom) {
                                createBookingDuration(3, 0);
                            } else {
                                createBookingDuration(bookingDurationListSize, difference);
                            }
                        }

                    });
                    recyclerViewTime.setAdapter(planTimeAdapter);
                    shimmer_time_layout.setVisibility(View.GONE);
                    shimmer_time_layout.stopShimmer();
                    planTimeAdapter.notifyDataSetChanged();
                } else {
                    // For a non-success response, the detail field of the error body is shown as a
                    // toast.
                    try {
                        if (response.errorBody() != null) {
                            JSONObject res = new JSONObject(response.errorBody().string());
                            Toast.makeText(QuickBookSeatActivity.this, "" + res.getString("detail"), Toast.LENGTH_SHORT).show();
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
     * Fills bookingDurationList with multiples of planAccessPeriod and attaches a
     * BookingDurationAdapter whose callback stores the picked multiple in periodMultiple. Mode 0
     * gives twelve multiples and mode 3 a full day. Any other mode gives the time left before
     * close, taken from difference. Modes 3 and above divide by planAccessPeriod, so it must be
     * non-zero there.
     */
    private void createBookingDuration(int bookingDurationListSize, long difference) {

        booking_duration_linear_layout.setVisibility(View.VISIBLE);
        if (bookingDurationListSize == 0) {
            // Mode 0 gives twelve choices; a 2-hour plan offers 2, 4, up to 24.
            for (int i = 1; i <= 12; i++) {
                int periodCount = planAccessPeriod * i;
                PlanModel b = new PlanModel();
                b.setName(String.valueOf(periodCount));
                b.setImage(planDurationUnit);
                b.setDifferentiatingLayoutValue(0);
                bookingDurationList.add(b);
            }
            bookingDurationAdapter = new BookingDurationAdapter(bookingDurationList, (multiple, bundle) -> periodMultiple = multiple);
            recyclerViewPeriodMultiple.setAdapter(bookingDurationAdapter);
            bookingDurationAdapter.notifyDataSetChanged();
        } else if (bookingDurationListSize == 3) {
            // Mode 3 for Hours divides the day's 1440 minutes by the period in minutes. A 2-hour
            // period gives 1440 / 120 = 12 choices, 2 through 24.
            if (planDurationUnit.equals("Hours")) {
                int a = planAccessPeriod * 60;
                for (int i = 1; i <= 1440 / a; i++) {
                    int periodCount = planAccessPeriod * i;
                    PlanModel b = new PlanModel();
                    b.setName(String.valueOf(periodCount));
                    b.setImage(planDurationUnit);
                    b.setDifferentiatingLayoutValue(0);
                    bookingDurationList.add(b);
                }
            } else {
                // Mode 3 for other units treats the period as minutes. A 30-minute period gives
                // 1440 / 30 = 48 choices, 30 through 1440.
                for (int i = 1; i <= 1440 / planAccessPeriod; i++) {
                    int periodCount = planAccessPeriod * i;
                    PlanModel b = new PlanModel();
                    b.setName(String.valueOf(periodCount));
                    b.setImage(planDurationUnit);
                    b.setDifferentiatingLayoutValue(0);
                    bookingDurationList.add(b);
                }
            }
            bookingDurationAdapter = new BookingDurationAdapter(bookingDurationList, (multiple, bundle) -> periodMultiple = multiple);
            recyclerViewPeriodMultiple.setAdapter(bookingDurationAdapter);
            bookingDurationAdapter.notifyDataSetChanged();
        } else {
            if (planDurationUnit.equals("Hours")) {

                // For Hours, difference is split into whole hours and leftover minutes, then
                // recombined. From 14:00:00 to a close at 18:30:00, difference is 16,200,000 ms,
                // hours is 4, minutes is 270, the leftover is 30, and totalMinutes is 270.
                int hours = (int) (difference / (1000 * 60 * 60));
                long minutes = (difference / (1000 * 60));
                // Formatting with %02d and parsing back gives the same number. Only the modulo
                // below changes it.
                @SuppressLint("DefaultLocale") String minutesText = String.format("%02d", minutes);
                int minutesInOneHour = 60;

                int minutesInHours = hours * minutesInOneHour;

                long minutesDifference = Long.parseLong(minutesText) % 60;

                long totalMinutes = minutesInHours + minutesDifference;
                // Whole hours left; integer division drops the part hour, so 4 h 30 min gives 4.
                long a = (int) (totalMinutes / 60);
                // Only full multiples fit. With 4 hours left a 1-hour plan offers 1 to 4 and a
                // 2-hour plan offers 2 and 4; a difference of 0 leaves the list empty.
                for (int i = 1; i <= a / planAccessPeriod; i++) {
                    int periodCount = planAccessPeriod * i;
                    PlanModel b = new PlanModel();
                    b.setName(String.valueOf(periodCount));
                    b.setImage(planDurationUnit);
                    b.setDifferentiatingLayoutValue(0);
                    bookingDurationList.add(b);
                }
                bookingDurationAdapter = new BookingDurationAdapter(bookingDurationList, (multiple, bundle) -> periodMultiple = multiple);
                recyclerViewPeriodMultiple.setAdapter(bookingDurationAdapter);

            } else {

                // For other units the same split gives the total minutes left. With 270 minutes
                // and a 30-minute plan, 270 / 30 = 9 choices, 30 through 270.
                int hours = (int) (difference / (1000 * 60 * 60));
                long minutes = (difference / (1000 * 60));
                @SuppressLint("DefaultLocale") String minutesText = String.format("%02d", minutes);
                int minutesInOneHour = 60;
                int minutesInHours = hours * minutesInOneHour;
                long minutesDifference = Long.parseLong(minutesText) % 60;

                long totalMinutes = minutesInHours + minutesDifference;
                long a = (int) totalMinutes;
                for (int i = 1; i <= a / planAccessPeriod; i++) {
                    int periodCount = planAccessPeriod * i;
                    PlanModel b = new PlanModel();
                    b.setName(String.valueOf(periodCount));
                    b.setImage(planDurationUnit);
                    b.setDifferentiatingLayoutValue(0);
                    bookingDurationList.add(b);
                }
                bookingDurationAdapter = new BookingDurationAdapter(bookingDurationList, (multiple, bundle) -> periodMultiple = multiple);
                recyclerViewPeriodMultiple.setAdapter(bookingDurationAdapter);
            }

        }

    }
    /**
     * Appends 1..maxPeople to peopleModelList, so callers clear the list before building a new adapter.
     */
    public void numberOfPeople(int maxPeople) {
        number_of_people_linear_layout.setVisibility(View.VISIBLE);
        for (int i = 1; i <= maxPeople; i++) {
            PeopleModel peopleModel = new PeopleModel();
            peopleModel.setNumber(i);
            peopleModelList.add(peopleModel);
        }
        // For meeting rooms the callback keeps the head count in unitsRequired and the rounded-up
        // unit count for display; 7 people with capacity 4 show 2 units. Other resources use the
        // head count for both.
        numberOfPeopleAdapter = new NumberOfPeopleAdapter(peopleModelList, selectedNumber -> {
            if (isMeetingRoom) {
                unitsRequiredToShow = String.valueOf(totalUnits(selectedNumber, capacity));
                unitsRequired = String.valueOf(selectedNumber);
            } else {
                unitsRequired = String.valueOf(selectedNumber);
                unitsRequiredToShow = String.valueOf(selectedNumber);
            }
        });
        recyclerViewPeople.setAdapter(numberOfPeopleAdapter);
        numberOfPeopleAdapter.notifyDataSetChanged();
        // The discount row is visible only when payments are required; otherwise it is INVISIBLE
        // but keeps its space.
        if (payments_required) {
            apply_discount_layout.setVisibility(View.VISIBLE);
        } else {
            apply_discount_layout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Sends the current selection to the availability endpoint and routes the answer. It either
     * goes straight on to the price data or opens ActivityDialog under request code 786.
     */
    private void checkResourceAvailability() {
        String url = "";
        // Team bookings use the v2 endpoint scoped by teamSlug; member bookings use the general v2
        // one.
        if (!isMemberBookingSelected) {
            url = constant.getBaseURLV2() + "teams/" + teamSlug + "/bookings/check/";
        } else {
            url = constant.getBaseURLV2() + "bookings/check/";
        }
        // planDetails is a field. The same map is forwarded to BookPlanDetailActivity, to
        // startIntent and to the callback request. It is emptied first, so start_time and team are
        // sent only when they apply to this choice.
        planDetails.clear();
        planDetails.put("units_required", String.valueOf(unitsRequired));
        planDetails.put("plan", planId);
        planDetails.put("start_date", startDate);
        planDetails.put("discount_code", mStrDiscount);
        planDetails.put("period_multiples", String.valueOf(periodMultiple));
        if (planDurationUnit.contains("Hours") || planDurationUnit.contains("Minutes")) {
            planDetails.put("start_time", _24HourFormatStartTime);
        }
        if (teamIdForBooking != 0) {
            planDetails.put("team", String.valueOf(teamIdForBooking));
        }


        RestClient.getInstance().apiService().bookPlan(url, token, planDetails).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body() != null) {
                            jsonObject = new JSONObject(response.body().string());
                        }
                        // The body must carry the booleans available, error and request_callback.
                        // A missing key throws JSONException, which is caught and printed.
                        boolean available = jsonObject.getBoolean("available");
                        boolean error = jsonObject.getBoolean("error");
                        boolean request_callback = jsonObject.getBoolean("request_callback");
                        if (!error) {
                            // Not available but a callback is offered: the dialog gets
                            // available_resources and detail, with SHOW_YES FALSE.
                            if (!available && request_callback) {
                                btnProgressBar.setVisibility(View.GONE);
                                btn_proceed.setVisibility(View.VISIBLE);
                                if (payments_required) {
                                    btn_proceed.setText("Proceed to Payment");
                                } else {
                                    btn_proceed.setText("Proceed to Booking");
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("RES", jsonObject.getString("available_resources"));
                                bundle.putString("MESSAGE", jsonObject.getString("detail"));
                                bundle.putString("SHOW_YES", "FALSE");
                                startActivityForResultInCheckRequestCallback(QuickBookSeatActivity.this, bundle);
                            } else if (!request_callback && available) {
                                // Available with no callback option: continue straight to the
                                // price data. The label is reset 200 ms later.
                                sendDataToBookBookPlanActivity(jsonObject);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (payments_required) {
                                            btn_proceed.setText("Proceed to Payment");
                                        } else {
                                            btn_proceed.setText("Proceed to Booking");
                                        }
                                    }
                                }, 200);
                            } else if (available) {
                                btnProgressBar.setVisibility(View.GONE);
                                btn_proceed.setVisibility(View.VISIBLE);
                                if (payments_required) {
                                    btn_proceed.setText("Proceed to Payment");
                                } else {
                                    btn_proceed.setText("Proceed to Booking");
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("RES", jsonObject.getString("available_resources"));
                                bundle.putString("MESSAGE", jsonObject.getString("detail"));
                                bundle.putString("SHOW_YES", "TRUE");
                                startActivityForResultInCheckRequestCallback(QuickBookSeatActivity.this, bundle);
                            }
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Non-success response: restore the button and show the server's detail text
                    // in an error dialog.
                    try {
                        if (response.errorBody() != null) {
                            JSONObject res = new JSONObject(response.errorBody().string());
                            btnProgressBar.setVisibility(View.GONE);
                            btn_proceed.setVisibility(View.VISIBLE);
                            if (payments_required) {
                                btn_proceed.setText("Proceed to Payment");
                            } else {
                                btn_proceed.setText("Proceed to Booking");
                            }
                            customDialogs.createUniversalDialogWithHorizontalButtons("Error", res.getString("detail"), false, "", "Ok", s -> {
                                if (payments_required) {
                                    btn_proceed.setText("Proceed to Payment");
                                } else {
                                    btn_proceed.setText("Proceed to Booking");
                                }
                                if (s.equals("POSITIVE")) {
                                    customDialogs.dismissAlertDialog();
                                }
                            });
                        }
                    } catch (JSONException | IOException t) {
                        t.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network loss restores the button and shows a toast; other failure types leave
                // the screen unchanged.
                if (t instanceof IOException) {
                    Toast.makeText(QuickBookSeatActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                    btnProgressBar.setVisibility(View.GONE);
                    btn_proceed.setVisibility(View.VISIBLE);
                    if (payments_required) {
                        btn_proceed.setText("Proceed to Payment");
                    } else {
                        btn_proceed.setText("Proceed to Booking");
                    }
                }
            }
        });
    }

    /**
     * Returns the milliseconds from the given start time to planTodayCloseTime, both parsed as
     * HH:mm:ss with no date part, so only the time of day counts. For example, 09:00:00 to
     * 17:30:00 gives 30,600,000. A null start or an unparsable time returns 0, and a start after
     * close gives a negative value.
     */
    private long createBookingHours(String _24HourFormatStartTime) {
        long difference = 0;
        if (_24HourFormatStartTime != null) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
            Date closeTime, startTime;
            try {
                closeTime = format.parse(planTodayCloseTime);
                startTime = format.parse(_24HourFormatStartTime);
                difference = closeTime.getTime() - startTime.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return difference;
    }
    /**
     * Fetches the current location's holidays and appends each date_of_holiday to holidaysList. It
     * never clears the list, so the location-change handler clears it before calling.
     */
    void checkHolidaysRequest() {
        String url = constant.getBaseURL() + "locations/"+locationSlug+"/holidays/";

        RestClient.getInstance().apiService().universalRequest(url, token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body() != null) {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            JSONArray array = jsonObject.getJSONArray("results");


                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                holidaysList.add(object.getString("date_of_holiday"));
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //request code for discount
        if (requestCode == DISCOUNT_CODE) {
            if (data != null) {
                // FLAG and POSITION are stored so they go back on the next discount launch. An
                // empty coupon only resets the label; a non-empty one becomes mStrDiscount and
                // shows the remove icon.
                String code = data.getStringExtra("COUPON");
                flag = data.getBooleanExtra("FLAG", false);
                positionFromAdapter = data.getIntExtra("POSITION", 0);
                if (Objects.equals(code, "")) {
                    tv_applied_code.setText(R.string.txtApplyCode);
                } else {
                    tv_applied_code.setText(code);
                    tv_static.setVisibility(View.VISIBLE);
                    mStrDiscount = code;
                    iv_remove_discount.setVisibility(View.VISIBLE);
                }
            }
        }
        //result of the dialog shown after the availability check
        if (requestCode == 786) {
            // Code 786 serves two dialogs, and the SOURCE extra tells them apart. From the
            // availability dialog, OK continues with the stored response and REQUEST_CALLBACK
            // posts planDetails to the callback endpoint.
            if (data != null) {
                String clickResult = data.getStringExtra("CLICKED");
                String source = data.getStringExtra("SOURCE");
                if (Objects.equals(source, "REQUEST_CALLBACK")) {
                    if (Objects.equals(clickResult, "OK")) {
                        sendDataToBookBookPlanActivity(jsonObject);
                    } else if (Objects.equals(clickResult, "REQUEST_CALLBACK")) {
                        sendRequestCallback(planDetails);
                    }
                } else {
                    // From the can-book dialog, YES books for the user, and any other answer books
                    // for someone else with the returned name, email and number.
                    if (Objects.equals(clickResult, "YES")) {
                        startIntent(null, null, null, "YES");
                    } else {
                        String otherName = data.getStringExtra("NAME");
                        String otherEmail = data.getStringExtra("EMAIL");
                        String otherNumber = data.getStringExtra("NUMBER");
                        startIntent(otherName, otherEmail, otherNumber, "BOOK_FOR_SOMEONE_ELSE");
                    }
                }
            }
        }

    }

    /**
     * Rebuilds token from the session. Proceed calls this first, so a login made after the screen
     * opened is used.
     */
    private void getToken (){
        UserSession userSession = new UserSession(this);
        HashMap<String , String> user = userSession.getUserDetails();
        String key = user.get("key");
        if (userSession.checkLogin()) token = "Token " + key; else token = null;
    }

    /**
     * Opens the booking detail screen with the bundle that sendDataToBookBookPlanActivity filled
     * earlier, so it depends on that method having run. The other person's details are attached
     * only when both the name and the email are non-null.
     */
    private void startIntent(String otherName, String otherEmail, String otherNumber, String source) {
        Intent intent = new Intent(this, BookPlanDetailActivity.class);
        intent.putExtra("BUNDLE", bundle);
        intent.putExtra("MAP", planDetails);
        intent.putExtra("PLAN_DURATION", planFullDuration);
        intent.putExtra("PLAN_NAME", planName);
        intent.putExtra("RES_PHOTO", singleResourcePhoto);
        intent.putExtra("RESOURCE_TYPE", resourceTypeName);
        intent.putExtra("DISCOUNT", discount);
        intent.putExtra("DISCOUNT_CODE", mStrDiscount);
        intent.putExtra("SOURCE", source);
        if (otherName != null && otherEmail != null) {
            intent.putExtra("OTHER_NAME", otherName);
            intent.putExtra("OTHER_EMAIL", otherEmail);
            intent.putExtra("OTHER_NUMBER", otherNumber);
        }
        startActivity(intent);
    }

    /**
     * Posts the same planDetails map to the callback endpoint. When error is false the server's
     * detail is shown in a success dialog, and a non-success response shows its detail as a toast.
     */
    private void sendRequestCallback(HashMap<String, String> planDetails) {
        String url = constant.getBaseURL() + "queries/callback/";

        RestClient.getInstance().apiService().universalPost(url, token, planDetails).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body() != null) {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            boolean error = jsonObject.getBoolean("error");
                            if (!error) {
                                customDialogs.createUniversalDialogWithHorizontalButtons("Success", jsonObject.getString("detail"), false, "",
                                        "Ok", keyCallback -> {
                                            if (keyCallback.equals("POSITIVE")) {
                                                customDialogs.dismissAlertDialog();
                                            }

                                        });
                            }

                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (response.errorBody() != null) {
                            JSONObject res = new JSONObject(response.errorBody().string());
                            Toast.makeText(QuickBookSeatActivity.this, "" + res.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException t) {
                        t.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });

    }

    /**
     * Copies the price data from the availability response into the shared bundle. When can_book
     * is true it opens BookPlanDetailActivity; otherwise it opens ActivityDialog under request
     * 786. A missing key throws JSONException before any navigation, which is caught and printed.
     */
    private void sendDataToBookBookPlanActivity(JSONObject jsonObject) {
        try {
            JSONArray jsonArrayTaxes = jsonObject.getJSONArray("taxes");
            JSONObject totalObject = jsonObject.getJSONObject("total");
            JSONObject currentObject = jsonObject.getJSONObject("current");
            JSONArray jsonArrayEntries = jsonObject.getJSONArray("entries");
            double conv_flat = jsonObject.getDouble("conv_flat");
            double conv_per = jsonObject.getDouble("conv_per");

            
            // Values are stored as strings, except the team id as an int and the two convenience
            // fees as doubles.
            bundle.putString("BOOKING_DURATION_COUNTER", String.valueOf(periodMultiple));
            bundle.putString("TAX_ARRAY", jsonArrayTaxes.toString());
            bundle.putString("START_DATE", startDate);
            bundle.putString("START_TIME", _12HourFormatTime);
            bundle.putString("24HOUR_TIME", _24HourFormatStartTime);
            bundle.putString("DISCOUNT", mStrDiscount);
            bundle.putString("TOTAL_OBJECT", totalObject.toString());
            bundle.putString("CURRENT_OBJECT", currentObject.toString());
            bundle.putString("ENTRIES_ARRAY", jsonArrayEntries.toString());
            bundle.putString("PLAN_DURATION_UNIT", planDurationUnit);
            bundle.putString("ACCESS_PERIOD", String.valueOf(planAccessPeriod));
            bundle.putInt("TEAM_BOOKING_ID", teamIdForBooking);
            bundle.putString("TEAM_SLUG", teamSlug);
            bundle.putString("RES_TYPE_SLUG", resourceTypeSlug);
            bundle.putString("RES_TYPE_NAME", resourceTypeName);
            bundle.putString("UNITS_REQUIRED_SHOW", unitsRequiredToShow);

            bundle.putDouble("CONV_PER", conv_per);
            bundle.putDouble("CONV_FLAT", conv_flat);
            // Team bookings pass on TEAM_LOCATION_LIST when the screen was opened from there and
            // LOCATION_LIST_ADAPTER otherwise. Member bookings pass MEMBERS.
            if (!isMemberBookingSelected) {
                bundle.putString("TEAM_SLUG", teamSlug);
                String localSource = "LOCATION_LIST_ADAPTER";
                String teamLocationSource = "TEAM_LOCATION_LIST";
                if (!originSource.equals(teamLocationSource)) {
                    localSource = "LOCATION_LIST_ADAPTER";
                } else {
                    localSource = teamLocationSource;
                }
                bundle.putString("SOURCE", localSource);
                bundle.putString("USER_LEVEL", teamUserLevel);
            } else {
                bundle.putString("SOURCE", "MEMBERS");
            }

            boolean can_book = jsonObject.getBoolean("can_book");
            // discount is kept in a field so startIntent can pass it when the dialog path is
            // taken.
            discount = jsonObject.getDouble("discount");
            btnProgressBar.setVisibility(View.GONE);
            btn_proceed.setVisibility(View.VISIBLE);
            if (payments_required) {
                btn_proceed.setText("Proceed to Payment");
            } else {
                btn_proceed.setText("Proceed to Booking");
            }
            if (can_book) {
                Intent intent = new Intent(QuickBookSeatActivity.this, BookPlanDetailActivity.class);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtra("MAP", planDetails);
                intent.putExtra("PLAN_DURATION", planFullDuration);
                intent.putExtra("PLAN_NAME", planName);
                intent.putExtra("RES_PHOTO", singleResourcePhoto);
                intent.putExtra("RESOURCE_TYPE", resourceTypeName);
                intent.putExtra("DISCOUNT", discount);
                intent.putExtra("DISCOUNT_CODE", mStrDiscount);
                startActivity(intent);
            } else {
                // can_book is false: a dialog asks who the booking is for, and onActivityResult
                // handles the answer.
                startActivityForResult(new Intent(QuickBookSeatActivity.this, ActivityDialog.class)
                        .putExtra("SOURCE", "QUICK_BOOK_SEAT_ACTIVITY"), 786);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Opens ActivityDialog in REQUEST_CALLBACK mode with the availability bundle. The result
     * arrives under code 786.
     */
    private void startActivityForResultInCheckRequestCallback(Context context, Bundle bundle) {

        Intent intent = new Intent(context, ActivityDialog.class);
        intent.putExtra("SOURCE", "REQUEST_CALLBACK");
        intent.putExtra("BUNDLE", bundle);
        startActivityForResult(intent, 786);
    }

    /**
     * Rounds a head count up to whole units. 7 people with capacity 4 gives 1 remainder 3, so 2
     * units; 8 people gives exactly 2. seatCapacity must be non-zero.
     */
    private int totalUnits(int numberOfPeople, int seatCapacity) {
        int a = numberOfPeople / seatCapacity;
        int b = numberOfPeople % seatCapacity;
        if (b == 0) {
            return a;
        } else {
            return a + 1;
        }
    }

    /**
     * Builds the same planDetails as checkResourceAvailability and posts it to the request-only
     * endpoint. The reply is kept in jsonObject and its detail is shown in a success dialog.
     */
    private void requestOnly() {
        String url = constant.getBaseURL() + "queries/request-only/";
        planDetails.clear();
        planDetails.put("units_required", String.valueOf(unitsRequired));
        planDetails.put("plan", planId);
        planDetails.put("start_date", startDate);
        planDetails.put("discount_code", mStrDiscount);
        planDetails.put("period_multiples", String.valueOf(periodMultiple));
        if (planDurationUnit.contains("Hours") || planDurationUnit.contains("Minutes")) {
            planDetails.put("start_time", _24HourFormatStartTime);
        }
        if (teamIdForBooking != 0) {
            planDetails.put("team", String.valueOf(teamIdForBooking));
        }


        RestClient.getInstance().apiService().bookPlan(url, token, planDetails).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body() != null) {
                            jsonObject = new JSONObject(response.body().string());
                            btnProgressBar.setVisibility(View.GONE);
                            btn_proceed.setVisibility(View.VISIBLE);
                            if (payments_required) {
                                btn_proceed.setText("Proceed to Payment");
                            } else {
                                btn_proceed.setText("Proceed to Booking");
                            }
                            customDialogs.createUniversalDialogWithHorizontalButtons("Success", jsonObject.getString("detail"), false, "", "Ok", s -> {
                                if (s.equals("POSITIVE")) {
                                    customDialogs.dismissAlertDialog();
                                }
                            });

                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Non-success response: restore the button and show the server's detail in an
                    // error dialog.
                    try {
                        if (response.errorBody() != null) {
                            JSONObject res = new JSONObject(response.errorBody().string());
                            btnProgressBar.setVisibility(View.GONE);
                            btn_proceed.setVisibility(View.VISIBLE);
                            if (payments_required) {
                                btn_proceed.setText("Proceed to Payment");
                            } else {
                                btn_proceed.setText("Proceed to Booking");
                            }
                            customDialogs.createUniversalDialogWithHorizontalButtons("Error", res.getString("detail"), false, "", "Ok", s -> {
                                if (s.equals("POSITIVE")) {
                                    customDialogs.dismissAlertDialog();
                                }
                            });
                        }
                    } catch (JSONException | IOException t) {
                        t.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network loss restores the button and shows a toast; other failure types leave
                // it hidden behind the progress bar.
                if (t instanceof IOException) {
                    Toast.makeText(QuickBookSeatActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                    btnProgressBar.setVisibility(View.GONE);
                    btn_proceed.setVisibility(View.VISIBLE);
                    if (payments_required) {
                        btn_proceed.setText("Proceed to Payment");
                    } else {
                        btn_proceed.setText("Proceed to Booking");
                    }
                }
            }
        });
    }

    /**
     * Fetches the active teams and builds the team adapter. It appends to
     * teamModelInBookingsPageArrayList, so the team-tab handler clears the list first. Tapping a
     * team card stores that team's slug, user level and id for the booking.
     */
    private void getTeamDetails() {
        String url = constant.getBaseURL() + "teams/?status=active&source=common-booking";

        RestClient.getInstance().apiService().universalRequest(url, token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        shimmer_team_layout.setVisibility(View.GONE);
                        shimmer_team_layout.stopShimmer();
                        if (response.body() != null) {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            JSONArray jsonArray = jsonObject.getJSONArray("results");

                            // With no teams the member/team switch is hidden.
                            booking_type_layout.setVisibility(jsonArray.length() == 0 ? View.GONE : View.VISIBLE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                shimmer_team_layout.setVisibility(View.GONE);
                                JSONObject object = jsonArray.getJSONObject(i);
                                TeamModelInBookingsPage teamModelInBookingsPage = new TeamModelInBookingsPage();
                                teamModelInBookingsPage.setId(object.getInt("id"));
                                teamModelInBookingsPage.setSlug(object.getString("slug"));
                                teamModelInBookingsPage.setName(object.getString("name"));
                                teamModelInBookingsPage.setTeamCode(object.getString("code"));
                                teamModelInBookingsPage.setUserLevel(object.getString("user_level"));
                                teamModelInBookingsPageArrayList.add(teamModelInBookingsPage);
                            }
                            // For a location-list launch, the team from the intent is found by
                            // slug, its index is used as the highlighted position, and it is
                            // scrolled into view. With no match the position stays at its last
                            // value.
                            if (originSource.equals("LOCATION_LIST_ADAPTER")) {
                                for (int i = 0; i < teamModelInBookingsPageArrayList.size(); i++) {
                                    if (teamSlug.equals(teamModelInBookingsPageArrayList.get(i).getSlug())) {
                                        teamSelectionPositon = i;
                                        recyclerViewTeams.getLayoutManager().scrollToPosition(teamSelectionPositon);
                                    }
                                }
                            }

                        }
                        // The adapter is built even when the body is null, over whatever the list
                        // then holds.
                        TeamsAdapterInBookings adapterInBookingsPage = new TeamsAdapterInBookings(teamSelectionPositon,teamModelInBookingsPageArrayList, new TeamsAdapterInBookings.OnItemCardClickListener() {
                            @Override
                            public void onCardClicked(TeamModelInBookingsPage teamModel) {
                                
                                teamSlug = teamModel.getSlug();
                                teamUserLevel = teamModel.getUserLevel();
                                teamIdForBooking = teamModel.getId();
                                
                            }
                        });

                        recyclerViewTeams.setAdapter(adapterInBookingsPage);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_remove_discount:
                // Confirming clears the code and the flag, so the next request sends an empty
                // discount_code.
                customDialogs.createUniversalDialogWithHorizontalButtons("Remove Discount", "Do you want to remove applied discount code?", false, "", "Ok", s -> {
                    if (Objects.equals(s, "POSITIVE")) {
                        customDialogs.dismissAlertDialog();
                        tv_applied_code.setText(R.string.txtApplyCode);
                        tv_static.setVisibility(View.GONE);
                        iv_remove_discount.setVisibility(View.GONE);
                        mStrDiscount = "";
                        flag = false;
                    }
                });
                break;
            case R.id.card_team_booking_layout:
                // Team mode reloads the team list from scratch and shows it. teamIdForBooking
                // keeps its last value until a team card is tapped.
                isMemberBookingSelected = false;
                tvTeamBooking.setTextColor(selectionColor);
                tvMemberBooking.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));
                teamModelInBookingsPageArrayList.clear();
                getTeamDetails();
                shimmer_team_layout.setVisibility(View.VISIBLE);
                shimmer_team_layout.startShimmer();
                team_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.card_member_booking_layout:
                // Member mode zeroes the team id and removes team from planDetails, so no team is
                // sent.
                isMemberBookingSelected = true;
                teamIdForBooking = 0;
                planDetails.remove("team");
                tvMemberBooking.setTextColor(selectionColor);
                tvTeamBooking.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));
                team_layout.setVisibility(View.GONE);
                break;
            case R.id.btn_proceed:
                // The token is refreshed and the login checked first. Logged-out users are sent to
                // MainActivity.
                getToken();
                if (userSession.checkLogin()) {
                    // Taps within 1200 ms of the last accepted one are ignored.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1200) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // A missing date shows a toast. Only a non-null startDate goes on to a
                    // request.
                    if (Objects.equals(startDate, null) || Objects.equals(startDate, "null")) {
                        Toast.makeText(this, "Please Select Date", Toast.LENGTH_SHORT).show();
                    }

                    if (!Objects.equals(startDate, null)) {
                        // Request-only plans skip the availability check and swap the button for a
                        // progress bar.
                        if (isRequestOnly) {
                            btnProgressBar.setVisibility(View.VISIBLE);
                            btn_proceed.setVisibility(View.GONE);
                            requestOnly();
                            
                        } else {
                            // Otherwise the label moves through three texts at 500, 2200 and 3200
                            // ms, and the availability request starts with the last one. Each
                            // ValueAnimator's values are not read; its update callback only sets
                            // the label during the 700 ms run.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 0.01f);
                                    anim.setDuration(700);
                                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                            btn_proceed.setText("Checking availability...");
                                        }
                                    });
                                    anim.start();
                                }
                            }, 500);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 0.01f);
                                    anim.setDuration(700);
                                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                            btn_proceed.setText("Preparing resources...");
                                        }
                                    });
                                    anim.start();
                                }
                            }, 2200);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 0.01f);
                                    anim.setDuration(700);
                                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                            if (payments_required) {
                                                btn_proceed.setText("Calculating taxes...");
                                            } else {
                                                btn_proceed.setText("Looking for inventory...");
                                            }

                                        }
                                    });
                                    anim.start();
                                    checkResourceAvailability();
                                }
                            }, 3200);

                        }

                    }
                } else {
                   startActivity(new Intent(this,MainActivity.class).putExtra("SOURCE", "QUICK_BOOK_SEAT_ACTIVITY"));
                }

                break;
            case R.id.apply_discount_layout:
                // ApplyDiscountActivity gets the location and the previous FLAG and POSITION, and
                // replies under DISCOUNT_CODE.
                Intent intent = new Intent(this, ApplyDiscountActivity.class);
                intent.putExtra("LOCATION_SLUG", locationSlug);
                intent.putExtra("FLAG", flag);
                intent.putExtra("POSITION", positionFromAdapter);
                startActivityForResult(intent, DISCOUNT_CODE);
                break;
            case R.id.tv_booking_location:
                // The location sheet gets the loaded locations and the current slug.
                Bundle locationArgs = new Bundle();
                locationArgs.putString("SOURCE", "QUICK_BOOK");
                locationArgs.putString("LOCATION_SLUG", locationSlug);
                locationArgs.putSerializable("MODEL", locationModelArrayList);
                bookingDialogFragment.setArguments(locationArgs);
                bookingDialogFragment.show(getSupportFragmentManager(), "");
                break;
            case R.id.plan_card:
                // The plan sheet gets the loaded plans and the selected plan slug.
                Bundle planArgs = new Bundle();
                planArgs.putString("SOURCE", "QUICK_BOOK");
                planArgs.putString("LOCATION_SLUG", locationSlug);
                planArgs.putString("SELECTED_PLAN", selectedPlanSlug);
                planArgs.putSerializable("MODEL", planModelArrayList);
                quickBookPlanFragment.setArguments(planArgs);
                quickBookPlanFragment.show(getSupportFragmentManager(), "");
                break;
        }
    }

    /**
     * Handles a location choice on the main thread. It updates the location name, slug and
     * start-booking line and clears the chosen plan. It then reloads plans and refetches holidays
     * into a cleared list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Events.passBundle message) {

        Bundle bundle = message.getBundle();
        String source = bundle.getString("SOURCE");

            String locationName = bundle.getString("NAME");
            tvBookingLocation.setText(locationName);
            locationSlug = bundle.getString("SLUG");
            startBookingDate = bundle.getString("DATE");
            if (CheckEmptyString.checkString(startBookingDate).equals("null")) {
                tvBookingStartFrom.setVisibility(View.GONE);
            } else {
                String changedDate = "Booking starts from: " + timeStampConverter.changeFormat(startBookingDate, "dd-MMM-yyyy");
                tvBookingStartFrom.setText(changedDate);
                String startBookingDay = timeStampConverter.changeFormat(startBookingDate, "yyyy-MM-dd");
                // yyyy-MM-dd strings sort in date order. A current date after the start day hides
                // the line, because booking is already open.
                if (currentDate.compareTo(startBookingDay) > 0) {
                    tvBookingStartFrom.setVisibility(View.GONE);
                } else {
                    tvBookingStartFrom.setVisibility(View.VISIBLE);
                }
            }
            tvBookingLocation.setTextColor(selectionColor);
            tvBookingStartFrom.setTextColor(selectionColor);
            // The old plan choice is cleared before the new location's plans load.
            selectedPlanSlug = "";
            selectedPlanPrice = "";
            planCardLayout.setVisibility(View.GONE);
            planShimmerLayout.setVisibility(View.VISIBLE);
            planShimmerLayout.startShimmer();
            getLocationFirstPlan(locationSlug);
            holidaysList.clear();
            checkHolidaysRequest();

    }
    /**
     * Handles a plan choice on the main thread. It shows the plan's name and price and rebuilds
     * the pickers from it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Events.passPlanModel message) {

        tvSelectedPlanName.setTextColor(selectionColor);
        tvSelectedPlanPrice.setTextColor(selectionColor);
        selectedPlanName = message.getModel().getName();
        selectedPlanPrice = message.getModel().getPrice();
        selectedPlanSlug = message.getModel().getSlug();
        tvSelectedPlanName.setText(selectedPlanName);
        tvSelectedPlanPrice.setText(numberFormatter.formattedPrice(selectedPlanPrice));
        changeDataAccordingToPlan(message.getModel());

    }
    /**
     * Resets the discount and rebuilds every picker for one plan. dayTimingMap maps each day to
     * its open flag, open time and close time, as strings, for the date adapter.
     */
    private void changeDataAccordingToPlan(com.solvitec.ofis.bookSeat.quickBookPlans.newPlanModel.PlanModel planModel) {
        tv_applied_code.setText(R.string.txtApplyCode);
        tv_static.setVisibility(View.GONE);
        iv_remove_discount.setVisibility(View.GONE);
        mStrDiscount = "";
        flag = false;
        time_linear_layout.setVisibility(View.GONE);
        HashMap<String, String[]> dayTimingMap = new HashMap<>();
        if (planModel.getPlanTimingsModelArrayList().size() > 0) {
            for (int i = 0; i < planModel.getPlanTimingsModelArrayList().size(); i++) {
                dayTimingMap.put(planModel.getPlanTimingsModelArrayList().get(i).getDay(), new String[]{String.valueOf(planModel.getPlanTimingsModelArrayList().get(i).
                        isOpenToday()), planModel.getPlanTimingsModelArrayList().get(i).getOpenTime(), planModel.getPlanTimingsModelArrayList().get(i).getCloseTime()});

            }
        }
        // A rebuild clears the dates and forgets the chosen date and start time, so Proceed cannot
        // send values picked under the previous plan.
        if (planDatesAdapter == null) {
            setDate(dayTimingMap);
        } else {
            dateModelList.clear();
            recyclerViewDate.setAdapter(null);
            startDate = null;
            _24HourFormatStartTime = null;
            setDate(dayTimingMap);
        }
        // These fields are read later by the date and time callbacks, the request builders and the
        // detail-screen extras.
        planId = String.valueOf(planModel.getId());
        planDurationUnit = planModel.getAccessPeriodUnit();
        planAccessPeriod = planModel.getAccessPeriod();
        planName = planModel.getName();
        resourceTypeName = planModel.getPlanResourceType().getName();
        numberOfEnabledResource = planModel.getPlanResourceType().getNumberOfEnabledResource();
        planFullDuration = planModel.getAccessPeriod() + " " + planModel.getAccessPeriodUnit();
        singleResourcePhoto = planModel.getPlanResourceType().getPhoto();
        capacity = planModel.getPlanResourceType().getCapacity();
        isMeetingRoom = planModel.getPlanResourceType().isMeetingRoom();
        resourceTypeSlug = planModel.getPlanResourceType().getSlug();
        isRequestOnly = planModel.isRequestOnly();

        // Request-only plans use request wording in the title and on the button.
        if (isRequestOnly) {
            toolbar.setTitle("Request to Book");
            btn_proceed.setText("Request to Book");
        } else {
            toolbar.setTitle("Book Now");
            if (payments_required) {
                btn_proceed.setText("Proceed to Payment");
            } else {
                btn_proceed.setText("Proceed to Booking");
            }
        }



        // Upper bound for the head-count picker: capacity per unit times enabled units. Capacity 4
        // with 3 units gives 1 to 12; zero enabled units gives an empty picker.
        int maxPeople = capacity * numberOfEnabledResource;
        if (isMeetingRoom) {
            tv_unit_of_seats.setVisibility(View.VISIBLE);
            String textForMeetingRoom = "1 unit seats " + capacity + " people";
            tv_unit_of_seats.setText(textForMeetingRoom);
        } else {
            tv_unit_of_seats.setVisibility(View.GONE);
        }
        // numberOfPeople appends, so an existing list is cleared and the adapter detached first.
        if (numberOfPeopleAdapter == null) {
            numberOfPeople(maxPeople);
        } else {
            peopleModelList.clear();
            recyclerViewPeople.setAdapter(null);
            numberOfPeople(maxPeople);
        }
        // Old slots are dropped here; the date callback fetches new ones.
        if (planTimeAdapter != null) {
            timeModelList.clear();
            recyclerViewTime.setAdapter(null);
        }
        // Meeting rooms start with the full-day duration list (mode 3) and other plans with twelve
        // multiples (mode 0).
        if (bookingDurationAdapter == null) {
            if (isMeetingRoom) {
                createBookingDuration(3, 0);
            } else {
                createBookingDuration(0, 0);
            }

        } else {
            bookingDurationList.clear();
            recyclerViewPeriodMultiple.setAdapter(null);
            if (isMeetingRoom) {
                createBookingDuration(3, 0);
            } else {
                createBookingDuration(0, 0);
            }
        }

        // With no enabled resources the sections stay visible, but Proceed is disabled and a
        // message is shown.
        if (numberOfEnabledResource == 0) {
            date_linear_layout.setVisibility(View.VISIBLE);
            booking_duration_linear_layout.setVisibility(View.VISIBLE);
            number_of_people_linear_layout.setVisibility(View.VISIBLE);
            btn_proceed.setEnabled(false);
            btn_proceed.setBackground(getResources().getDrawable(R.drawable.button_dark_grey));
            tv_no_enabled_resource.setVisibility(View.VISIBLE);
            tv_no_enabled_resource.setText(getString(R.string.txtNoEnabledResources));
            tv_unit_of_seats.setVisibility(View.GONE);
            if (payments_required) {
                apply_discount_layout.setVisibility(View.VISIBLE);
            } else {
                apply_discount_layout.setVisibility(View.INVISIBLE);
            }
        } else {
            date_linear_layout.setVisibility(View.VISIBLE);
            number_of_people_linear_layout.setVisibility(View.VISIBLE);
            booking_duration_linear_layout.setVisibility(View.VISIBLE);
            if (payments_required) {
                apply_discount_layout.setVisibility(View.VISIBLE);
            } else {
                apply_discount_layout.setVisibility(View.INVISIBLE);
            }
            btn_proceed.setEnabled(true);
            btn_proceed.setBackground(btnGradient);
            tv_no_enabled_resource.setVisibility(View.GONE);
            tv_unit_of_seats.setVisibility(isMeetingRoom ? View.VISIBLE : View.GONE);

        }

    }
    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here pairs with the register in onStart, so events arrive only while the
        // screen is started.
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Registers for the location and plan events handled by the two getMessage subscribers.
        EventBus.getDefault().register(this);
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Restores the action label after returning from another screen, because the availability
        // flow writes progress texts into it.
        if (payments_required) {
            btn_proceed.setText("Proceed to Payment");
        } else {
            btn_proceed.setText("Proceed to Booking");
        }
    }

    /**
     * Loads location names on an io thread with RxJava and handles the result on the main thread.
     * The location matching locationSlug is chosen, or the first one when no slug is set. Its name
     * and start-booking date fill the card, and then plans and holidays are requested for it.
     */
    private void getAllLocation() {
        String url = constant.getBaseURL() + "locations/names/";
        RxJavaRestClient.getInstance().apiService().getBookingLocation(url, token, "ios").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<LocationResultsModel>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull LocationResultsModel responseBody) {
                locationModelArrayList = responseBody.getLocationModelArrayList();
                for (int i = 0; i < locationModelArrayList.size(); i++) {
                    if (CheckEmptyString.checkString(locationSlug).equals("null")) {
                        startBookingDate = locationModelArrayList.get(0).getStartBookingFrom();
                        selectedLocation = locationModelArrayList.get(0).getName();
                        locationSlug = locationModelArrayList.get(0).getSlug();
                    } else {
                        if (locationModelArrayList.get(i).getSlug().equals(locationSlug)) {
                            startBookingDate = locationModelArrayList.get(i).getStartBookingFrom();
                            selectedLocation = locationModelArrayList.get(i).getName();
                            locationSlug = locationModelArrayList.get(i).getSlug();
                        }
                    }
                }
                locationShimmerLayout.stopShimmer();
                locationShimmerLayout.setVisibility(View.GONE);
                bookingLocationCard.setVisibility(View.VISIBLE);
                // The start-booking line shows only when that day is today or later.
                if (CheckEmptyString.checkString(startBookingDate).equals("null")) {
                    tvBookingStartFrom.setVisibility(View.GONE);
                } else {
                    String changedDate = "Booking starts from: " + timeStampConverter.changeFormat(startBookingDate, "dd-MMM-yyyy");
                    tvBookingStartFrom.setText(changedDate);
                    tvBookingStartFrom.setTextColor(selectionColor);
                    String startBookingDay = timeStampConverter.changeFormat(startBookingDate, "yyyy-MM-dd");
                    if (currentDate.compareTo(startBookingDay) > 0) {
                        tvBookingStartFrom.setVisibility(View.GONE);
                    } else {
                        tvBookingStartFrom.setVisibility(View.VISIBLE);
                    }
                }
                tvBookingLocation.setText(selectedLocation);
                tvBookingLocation.setTextColor(selectionColor);

                // Plans and holidays are requested for the resolved slug once the location list
                // has loaded.
                getLocationFirstPlan(locationSlug);
                checkHolidaysRequest();
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }
        });
    }
}
