/*
 * Shows the price breakdown for a plan booking prepared by an earlier screen, and sends the
 * booking once the member accepts the terms and either pays online or chooses pay at desk.
 * onCreate reads JSON totals, the tax and entry arrays and the plan fields from the intent, fills
 * the views and wires the buttons. The pay button checks the entered amount against the minimum
 * and the total, then opens Razorpay Checkout, starts StripePaymentActivity for a result, or books
 * directly. Gateway results and pay at desk all end in bookPlanRequest, whose reply drives
 * alertDetailsDialog to the next screen. Picking a coupon starts checkResourceAvailability, whose
 * reply re-prices the screen through showCouponPricing, and a 30-second inactivity timer closes
 * the screen.
 */
package com.solvitec.ofis.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.amulyakhare.textdrawable.TextDrawable;
import com.solvitec.ofis.CustomDialogs;
import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.RestClient;
import com.solvitec.ofis.StripePaymentActivity;
import com.solvitec.ofis.helper.CheckEmptyString;
import com.solvitec.ofis.helper.CheckScreenSize;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.helper.CustomGradientDrawable;
import com.solvitec.ofis.helper.LoadImage;
import com.solvitec.ofis.helper.NumberFormatter;
import com.solvitec.ofis.helper.TenantSettings;
import com.solvitec.ofis.helper.TimeStampConverter;
import com.solvitec.ofis.myBookings.AssignMembersActivity;
import com.solvitec.ofis.myBookings.InviteAttendeesActivity;
import com.solvitec.ofis.redeemCouponInBookPlanActivity.ResourceTypeCouponActivity;
import com.solvitec.ofis.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.ofis.sharedPrefreces.UserSession;
import com.solvitec.ofis.teamBooking.teamDetailSection.TeamDetailsActivity;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements PaymentResultListener so that Razorpay Checkout reports back to this activity through
 * onPaymentSuccess and onPaymentError.
 */
public class BookPlanDetailActivity extends AppCompatActivity implements PaymentResultListener {

    private static final String TAG = BookPlanDetailActivity.class.getSimpleName() ;
    private boolean isLightThemeEnabled;
    private Constant constant;
    private Toolbar toolbar;
    private TextView tv_plan_name, tv_plan_duration, tv_plan_price, tv_taxes_price, tv_total_amount_pay, tv_plan_start_date, tv_sum_amount_price, tv_see_complete_list, tv_security_static, tv_security_price, tv_name, tv_email, tv_convenience_fee, tv_advance, tv_advance_price, tv_discount, tv_discount_price, tv_static_txt1, tv_coupon_name, tv_coupon_usage, tv_redeem_txt, tv_taxes, tv_min_amount_to_pay;
    private Button btn_pay, btn_pay_at_desk;
    private EditText et_pay_final_amount;
    /**
     * Filled from the TOTAL_OBJECT and CURRENT_OBJECT JSON in onCreate and overwritten by
     * showCouponPricing after a coupon check. Each keeps its 0.0 default if its key is missing.
     * totalAmount is the upper bound for the amount the member enters.
     */
    private Double minimumAmount = 0.0, security = 0.0, totalTaxAmount = 0.0, totalAmount = 0.0, discountableAmount = 0.0, advanceAmount = 0.0;
    /**
     * currentAmount prefills the editable amount field. minimumAmountToPay is the lowest entry
     * that both pay handlers accept.
     */
    private double currentAmount, minimumAmountToPay;
    /**
     * _24HourTime, planId, planStartDate and unitsRequiredCounter come from the MAP extra and are
     * sent back unchanged in the booking request and the coupon check request.
     */
    private String source, _24HourTime, txtExtraInfo, planId, planDuration, planDurationCount, planAccessPeriod, planDurationUnit, planStartDate, unitsRequiredCounter, unitsRequiredToShow;
    private NumberFormatter numberFormatter;
    /**
     * teamIdForBooking is 0 for a member booking. Any other value switches the URL to
     * teams/bookings/ and adds a team key to the request. teamCouponId stays 0 until the coupon
     * screen returns an id.
     */
    private int teamIdForBooking, teamCouponId;
    private String url, planName, mStrDiscount, mDiscountCode, taxStringArray, entriesArrayString, otherName, otherEmail, otherNumber, amountFromEditText, razorPayEnabledForMember, token, userEmail, tenantLogo, teamSlug, resourceTypeSlug, resourceTypeSinglePhoto, resourceTypeName, couponName, couponRemainingUsage, couponUsage, couponImage, stripe, paymentIntentId;
    private CheckBox cb_terms_conditions;
    private ImageView iv_book_for_someone_else, iv_taxes, iv_coupon_icon;
    private RelativeLayout book_for_some_one_else_layout, coupon_relative_layout, coupon_layout, payment_relative_layout, payment_cycle_layout;
    private TimeStampConverter timeStampConverter;
    private Bundle bundle = new Bundle();
    HashMap<String, String> planDetails = new HashMap<>();
    private CustomDialogs customDialogs;
    private JSONArray taxesArray;
    CheckAppFeatureSession checkAppFeatureSession;

    private View view, viewOr;
    String require_payments_for_bookings;
    boolean payments_required;
    private ProgressDialog progressDialog;
    Handler handler;
    Runnable runnable;
    /**
     * Holds the intent's SOURCE extra. Only the value BOOK_FOR_SOMEONE_ELSE makes bookPlanRequest
     * send the other person's name, email and number.
     */
    private String isBookForSomeOneElse;
    /**
     * convPercentage and convFlat are the fee terms read from the bundle. totalConvenienceFee is
     * computed on an online pay click and read later, when the booking is sent with a payment id.
     */
    private double convPercentage, convFlat, totalConvenienceFee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Only screens whose size bucket is "normal" are locked to portrait; larger ones keep
        // rotation.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The flag is read from isLightThemeEnabled(). A true result selects the light theme with
        // dark status-bar icons.
        isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        // init must run after setContentView, because every findViewById call in it needs the
        // inflated layout.
        setContentView(R.layout.activity_book_plan_detail);

        init();

