/*
 * Lets a user pay one payment-schedule entry online and records the payment with the backend.
 * onCreate applies the theme, binds the views, starts an asynchronous fetch of the convenience-fee
 * settings, and fills the screen from the PaymentScheduleModel passed under "MODEL". When the pay
 * button is tapped, the entered amount is checked against a lower and an upper bound and converted
 * to integer hundredths with any fee added. It is then sent either to Razorpay Checkout, which
 * reports back through onPaymentSuccess or onPaymentError, or to StripePaymentActivity, whose
 * result arrives in onActivityResult under request code 200. Both success paths post the gateway
 * id, entry id, entered amount and fee to an entry-payment endpoint through sendRequest.
 */
package com.solvitec.ofis.paymentSchedule;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvitec.ofis.CustomDialogs;
import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.RestClient;
import com.solvitec.ofis.StripePaymentActivity;
import com.solvitec.ofis.helper.CheckEmptyString;
import com.solvitec.ofis.helper.CheckScreenSize;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.helper.CustomGradientDrawable;
import com.solvitec.ofis.helper.Events;
import com.solvitec.ofis.helper.NumberFormatter;
import com.solvitec.ofis.helper.TenantSettings;
import com.solvitec.ofis.myBookings.MyBookingDetailsActivity;
import com.solvitec.ofis.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.ofis.sharedPrefreces.UserSession;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements PaymentResultListener so that a Checkout opened from this activity reports its
 * outcome through onPaymentSuccess and onPaymentError here.
 */
public class PayNowActivity extends AppCompatActivity implements PaymentResultListener {

    /**
     * planAmountDue is kept as text and parsed on each tap to give the lowest accepted amount.
     * source decides which endpoint records the payment. paymentId, teamSlug and bookingSlug are
     * set when the screen loads and set again from the intent on each tap. stripe holds the
     * gateway flag read in onCreate.
     */
    String planAmountDue, paymentId, userEmail, tenantLogo, token, source, teamSlug, paymentIntentId, stripe, bookingSlug;
    Button btn_add_payment;
    EditText et_pay_final_amount;
    /**
     * The charge in integer hundredths of the currency, including any fee. It is recomputed on
     * each accepted tap and handed to the gateway.
     */
    private int finalAmountToBePaid;
    /**
     * The fee in main units from the last tap that took a fee branch. Both success handlers read
     * it to fill "convenience_fee".
     */
    private double totalConvenienceFee;
    TextView tv_additional_amount, tv_amount_due, tv_amount_due_txt, tv_additional_amount_txt;
    private TextView tv_convenience_fee;
    CustomDialogs customDialogs;
    Constant constant;
    Toolbar toolbar;
    private boolean isLightThemeEnabled;
    /**
     * Written by the response of getConvenienceFee. Until that response arrives these hold the
     * Java default of 0.0, so a tap made earlier computes no fee.
     */
    private double convFlat;
    private double convPercentage;
    /**
     * Highest accepted amount, copied from the model in gettingDataFromPreviousActivity.
     */
    double totalAmountToPay;
    CheckAppFeatureSession checkAppFeatureSession;
    NumberFormatter numberFormatter;
    LinearLayout source_booking_layout;
    TextView tv_source_booking, tv_source_booking_name, tv_view_booking_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked only when CheckScreenSize reports "normal". Other sizes keep free
        // rotation.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //initializing theme instance and if light theme false then setting theme as dark theme
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        // The theme has to be chosen before setContentView, because views take their style
        // attributes when they are inflated.
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // Above API 23 the light-status-bar flag switches the status bar icons to a dark tint,
            // so they stay readable on the light theme.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                getWindow()
                        .getDecorView()
                        .setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // We're on a device with Android 6.0 or lower
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else
            setTheme(R.style.ActivityDarkTheme);

        setContentView(R.layout.activity_pay_now);

