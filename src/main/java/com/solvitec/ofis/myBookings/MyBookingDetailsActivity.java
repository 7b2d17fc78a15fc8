/*
 * onCreate picks the theme, reads the intent extras and calls init, which finds the views and
 * reads the token, the payments flag and the tenant colours. onResume then builds the member or
 * team endpoint and calls getDetails. On success, getDetails passes the parsed JSON to
 * showBooking, which fills the text views, splits the payment schedule into due and upcoming
 * models and builds the invoice list. The slugs, token and payments_required are set before the
 * first onResume uses them. Invoice taps come back through onItemClicked, because the activity is
 * the invoice adapter's listener.
 */
package com.solvitec.ofis.myBookings;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.RestClient;
import com.solvitec.ofis.duePayments.DuePaymentsModel;
import com.solvitec.ofis.helper.CheckScreenSize;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.helper.CustomGradientDrawable;
import com.solvitec.ofis.helper.NumberFormatter;
import com.solvitec.ofis.helper.TenantSettings;
import com.solvitec.ofis.helper.TimeStampConverter;
import com.solvitec.ofis.invoiceFragment.PayNowInvoiceAmountDialogActivity;
import com.solvitec.ofis.invoiceFragment.InvoiceEntriesAdapter;
import com.solvitec.ofis.invoiceFragment.Results;
import com.solvitec.ofis.invoiceFragment.onInvoiceEntryClicked;
import com.solvitec.ofis.paymentSchedule.PaymentScheduleModel;
import com.solvitec.ofis.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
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
 * A booking's own screen: what was booked, where and when, its status and price, its schedule of
 * payments (the due and upcoming entries, each of which opens its payment), its invoices (a due one
 * is paid in full) and the way to its attendees. SOURCE "MEMBER_BOOKING_ADAPTER" opens a member's
 * booking, "TEAM_BOOKING_ADAPTER" a team's, whose slug comes as SLUG; SOURCE_BOOKING_SLUG names the
 * booking. The booking is loaded again on every resume, so a payment or an invite shows on return.
 */
public class MyBookingDetailsActivity extends AppCompatActivity implements onInvoiceEntryClicked {

    private Constant constant;
    private String token;
    private String source;
    private String bookingSlug;
    private String teamSlug;
    private boolean isLightThemeEnabled;
    private boolean payments_required;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private TextView tv_booking_name, tv_location, tv_dates, tv_booking_status, tv_total_amount, tv_team_name, tv_attendees;
    private Button btn_manage_attendees;
    private RecyclerView recyclerViewPayments, recyclerViewInvoices;
    private LinearLayout invoices_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only screens in the "normal" size bucket are locked to portrait; larger ones may rotate.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // true is the light style, as on the other screens
        isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        // setTheme has to run before setContentView below, or the layout is inflated with the
        // activity's default theme.
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // Above API level M (so not on M itself), the status bar gets dark icons to suit the
            // light background; on M and below it gets a fixed colour instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_my_booking_details);

        // Any of these extras may be missing. SLUG is used only for team bookings, and a missing
        // SOURCE counts as a member booking.
        source = getIntent().getStringExtra("SOURCE");
        bookingSlug = getIntent().getStringExtra("SOURCE_BOOKING_SLUG");
        teamSlug = getIntent().getStringExtra("SLUG");
        // init must run before the click listener below and before onResume, since it finds
        // btn_manage_attendees and sets constant, token and payments_required.
        init();