        setTitle("Booking Details");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> finish());

        // This local bundle, not the field of the same name, is the one read below. A missing
        // BUNDLE extra makes the get calls that follow throw.
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");

        customDialogs = new CustomDialogs(BookPlanDetailActivity.this);
        numberFormatter = new NumberFormatter();

        // The five reads share one try, so a missing key or a parse error stops at that read and
        // leaves the later fields at their defaults.
        String total = bundle.getString("TOTAL_OBJECT");
        try {
            JSONObject totalObject = new JSONObject(total);
            totalAmount = totalObject.getDouble("total_amount");
            discountableAmount = totalObject.getDouble("discountable_amount");
            security = totalObject.getDouble("security");
            totalTaxAmount = totalObject.getDouble("total_tax_amount");
            advanceAmount = totalObject.getDouble("advance_amount");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // CURRENT_OBJECT sets both the displayed sum and the prefilled amount the member can edit.
        // The minimum label uses min_amount_to_pay, not min_amount.
        String current = bundle.getString("CURRENT_OBJECT");
        try {
            JSONObject currentObject = new JSONObject(current);
            currentAmount = currentObject.getDouble("amount");
            minimumAmount = currentObject.getDouble("min_amount");
            tv_sum_amount_price.setText(numberFormatter.formattedPrice(String.valueOf(currentAmount)));
            et_pay_final_amount.setText(String.valueOf(currentAmount));
            minimumAmountToPay = currentObject.getDouble("min_amount_to_pay");
            String minAmtToPay = "Minimum Amount to Pay: " + numberFormatter.formattedPrice(String.valueOf(minimumAmountToPay));
            tv_min_amount_to_pay.setText(minAmtToPay);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        entriesArrayString = bundle.getString("ENTRIES_ARRAY");

        // The advance rows appear only for a non-zero advance. DecimalFormat with ".#" keeps at
        // most one decimal digit before the value reaches formattedPrice.
        if (advanceAmount != 0) {
            tv_advance.setVisibility(View.VISIBLE);
            tv_advance_price.setVisibility(View.VISIBLE);
            DecimalFormat df = new DecimalFormat(".#");
            tv_advance_price.setText(numberFormatter.formattedPrice(df.format(advanceAmount)));
        } else {
            tv_advance.setVisibility(View.GONE);
            tv_advance_price.setVisibility(View.GONE);
        }

        taxStringArray = bundle.getString("TAX_ARRAY");
        try {
            taxesArray = new JSONArray(taxStringArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both fee terms default to 0 when absent from the bundle.
        convPercentage = bundle.getDouble("CONV_PER", 0);
        convFlat = bundle.getDouble("CONV_FLAT", 0);

        // Picks the fee notice from whichever terms are non-zero. For example, percentage 2 with
        // flat 0 gives the percentage-only text containing "2.0%", because a double is
        // concatenated with its decimal part.
        if ((convFlat == 0 || convFlat == 0.0) && (convPercentage == 0 || convPercentage == 0.0)) {
            tv_convenience_fee.setText("");
        } else if (convFlat == 0 || convFlat == 0.0) {
            String text = "* A convenience fees of " +convPercentage+ "% will be charged on payable price if you pay online.";
            tv_convenience_fee.setText(text);
        } else if (convPercentage == 0 || convPercentage == 0.0) {
            String text = "* A convenience fees of ₹" +convFlat+ " will be charged on payable price if you pay online.";
            tv_convenience_fee.setText(text);
        } else {
            String text = "* A convenience fees of " +convPercentage+ "% + ₹" +convFlat+ " will be charged on payable price if you pay online.";
            tv_convenience_fee.setText(text);
        }

        // MAP holds the request parameters chosen earlier. start_time is kept in the 24-hour form
        // the API takes, while START_TIME below is used only for display.
        HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("MAP");
        _24HourTime = map.get("start_time");

        txtExtraInfo = map.get("discount_code");
        source = bundle.getString("SOURCE");

        String startDate = bundle.getString("START_DATE");
        teamIdForBooking = bundle.getInt("TEAM_BOOKING_ID");

        // START_DATE must be in yyyy-MM-dd form. If parsing fails, date stays null and the later
        // dateFormat.format call throws.
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMM dd, yyyy", Locale.US);

        try {
            date = format.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Display times with a zero hour are rewritten to 12. For example, "0:30 PM" becomes
        // "12:30 PM", while any other value passes through unchanged.
        String time = bundle.getString("START_TIME");

        if (Objects.equals(time, "0:00 AM")) {
            time = "12:00 AM";
        } else if (Objects.equals(time, "0:00 PM")) {
            time = "12:00 PM";
        } else if (Objects.equals(time, "0:30 PM")) {
            time = "12:30 PM";
        } else if (Objects.equals(time, "0:30 AM")) {
            time = "12:30 AM";
        }

        planId = map.get("plan");
        planStartDate = map.get("start_date");
        unitsRequiredCounter = map.get("units_required");
        unitsRequiredToShow = bundle.getString("UNITS_REQUIRED_SHOW");
        planDuration = getIntent().getStringExtra("PLAN_DURATION");
        planAccessPeriod = bundle.getString("ACCESS_PERIOD");
        planDurationCount = bundle.getString("BOOKING_DURATION_COUNTER");
        planDurationUnit = bundle.getString("PLAN_DURATION_UNIT");

        // ACCESS_PERIOD and BOOKING_DURATION_COUNTER must be integer strings, or Integer.valueOf
        // throws. Example: period 2, counter 3, unit Days and duration "2 Days" give "6 Days  (3 x
        // 2 Days)".
        String concatValue = Integer.valueOf(planAccessPeriod) * (Integer.valueOf(planDurationCount)) + " " + planDurationUnit + "  (" + planDurationCount + " x " + planDuration + ")";

        planName = getIntent().getStringExtra("PLAN_NAME");

        resourceTypeSinglePhoto = getIntent().getStringExtra("RES_PHOTO");

        // An empty, null or literal "null" display count falls back to the units_required value
        // from MAP.
        if (Objects.equals(unitsRequiredToShow, "") || Objects.equals(unitsRequiredToShow, null) || Objects.equals(unitsRequiredToShow, "null")) {
            unitsRequiredToShow = unitsRequiredCounter;
        }

        String concatPackageName = planName + " - " + unitsRequiredToShow + " units of " + getIntent().getStringExtra("RESOURCE_TYPE");
        String concatDate = "";

        // The time is shown after the date only for hour- and minute-based units. Other units show
        // the date alone.
        if (Objects.equals(planDurationUnit, "Hours") || Objects.equals(planDurationUnit, "Minutes") || Objects.equals(planDurationUnit, "Hour") || Objects.equals(planDurationUnit, "Minute")) {
            concatDate = dateFormat.format(date) + " at " + time;
        } else {
            concatDate = dateFormat.format(date);
        }

        tv_plan_duration.setText(concatValue);
        tv_plan_name.setText(concatPackageName);
        tv_plan_start_date.setText(concatDate);
        mStrDiscount = bundle.getString("DISCOUNT");
        // The shown discount comes from a double intent extra. The bundle's DISCOUNT string is
        // kept separately for the coupon check request.
        double discount = getIntent().getDoubleExtra("DISCOUNT", 0.0);
        mDiscountCode = getIntent().getStringExtra("DISCOUNT_CODE");

        // When the discount is 0 these rows keep whatever visibility the layout gives them.
        if (discount != 0) {
            tv_discount.setVisibility(View.VISIBLE);
            tv_discount_price.setVisibility(View.VISIBLE);
            String concatDiscount = "Discount - " + mDiscountCode;
            tv_discount.setText(concatDiscount);
            String concatDiscountPrice = "- " + numberFormatter.formattedPrice(String.valueOf(discount));
            tv_discount_price.setText(concatDiscountPrice);
        }

        if (security != 0) {
            tv_security_price.setVisibility(View.VISIBLE);
            tv_security_static.setVisibility(View.VISIBLE);
            tv_security_price.setText(numberFormatter.formattedPrice(String.valueOf(security)));
        } else {
            tv_security_price.setVisibility(View.GONE);
            tv_security_static.setVisibility(View.GONE);
        }

        isBookForSomeOneElse = getIntent().getStringExtra("SOURCE");
        otherName = getIntent().getStringExtra("OTHER_NAME");
        otherEmail = getIntent().getStringExtra("OTHER_EMAIL");
        otherNumber = getIntent().getStringExtra("OTHER_NUMBER");

        // The other person's card appears whenever OTHER_NAME is present. The avatar uses the
        // name's first character, so the name must not be empty, and takes a random colour from
        // colorArray.
        if (!Objects.equals(otherName, null)) {
            book_for_some_one_else_layout.setVisibility(View.VISIBLE);

            int[] androidColors = getResources().getIntArray(R.array.colorArray);
            int randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];
            TextDrawable textDrawable = TextDrawable.builder()
                    .beginConfig()
                    .withBorder(2)
                    .endConfig()
                    .round()
                    .build(otherName.substring(0, 1), randomAndroidColor);
            iv_book_for_someone_else.setImageDrawable(textDrawable);

            // The number is appended after a bullet only when it is neither empty nor null;
            // otherwise the email is shown alone.
            String email = Objects.equals(otherNumber, "") || Objects.equals(otherNumber, null) ? otherEmail : otherEmail + " \u2022 " + otherNumber;

            tv_email.setText(email);

            tv_name.setText(otherName);
        } else {
            book_for_some_one_else_layout.setVisibility(View.GONE);
        }

        tv_total_amount_pay.setText(numberFormatter.formattedPrice(String.valueOf(totalAmount)));
        tv_plan_price.setText(numberFormatter.formattedPrice(String.valueOf(discountableAmount)));
        tv_taxes_price.setText(numberFormatter.formattedPrice(String.valueOf(totalTaxAmount)));

        // Team bookings post to teams/bookings/ and member bookings post to bookings/. The field
        // is reused by every booking path below.
        if (teamIdForBooking != 0) {
            url = constant.getBaseURL() + "teams/bookings/";
        } else {
            url = constant.getBaseURL() + "bookings/";
        }

        // The list passed is entriesArrayString, which showCouponPricing replaces after a coupon
        // is applied.
        tv_see_complete_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BookPlanDetailActivity.this, SeeCompletePaymentListActivity.class).putExtra("ENTRIES", entriesArrayString));
            }
        });


        // The flags are read from the stored session at this point. checkEnabledFeature, started
        // in init, answers asynchronously, so its reply updates the session only after these
        // reads.
        final HashMap<String, String> featureDetails = checkAppFeatureSession.getAppFeatureDetails();
        razorPayEnabledForMember = featureDetails.get("ra_enabled");
        String pay_at_desk_enabled = featureDetails.get("pay_at_desk_enabled");
        stripe = featureDetails.get("stripe");
        require_payments_for_bookings = featureDetails.get("require_payments_for_bookings");
        // payments_required keeps its false default unless the stored flag is the string "true".
        if (!CheckEmptyString.checkString(require_payments_for_bookings).equals("null")) {
            if (require_payments_for_bookings.equals("true")) {
                payments_required = true;
            } else {
                payments_required = false;
            }
        }

        // The pay-at-desk button and its separator remain only when the flag is exactly "true".
        if (!Objects.equals(pay_at_desk_enabled, "true")) {
            btn_pay_at_desk.setVisibility(View.GONE);
            viewOr.setVisibility(View.GONE);
        }

        // Both buttons start disabled; the terms checkbox listener is the only place that enables
        // them.
        btn_pay.setEnabled(false);

        btn_pay_at_desk.setEnabled(false);

        // Recolours and enables both buttons from the new checked state. With a zero total, a
        // checked box also relabels the pay button for booking without payment.
        cb_terms_conditions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                btn_pay.setBackground(b ? getResources().getDrawable(R.drawable.button_shadow_with_gradient) : getResources().getDrawable(R.drawable.button_dark_grey));
                btn_pay_at_desk.setTextColor(isLightThemeEnabled ? (cb_terms_conditions.isChecked() ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorDarkGray)) : cb_terms_conditions.isChecked() ? getResources().getColor(R.color.colorWhite) : getResources().getColor(R.color.colorDarkGray));
                if (cb_terms_conditions.isChecked() && (totalAmount == 0 || totalAmount == 0.0)) {
                    btn_pay.setText(getString(R.string.txtBtnBookSeat));
                }
                btn_pay.setEnabled(b);
                btn_pay_at_desk.setEnabled(b);
            }
        });

        // Set after the listener is attached, so that if the layout starts unchecked the change
        // fires the listener and enables both buttons.
        cb_terms_conditions.setChecked(true);

        // Applied directly because setChecked does not fire the listener when the box is already
        // checked. This replaces the tenant gradient set in init, and the pay-at-desk colour here
        // is black in either theme.
        btn_pay.setBackground(cb_terms_conditions.isChecked() ? getResources().getDrawable(R.drawable.button_shadow_with_gradient) : getResources().getDrawable(R.drawable.button_dark_grey));
        btn_pay_at_desk.setTextColor(cb_terms_conditions.isChecked() ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorDarkGray));

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Refreshes token and userEmail from the session before any request or checkout
                // uses them.
                getToken();

                amountFromEditText = et_pay_final_amount.getText().toString().trim();

                // An empty or non-numeric field is shown as below the minimum.
                Double valueDouble;
                try {
                    valueDouble = Double.valueOf(amountFromEditText);
                } catch (NumberFormatException e) {
                    errorDialog("The amount paid must be greater than or equal to " + numberFormatter.formattedPrice(String.valueOf(minimumAmountToPay)));
                    return;
                }

                // When payments are not required, the booking is sent at once with an empty
                // payment id and without showing the progress dialog.
                if (payments_required) {

                    // A zero total skips the amount check and both gateways and books immediately.
                    if (totalAmount == 0 || totalAmount == 0.0) {

                        progressDialog.show();
                        bookPlanRequest("Thank you for the payment.\n your booking is successful", teamIdForBooking, url, "");

                    } else {

                        // The range is inclusive. Example: minimum 500 and total 2000 accept every
                        // entry from 500 to 2000; 400 and 2500 get the matching error message in
                        // the else branch.
                        if (valueDouble >= minimumAmountToPay && valueDouble <= totalAmount) {

                            // Razorpay takes precedence when both gateways are flagged. Stripe is
                            // tried only if the Razorpay flag is not "true".
                            if (Objects.equals(razorPayEnabledForMember, "true")) {

                                progressDialog.show();

                                // amountToBePaid is in currency subunits, which is what
                                // startPayment passes as the Checkout amount.
                                int amountToBePaid = 0;

                                // True when either fee term is non-zero. The nested branches then
                                // pick percentage plus flat, flat only, or percentage only.
                                if ((convFlat != 0 || convFlat != 0.0) || (convPercentage != 0 || convPercentage != 0.0)) {

                                    if (convFlat != 0 && convFlat != 0.0) {

                                        if (convPercentage != 0 && convPercentage != 0) {

                                            // Worked example: an entry of 1000 with 2% and a flat
                                            // 10 gives 100000 subunits plus a fee of 30, which is
                                            // 3000 subunits. The charge is 103000, and
                                            // totalConvenienceFee becomes 30.
                                            double enteredAmount = Double.parseDouble(amountFromEditText);
                                            Double amountInSubunits = enteredAmount * 100;
                                            double fee = (enteredAmount * convPercentage) / 100;
                                            fee = fee + convFlat;
                                            Double feeInSubunits = fee * 100;
                                            // The entered amount and the fee are rounded to whole
                                            // subunits separately. Values above Integer.MAX_VALUE,
                                            // which is 21474836.47 in main units, do not fit the
                                            // int that is sent.
                                            amountToBePaid = (int) Math.round(amountInSubunits) + (int) Math.round(feeInSubunits);
                                            totalConvenienceFee = fee;

                                        } else {

                                            // Flat only: an entry of 1000 with a flat 10 gives
                                            // 100000 + 1000 = 101000 subunits, and the fee
                                            // recorded is 10.
                                            Double amountInSubunits = Double.parseDouble(amountFromEditText) * 100;
                                            Double feeInSubunits = convFlat * 100;
                                            amountToBePaid = (int) Math.round(amountInSubunits) + (int) Math.round(feeInSubunits);
                                            totalConvenienceFee = convFlat;

                                        }
                                    } else {
                                        // Percentage only: an entry of 1000 at 2% gives 100000 +
                                        // 2000 = 102000 subunits, and the fee recorded is 20.
                                        double enteredAmount = Double.parseDouble(amountFromEditText);
                                        Double amountInSubunits = enteredAmount * 100;
                                        double fee = (enteredAmount * convPercentage) / 100;
                                        Double feeInSubunits = fee * 100;
                                        amountToBePaid = (int) Math.round(amountInSubunits) + (int) Math.round(feeInSubunits);
                                        totalConvenienceFee = fee;
                                    }

                                    // The progress dialog stays up until onPaymentSuccess books or
                                    // onPaymentError dismisses it.
                                    startPayment(amountToBePaid);

                                } else {
                                    // With no fee terms the notice is cleared and only the entered
                                    // amount is charged; for example, 1234.56 becomes 123456
                                    // subunits. totalConvenienceFee keeps whatever value it last
                                    // held.
                                    tv_convenience_fee.setText("");
                                    Double amountInSubunits = Double.parseDouble(amountFromEditText) * 100;
                                    startPayment((int) Math.round(amountInSubunits));
                                }
                            } else if (Objects.equals(stripe, "true")) {

                                // Stripe uses the same fee arithmetic as Razorpay and hands the
                                // subunit amount to StripePaymentActivity. Its result returns
                                // through onActivityResult under request code 100.
                                progressDialog.show();

                                int amountToBePaid = 0;

                                if ((convFlat != 0 || convFlat != 0.0) || (convPercentage != 0 || convPercentage != 0.0)) {

                                    if (convFlat != 0 && convFlat != 0.0) {

                                        if (convPercentage != 0 && convPercentage != 0) {

                                            double enteredAmount = Double.parseDouble(amountFromEditText);
                                            Double amountInSubunits = enteredAmount * 100;
                                            double fee = (enteredAmount * convPercentage) / 100;
                                            fee = fee + convFlat;
                                            Double feeInSubunits = fee * 100;
                                            amountToBePaid = (int) Math.round(amountInSubunits) + (int) Math.round(feeInSubunits);
                                            totalConvenienceFee = fee;

                                        } else {

                                            Double amountInSubunits = Double.parseDouble(amountFromEditText) * 100;
                                            Double feeInSubunits = convFlat * 100;
                                            amountToBePaid = (int) Math.round(amountInSubunits) + (int) Math.round(feeInSubunits);
                                            totalConvenienceFee = convFlat;

                                        }
                                    } else {
                                        double enteredAmount = Double.parseDouble(amountFromEditText);
                                        Double amountInSubunits = enteredAmount * 100;
                                        double fee = (enteredAmount * convPercentage) / 100;
                                        Double feeInSubunits = fee * 100;
                                        amountToBePaid = (int) Math.round(amountInSubunits) + (int) Math.round(feeInSubunits);
                                        totalConvenienceFee = fee;
                                    }

                                    // teamSlug is read from the bundle later in onCreate, which
                                    // finishes before any click can run this handler.
                                    Intent intent = new Intent(BookPlanDetailActivity.this, StripePaymentActivity.class);
                                    intent.putExtra("amount", amountToBePaid);
                                    intent.putExtra("team_slug", teamSlug);
                                    intent.putExtra("booking", true);
                                    startActivityForResult(intent, 100);

                                } else {
                                    tv_convenience_fee.setText("");
                                    Double amountInSubunits = Double.parseDouble(amountFromEditText) * 100;
                                    Intent intent = new Intent(BookPlanDetailActivity.this, StripePaymentActivity.class);
                                    intent.putExtra("amount", (int) Math.round(amountInSubunits));
                                    intent.putExtra("team_slug", teamSlug);
                                    intent.putExtra("booking", true);
                                    startActivityForResult(intent, 100);
                                }
                            } else {
                                // Reached when payments are required but neither gateway flag is
                                // "true".
                                customDialogs.createUniversalDialogWithHorizontalButtons("Payment Error", "Online payment is not available at the moment. Please choose pay at desk to confirm your booking.", false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                                    @Override
                                    public void buttonPressed(String buttonType) {
                                        if (buttonType.equals("POSITIVE")) {
                                            customDialogs.dismissAlertDialog();
                                        }
                                    }
                                });
                            }
                        } else {
                            // The amount is out of range, and the side that failed picks the
                            // message.
                            if (valueDouble < minimumAmountToPay) {
                                errorDialog("The amount paid must be greater than or equal to " + numberFormatter.formattedPrice(String.valueOf(minimumAmountToPay)));
                            } else {
                                errorDialog("The amount paid must be less than or equal to " + numberFormatter.formattedPrice(String.valueOf(totalAmount)));
                            }
                        }
                    }
                } else {
                    bookPlanRequest("Your Booking has been received.", teamIdForBooking, url, "");
                }
            }
        });

        // Pay at desk applies the same amount range but no fee and no gateway. Because the payment
        // id is empty, bookPlanRequest sends pay_at_desk=true only when one of the gateway flags
        // is "true".
        btn_pay_at_desk.setOnClickListener(view -> {

            getToken();

            amountFromEditText = et_pay_final_amount.getText().toString().trim();
            Double valueDouble;
            try {
                valueDouble = Double.valueOf(amountFromEditText);
            } catch (NumberFormatException e) {
                errorDialog("The amount paid must be greater than or equal to " + numberFormatter.formattedPrice(String.valueOf(minimumAmountToPay)));
                return;
            }

            Log.d("mooooooooo", valueDouble + " - " + totalAmount + " - min - " + minimumAmountToPay);

            if (valueDouble >= minimumAmountToPay && valueDouble <= totalAmount) {
                progressDialog.show();
                bookPlanRequest("Your Booking has been received.\nPlease pay the due amount to the admin at your location.", teamIdForBooking, url, "");
            } else {
                if (valueDouble < minimumAmountToPay) {
                    errorDialog("The amount paid must be greater than or equal to " + numberFormatter.formattedPrice(String.valueOf(minimumAmountToPay)));
                } else {
                    errorDialog("The amount paid must be less than or equal to " + numberFormatter.formattedPrice(String.valueOf(totalAmount)));
                }
            }
        });

        // These values are read after the listeners are created. The listeners read the fields
        // only when clicked, so they see the values set here.
        teamSlug = bundle.getString("TEAM_SLUG");
        resourceTypeSlug = bundle.getString("RES_TYPE_SLUG");
        resourceTypeName = bundle.getString("RES_TYPE_NAME");
        String user_level = bundle.getString("USER_LEVEL");

        // Opens the coupon list for a result under 8896. onActivityResult turns the chosen coupon
        // into an availability check.
        coupon_relative_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BookPlanDetailActivity.this, ResourceTypeCouponActivity.class);
                intent.putExtra("SLUG", teamSlug);
                intent.putExtra("RESOURCE_TYPE_NAME", resourceTypeName);
                intent.putExtra("RESOURCE_TYPE_SLUG", resourceTypeSlug);
                intent.putExtra("USER_LEVEL", user_level);
                intent.putExtra("SOURCE", source);
                startActivityForResult(intent, 8896);
            }
        });


        // Both tax views open the same dialog with the current tax JSON, which a coupon check may
        // have replaced.
        tv_taxes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BookPlanDetailActivity.this, ActivityTaxesDialog.class).putExtra("TAX_ARRAY", taxStringArray));
            }
        });

        iv_taxes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BookPlanDetailActivity.this, ActivityTaxesDialog.class).putExtra("TAX_ARRAY", taxStringArray));
            }
        });

        // Without required payments, all payment and coupon UI is hidden and the pay button
        // becomes a plain confirm button.
        if (!payments_required) {

            btn_pay.setText("Confirm Booking");
            coupon_relative_layout.setVisibility(View.GONE);
            tv_convenience_fee.setVisibility(View.GONE);
            viewOr.setVisibility(View.GONE);
            btn_pay_at_desk.setVisibility(View.GONE);
            payment_cycle_layout.setVisibility(View.GONE);
            payment_relative_layout.setVisibility(View.GONE);

        }

        // Inactivity timer: the runnable closes the screen 30000 ms after it is posted.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                Log.e("user inactive from 5 seconds 2", "yes");
                finish();
            }
        };
        startHandler();
    }

    /**
     * Each touch or key press cancels the pending close and posts a new one, so the 30 seconds
     * count from the last interaction.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        stopHandler();//stop first and then start
        startHandler();
    }

    /**
     * Posts the close again on every resume. removeCallbacks in stopHandler clears every pending
     * post of this runnable, including the one from onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startHandler();
    }

    public void stopHandler() {
        Log.e("callback removed 2", "yes");
        handler.removeCallbacks(runnable);
    }

    public void startHandler() {
        handler.postDelayed(runnable, 30000);
    }

    /**
     * Pausing cancels the timer, so the screen is not closed by it while another activity, such as
     * the checkout or the Stripe screen, is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopHandler();
    }
    /**
     * Binds the views, creates the progress dialog and the session helpers, starts the feature
     * check and loads the token. onCreate reads these fields right after this returns, so each
     * must be set here.
     */
    private void init() {
        constant = new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());
        toolbar = findViewById(R.id.toolbar);
        tv_plan_name = findViewById(R.id.tv_plan_name);
        tv_plan_start_date = findViewById(R.id.tv_plan_start_date);
        tv_plan_duration = findViewById(R.id.tv_plan_duration);
        tv_plan_price = findViewById(R.id.tv_plan_price);
        tv_security_price = findViewById(R.id.tv_security_price);
        tv_taxes_price = findViewById(R.id.tv_taxes_price);
        tv_total_amount_pay = findViewById(R.id.tv_total_amount_pay);
        btn_pay = findViewById(R.id.btn_pay);
        tv_sum_amount_price = findViewById(R.id.tv_sum_amount_price);
        et_pay_final_amount = findViewById(R.id.tv_pay_final_amount);
        tv_see_complete_list = findViewById(R.id.tv_see_complete_list);
        btn_pay_at_desk = findViewById(R.id.btn_pay_at_desk);
        tv_security_static = findViewById(R.id.tv_security_static);
        iv_book_for_someone_else = findViewById(R.id.iv_book_for_someone_else);
        tv_name = findViewById(R.id.tv_name);
        tv_email = findViewById(R.id.tv_email);
        tv_convenience_fee = findViewById(R.id.tv_convenience_fee);
        coupon_relative_layout = findViewById(R.id.coupon_relative_layout);
        book_for_some_one_else_layout = findViewById(R.id.book_for_some_one_else_layout);
        tv_advance = findViewById(R.id.tv_advance);
        tv_advance_price = findViewById(R.id.tv_advance_price);
        tv_discount_price = findViewById(R.id.tv_discount_price);
        tv_discount = findViewById(R.id.tv_discount);
        tv_static_txt1 = findViewById(R.id.tv_static_txt1);
        tv_coupon_name = findViewById(R.id.tv_coupon_name);
        tv_coupon_usage = findViewById(R.id.tv_coupon_usage);
        view = findViewById(R.id.view);

        tv_coupon_name.setTextColor(getResources().getColor(R.color.colorGreen));

        viewOr = findViewById(R.id.view_or);
        tv_min_amount_to_pay = findViewById(R.id.tv_min_amount_to_pay);
        payment_cycle_layout = findViewById(R.id.payment_cycle_layout);
        payment_relative_layout = findViewById(R.id.payment_relative_layout);
        // Not cancelable, so the member cannot dismiss it with the back button. The request
        // callbacks dismiss it when their results arrive.
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        iv_coupon_icon = findViewById(R.id.iv_coupon_icon);

        // Clipping to the outline lets the coupon icon follow its background's shape on API 21 and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iv_coupon_icon.setClipToOutline(true);
        }

        checkAppFeatureSession = new CheckAppFeatureSession(this);

        iv_taxes = findViewById(R.id.iv_taxes);
        tv_taxes = findViewById(R.id.tv_taxes);

        cb_terms_conditions = findViewById(R.id.cb_terms_conditions);

        // Runs after constant and checkAppFeatureSession are created, since it uses both.
        checkEnabledFeature();

        coupon_layout = findViewById(R.id.coupon_layout);
        tv_redeem_txt = findViewById(R.id.tv_redeem_txt);

        timeStampConverter = new TimeStampConverter();

        TenantSettings tenantSettings = new TenantSettings(this);
        int start_color = tenantSettings.getGradientStart();
        int end_color = tenantSettings.getGradientEnd();

        // The tenant's gradient colours style the pay button until onCreate applies the
        // terms-state drawable.
        btn_pay.setBackground(CustomGradientDrawable.getGradient(start_color, end_color));

        tenantLogo = tenantSettings.logoUrl();

        MyAppThemeInstance myAppThemeInstanceCheck = new MyAppThemeInstance(this);
        isLightThemeEnabled = myAppThemeInstanceCheck.isLightThemeEnabled();

        // Loads the token and userEmail early so they are set before any click.
        getToken();

    }

    /**
     * Sends the booking. msg is shown on success. team_booking adds the team key when non-zero.
     * paymentId is empty for unpaid bookings or holds the gateway payment id.
     */
    private void bookPlanRequest(String msg, int team_booking, String url, String paymentId) {

        // A fresh map is built on each call from fields set in onCreate and from the coupon
        // result.
        HashMap<String, String> map = new HashMap<>();

        map.put("units_required", String.valueOf(unitsRequiredCounter));
        map.put("plan", planId);
        map.put("start_date", planStartDate);
        // discount_code comes from MAP here, whereas the coupon check sends the bundle's DISCOUNT
        // string.
        map.put("discount_code", txtExtraInfo);
        map.put("period_multiples", String.valueOf(planDurationCount));

        // The coupon key depends on this screen's source field: team_coupon for the two team and
        // location sources, member_coupon otherwise. No key is added when no coupon was chosen.
        if (Objects.equals(source, "LOCATION_LIST_ADAPTER") || Objects.equals(source, "TEAM_LOCATION_LIST")) {
            if (teamCouponId != 0) {
                map.put("team_coupon", String.valueOf(teamCouponId));
            }
        } else {
            if (teamCouponId != 0) {
                map.put("member_coupon", String.valueOf(teamCouponId));
            }
        }

        // Razorpay is checked before Stripe, matching the pay button. An empty payment id is how
        // pay-at-desk and zero-total bookings are marked: with either gateway it yields
        // pay_at_desk=true. A real id yields pay_at_desk=false plus the fee.
        if (Objects.equals(razorPayEnabledForMember, "true")) {
            if (Objects.equals(paymentId, "")) {
                map.put("pay_at_desk", "true");
            } else {
                map.put("pay_at_desk", "false");
                map.put("razorpay_payment_id", paymentId);
                // The fee is rounded to two decimals before sending: 30.456 becomes 3045.6, then
                // 3046, then 30.46.
                Double newFinalConv = Double.valueOf(totalConvenienceFee * 100);
                double roundedFee = (Math.round(newFinalConv)) / 100.0;
                map.put("convenience_fee", String.valueOf(roundedFee));
            }
        } else if (Objects.equals(stripe, "true")) {
            if (Objects.equals(paymentId, "")) {
                map.put("pay_at_desk", "true");
            } else {
                map.put("pay_at_desk", "false");
                map.put("stripe_paymentintent_id", paymentId);
                Double newFinalConv = Double.valueOf(totalConvenienceFee * 100);
                double roundedFee = (Math.round(newFinalConv)) / 100.0;
                map.put("convenience_fee", String.valueOf(roundedFee));
            }
        }

        if (team_booking != 0) {
            map.put("team", String.valueOf(team_booking));
        }

        // The start time is sent only when the PLAN_DURATION text names hours or minutes; for
        // example, "2 Hours" qualifies and "1 Day" does not.
        if (planDuration.contains("Hours") || planDuration.contains("Minutes") || planDuration.contains("Hour") || planDuration.contains("Minute")) {
            map.put("start_time", _24HourTime);
        }

        if (Objects.equals(isBookForSomeOneElse, "BOOK_FOR_SOMEONE_ELSE")) {
            map.put("other_name", otherName);
            map.put("other_email", otherEmail);
            map.put("other_number", otherNumber);
        }

        // Posts the map to the URL given with the current token. The reply decides between the
        // success dialog and a toast.
        RestClient.getInstance().apiService().bookPlan(url, token, map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // A 2xx body must contain error, slug and is_mr_booking. A missing key
                        // jumps to the catch, where the progress dialog is left showing.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        boolean error = jsonObject.getBoolean("error");
                        String slug = jsonObject.getString("slug");
                        boolean isMrBooking = jsonObject.getBoolean("is_mr_booking");

                        if (!error) {
                            alertDetailsDialog(msg, team_booking, slug, isMrBooking);
                            progressDialog.dismiss();
                        } else {

                            progressDialog.dismiss();
                            Toast.makeText(BookPlanDetailActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // A non-2xx reply shows the detail field from the error body as a toast.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        progressDialog.dismiss();
                        Toast.makeText(BookPlanDetailActivity.this, "" + jObjError.getString("detail"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only IOException failures, meaning network problems, show the offline toast and
                // dismiss the dialog.
                if (t instanceof IOException) {
                    Toast.makeText(BookPlanDetailActivity.this, "The Internet connection appears to be offline.", Toast.LENGTH_SHORT).show();
                    call.cancel();
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Routes the member after a successful booking. Member bookings get a single Ok dialog. Team
     * bookings replace msg with an assign-members question and pass true for the cancel flag,
     * which offers Yes and No.
     */
    private void alertDetailsDialog(String msg, int team_booking, String booking_slug, boolean isMrBooking) {

        boolean setCancelButton = (team_booking == 0) ? false : true;

        if (team_booking != 0) {
            msg = "Do you want to assign members to this booking";
        }

        String positiveButtonText = setCancelButton ? "Yes" : "Ok";
        customDialogs.createUniversalDialogWithHorizontalButtons("Booking Successful", msg, setCancelButton, "No", positiveButtonText, buttonType -> {
            if (buttonType.equals("POSITIVE")) {

                customDialogs.dismissAlertDialog();

                // Member booking: a meeting-room booking asks whether to invite attendees.
                // Otherwise the dashboard opens as a new task and the back stack is cleared.
                if (team_booking == 0) {
                    if (isMrBooking) {
                        customDialogs.createUniversalDialogWithHorizontalButtons("Invite Attendees", "Do you want to invite attendees to this booking?", true, "No", "Yes", buttonType1 -> {
                            if (buttonType1.equals("POSITIVE")) {
                                customDialogs.dismissAlertDialog();
                                Intent i = new Intent(this, InviteAttendeesActivity.class);
                                i.putExtra("SOURCE", "BOOK_PLAN_DETAIL_ACTIVITY");
                                i.putExtra("BOOKING_SLUG", booking_slug);
                                i.putExtra("CANCEL", "false");
                                i.putExtra("TEAMS_CHECK", "false");
                                i.putExtra("MEETING_SUBJECT", " ");
                                startActivity(i);
                                finish();
                            } else {
                                customDialogs.dismissAlertDialog();
                                Intent intent = new Intent(this, DashboardActivity.class);
                                intent.putExtra("SOURCE", "BOOK_PLAN_DETAIL_ACTIVITY");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        Intent intent = new Intent(this, DashboardActivity.class);
                        intent.putExtra("SOURCE", "BOOK_PLAN_DETAIL_ACTIVITY");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                } else {

                    // Team booking, Yes: AssignMembersActivity opens. A TEAM_LOCATION_LIST source
                    // is relabelled TEAM_DASHBOARD for that screen, and source must not be null
                    // for this equals call.
                    Intent intent = new Intent(this, AssignMembersActivity.class);

                    if (source.equals("TEAM_LOCATION_LIST")) {
                        intent.putExtra("SOURCE", "TEAM_DASHBOARD");
                    } else {
                        intent.putExtra("SOURCE", "BOOK_PLAN_DETAIL_ACTIVITY");
                    }

                    intent.putExtra("TEAM_SLUG", teamSlug);
                    intent.putExtra("BOOKING_SLUG", booking_slug);
                    intent.putExtra("MR_BOOKING", String.valueOf(isMrBooking));
                    startActivity(intent);
                    finish();
                }
            } else {

                // Team booking, No: meeting rooms again offer invites with TEAMS_CHECK set to
                // true. Otherwise a TEAM_LOCATION_LIST source goes to the dashboard with
                // TEAM_BOOKING_SUCCESS, and other sources go to the team's details.
                customDialogs.dismissAlertDialog();

                if (source.equals("TEAM_LOCATION_LIST")) {
                    if (isMrBooking) {
                        customDialogs.createUniversalDialogWithHorizontalButtons("Invite Attendees", "Do you want to invite attendees to this booking?", true, "No", "Yes", buttonType1 -> {
                            if (buttonType1.equals("POSITIVE")) {
                                customDialogs.dismissAlertDialog();
                                Intent i = new Intent(this, InviteAttendeesActivity.class);
                                i.putExtra("SOURCE", "BOOK_PLAN_DETAIL_ACTIVITY");
                                i.putExtra("BOOKING_SLUG", booking_slug);
                                i.putExtra("TEAM_SLUG", teamSlug);
                                i.putExtra("CANCEL", "false");
                                i.putExtra("TEAMS_CHECK", "true");
                                i.putExtra("MEETING_SUBJECT", " ");
                                startActivity(i);
                                finish();
                            } else {
                                customDialogs.dismissAlertDialog();
                                Intent intent = new Intent(this, DashboardActivity.class);
                                intent.putExtra("SOURCE", "TEAM_BOOKING_SUCCESS");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        Intent intent = new Intent(this, DashboardActivity.class);
                        intent.putExtra("SOURCE", "TEAM_BOOKING_SUCCESS");
                        intent.putExtra("TEAM_SLUG", teamSlug);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    if (isMrBooking) {
                        customDialogs.createUniversalDialogWithHorizontalButtons("Invite Attendees", "Do you want to invite attendees to this booking?", true, "No", "Yes", buttonType1 -> {
                            if (buttonType1.equals("POSITIVE")) {
                                customDialogs.dismissAlertDialog();
                                Intent i = new Intent(this, InviteAttendeesActivity.class);
                                i.putExtra("SOURCE", "BOOK_PLAN_DETAIL_ACTIVITY");
                                i.putExtra("BOOKING_SLUG", booking_slug);
                                i.putExtra("TEAM_SLUG", teamSlug);
                                i.putExtra("CANCEL", "false");
                                i.putExtra("TEAMS_CHECK", "true");
                                i.putExtra("MEETING_SUBJECT", " ");
                                startActivity(i);
                                finish();
                            } else {
                                customDialogs.dismissAlertDialog();
                                Intent intent = new Intent(this, DashboardActivity.class);
                                intent.putExtra("SOURCE", "TEAM_BOOKING_SUCCESS");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        Intent intent = new Intent(this, TeamDetailsActivity.class);
                        intent.putExtra("SOURCE", "BOOK_PLAN_DETAIL_ACTIVITY");
                        intent.putExtra("TEAM_SLUG", teamSlug);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Opens Razorpay Checkout for finalAmount in INR subunits. The outcome comes back through the
     * PaymentResultListener methods below. Any exception while building the options or opening
     * checkout shows a toast instead.
     */
    public void startPayment(int finalAmount) {
        final Activity activity = this;

        final Checkout checkout = new Checkout();

        checkout.setKeyID("YOUR_RAZORPAY_KEY_ID");

        // Uses the tenant logo unless checkString reports it as "null", in which case a fixed
        // default image URL is passed.
        String finalImage = CheckEmptyString.checkString(tenantLogo).equals("null") ? "https://rzp-mobile.s3.amazonaws.com/images/rzp.png" : tenantLogo;

        try {
            JSONObject options = new JSONObject();
            options.put("name", planName);
            options.put("description", "");
            options.put("image", finalImage);
            options.put("currency", "INR");
            options.put("amount", finalAmount); //pass amount in currency subunits

            JSONObject prefill = new JSONObject();
            // The email comes from the last getToken call; contact is sent empty.
            prefill.put("email", userEmail);
            prefill.put("contact", "");
            options.put("prefill", prefill);
            checkout.open(activity, options);

        } catch (Exception e) {
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Sends the booking with the Razorpay id, so bookPlanRequest marks pay_at_desk=false and adds
     * the rounded fee.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            bookPlanRequest("Thank you for the payment.\n your booking is successful", teamIdForBooking, url, razorpayPaymentID);
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentSuccess", e);
        }
    }

    /**
     * Every failure or cancel shows the same "Payment cancelled" dialog, and the code and response
     * are not shown. The progress dialog is then dismissed so the member can try again.
     */
    @Override
    public void onPaymentError(int code, String response) {
        try {
            customDialogs.createUniversalDialogWithHorizontalButtons("Payment Failed", "Payment cancelled", false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                @Override
                public void buttonPressed(String buttonType) {
                    customDialogs.dismissAlertDialog();
                }
            });


            progressDialog.dismiss();
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentError", e);
        }
    }

    /**
     * Builds the header value "Token " plus the stored key when the session is logged in, and null
     * otherwise. userEmail is updated in either case.
     */
    private void getToken() {

        UserSession session = new UserSession(this);

        final HashMap<String, String> user = session.getUserDetails();
        String key = user.get("key");
        userEmail = user.get("email");

        if (session.checkLogin()) {
            token = "Token " + key;
        } else {
            token = null;
        }
    }

    /**
     * Fetches check-features and saves the listed flags into the feature session in a single call.
     * A missing key throws before anything is saved, and failed calls are ignored.
     */
    private void checkEnabledFeature() {
        String url = constant.getBaseURL() + "check-features/";
        RestClient.getInstance().apiService().checkAllFeatueInApp(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObj = new JSONObject(response.body().string());
                        checkAppFeatureSession.createAppFeatureSession(jsonObj.getString("teams"),
                                                                        jsonObj.getString("fb_enabled"),
                                                                        jsonObj.getString("gplus_enabled"),
                                                                        jsonObj.getString("li_enabled"),
                                                                        jsonObj.getString("razorpay"),
                                                                        jsonObj.getString("pay_at_desk"),
                                                                        jsonObj.getString("guest_mgmt"),
                                                                        jsonObj.getString("version_android"),
                                                                        jsonObj.getString("delivery_enabled"),
                                                                        jsonObj.getString("jobpost_mgmt"),
                                                                        jsonObj.getString("refcode_enabled"),
                                                                        jsonObj.getString("verified_by_admin"),
                                                                        jsonObj.getString("show_glance"),
                                                                        jsonObj.getString("enable_dark_mode"),
                                                                        jsonObj.getString("admin_only_teams_creation"),
                                                                        jsonObj.getString("member_bookings_for_team_members"),
                                                                        jsonObj.getString("stripe"),
                                                                        jsonObj.getString("require_payments_for_bookings"),
                                                                        jsonObj.getString("sms_int_enabled"),
                                                                        jsonObj.getString("is_office"),
                                                                        jsonObj.getString("chaipoint"),
                                                                        jsonObj.getString("chaipoint_radius"));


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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coupon picker result: the fields keep the coupon details for showCouponPricing. A
        // non-zero id starts the availability check with the returned SOURCE, which can differ
        // from this screen's source.
        if (requestCode == 8896) {
            if (data != null) {
                teamCouponId = data.getIntExtra("TEAM_COUPON_ID", 0);
                couponName = data.getStringExtra("COUPON_NAME");
                couponRemainingUsage = data.getStringExtra("COUPON_USAGE");
                couponImage = data.getStringExtra("COUPON_IMAGE");
                String source = data.getStringExtra("SOURCE");

                if (teamCouponId != 0) {
                    checkResourceAvailability(teamCouponId, source);
                    progressDialog.show();
                }
            }
        }

        // Stripe result: only a non-empty paymentIntentId leads to a booking request; any other
        // result just dismisses the progress dialog.
        if (requestCode == 100) {
            // no result data when the payment screen is closed without paying
            paymentIntentId = data != null ? data.getStringExtra("paymentIntentId") : null;
            if (paymentIntentId != null && !paymentIntentId.isEmpty()) {
                Log.e("payment ID", paymentIntentId);
                if (paymentIntentId != null) {
                    progressDialog.show();
                    bookPlanRequest("Thank you for the payment.\n your booking is successful", teamIdForBooking, url, paymentIntentId);
                }
            } else {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Re-prices the booking with the chosen coupon by posting the same parameters to the v2 check
     * endpoint. The two team and location sources use the team path. source must not be null here.
     */
    private void checkResourceAvailability(int teamCouponId, String source) {

        String url = "";
        if (source.equals("LOCATION_LIST_ADAPTER") || source.equals("TEAM_LOCATION_LIST")) {
            url = constant.getBaseURLV2() + "teams/" + teamSlug + "/bookings/check/";
        } else {
            url = constant.getBaseURLV2() + "bookings/check/";
        }

        // planDetails is a field, so keys put by an earlier check remain in it; each put replaces
        // only its own key.
        planDetails.put("units_required", String.valueOf(unitsRequiredCounter));
        planDetails.put("plan", planId);
        planDetails.put("start_date", planStartDate);
        planDetails.put("discount_code", mStrDiscount);
        planDetails.put("period_multiples", String.valueOf(planDurationCount));

        if (Objects.equals(source, "LOCATION_LIST_ADAPTER") || Objects.equals(source, "TEAM_LOCATION_LIST")) {
            if (teamCouponId != 0) {
                planDetails.put("team_coupon", String.valueOf(teamCouponId));
            }
        } else {
            if (teamCouponId != 0) {
                planDetails.put("member_coupon", String.valueOf(teamCouponId));
            }
        }

        // Here the unit field decides whether start_time is sent, whereas bookPlanRequest tests
        // the duration text.
        if (planDurationUnit.contains("Hours") || planDurationUnit.contains("Minutes") || planDurationUnit.contains("Hour") || planDurationUnit.contains("Minute")) {
            planDetails.put("start_time", _24HourTime);
        }

        if (teamIdForBooking != 0) {
            planDetails.put("team", String.valueOf(teamIdForBooking));
        }

        // Uses the same bookPlan call as a booking, but with the check URL, so nothing is booked
        // here.
        RestClient.getInstance().apiService().bookPlan(url, token, planDetails).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());

                        boolean available = jsonObject.getBoolean("available");
                        boolean error = jsonObject.getBoolean("error");
                        boolean request_callback = jsonObject.getBoolean("request_callback");

                        // Only an available result without a callback request applies the coupon
                        // pricing. Every reply closes the progress dialog.
                        if (!error) {
                            if (!available && request_callback) {
                                final Bundle extra = new Bundle();
                                extra.putString("RES", jsonObject.getString("available_resources"));
                                extra.putString("MESSAGE", jsonObject.getString("detail"));
                                progressDialog.dismiss();
                            } else if (!request_callback && available) {
                                progressDialog.dismiss();
                                showCouponPricing(jsonObject);
                            } else if (available) {
                                progressDialog.dismiss();
                                final Bundle extra = new Bundle();
                                extra.putString("RES", jsonObject.getString("available_resources"));
                                extra.putString("MESSAGE", jsonObject.getString("detail"));
                            }
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // An error body shows its detail field in an error dialog.
                        if (response.errorBody() != null) {

                            progressDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            customDialogs.errorAlertDialog("Error", jsonObject.getString("detail"));
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Any failure dismisses the progress dialog without a message.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Replaces the tax list, entries, totals and current amounts with the coupon-adjusted reply
     * and redraws the breakdown. The string copies keep the taxes dialog and the entries list in
     * step with the new prices.
     */
    private void showCouponPricing(JSONObject jsonObject) {
        try {

            taxesArray = jsonObject.getJSONArray("taxes");
            JSONObject totalObject = jsonObject.getJSONObject("total");
            JSONObject currentObject = jsonObject.getJSONObject("current");
            JSONArray entriesArray = jsonObject.getJSONArray("entries");

            taxStringArray = String.valueOf(taxesArray);
            entriesArrayString = entriesArray.toString();

            try {
                totalAmount = totalObject.getDouble("total_amount");
                discountableAmount = totalObject.getDouble("discountable_amount");
                security = totalObject.getDouble("security");
                totalTaxAmount = totalObject.getDouble("total_tax_amount");
                advanceAmount = totalObject.getDouble("advance_amount");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                currentAmount = currentObject.getDouble("amount");
                minimumAmount = currentObject.getDouble("min_amount");
                DecimalFormat df = new DecimalFormat(".##");
                String amt = df.format(currentAmount);
                tv_sum_amount_price.setText(numberFormatter.formattedPrice(String.valueOf(currentAmount)));
                // The prefilled amount is reset to the new current amount, which replaces anything
                // the member typed.
                et_pay_final_amount.setText(String.valueOf(currentAmount));
                minimumAmountToPay = currentObject.getDouble("min_amount_to_pay");
                String minAmtToPay = "Minimum Amount to Pay: " + numberFormatter.formattedPrice(String.valueOf(minimumAmountToPay));
                tv_min_amount_to_pay.setText(minAmtToPay);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (advanceAmount != 0) {
                tv_advance.setVisibility(View.VISIBLE);
                tv_advance_price.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat(".#");
                tv_advance_price.setText(numberFormatter.formattedPrice(df.format(advanceAmount)));
            } else {
                tv_advance.setVisibility(View.GONE);
                tv_advance_price.setVisibility(View.GONE);
            }

            Double discount = jsonObject.getDouble("discount");

            // A zero discount leaves the discount rows as they were before the coupon.
            if (discount != 0) {
                tv_discount.setVisibility(View.VISIBLE);
                tv_discount_price.setVisibility(View.VISIBLE);
                String concatDiscount = "Discount - " + mDiscountCode;
                tv_discount.setText(concatDiscount);
                String concatDiscountPrice = "- " + numberFormatter.formattedPrice(String.valueOf(discount));
                tv_discount_price.setText(concatDiscountPrice);
            }

            if (security != 0) {
                tv_security_price.setVisibility(View.VISIBLE);
                tv_security_static.setVisibility(View.VISIBLE);
                tv_security_price.setText(numberFormatter.formattedPrice(String.valueOf(security)));
            } else {
                tv_security_price.setVisibility(View.GONE);
                tv_security_static.setVisibility(View.GONE);
            }

            tv_total_amount_pay.setText(numberFormatter.formattedPrice(String.valueOf(totalAmount)));
            tv_plan_price.setText(numberFormatter.formattedPrice(String.valueOf(discountableAmount)));
            tv_taxes_price.setText(numberFormatter.formattedPrice(String.valueOf(totalTaxAmount)));

            couponUsage = jsonObject.getString("coupon_usage");

            // intValue truncates the access period before minToHours formats it; for example, 90.5
            // becomes 90.
            Double accessPeriod = jsonObject.getDouble("coupon_usage_access_period");

            // Switches the coupon area from the redeem prompt to the card showing the applied
            // coupon.
            tv_static_txt1.setVisibility(View.VISIBLE);
            tv_redeem_txt.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            tv_coupon_name.setText(couponName);
            coupon_layout.setVisibility(View.VISIBLE);

            try {
                tv_coupon_usage.setText("Resource Credits Usage: " + timeStampConverter.minToHours(accessPeriod.intValue()));
                tv_coupon_name.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));
                tv_coupon_usage.setTextColor(getResources().getColor(R.color.colorDarkGray));
                int[] androidColors = getResources().getIntArray(R.array.colorArray);
                int randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];

                // Without an image URL the icon is a square tile holding the coupon name's first
                // character, upper-cased. A null or empty name throws, and the catch below leaves
                // the previous icon.
                if (couponImage != null) {
                    LoadImage.loadImageView(iv_coupon_icon, couponImage, this);
                } else {
                    TextDrawable textDrawable = TextDrawable.builder()
                            .beginConfig()
                            .textColor(getResources().getColor(R.color.txtColor))
                            .fontSize(80)
                            .endConfig()
                            .buildRect(couponName.substring(0, 1).toUpperCase(), randomAndroidColor);

                    iv_coupon_icon.setImageDrawable(textDrawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows a titled error with a single Ok button that only closes the dialog.
     */
    private void errorDialog(String message) {
        customDialogs.createUniversalDialogWithHorizontalButtons("Error", message, false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
            @Override
            public void buttonPressed(String buttonType) {
                if (buttonType.equals("POSITIVE")) {
                    customDialogs.dismissAlertDialog();
                }
            }
        });
    }

}
