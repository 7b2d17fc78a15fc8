/*
 * Builds a member home screen by filling one RecyclerView from several independent Retrofit
 * requests: profile, glance data, due and upcoming payments, coupons and upcoming bookings. Each
 * callback stores its result in a field and then builds a fresh HomeFragmentAdapter from every
 * list field, so the screen shows whatever has arrived so far and the last callback to finish
 * decides the final adapter. The glance response also yields the active bookings and guests and
 * the quick-link list, including distance-based tea and coffee links that need location
 * permission. Pull-to-refresh, a retry button, sticky EventBus messages received between onResume
 * and onPause, and the permission result each rerun parts of this flow.
 */
package com.solvitec.ofis.newHomeFragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.ofis.CustomDialogs;
import com.solvitec.ofis.MainActivity;
import com.solvitec.ofis.R;
import com.solvitec.ofis.RestClient;
import com.solvitec.ofis.creditAndCoupons.CouponsModel;
import com.solvitec.ofis.helper.CheckEmptyString;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.helper.Events;
import com.solvitec.ofis.helper.GPSTracker;
import com.solvitec.ofis.homeFragment.GlanceModel;
import com.solvitec.ofis.memberAtAGlance.QuickLinksModel;
import com.solvitec.ofis.membershipBenefits.Benefits;
import com.solvitec.ofis.model.DummyDiscountModel;
import com.solvitec.ofis.model.UserModel;
import com.solvitec.ofis.newHomeFragment.active.ActiveBookingModel;
import com.solvitec.ofis.newHomeFragment.active.ActiveGuestsModel;
import com.solvitec.ofis.newHomeFragment.payments.NewPaymentScheduleModel;
import com.solvitec.ofis.newHomeFragment.payments.PaymentResultsModel;
import com.solvitec.ofis.newHomeFragment.payments.UpComingPaymentModel;
import com.solvitec.ofis.newHomeFragment.upcomingBookings.UpComingBookingResult;
import com.solvitec.ofis.newHomeFragment.upcomingBookings.UpComingBookings;
import com.solvitec.ofis.sharedPrefreces.AppDomainSession;
import com.solvitec.ofis.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.ofis.sharedPrefreces.UserSession;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fields act as shared state between callbacks that finish in no fixed order. List fields
 * start as empty lists so an adapter can be built before any response arrives, while locationModel
 * and userModel stay null until their responses succeed and are passed to the adapter as null
 * until then.
 */
public class BetterHomeFragment extends Fragment {

    /**
     * Set only by a successful profile response; every adapter built before that receives null
     * here.
     */
    private UserModel userModel;

    /**
     * The one list field that is never reassigned: it is cleared and refilled in place, so an
     * adapter already holding it sees the new contents after notifyDataSetChanged.
     */
    private ArrayList<QuickLinksModel> quickLinksModelsList = new ArrayList<>();
    private ShimmerFrameLayout shimmer_layout;
    RecyclerView recyclerView;
    HomeFragmentAdapter homeFragmentAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CustomDialogs customDialogs;
    private Button btnTryAgain;
    private View noInternetConnection;

    /**
     * Replaced by the response list only when payments_required is true; otherwise it keeps its
     * earlier contents, which are empty at first and after a PAYMENT_UPDATED message.
     */
    ArrayList<PaymentResultsModel> duePaymentList = new ArrayList<>();
    ArrayList<PaymentResultsModel> upComingPaymentList = new ArrayList<>();
    private ArrayList<CouponsModel.result> couponsModelArrayList = new ArrayList<>();
    private ArrayList<Benefits> benefitsArrayList = new ArrayList<>();
    private ArrayList<GlanceModel.PreBookLocation> preBookLocationArrayList = new ArrayList<>();
    private ArrayList<GlanceModel.MRPlans> mrPlansArrayList = new ArrayList<>();
    private ArrayList<GlanceModel.DailyPlans> dailyPlansArrayList = new ArrayList<>();
    private ArrayList<GlanceModel.Bookings> bookingModelList = new ArrayList<>();
    private ArrayList<GlanceModel.TeamBookings> teamBookingsArrayList = new ArrayList<>();
    private ArrayList<GlanceModel.Events> eventsArrayList = new ArrayList<>();
    private ArrayList<UpComingBookingResult> upcomingBookingsList = new ArrayList<>();
    private ArrayList<GlanceModel.ClosedLocations> closedLocationsArrayList = new ArrayList<>();
    private ArrayList<GlanceModel.Guests> guestsModelList = new ArrayList<>();
    private ArrayList<ActiveBookingModel> activeBookingModelArrayList = new ArrayList<>();
    private ArrayList<ActiveGuestsModel> activeGuestModelArrayList = new ArrayList<>();
    /**
     * Left null until the glance call succeeds, unlike the other list fields.
     */
    private ArrayList<GlanceModel.Locations> locationModel;

    public BetterHomeFragment() {
        // Required empty public constructor
    }

    /**
     * Created in initViews; every request method reads its base URL, so none of them may run
     * before initViews.
     */
    Constant constant;
    UserSession userSession;
    /**
     * Filled from the glance response and null before it.
     */
    DummyDiscountModel dummyDiscountModel;

    /**
     * userSlug is inserted into the members, coupons and upcoming-bookings paths; token is sent
     * with every request and is null when no user is logged in.
     */
    String userSlug;
    String token;
    /**
     * Read as text from AppDomainSession and passed to the adapter without conversion; stays null
     * if the context was missing in initViews.
     */
    private String isIotEnabled;

    /**
     * gpsTracker is recreated on each distance check; first_loc_lat and first_loc_lng hold the
     * glance response's first location as strings so the permission callback can repeat the check
     * later.
     */
    GPSTracker gpsTracker;
    private String first_loc_lat, first_loc_lng;