        // The attendee screen gets differently named extras for each kind: TEAM_SLUG and
        // TEAM_BOOKING_SLUG for a team booking, BOOKING_SLUG for a member's.
        btn_manage_attendees.setOnClickListener(v -> {
            Intent intent = new Intent(this, ManageAttendeesActivity.class);
            if (isTeamBooking()) {
                intent.putExtra("SOURCE", "TEAM_BOOKING");
                intent.putExtra("TEAM_SLUG", teamSlug);
                intent.putExtra("TEAM_BOOKING_SLUG", bookingSlug);
            } else {
                intent.putExtra("SOURCE", "MEMBER_BOOKING");
                intent.putExtra("BOOKING_SLUG", bookingSlug);
            }
            startActivity(intent);
        });
    }

    private void init() {
        constant = new Constant(this);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setTitle("Booking Details");
        toolbar.setNavigationOnClickListener(v -> finish());
        progressBar = findViewById(R.id.progressBar);
        tv_booking_name = findViewById(R.id.tv_booking_name);
        tv_location = findViewById(R.id.tv_location);
        tv_dates = findViewById(R.id.tv_dates);
        tv_booking_status = findViewById(R.id.tv_booking_status);
        tv_total_amount = findViewById(R.id.tv_total_amount);
        tv_team_name = findViewById(R.id.tv_team_name);
        tv_attendees = findViewById(R.id.tv_attendees);
        btn_manage_attendees = findViewById(R.id.btn_manage_attendees);
        recyclerViewPayments = findViewById(R.id.recyclerViewPayments);
        recyclerViewInvoices = findViewById(R.id.recyclerViewInvoices);
        invoices_layout = findViewById(R.id.invoices_layout);
        // Both lists have nested scrolling turned off, so they don't scroll on their own.
        recyclerViewPayments.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewPayments.setNestedScrollingEnabled(false);
        recyclerViewInvoices.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewInvoices.setNestedScrollingEnabled(false);

        TenantSettings tenantSettings = new TenantSettings(this);
        // The attendee button's background is a gradient between the tenant's start and end
        // colours.
        btn_manage_attendees.setBackground(CustomGradientDrawable.getGradient(tenantSettings.getGradientStart(), tenantSettings.getGradientEnd()));

        HashMap<String, String> user = new UserSession(this).getUserDetails();
        // The header is "Token " followed by the stored key; when no key is stored, the token is
        // left null.
        token = user.get("key") != null ? "Token " + user.get("key") : null;
        // Payments count as required only when the stored feature value is exactly the string
        // "true"; a missing key or any other value gives false.
        payments_required = "true".equals(new CheckAppFeatureSession(this).getAppFeatureDetails().get("require_payments_for_bookings"));
        // Both start hidden. showBooking shows the team line only for a booking with a team, and
        // the invoices block only when there are invoices.
        tv_team_name.setVisibility(View.GONE);
        invoices_layout.setVisibility(View.GONE);
    }

    private boolean isTeamBooking() {
        // Any other SOURCE, null included, is handled as a member booking.
        return Objects.equals(source, "TEAM_BOOKING_ADAPTER");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first one after onCreate included. For team slug t1 and
        // booking b7 the URL is the base plus "teams/t1/bookings/b7/"; for a member booking it is
        // the base plus "bookings/b7/".
        if (isTeamBooking()) {
            getDetails(constant.getBaseURL() + "teams/" + teamSlug + "/bookings/" + bookingSlug + "/");
        } else {
            getDetails(constant.getBaseURL() + "bookings/" + bookingSlug + "/");
        }
    }

    /**
     * Loads the booking and fills the screen from it.
     */
    private void getDetails(String url) {
        // The spinner is hidden again in both callbacks, whatever the outcome.
        progressBar.setVisibility(View.VISIBLE);
        RestClient.getInstance().apiService().getBookedPlan(url, token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressBar.setVisibility(View.GONE);
                try {
                    // A successful body is parsed as one JSON object. An error with a body shows
                    // that body's "detail" field as a toast; an error with no body shows nothing.
                    if (response.isSuccessful() && response.body() != null) {
                        showBooking(new JSONObject(response.body().string()));
                    } else if (response.errorBody() != null) {
                        Toast.makeText(MyBookingDetailsActivity.this, new JSONObject(response.errorBody().string()).getString("detail"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Only I/O failures get the offline message; any other failure just hides the
                // spinner.
                if (t instanceof IOException) {
                    Toast.makeText(MyBookingDetailsActivity.this, "The Internet connection appears to be offline.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showBooking(JSONObject booking) throws JSONException {
        TimeStampConverter timeStampConverter = new TimeStampConverter();
        NumberFormatter numberFormatter = new NumberFormatter();
        // getString, getJSONObject and getJSONArray throw when a field is absent, which stops the
        // fill at that field; "team" is the only field read with an opt method, so it may be
        // missing.
        String bookingName = booking.getString("name");
        tv_booking_name.setText(bookingName);
        tv_location.setText(booking.getJSONObject("location").getString("name"));
        tv_dates.setText(timeStampConverter.changeDateFormat(booking.getString("start_date")) + " - "
                + timeStampConverter.changeDateFormat(booking.getString("end_date")));
        tv_booking_status.setText(booking.getString("booking_status"));
        tv_total_amount.setText(numberFormatter.formattedPrice(booking.getString("total_amount")));
        JSONObject team = booking.optJSONObject("team");
        if (team != null) {
            tv_team_name.setText("Team: " + team.getString("name"));
            tv_team_name.setVisibility(View.VISIBLE);
        }
        // Emails and phones are counted together: 2 emails and 1 phone give "3 attendees invited",
        // and exactly one gives the singular.
        int invited = booking.getJSONArray("attendee_emails").length() + booking.getJSONArray("attendee_phones").length();
        tv_attendees.setText(invited == 1 ? "1 attendee invited" : invited + " attendees invited");

        // due entries and upcoming ones, as the booking's payments list shows them
        ArrayList<DuePaymentsModel> duePayments = new ArrayList<>();
        ArrayList<PaymentScheduleModel> upcomingPayments = new ArrayList<>();
        JSONArray schedule = booking.getJSONArray("payment_schedule");
        // An entry becomes a DuePaymentsModel when its status is exactly "due" and a
        // PaymentScheduleModel when it is exactly "upcoming"; any other status is skipped. The due
        // model is held through its base type, so the setters below fill both kinds.
        for (int i = 0; i < schedule.length(); i++) {
            JSONObject entry = schedule.getJSONObject(i);
            PaymentScheduleModel model;
            if (entry.getString("status").equals("due")) {
                model = new DuePaymentsModel();
                duePayments.add((DuePaymentsModel) model);
            } else if (entry.getString("status").equals("upcoming")) {
                model = new PaymentScheduleModel();
                upcomingPayments.add(model);
            } else {
                continue;
            }
            // The model is already in its list, so filling it after adding still reaches the
            // adapter.
            model.setId(entry.getString("id"));
            model.setAmountDue(entry.getDouble("amount_due"));
            model.setPlanAmountDue(entry.getDouble("plan_amount_due"));
            model.setAdditionalAmountDue(entry.getDouble("additional_amount_due"));
            model.setTotalAmountToPay(entry.getDouble("total_amount_to_pay"));
            model.setDateOfAdvanceNotif(entry.getString("date_of_adv_notif"));
            model.setDateOfNotif(entry.getString("date_of_notif"));
            // the payment is sent to the member's or the team's endpoint by this
            model.setSource(team != null ? "TEAM_BOOKING" : "MEMBER_BOOKING");
            model.setBookingName(bookingName);
            model.setBookingSlug(bookingSlug);
            // The team slug comes from the booking's own team object, not from the SLUG extra.
            model.setTeamSlug(team != null ? team.getString("slug") : null);
        }
        // A new adapter is built on every load, so a payment made elsewhere shows once the screen
        // resumes.
        recyclerViewPayments.setAdapter(new BookingDetailsPaymentsAdapter(duePayments, upcomingPayments, payments_required));

        // Gson maps each invoice object to a Results; an empty array gives length 0 and keeps the
        // block hidden.
        Results[] invoices = new Gson().fromJson(booking.getJSONArray("invoices").toString(), Results[].class);
        invoices_layout.setVisibility(invoices.length > 0 ? View.VISIBLE : View.GONE);
        // Passing this makes the activity the click listener, so invoice taps arrive in
        // onItemClicked.
        recyclerViewInvoices.setAdapter(new InvoiceEntriesAdapter(new ArrayList<>(Arrays.asList(invoices)), this));
    }

    /**
     * A due invoice is paid in full; a paid one has nothing to pay.
     */
    @Override
    public void onItemClicked(Results resultsModel) {
        // The status is compared exactly, capital D included; any other value, null included, does
        // nothing.
        if (Objects.equals(resultsModel.getStatus(), "Due")) {
            Intent intent = new Intent(this, PayNowInvoiceAmountDialogActivity.class);
            intent.putExtra("MODEL", resultsModel);
            intent.putExtra("SOURCE", "INVOICE");
            // The amount handed on is the invoice's whole amount due, so no partial sum is
            // offered.
            intent.putExtra("AMOUNT", resultsModel.getAmountDue());
            startActivity(intent);
        }
    }
}