        // Must run before gettingDataFromPreviousActivity, which writes into the views and toolbar
        // bound here. It also sets the token before it starts the fee request.
        initView();
        customDialogs = new CustomDialogs(this);




        // Reads the model into fields and labels and pre-fills the amount input. It relies on the
        // views already bound by initView.
        gettingDataFromPreviousActivity();

        checkAppFeatureSession = new CheckAppFeatureSession(this);
        // Feature flags are stored as strings and compared with "true". ra_enabled is checked
        // first, so when both flags are on, Razorpay is used and Stripe is not.
        HashMap<String, String> checkAppFeatureHashMap = checkAppFeatureSession.getAppFeatureDetails();
        String ra_enabled = checkAppFeatureHashMap.get("ra_enabled");
        stripe = checkAppFeatureHashMap.get("stripe");

        btn_add_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On each tap: parse the input, refresh ids from the intent, check the range, then
                // pick the gateway and the fee formula.
                String pay_final_amount = et_pay_final_amount.getText().toString();
                Double payAmount;
                try {
                    // Empty or non-numeric input raises NumberFormatException. The user sees the
                    // lower-bound message and nothing is charged.
                    payAmount = Double.parseDouble(pay_final_amount);
                } catch (NumberFormatException e) {
                    errorDialog("The amount paid must be greater than or equal to "+numberFormatter.formattedPrice(String.valueOf(planAmountDue)));
                    return;
                }
                Double planAmount = Double.parseDouble(planAmountDue);

                // Re-reads the model on each tap so that teamSlug, bookingSlug and paymentId match
                // the intent. The Stripe extras depend on these.
                if (getIntent() != null){
                    PaymentScheduleModel model = (PaymentScheduleModel) getIntent().getSerializableExtra("MODEL");
                    teamSlug = model.getTeamSlug();
                    bookingSlug = model.getBookingSlug();
                    paymentId = model.getId();
                }