    /**
     * Raw text flags from CheckAppFeatureSession. chaipoint_radius is parsed as an int and
     * compared with a distance in metres, so it must hold a whole number.
     */
    String chaipoint;
    String require_payments_for_bookings;
    String chaipoint_radius;
    /**
     * Decides whether the tea and coffee checks run at all; initViews ends by setting it to true.
     */
    boolean chaipoint_enabled;

    /**
     * Ties requestPermission to the matching case in onRequestPermissionsResult; any other request
     * code is ignored there.
     */
    private final static int PERMISSION_CODE = 7686;

    /**
     * False until initViews reads the feature flag; gates whether payment responses are stored.
     */
    boolean payments_required;

    CheckAppFeatureSession checkAppFeatureSession;

    /**
     * attachToRoot is false because the fragment manager attaches the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_better_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must run before anything else here, because it sets recyclerView, constant,
        // token and userSlug, which every following call uses.
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        // The layout manager is set before any adapter so each later setAdapter can lay out at
        // once.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        // Six requests are started together; their callbacks may arrive in any order, and each one
        // rebuilds the adapter from the fields as they stand then.
        getUserNameRequest();
        callWebService();
        getDuePayments();
        getUpcomingPayments();
        // With status "false" the coupons are stored but no adapter is built; they show up only
        // when a later callback rebuilds the adapter.
        getResourceCredits("false");
        getUpComings();

        // Pull-to-refresh reruns the same requests. The quick links are cleared first because the
        // glance callback appends to that list, and without the clear each refresh would add a
        // second copy of every link.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            try {
                quickLinksModelsList.clear();
                getUserNameRequest();
                callWebService();
                getDuePayments();
                getUpcomingPayments();
                getUpComings();
                // An empty status, like "false", stores coupons without rebuilding the adapter.
                getResourceCredits("");
                // Redraws the current adapter right away so the cleared quick-link list takes
                // effect before new responses arrive.
                if (homeFragmentAdapter != null)
                    homeFragmentAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                // Any exception while starting the requests is only printed; the refresh indicator
                // is then left for the glance callbacks to stop.
                e.printStackTrace();
            }
        });

        // After 300 ms an adapter is built from whatever has arrived; if no response is in yet it
        // gets empty lists and null models, and later callbacks replace it. The no-argument
        // Handler posts to the looper of the thread running onViewCreated.
        new Handler().postDelayed(() -> {
            homeFragmentAdapter =
                    new HomeFragmentAdapter(dummyDiscountModel, quickLinksModelsList, duePaymentList,
                            upComingPaymentList, couponsModelArrayList,
                            mrPlansArrayList, dailyPlansArrayList, benefitsArrayList,
                            bookingModelList, guestsModelList, teamBookingsArrayList, preBookLocationArrayList,
                            upcomingBookingsList, eventsArrayList, activeBookingModelArrayList, activeGuestModelArrayList, locationModel, closedLocationsArrayList, userModel, isIotEnabled, payments_required);
            recyclerView.setAdapter(homeFragmentAdapter);
            // Posted sticky so a subscriber that registers after this moment still receives the
            // latest DATA_LOADED message.
            EventBus.getDefault().postSticky(new Events.ActivityMessage("DATA_LOADED"));
        }, 300);
    }

    private void initViews(View view) {
        // The session and dialog helpers are built from getContext, which is only non-null while
        // the fragment is attached.
        constant = new Constant(getContext());
        recyclerView = view.findViewById(R.id.recyclerView);
        userSession = new UserSession(getContext());
        // The stored "key" becomes the auth token and "slug" the member path segment used in
        // several request URLs.
        HashMap<String, String> user = userSession.getUserDetails();
        String key = user.get("key");
        userSlug = user.get("slug");
        // Token format is "Token " followed by the key, e.g. key abc gives "Token abc"; when
        // checkLogin is false the token is null.
        if (userSession.checkLogin()) {
            token = "Token " + key;
        } else {
            token = null;
        }

        btnTryAgain = view.findViewById(R.id.btnTryAgain);
        noInternetConnection = view.findViewById(R.id.no_internet_connection);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        shimmer_layout = view.findViewById(R.id.shimmer_layout);
        customDialogs = new CustomDialogs(getContext());

        // The IoT flag is read only when a context exists; otherwise isIotEnabled stays null.
        if (getContext() != null) {
            AppDomainSession appDomainSession = new AppDomainSession(getContext());
            isIotEnabled = appDomainSession.getUserDetails().get("iot_enabled");
            Log.e("asdasd", isIotEnabled + "");
        }

        checkAppFeatureSession = new CheckAppFeatureSession(getActivity());
        // The app feature flags are read once per view creation, so a flag change takes effect
        // only when the view is created again.
        HashMap<String, String> features = checkAppFeatureSession.getAppFeatureDetails();
        require_payments_for_bookings = features.get("require_payments_for_bookings");
        chaipoint = features.get("chaipoint");
        chaipoint_radius = features.get("chaipoint_radius");

        // Only the exact text "true" sets the flag; any other text sets false, and when
        // checkString returns "null" the field keeps its previous value, false on first use.
        if (!CheckEmptyString.checkString(require_payments_for_bookings).equals("null")) {
            if (require_payments_for_bookings.equals("true")) {
                payments_required = true;
            } else {
                payments_required = false;
            }
        }
        // Same rule for the chaipoint flag: exact "true" enables it, other text disables it, and
        // "null" leaves it unchanged.
        if (!CheckEmptyString.checkString(chaipoint).equals("null")) {
            if (chaipoint.equals("true")) {
                chaipoint_enabled = true;
            } else {
                chaipoint_enabled = false;
            }
        }

        // overrides the feature flag read above
       chaipoint_enabled = true;
    }

    /**
     * Fetches payment schedule entries with status "due" and rebuilds the adapter whenever the
     * response succeeds with a body.
     */
    private void getDuePayments() {
        String requestURL = constant.getBaseURL() + "bookings/schedule/?status=due";
        RestClient.getInstance().apiService().getPaymentSchedule(requestURL, token).enqueue(new Callback<NewPaymentScheduleModel>() {
            @Override
            public void onResponse(Call<NewPaymentScheduleModel> call, Response<NewPaymentScheduleModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The response replaces the list only when payments are required; the adapter
                    // is rebuilt in both cases, so it gets the new flag value too.
                    if (payments_required)
                        duePaymentList = response.body().getPaymentResultsModelArrayList();

                    // A new adapter is built instead of notifying the old one because the list
                    // fields now point at different objects than the old adapter holds.
                    homeFragmentAdapter =
                            new HomeFragmentAdapter(dummyDiscountModel, quickLinksModelsList, duePaymentList, upComingPaymentList,
                                    couponsModelArrayList, mrPlansArrayList, dailyPlansArrayList,
                                    benefitsArrayList, bookingModelList, guestsModelList, teamBookingsArrayList,
                                    preBookLocationArrayList, upcomingBookingsList, eventsArrayList, activeBookingModelArrayList, activeGuestModelArrayList, locationModel, closedLocationsArrayList, userModel, isIotEnabled, payments_required);
                    recyclerView.setAdapter(homeFragmentAdapter);
                }
            }

            // Failures are ignored: the list keeps its last contents and the current adapter
            // stays.
            @Override
            public void onFailure(Call<NewPaymentScheduleModel> call, Throwable t) {

            }
        });
    }

    /**
     * Same flow as getDuePayments for entries with status "upcoming".
     */
    private void getUpcomingPayments() {
        String requestURL = constant.getBaseURL() + "bookings/schedule/?status=upcoming";
        RestClient.getInstance().apiService().getUpcomingPayments(requestURL, token).enqueue(new Callback<UpComingPaymentModel>() {
            @Override
            public void onResponse(Call<UpComingPaymentModel> call, Response<UpComingPaymentModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Stored only when payments are required, so with the flag off the upcoming
                    // payments list stays empty on screen.
                    if (payments_required)
                        upComingPaymentList = response.body().getPaymentResultsModelArrayList();

                    homeFragmentAdapter =
                            new HomeFragmentAdapter(dummyDiscountModel, quickLinksModelsList, duePaymentList, upComingPaymentList,
                                    couponsModelArrayList, mrPlansArrayList, dailyPlansArrayList,
                                    benefitsArrayList, bookingModelList, guestsModelList, teamBookingsArrayList,
                                    preBookLocationArrayList, upcomingBookingsList, eventsArrayList, activeBookingModelArrayList, activeGuestModelArrayList, locationModel, closedLocationsArrayList, userModel, isIotEnabled, payments_required);
                    recyclerView.setAdapter(homeFragmentAdapter);
                }
            }

            // A failed request leaves the list and adapter unchanged.
            @Override
            public void onFailure(Call<UpComingPaymentModel> call, Throwable t) {

            }
        });
    }

    /**
     * Loads the glance data that feeds most sections; the query asks for up to 10 results with app
     * set to ios.
     */
    public void callWebService() {
        String url = constant.getBaseURL() + "core/glance/?app=ios&results=10";

        RestClient.getInstance().apiService().getGlanceData(token, url).enqueue(new Callback<GlanceModel>() {
            @Override
            public void onResponse(Call<GlanceModel> call, Response<GlanceModel> response) {
                // The shimmer is hidden on any HTTP response, success or error, before the body is
                // checked.
                shimmer_layout.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    shimmer_layout.startShimmer();
                    // Sticky DATA_LOADED is posted as soon as a successful glance body arrives,
                    // before the lists below are filled.
                    EventBus.getDefault().postSticky(new Events.ActivityMessage("DATA_LOADED"));
                    GlanceModel glance = response.body();
                    // Each assignment swaps in the response's own list object; the adapter still
                    // shows the old objects until it is rebuilt at the end of this branch.
                    benefitsArrayList = glance.getBenefitsArrayList();
                    locationModel = glance.getLocation();

                    // A non-empty date from the response is checked against today and may block
                    // access; see showSubscriptionDialog.
                    if (!CheckEmptyString.checkString(glance.getShowSubscriptionDialogFrom()).equals("null")) {
                        showSubscriptionDialog(glance.getShowSubscriptionDialogFrom());
                    }

                    mrPlansArrayList = glance.getMrPlansArrayList();
                    preBookLocationArrayList = glance.getPreBookLocations();
                    dailyPlansArrayList = glance.getDailyPlansArrayList();
                    bookingModelList = glance.getBookingsArrayList();
                    guestsModelList = glance.getGuestsArrayList();
                    eventsArrayList = glance.getEventsArrayList();
                    teamBookingsArrayList = glance.getTeamBookingsArrayList();
                    dummyDiscountModel = glance.getDummyDiscountModel();
                    closedLocationsArrayList = glance.getClosedLocations();

                    // Active bookings are recomputed only when either booking list has entries;
                    // with both empty the previous active list is kept, and that list is what
                    // gates the tea and coffee links below.
                    if (glance.getTeamBookingsArrayList().size() != 0 || glance.getBookingsArrayList().size() != 0)
                        activeBookingModelArrayList = activeBookingList(bookingModelList, teamBookingsArrayList);

                    // Kept in fields so onRequestPermissionsResult can repeat the distance check
                    // after the user grants permission.
                    first_loc_lat = glance.getFirst_loc_lat();
                    first_loc_lng = glance.getFirst_loc_lng();

                    Log.e(" size guests", String.valueOf(guestsModelList.size()));
                    // Active guests are rebuilt only when the response has guests; otherwise the
                    // earlier list stays.
                    if (glance.getGuestsArrayList().size() != 0) {
                        activeGuestModelArrayList = activeGuestsList(guestsModelList);
                        Log.e(" size guestsss", String.valueOf(activeGuestModelArrayList.size()));
                    }

                    // Quick links are appended to the shared list in a fixed order;
                    // onRequestPermissionsResult builds the same order so the screen matches after
                    // a permission grant.
                    quickLinksModelsList.add(new QuickLinksModel("Show QR\nCode", "HOME", 10, true, false));

                    quickLinksModelsList.add(new QuickLinksModel("Business\nService", "HOME", 6, true, false));

                    // The tea link appears only with the flag on and at least one active booking.
                    // Without permission a request is started and the link is left out until the
                    // permission result rebuilds the list.
                    if (chaipoint_enabled) {
                        if (activeBookingModelArrayList.size() != 0) {
                            if (!checkPermission()) {
                                requestPermission();
                            } else if (checkPermission()) {
                                gpsTracker = new GPSTracker(getActivity());
                                // If GPSTracker cannot get a location, its settings alert is shown
                                // and no tea link is added.
                                if (gpsTracker.canGetLocation()) {
                                    // Both coordinates of the first location must be present,
                                    // otherwise the tea link is skipped.
                                    if (!CheckEmptyString.checkString(first_loc_lat).equals("null") && !CheckEmptyString.checkString(first_loc_lng).equals("null")) {
                                        double latt = gpsTracker.getLatitude();
                                        double lons = gpsTracker.getLongitude();
                                        Log.e("user lat", String.valueOf(latt));
                                        Log.e("user lon", String.valueOf(lons));
                                        float[] results = new float[1];
                                        // distanceBetween writes the distance in metres from the
                                        // first location to the device into results[0].
                                        android.location.Location.distanceBetween(Double.parseDouble(first_loc_lat), Double.parseDouble(first_loc_lng), latt, lons, results);
                                        Log.e("near location distance", String.valueOf(results[0]));
                                        // The last QuickLinksModel argument records which side of
                                        // the radius the device is on: with radius "500", 620.4 m
                                        // gives true and 300 m gives false.
                                        if (results[0] > Integer.parseInt(chaipoint_radius)) {
                                            Log.e("near location", "no");
                                            quickLinksModelsList.add(new QuickLinksModel("Order\nTea", "HOME", 11, true, true));
                                        } else {
                                            quickLinksModelsList.add(new QuickLinksModel("Order\nTea", "HOME", 11, true, false));
                                            Log.e("near location", "yes");
                                        }
                                    }
                                } else {
                                    gpsTracker.showSettingsAlert();
                                }
                            } else {
                                quickLinksModelsList.add(new QuickLinksModel("Order\nTea", "HOME", 11, false, false));
                            }
                        }
                    }
                    // Browse Events is always added, between the tea and coffee slots.
                    quickLinksModelsList.add(new QuickLinksModel("Browse\nEvents", "HOME", 1, true, false));

                    // The coffee link repeats the tea link's gate, including a permission request
                    // when permission is missing, so one response can start two requests.
                    if (chaipoint_enabled) {
                        if (activeBookingModelArrayList.size() != 0) {
                            if (!checkPermission()) {
                                requestPermission();
                            } else if (checkPermission()) {
                                gpsTracker = new GPSTracker(getActivity());
                                if (gpsTracker.canGetLocation()) {
                                    if (!CheckEmptyString.checkString(first_loc_lat).equals("null") && !CheckEmptyString.checkString(first_loc_lng).equals("null")) {
                                        double latt = gpsTracker.getLatitude();
                                        double lons = gpsTracker.getLongitude();
                                        Log.e("user lat", String.valueOf(latt));
                                        Log.e("user lon", String.valueOf(lons));
                                        float[] results = new float[1];
                                        // Same metres-based distance as for tea, computed again
                                        // from a newly created GPSTracker.
                                        android.location.Location.distanceBetween(Double.parseDouble(first_loc_lat), Double.parseDouble(first_loc_lng), latt, lons, results);
                                        Log.e("near location distance", String.valueOf(results[0]));
                                        // With radius "500", 900 m gives a coffee link whose last
                                        // argument is true; 120 m gives false.
                                        if (results[0] > Integer.parseInt(chaipoint_radius)) {
                                            quickLinksModelsList.add(new QuickLinksModel("Order\nCoffee", "HOME", 12, true, true));
                                            Log.e("near location", "no");
                                        } else {
                                            quickLinksModelsList.add(new QuickLinksModel("Order\nCoffee", "HOME", 12, true, false));
                                            Log.e("near location", "yes");
                                        }
                                    }
                                } else {
                                    gpsTracker.showSettingsAlert();
                                }
                            } else {
                                quickLinksModelsList.add(new QuickLinksModel("Order\nCoffee", "HOME", 12, false, false));
                            }
                        }
                    }

                    // account and bookings management
                    quickLinksModelsList.add(new QuickLinksModel("Manage\nBookings", "HOME", 0, true, false));
                    // These links are added unconditionally after the optional coffee link.
                    quickLinksModelsList.add(new QuickLinksModel("Manage\nYour Issues", "HOME", 3, true, false));
                    quickLinksModelsList.add(new QuickLinksModel("Manage\nDocuments", "HOME", 2, true, false));
                    quickLinksModelsList.add(new QuickLinksModel("Community\nUpdates", "HOME", 4, true, false));
                    quickLinksModelsList.add(new QuickLinksModel("Chat with\nMembers", "HOME", 5, true, false));
                    quickLinksModelsList.add(new QuickLinksModel("Invite\nGuest", "HOME", 8, true, false));

                    quickLinksModelsList.add(new QuickLinksModel("Create a\nTeam", "HOME", 9, true, false));

                    // The final adapter for a successful glance carries the new lists and the
                    // freshly built quick links.
                    homeFragmentAdapter =
                            new HomeFragmentAdapter(dummyDiscountModel, quickLinksModelsList, duePaymentList, upComingPaymentList,
                                    couponsModelArrayList, mrPlansArrayList, dailyPlansArrayList,
                                    benefitsArrayList, bookingModelList, guestsModelList, teamBookingsArrayList,
                                    preBookLocationArrayList, upcomingBookingsList, eventsArrayList, activeBookingModelArrayList, activeGuestModelArrayList, locationModel, closedLocationsArrayList, userModel, isIotEnabled, payments_required);
                    recyclerView.setAdapter(homeFragmentAdapter);
                } else {
                    // On an HTTP error the shimmer stops; the lists and adapter stay as they were.
                    shimmer_layout.stopShimmer();
                    // Both 401 and 403 are treated as an invalid token and lead to the
                    // log-in-again dialog; other error codes show nothing.
                    if (response.code() == 403 || response.code() == 401) {
                        customDialogs.createUniversalDialogWithHorizontalButtons(
                                "Invalid Credentials. Please Log In Again.", "Invalid token header. No credentials provided." +
                                        "Please log in again for app to function properly.", false, "Cancel", "Ok",
                                status -> {
                                    // Only the "POSITIVE" button acts; the other choice leaves the
                                    // session as it is.
                                    if (status.equals("POSITIVE")) {
                                        customDialogs.dismissAlertDialog();
                                        // The stored profile is cleared before MainActivity
                                        // starts; NEW_TASK with CLEAR_TASK removes this activity
                                        // from the back stack.
                                        userSession.clearUserProfile();
                                        Intent intent = new Intent(getContext(), MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                });
                    }
                }
                // Reached for both success and HTTP error responses. onFailure stops the refresh
                // indicator too.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<GlanceModel> call, Throwable t) {
                // DATA_LOADED is posted on every failure so anything waiting for that message
                // still receives it.
                EventBus.getDefault().postSticky(new Events.ActivityMessage("DATA_LOADED"));
                // Retrofit reports network failures as IOException. Only then is the retry panel
                // shown and its button wired. Retry does not fetch the profile or the upcoming
                // bookings again.
                if (t instanceof IOException) {
                    shimmer_layout.setVisibility(View.GONE);
                    shimmer_layout.stopShimmer();
                    noInternetConnection.setVisibility(View.VISIBLE);
                    // Each network failure sets a new listener, replacing any earlier one; retry
                    // shows the shimmer and reruns four requests.
                    btnTryAgain.setOnClickListener(view -> {
                        noInternetConnection.setVisibility(View.GONE);
                        shimmer_layout.setVisibility(View.VISIBLE);
                        shimmer_layout.startShimmer();
                        callWebService();
                        getDuePayments();
                        getResourceCredits("false");
                        getUpcomingPayments();
                    });
                }
                // Whatever the failure, a pull-to-refresh ends here.
                swipeRefreshLayout.setRefreshing(false);

                // The adapter is rebuilt from the last stored data so the screen still shows
                // earlier results after a failure.
                homeFragmentAdapter =
                        new HomeFragmentAdapter(dummyDiscountModel, quickLinksModelsList, duePaymentList, upComingPaymentList,
                                couponsModelArrayList, mrPlansArrayList, dailyPlansArrayList,
                                benefitsArrayList, bookingModelList, guestsModelList, teamBookingsArrayList,
                                preBookLocationArrayList, upcomingBookingsList, eventsArrayList, activeBookingModelArrayList, activeGuestModelArrayList, locationModel, closedLocationsArrayList, userModel, isIotEnabled, payments_required);
                recyclerView.setAdapter(homeFragmentAdapter);
            }
        });
    }

    /**
     * Fetches coupons and always stores them; only the status "UPDATE" rebuilds the adapter and
     * posts DATA_LOADED.
     */
    private void getResourceCredits(String status) {
        // The coupon query uses the member slug with status Next7 and app set to ios.
        String requestURL = constant.getBaseURL() + "members/" + userSlug + "/coupons/?status=Next7&app=ios";
        RestClient.getInstance().apiService().getAllCoupons(requestURL, token).enqueue(new Callback<CouponsModel>() {
            @Override
            public void onResponse(Call<CouponsModel> call, Response<CouponsModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    couponsModelArrayList = response.body().getResultArrayList();
                    // With "false" or "" the new coupons wait in the field for the next adapter
                    // rebuild by another callback.
                    if (status.equals("UPDATE")) {
                        homeFragmentAdapter =
                                new HomeFragmentAdapter(dummyDiscountModel, quickLinksModelsList, duePaymentList,
                                        upComingPaymentList, couponsModelArrayList,
                                        mrPlansArrayList, dailyPlansArrayList, benefitsArrayList,
                                        bookingModelList, guestsModelList, teamBookingsArrayList, preBookLocationArrayList,
                                        upcomingBookingsList, eventsArrayList, activeBookingModelArrayList, activeGuestModelArrayList,
                                        locationModel, closedLocationsArrayList, userModel, isIotEnabled, payments_required);
                        recyclerView.setAdapter(homeFragmentAdapter);
                        EventBus.getDefault().postSticky(new Events.ActivityMessage("DATA_LOADED"));
                    }
                }
            }

            // A failed coupon request is ignored; the previous coupons remain.
            @Override
            public void onFailure(Call<CouponsModel> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches the combined upcoming bookings for the member and always appends one closing entry.
     */
    private void getUpComings() {
        String requestURL = constant.getBaseURL() + "members/" + userSlug + "/combined-upcoming/";
        RestClient.getInstance().apiService().getUpComingsBookings(requestURL, token).enqueue(new Callback<UpComingBookings>() {
            @Override
            public void onResponse(Call<UpComingBookings> call, Response<UpComingBookings> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Clearing empties the old list object, which the current adapter may still
                    // hold, before the field points at the response list.
                    upcomingBookingsList.clear();
                    upcomingBookingsList = response.body().getResults();
// closing placeholder entry
                    UpComingBookingResult upComingBookingResult = new UpComingBookingResult();
                    // The placeholder is always last: 3 results become 4 rows, and an empty result
                    // gives a single row.
                    upComingBookingResult.setTeamName("No More Bookings");
                    upcomingBookingsList.add(upComingBookingResult);

                    // Sticky DATA_LOADED is posted before the adapter is rebuilt.
                    EventBus.getDefault().postSticky(new Events.ActivityMessage("DATA_LOADED"));
                    homeFragmentAdapter =
                            new HomeFragmentAdapter(dummyDiscountModel, quickLinksModelsList, duePaymentList, upComingPaymentList,
                                    couponsModelArrayList, mrPlansArrayList, dailyPlansArrayList,
                                    benefitsArrayList, bookingModelList, guestsModelList, teamBookingsArrayList,
                                    preBookLocationArrayList, upcomingBookingsList, eventsArrayList, activeBookingModelArrayList, activeGuestModelArrayList, locationModel, closedLocationsArrayList, userModel, isIotEnabled, payments_required);
                    recyclerView.setAdapter(homeFragmentAdapter);
                }
            }

            @Override
            public void onFailure(Call<UpComingBookings> call, Throwable t) {
                // Only network failures reset the list to the lone placeholder; other failures
                // leave it unchanged.
                if (t instanceof IOException) {
                    upcomingBookingsList.clear();
// closing placeholder entry
                    UpComingBookingResult upComingBookingResult = new UpComingBookingResult();
                    upComingBookingResult.setTeamName("No More Bookings");
                    upcomingBookingsList.add(upComingBookingResult);

                    EventBus.getDefault().postSticky(new Events.ActivityMessage("DATA_LOADED"));
                    // Rebuilt so the placeholder-only list replaces whatever the old adapter held.
                    homeFragmentAdapter =
                            new HomeFragmentAdapter(dummyDiscountModel, quickLinksModelsList, duePaymentList, upComingPaymentList,
                                    couponsModelArrayList, mrPlansArrayList, dailyPlansArrayList,
                                    benefitsArrayList, bookingModelList, guestsModelList, teamBookingsArrayList,
                                    preBookLocationArrayList, upcomingBookingsList, eventsArrayList, activeBookingModelArrayList, activeGuestModelArrayList, locationModel, closedLocationsArrayList, userModel, isIotEnabled, payments_required);
                    recyclerView.setAdapter(homeFragmentAdapter);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Registration is paired with the unregister in onPause. Because the subscriber is sticky,
        // the latest sticky ActivityMessage is delivered right after registering.
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread. DATA_LOADED and any unlisted text fall through the switch and do
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getMessage(Events.ActivityMessage activityMessage) {
        switch (activityMessage.getMessage()) {
            case "RESOURCE_CREDIT_REDEEMED":
                // Rebuilds with fresh coupons, then removes every sticky event so the next
                // onResume does not replay this message.
                getResourceCredits("UPDATE");
                // removeAllStickyEvents also drops a pending sticky DATA_LOADED.
                EventBus.getDefault().removeAllStickyEvents();
                break;
            case "PAYMENT_UPDATED":
                // The lists are cleared in place so the current adapter loses the old entries at
                // once; the requests then refill them.
                duePaymentList.clear();
                upComingPaymentList.clear();
                getDuePayments();
                getUpcomingPayments();
                // Built with the just-cleared lists, so payments show empty until the two payment
                // callbacks rebuild the adapter.
                homeFragmentAdapter =
                        new HomeFragmentAdapter(dummyDiscountModel, quickLinksModelsList, duePaymentList, upComingPaymentList,
                                couponsModelArrayList, mrPlansArrayList, dailyPlansArrayList,
                                benefitsArrayList, bookingModelList, guestsModelList, teamBookingsArrayList,
                                preBookLocationArrayList, upcomingBookingsList, eventsArrayList, activeBookingModelArrayList, activeGuestModelArrayList, locationModel, closedLocationsArrayList, userModel, isIotEnabled, payments_required);
                recyclerView.setAdapter(homeFragmentAdapter);
                EventBus.getDefault().removeAllStickyEvents();
                break;
            case "EVENT_PROFILE_UPDATED":
                // No sticky events are removed here, so this message is redelivered on each later
                // registration and refetches the profile each time.
                getUserNameRequest();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without this, the bus would keep a reference to the fragment and deliver messages while
        // it is paused.
        EventBus.getDefault().unregister(this);
    }

    /**
     * method to fetch active bookings from result
     *
     * @return active bookings array
     */
    private ArrayList<ActiveBookingModel> activeBookingList(ArrayList<GlanceModel.Bookings> bookings,
                                                            ArrayList<GlanceModel.TeamBookings> teamBookings) {

        // Only items whose status equals "Active" exactly are kept. Solo bookings come first with
        // null team fields and false; team bookings follow with team name, team slug and true.
        // E.g. 3 bookings with 1 active and 2 team bookings with 1 active give 2 entries.
        ArrayList<ActiveBookingModel> newList = new ArrayList<>();
        for (int i = 0; i < bookings.size(); i++) {
            if (bookings.get(i).getBooking_status().equals("Active")) {
                GlanceModel.Bookings model = bookings.get(i);
                newList.add(new ActiveBookingModel(model.getBookingResourceType().getName(), model.getLocation().getName(),
                        model.getLocation().getSlug(), model.getLocation().getLatitude(), model.getLocation().getLongitude(),
                        null, null, model.getSlug(), false));
            }
        }
        // Team bookings are read after solo bookings, so they always follow them in the result.
        for (int i = 0; i < teamBookings.size(); i++) {
            if (teamBookings.get(i).getBooking_status().equals("Active")) {
                GlanceModel.TeamBookings model = teamBookings.get(i);
                newList.add(new ActiveBookingModel(model.getBookingResourceType().getName(), model.getLocation().getName(),
                        model.getLocation().getSlug(), model.getLocation().getLatitude(), model.getLocation().getLongitude(),
                        model.getTeam().getName(), model.getTeam().getTeamSlug(), model.getSlug(), true));
            }
        }
        return newList;
    }

    /**
     * method to fetch activeGuests list from result
     *
     * @return list
     */
    private ArrayList<ActiveGuestsModel> activeGuestsList(ArrayList<GlanceModel.Guests> guestList) {

        // Every guest is copied in order with no status filter, so the result has as many entries
        // as guestList.
        ArrayList<ActiveGuestsModel> newList = new ArrayList<>();
        for (int i = 0; i < guestList.size(); i++) {
            GlanceModel.Guests model = guestList.get(i);
            newList.add(new ActiveGuestsModel(model.getGuest().getName(), model.getTime_of_visit(),
                    model.getLocation().getName(), model.getLocation().getSlug(), model.getGuest().getCompany_name(),
                    model.getGuest().getSlug(), model.getLocation().getStart_bookings_from()));
        }
        return newList;
    }

    /**
     * get User name request
     */
    public void getUserNameRequest() {
        // Requests the member profile at the slug path and rebuilds the adapter when it succeeds.
        String url = constant.getBaseURL() + "members/" + userSlug + "/";

        RestClient.getInstance().apiService().getProfile(url, token).enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                // The profile is stored first so the adapter built next receives it.
                if (response.body() != null && response.isSuccessful()) {
                    userModel = response.body();
                    homeFragmentAdapter =
                            new HomeFragmentAdapter(dummyDiscountModel, quickLinksModelsList, duePaymentList,
                                    upComingPaymentList, couponsModelArrayList, mrPlansArrayList, dailyPlansArrayList,
                                    benefitsArrayList, bookingModelList, guestsModelList, teamBookingsArrayList,
                                    preBookLocationArrayList, upcomingBookingsList, eventsArrayList, activeBookingModelArrayList,
                                    activeGuestModelArrayList, locationModel, closedLocationsArrayList, userModel, isIotEnabled, payments_required);
                    recyclerView.setAdapter(homeFragmentAdapter);
                }
            }

            // A failed profile request keeps the previous userModel, which may still be null.
            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
            }
        });
    }

    private void showSubscriptionDialog(String dateRequest) {

        // Today's date is formatted and reparsed with the same pattern so the time of day is
        // dropped and the comparison is by calendar day.
        Date now = Calendar.getInstance().getTime();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String formattedDate = df.format(now);

        Date today, requestDate;

        try {
            today = df.parse(formattedDate);
            // A date string that does not match yyyy-MM-dd throws ParseException, which is only
            // printed, so no dialog appears.
            requestDate = df.parse(dateRequest);

            if (today != null) {
                // The dialog appears only when today is after the request date; on the same day
                // compareTo returns 0 and nothing happens.
                if ((today.compareTo(requestDate)) > 0) {
                    // Confirming closes the dialog and finishes the host activity, which throws if
                    // the fragment is already detached.
                    customDialogs.accessDeniedDialog(true, "Access Denied", "Please contact community manager to know more", "OK", status -> {
                        customDialogs.dismissAlertDialog();
                        Objects.requireNonNull(getActivity()).finish();
                    });
                }
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True only when all three permissions are granted; a single denial makes it false.
     */
    private boolean checkPermission() {
        int networkState = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_NETWORK_STATE);
        int fineloc = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseloc = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        return networkState == PackageManager.PERMISSION_GRANTED && fineloc == PackageManager.PERMISSION_GRANTED && coarseloc == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Asks for the same three permissions that checkPermission tests, in the order
        // onRequestPermissionsResult reads them.
        requestPermissions(new String[]{
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int permissionRequestCode, String[] permissions, int[] grantResults) {
        // Only PERMISSION_CODE is handled; other request codes pass through the switch.
        super.onRequestPermissionsResult(permissionRequestCode, permissions, grantResults);
        switch (permissionRequestCode) {
            case PERMISSION_CODE:
                Log.e("in permission code", "yes");
                // An empty grantResults array, as when the request is interrupted, leaves the
                // quick links as they were.
                if (grantResults.length > 0) {
                    // Results are read by position in the order they were requested: network
                    // state, fine location, coarse location.
                    boolean networkState = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean finelocation = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean coarseLocation = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    // All three must be granted for the distance-based links; otherwise the fixed
                    // list in the else branch is used.
                    if (networkState && finelocation && coarseLocation) {
                        Log.e("in permission granted", "yes");
                        // The quick-link list is rebuilt from scratch so links added by the glance
                        // callback are not duplicated.
                        quickLinksModelsList.clear();

                        quickLinksModelsList.add(new QuickLinksModel("Show QR\nCode", "HOME", 10, true, false));

                        quickLinksModelsList.add(new QuickLinksModel("Business\nService", "HOME", 6, true, false));

                        // Uses the active bookings and first location stored by the last glance
                        // response, so no new network request is needed.
                        if (chaipoint_enabled) {
                            if (activeBookingModelArrayList.size() != 0) {
                                if (!checkPermission()) {
                                    requestPermission();
                                } else if (checkPermission()) {
                                    gpsTracker = new GPSTracker(getActivity());
                                    if (gpsTracker.canGetLocation()) {
                                        // Without a stored first location the tea link is left out
                                        // here as well.
                                        if (!CheckEmptyString.checkString(first_loc_lat).equals("null") && !CheckEmptyString.checkString(first_loc_lng).equals("null")) {
                                            double latt = gpsTracker.getLatitude();
                                            double lons = gpsTracker.getLongitude();
                                            Log.e("user lat", String.valueOf(latt));
                                            Log.e("user lon", String.valueOf(lons));
                                            float[] results = new float[1];
                                            android.location.Location.distanceBetween(Double.parseDouble(first_loc_lat), Double.parseDouble(first_loc_lng), latt, lons, results);
                                            Log.e("near location distance", String.valueOf(results[0]));
                                            // Same metres comparison as in the glance callback;
                                            // with radius "500", 800 m sets the last argument to
                                            // true.
                                            if (results[0] > Integer.parseInt(chaipoint_radius)) {
                                                quickLinksModelsList.add(new QuickLinksModel("Order\nTea", "HOME", 11, true, true));
                                                Log.e("near location", "no");
                                            } else {
                                                quickLinksModelsList.add(new QuickLinksModel("Order\nTea", "HOME", 11, true, false));
                                                Log.e("near location", "yes");
                                            }
                                        }
                                    } else {
                                        gpsTracker.showSettingsAlert();
                                    }
                                } else {
                                    quickLinksModelsList.add(new QuickLinksModel("Order\nTea", "HOME", 11, false, false));
                                }
                            }
                        }
                        quickLinksModelsList.add(new QuickLinksModel("Browse\nEvents", "HOME", 1, true, false));

                        // The coffee slot repeats the tea gate with the same stored location and
                        // radius.
                        if (chaipoint_enabled) {
                            if (activeBookingModelArrayList.size() != 0) {
                                if (!checkPermission()) {
                                    requestPermission();
                                } else if (checkPermission()) {
                                    gpsTracker = new GPSTracker(getActivity());
                                    if (gpsTracker.canGetLocation()) {
                                        if (!CheckEmptyString.checkString(first_loc_lat).equals("null") && !CheckEmptyString.checkString(first_loc_lng).equals("null")) {
                                            double latt = gpsTracker.getLatitude();
                                            double lons = gpsTracker.getLongitude();
                                            Log.e("user lat", String.valueOf(latt));
                                            Log.e("user lon", String.valueOf(lons));
                                            float[] results = new float[1];
                                            android.location.Location.distanceBetween(Double.parseDouble(first_loc_lat), Double.parseDouble(first_loc_lng), latt, lons, results);
                                            Log.e("near location distance", String.valueOf(results[0]));
                                            // A distance below or equal to the radius sets the
                                            // last argument to false, e.g. 500 m with radius
                                            // "500".
                                            if (results[0] > Integer.parseInt(chaipoint_radius)) {
                                                quickLinksModelsList.add(new QuickLinksModel("Order\nCoffee", "HOME", 12, true, true));
                                                Log.e("near location", "no");
                                            } else {
                                                quickLinksModelsList.add(new QuickLinksModel("Order\nCoffee", "HOME", 12, true, false));
                                                Log.e("near location", "yes");
                                            }
                                        }
                                    } else {
                                        gpsTracker.showSettingsAlert();
                                    }
                                } else {
                                    quickLinksModelsList.add(new QuickLinksModel("Order\nCoffee", "HOME", 12, false, false));
                                }
                            }
                        }

                        // The fixed links follow in the same order as in the glance callback.
                        quickLinksModelsList.add(new QuickLinksModel("Manage\nBookings", "HOME", 0, true, false));
                        quickLinksModelsList.add(new QuickLinksModel("Manage\nYour Issues", "HOME", 3, true, false));
                        quickLinksModelsList.add(new QuickLinksModel("Manage\nDocuments", "HOME", 2, true, false));
                        quickLinksModelsList.add(new QuickLinksModel("Community\nUpdates", "HOME", 4, true, false));
                        quickLinksModelsList.add(new QuickLinksModel("Chat with\nMembers", "HOME", 5, true, false));
                        quickLinksModelsList.add(new QuickLinksModel("Invite\nGuest", "HOME", 8, true, false));

                        quickLinksModelsList.add(new QuickLinksModel("Create a\nTeam", "HOME", 9, true, false));

                        // Rebuilt so the new quick-link list and current data show together.
                        homeFragmentAdapter =
                                new HomeFragmentAdapter(dummyDiscountModel, quickLinksModelsList, duePaymentList, upComingPaymentList,
                                        couponsModelArrayList, mrPlansArrayList, dailyPlansArrayList,
                                        benefitsArrayList, bookingModelList, guestsModelList, teamBookingsArrayList,
                                        preBookLocationArrayList, upcomingBookingsList, eventsArrayList, activeBookingModelArrayList, activeGuestModelArrayList, locationModel, closedLocationsArrayList, userModel, isIotEnabled, payments_required);
                        recyclerView.setAdapter(homeFragmentAdapter);
                    } else {
                        // On denial both tea and coffee links are added with false and true as the
                        // last two arguments, whatever the active bookings or flag.
                        quickLinksModelsList.clear();
                        quickLinksModelsList.add(new QuickLinksModel("Show QR\nCode", "HOME", 10, true, false));
                        quickLinksModelsList.add(new QuickLinksModel("Business\nService", "HOME", 6, true, false));
                        quickLinksModelsList.add(new QuickLinksModel("Order\nTea", "HOME", 11, false, true));
                        quickLinksModelsList.add(new QuickLinksModel("Browse\nEvents", "HOME", 1, true, false));
                        quickLinksModelsList.add(new QuickLinksModel("Order\nCoffee", "HOME", 12, false, true));
                        quickLinksModelsList.add(new QuickLinksModel("Manage\nBookings", "HOME", 0, true, false));
                        quickLinksModelsList.add(new QuickLinksModel("Manage\nYour Issues", "HOME", 3, true, false));
                        quickLinksModelsList.add(new QuickLinksModel("Manage\nDocuments", "HOME", 2, true, false));
                        quickLinksModelsList.add(new QuickLinksModel("Community\nUpdates", "HOME", 4, true, false));
                        quickLinksModelsList.add(new QuickLinksModel("Chat with\nMembers", "HOME", 5, true, false));
                        quickLinksModelsList.add(new QuickLinksModel("Invite\nGuest", "HOME", 8, true, false));
                        quickLinksModelsList.add(new QuickLinksModel("Create a\nTeam", "HOME", 9, true, false));
                        // The adapter is rebuilt with this fixed list and the other data as
                        // currently stored.
                        homeFragmentAdapter =
                                new HomeFragmentAdapter(dummyDiscountModel, quickLinksModelsList, duePaymentList, upComingPaymentList,
                                        couponsModelArrayList, mrPlansArrayList, dailyPlansArrayList,
                                        benefitsArrayList, bookingModelList, guestsModelList, teamBookingsArrayList,
                                        preBookLocationArrayList, upcomingBookingsList, eventsArrayList, activeBookingModelArrayList, activeGuestModelArrayList, locationModel, closedLocationsArrayList, userModel, isIotEnabled, payments_required);
                        recyclerView.setAdapter(homeFragmentAdapter);
                    }
                }
        }
    }
}