                // Both bounds are inclusive. With 500 due and 2000 in total, 500 and 2000 are
                // accepted, 499.99 gets the lower-bound message and 2000.01 gets the upper-bound
                // one.
                if (payAmount >= planAmount && payAmount <= totalAmountToPay) {
                    if (Objects.equals(ra_enabled, "true")) {
                        //Convenience fee not 0
                        if ((convFlat!=0.0 && convFlat!=0.0) || (convPercentage!=0.0 && convPercentage!=0.0)) {
                            if (convFlat!=0.0 && convFlat!=0.0) {
                                if (convPercentage!=0.0 && convPercentage!=0.0) {
                                    double payableAmount = Double.parseDouble(pay_final_amount);
                                    Double amount = payableAmount * 100;
                                    double convAmount = (payableAmount * convPercentage / 100) + convFlat;
                                    Double conv = convAmount * 100;

                                    // The gateway takes integer currency subunits. For example,
                                    // paying 1000 with a 2% + 10 fee gives 100000 + (20 + 10) *
                                    // 100 = 103000. Each part is rounded to whole subunits
                                    // separately before adding.
                                    finalAmountToBePaid = (int) Math.round(amount) + (int) Math.round(conv);
                                    totalConvenienceFee = convAmount;
                                }
                                else {
                                    // Flat fee only. For example, paying 1000 with a flat fee of
                                    // 10 gives 100000 + 1000 = 101000 hundredths, and the fee
                                    // recorded is 10.
                                    double payableAmount = Double.parseDouble(pay_final_amount);
                                    Double amount = payableAmount * 100;
                                    Double conv = convFlat * 100;

                                    finalAmountToBePaid = (int) Math.round(amount) + (int) Math.round(conv);
                                    totalConvenienceFee = convFlat;
                                }
                            }
                            else {
                                // Percentage fee only. For example, paying 1000 at 2% gives a fee
                                // of 20, so 100000 + 2000 = 102000 hundredths are charged.
                                double payableAmount = Double.parseDouble(pay_final_amount);
                                Double amount = payableAmount * 100;
                                double convAmount = payableAmount * convPercentage / 100;
                                Double conv = convAmount * 100;

                                finalAmountToBePaid = (int) Math.round(amount) + (int) Math.round(conv);
                                totalConvenienceFee = convAmount;
                            }
                            // Opens Checkout. The result comes back later through the
                            // PaymentResultListener methods, not through a return value.
                            startPayment(finalAmountToBePaid);
                        } else {
                            // No fee applies, so the fee notice is cleared and only the amount is
                            // converted. For example, 1000.5 becomes 100050.
                            tv_convenience_fee.setText("");
                            Double amount = Double.parseDouble(pay_final_amount) * 100;
                            finalAmountToBePaid = (int) Math.round(amount);
                            startPayment(finalAmountToBePaid);
                        }
                    } else if (Objects.equals(stripe, "true")) {
                        if ((convFlat!=0.0 && convFlat!=0.0) || (convPercentage!=0.0 && convPercentage!=0.0)) {
                            if (convFlat!=0.0 && convFlat!=0.0) {
                                if (convPercentage!=0.0 && convPercentage!=0.0) {
                                    double payableAmount = Double.parseDouble(pay_final_amount);
                                    Double amount = payableAmount * 100;
                                    double convAmount = (payableAmount * convPercentage / 100) + convFlat;
                                    Double conv = convAmount * 100;

                                    finalAmountToBePaid = (int) Math.round(amount) + (int) Math.round(conv);
                                    totalConvenienceFee = convAmount;
                                }
                                else {
                                    double payableAmount = Double.parseDouble(pay_final_amount);
                                    Double amount = payableAmount * 100;
                                    Double conv = convFlat * 100;

                                    finalAmountToBePaid = (int) Math.round(amount) + (int) Math.round(conv);
                                    totalConvenienceFee = convFlat;
                                }
                            }
                            else {
                                double payableAmount = Double.parseDouble(pay_final_amount);
                                Double amount = payableAmount * 100;
                                double convAmount = payableAmount * convPercentage/100;
                                Double conv = convAmount*100;

                                finalAmountToBePaid = (int) Math.round(amount) + (int) Math.round(conv);
                                totalConvenienceFee = convAmount;
                            }
                            // The extras carry the charge in hundredths, the slugs, the entry id
                            // and a "paynow" marker for StripePaymentActivity.
                            Intent intent = new Intent(PayNowActivity.this, StripePaymentActivity.class);
                            intent.putExtra("amount", finalAmountToBePaid);
                            intent.putExtra("team_slug", teamSlug);
                            intent.putExtra("booking_slug", bookingSlug);
                            intent.putExtra("entry", paymentId);
                            intent.putExtra("paynow", true);
                            // Request code 200 must match the check in onActivityResult, or the
                            // returned payment intent is ignored.
                            startActivityForResult(intent, 200);
                        } else {
                            tv_convenience_fee.setText("");
                            Double amount = Double.parseDouble(pay_final_amount) * 100;
                            finalAmountToBePaid = (int) Math.round(amount);
                            Intent intent = new Intent(PayNowActivity.this, StripePaymentActivity.class);
                            intent.putExtra("amount", finalAmountToBePaid);
                            intent.putExtra("team_slug", teamSlug);
                            intent.putExtra("booking_slug", bookingSlug);
                            intent.putExtra("entry", paymentId);
                            intent.putExtra("paynow", true);
                            startActivityForResult(intent, 200);
                        }
                    } else {
                        // Neither gateway flag is "true", so no payment is started and only an
                        // informational dialog is shown.
                        customDialogs.createUniversalDialogWithHorizontalButtons("Payment Error", "Online payment is not available at the moment. Please choose pay at desk to confirm your booking.", false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                            @Override
                            public void buttonPressed(String buttonPressed) {
                                if (buttonPressed.equals("POSITIVE")) {
                                    customDialogs.dismissAlertDialog();
                                }
                            }
                        });
                    }
                }  else if (payAmount < planAmount){
                    errorDialog("The amount paid must be greater than or equal to "+numberFormatter.formattedPrice(String.valueOf(planAmountDue)));
                } else {
                    // Reached when the amount is above totalAmountToPay. The message quotes that
                    // upper bound.
                    errorDialog("The amount paid must be less than or equal to "+numberFormatter.formattedPrice(String.valueOf(totalAmountToPay)));
                }

            }
        });
    }

    /**
     * Copies the model's amounts, dates, source and ids into fields and labels, and wires the
     * optional link to the source booking.
     */
    private void gettingDataFromPreviousActivity() {
        if (getIntent() != null) {
            PaymentScheduleModel model = (PaymentScheduleModel) getIntent().getSerializableExtra("MODEL");
            planAmountDue = String.valueOf(model.getPlanAmountDue());
            String amountDue = String.valueOf(model.getAmountDue());
            // Dates arrive as year-month-day. They are shown with the weekday and month names in
            // US English.
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat outputDateFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US);

            // Date Format
            String dateOfNotif = null;
            String dateOfAdvanceNotif = null;
            Date notifDate = null, advanceNotifDate = null;
            try {
                notifDate = inputDateFormat.parse(model.getDateOfNotif());
                advanceNotifDate = inputDateFormat.parse(model.getDateOfAdvanceNotif());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dateOfNotif = outputDateFormat.format(notifDate);
            dateOfAdvanceNotif = outputDateFormat.format(advanceNotifDate);
            source = model.getSource();
            // totalAmountToPay is the upper bound for the click handler's range check.
            totalAmountToPay = model.getTotalAmountToPay();
            teamSlug = model.getTeamSlug();
            String additionalAmountDue = String.valueOf(model.getAdditionalAmountDue());

            NumberFormatter numberFormatter = new NumberFormatter();

            // The amount due is shown with the advance-notification date. The additional amount,
            // when shown, uses the notification date.
            String amountDueMessage = "To Pay " + numberFormatter.formattedPrice(amountDue) + " by " + dateOfAdvanceNotif;
            tv_amount_due.setText(amountDueMessage);
            // The additional-amount rows are hidden when the text form of the value is any of the
            // three listed zero spellings. Any other text shows the row.
            if (Objects.equals(additionalAmountDue, "0.0") || Objects.equals(additionalAmountDue, "0.00") || Objects.equals(additionalAmountDue, "0")) {
                tv_additional_amount_txt.setVisibility(View.GONE);
                tv_additional_amount.setVisibility(View.GONE);
            } else {
                String additionalAmountDueMessage = "To Pay " + numberFormatter.formattedPrice(additionalAmountDue) + " by " + dateOfNotif;
                tv_additional_amount.setText(additionalAmountDueMessage);
            }
            // Pre-fills the input with the amount due, so tapping pay without editing offers
            // exactly that amount.
            et_pay_final_amount.setText(amountDue);
            paymentId = model.getId();

            // Only a "GLANCE" source shows the originating booking and a link to its details.
            // Other sources hide that layout.
            if (model.getSource().equals("GLANCE")) {
                source_booking_layout.setVisibility(View.VISIBLE);
                tv_source_booking_name.setText(model.getBookingName());

                tv_view_booking_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When checkString turns the team slug into "null", member booking details
                        // open with the booking slug only. Otherwise team booking details open
                        // with the team slug as well.
                        if (CheckEmptyString.checkString(model.getTeamSlug()).equals("null")) {
                            Intent intent = new Intent(PayNowActivity.this, MyBookingDetailsActivity.class);
                            intent.putExtra("SOURCE", "MEMBER_BOOKING_ADAPTER");
                            intent.putExtra("SOURCE_BOOKING_SLUG", model.getBookingSlug());
                            startActivity(intent);
                        }
                        //Team
                        else {
                            Intent intent = new Intent(PayNowActivity.this, MyBookingDetailsActivity.class);
                            intent.putExtra("SOURCE", "TEAM_BOOKING_ADAPTER");
                            intent.putExtra("SLUG", model.getTeamSlug());
                            intent.putExtra("SOURCE_BOOKING_SLUG", model.getBookingSlug());
                            startActivity(intent);
                        }
                    }
                });
            } else {
                source_booking_layout.setVisibility(View.GONE);
            }
        }

        // Runs after initView and replaces the icon set there, so the dark theme gets its own back
        // arrow.
        if (!isLightThemeEnabled) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        }
    }

    private void initView() {
        constant = new Constant(this);
        // Copies the instance's base URL into Constant's static setting. Both requests in this
        // class build their URLs from constant.getBaseURL().
        Constant.setBaseURL(constant.getBaseURL());

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation closes this screen without starting any payment.
                finish();
            }
        });
        toolbar.setTitle("Pay Now");

        tv_convenience_fee = findViewById(R.id.tv_convenience_fee);
        tv_additional_amount_txt = findViewById(R.id.tv_additional_amount_txt);
        tv_amount_due_txt = findViewById(R.id.tv_amount_due_txt);
        tv_additional_amount = findViewById(R.id.tv_additional_amount);
        tv_amount_due = findViewById(R.id.tv_amount_due);
        btn_add_payment = findViewById(R.id.btn_add_payment);
        et_pay_final_amount = findViewById(R.id.et_pay_final_amount);
        UserSession userSession = new UserSession(this);
        HashMap<String, String> hashMap = userSession.getUserDetails();
        // The header value is "Token " followed by the stored key. It is passed to both the fee
        // request and the payment-recording request.
        token = "Token " + hashMap.get("key");
        userEmail = hashMap.get("email");

        numberFormatter = new NumberFormatter();
        TenantSettings tenantSettings = new TenantSettings(this);
        int startColor = tenantSettings.getGradientStart();
        int endColor = tenantSettings.getGradientEnd();
        btn_add_payment.setBackground(CustomGradientDrawable.getGradient(startColor, endColor));
        // The tenant logo becomes the Checkout image in startPayment.
        tenantLogo = tenantSettings.logoUrl();

        // Starts the asynchronous fee fetch. Its callback writes tv_convenience_fee, which is
        // already bound above.
        getConvenienceFee();

        source_booking_layout = findViewById(R.id.source_booking_layout);
        tv_source_booking_name = findViewById(R.id.tv_source_booking_name);
        tv_view_booking_details = findViewById(R.id.tv_view_booking_details);

        tv_source_booking = findViewById(R.id.tv_source_booking);

        // For Letter Spacing
        CheckEmptyString.setTextViewSpacing(tv_source_booking);
    }

    /**
     * Builds the Checkout options from the amount in hundredths, the tenant logo and the user's
     * email, then opens the payment UI.
     */
    public void startPayment(int finalAmount) {

        final Activity activity = this;

        final Checkout checkout = new Checkout();

        checkout.setKeyID("YOUR_RAZORPAY_KEY_ID");

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Payment Schedule");
            options.put("description", "");
            // A fixed default image is used when checkString turns the tenant logo into "null".
            options.put("image", CheckEmptyString.checkString(tenantLogo).equals("null") ? "https://rzp-mobile.s3.amazonaws.com/images/rzp.png" : tenantLogo);
            // The currency is fixed, which matches the hundredths computed by the click handler.
            options.put("currency", "INR");
            options.put("amount", finalAmount);//pass amount in currency subunits

            JSONObject prefill = new JSONObject();
            prefill.put("email", userEmail);
            prefill.put("contact", "");

            options.put("prefill", prefill);
            // Any exception while building the options or opening Checkout is shown to the user in
            // a toast, and no payment starts.
            checkout.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }


    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("razorpay_payment_id", razorpayPaymentID);
            params.put("entry",paymentId);
            params.put("amount_paid", et_pay_final_amount.getText().toString().trim());
            // The fee is rounded to whole subunits, as it was charged, then sent in main units. For
            // example, 12.346 becomes 1235, then "12.35".
            double convenienceFee = totalConvenienceFee * 100;
            double roundOffConvenienceFee = Math.round(convenienceFee);
            int finalValue = (int) roundOffConvenienceFee;
            double value = Double.valueOf(finalValue);

            params.put("convenience_fee",String.valueOf(value/100));

            String url;
            // MEMBER_BOOKING uses the personal endpoint. GLANCE uses the team endpoint only when
            // teamSlug is not null, not empty and not the text "null". Any other source always
            // uses the team path.
            if (Objects.equals(source, "MEMBER_BOOKING")) {
                url = constant.getBaseURL() + "bookings/entry-payment/";
                sendRequest(url, params);
            } else if (Objects.equals(source, "GLANCE")) {
                if (!Objects.equals(teamSlug, "") && !Objects.equals(teamSlug, "null") && !Objects.equals(teamSlug, null)) {
                    url = constant.getBaseURL() + "teams/" + teamSlug + "/bookings/entry-payment/";
                    sendRequest(url, params);
                } else {
                    url = constant.getBaseURL() + "bookings/entry-payment/";
                    sendRequest(url, params);
                }
            } else {
                url = constant.getBaseURL() + "teams/" + teamSlug + "/bookings/entry-payment/";
                sendRequest(url, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPaymentError(int code, String response) {
        try {
            customDialogs.createUniversalDialogWithHorizontalButtons("Payment Failed", "Payment cancelled", false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                @Override
                public void buttonPressed(String buttonPressed) {
                    customDialogs.dismissAlertDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && data != null) {
            paymentIntentId = data.getStringExtra("paymentIntentId");

            if (paymentIntentId == null) {
                return;
            } else {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    // Same fields as the Razorpay path, except the gateway id goes under
                    // stripe_paymentintent_id. The fee is rounded the same way.
                    params.put("stripe_paymentintent_id", paymentIntentId);
                    params.put("entry", paymentId);
                    params.put("amount_paid", et_pay_final_amount.getText().toString().trim());
                    double convenienceFee = totalConvenienceFee*100;
                    double roundOffConvenienceFee = Math.round(convenienceFee);
                    int finalValue = (int) roundOffConvenienceFee;
                    double value = Double.valueOf(finalValue);

                    params.put("convenience_fee",String.valueOf(value/100));

                    String url;
                    // Endpoint choice matches onPaymentSuccess: personal for MEMBER_BOOKING, team
                    // for other sources, and team for GLANCE only when a usable teamSlug exists.
                    if (Objects.equals(source, "MEMBER_BOOKING")) {
                        url = constant.getBaseURL() + "bookings/entry-payment/";
                        sendRequest(url, params);
                    } else if(Objects.equals(source, "GLANCE")) {
                        if (!Objects.equals(teamSlug, "") && !Objects.equals(teamSlug, "null") && !Objects.equals(teamSlug, null)) {
                            url = constant.getBaseURL() + "teams/" + teamSlug + "/bookings/entry-payment/";
                            sendRequest(url, params);
                        }
                        else {
                            url = constant.getBaseURL() + "bookings/entry-payment/";
                            sendRequest(url, params);
                        }
                    }
                    else {
                        url = constant.getBaseURL() + "teams/" + teamSlug + "/bookings/entry-payment/";
                        sendRequest(url, params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts the params asynchronously through bookPlan with the auth token. The outcome is
     * reported only through dialogs and toasts.
     */
    private void sendRequest(String url, HashMap<String, String> params) {
        RestClient.getInstance()
                .apiService()
                .bookPlan(url, token, params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                // Success depends on the body's "error" flag being false, not only
                                // on the HTTP status. If "error" or "detail" is missing,
                                // JSONException is logged and the user sees nothing.
                                if (!jsonObject.getBoolean("error")) {
                                    CustomDialogs customDialogs = new CustomDialogs(PayNowActivity.this);
                                    customDialogs.createUniversalDialogWithHorizontalButtons("Success", jsonObject.getString("detail"), false, "Cancel", "Ok", new CustomDialogs.AlertDialogCallback() {
                                        @Override
                                        public void buttonPressed(String buttonPressed) {
                                            if (Objects.equals(buttonPressed, "POSITIVE")) {
                                                // The event is sticky, so a subscriber that
                                                // registers after this screen finishes still
                                                // receives PAYMENT_UPDATED. Cancel only closes the
                                                // dialog and leaves the screen open.
                                                EventBus.getDefault().postSticky(new Events.ActivityMessage("PAYMENT_UPDATED"));
                                                customDialogs.dismissAlertDialog();
                                                finish();
                                            }
                                            else {
                                                customDialogs.dismissAlertDialog();
                                            }
                                        }
                                    });
                                } else
                                    Toast.makeText(PayNowActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();

                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // A non-2xx response with an error body is parsed for "detail".
                                // Parse or read failures are only logged.
                                if (response.errorBody() != null) {
                                    JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                    Toast.makeText(PayNowActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // The gateway payment is not recorded, so the user is told.
                        Toast.makeText(PayNowActivity.this, "The Internet connection appears to be offline.", Toast.LENGTH_SHORT).show();
                        // After a transport failure, the call is cancelled explicitly.
                        call.cancel();
                    }

                });
    }

    /**
     * Shows a one-button error dialog. The empty negative label leaves Ok as the only choice.
     */
    private void errorDialog(String errorMessage) {
        customDialogs.createUniversalDialogWithHorizontalButtons("Error", errorMessage, false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
            @Override
            public void buttonPressed(String buttonPressed) {
                if (buttonPressed.equals("POSITIVE")) {
                    customDialogs.dismissAlertDialog();
                }
            }
        });
    }

    /**
     * Fetches "conv_flat" and "conv_per", stores them for the click handler, and sets the fee
     * notice. The fee is included only if this finishes before the user taps pay.
     */
    public void getConvenienceFee() {
        String url = constant.getBaseURL() + "payments/convenience-info/";
        RestClient.getInstance()
                .apiService()
                .universalRequest(url, token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response.isSuccessful() && response.body() != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                // getDouble throws when a key is missing or not numeric. convFlat
                                // is assigned first, so a bad "conv_per" can leave convFlat set
                                // while convPercentage keeps its earlier value.
                                convFlat = jsonObject.getDouble("conv_flat");
                                convPercentage = jsonObject.getDouble("conv_per");

                                //Convenience fee not 0
                                if ((convFlat!=0.0 && convFlat!=0.0) || (convPercentage!=0.0 && convPercentage!=0.0)) {
                                    if (convFlat!=0.0 && convFlat!=0.0) {
                                        if (convPercentage!=0.0 && convPercentage!=0.0) {
                                            // The notice prints the doubles as Java formats them.
                                            // For example, 2.0% and 10.0 appear exactly as "2.0%"
                                            // and "10.0".
                                            tv_convenience_fee.setText("* A convenience fees of " + convPercentage + "% + \u20B9" + convFlat + " will be charged on payable price.");
                                        }
                                        else {
                                            tv_convenience_fee.setText("* A convenience fees of \u20B9" + convFlat + " will be charged on payable price.");
                                        }
                                    }
                                    else {
                                        tv_convenience_fee.setText("* A convenience fees of " + convPercentage + "% will be charged on payable price.");
                                    }
                                }
                                else {
                                    // With both values at 0.0 the notice is blank, which matches
                                    // the click handler charging no fee.
                                    tv_convenience_fee.setText("");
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
}
