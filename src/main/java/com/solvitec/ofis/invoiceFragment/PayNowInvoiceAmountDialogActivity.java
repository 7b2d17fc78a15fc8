/*
 * Takes payment for one entry. On create it reads the entry model, amount and origin from the
 * launching intent. It then fetches the convenience-fee settings from the server and adds the fee
 * to the amount in currency subunits. The total goes either to Razorpay checkout inside this
 * activity or to StripePaymentActivity, whichever feature flag is set. Both gateways' results lead
 * to sendRequest, which posts the payment id, entry id, amount and rounded fee to an entry-payment
 * endpoint. A success dialog then posts a sticky EventBus message and closes the activity. One
 * progress dialog, shown in init, is shared by the fee request and the payment request.
 */
package com.solvitec.ofis.invoiceFragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solvitec.ofis.CustomDialogs;
import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.RestClient;
import com.solvitec.ofis.StripePaymentActivity;
import com.solvitec.ofis.helper.CheckEmptyString;
import com.solvitec.ofis.helper.CheckScreenSize;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.helper.Events;
import com.solvitec.ofis.helper.TenantSettings;
import com.solvitec.ofis.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.ofis.sharedPrefreces.UserSession;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayNowInvoiceAmountDialogActivity extends AppCompatActivity implements PaymentResultListener {

    /**
     * Built in init; supplies the base URL for the fee request and for both entry-payment URLs.
     */
    private Constant constant;
    /**
     * Authorization value in the form "Token <key>"; stays null when the session holds no key.
     */
    private String token;
    private String userEmail;
    private ProgressDialog progressDialog;
    private CustomDialogs customDialogs;
    private boolean isLightThemeEnabled;
    private String tenantLogo;
    /**
     * Amount plus fee in hundredths of the currency unit, as handed to Razorpay or to the Stripe
     * activity.
     */
    private int amountInSubunits;
    /**
     * "SOURCE" extra; "INVOICE" makes the success dialog post PAYMENT_UPDATED, and any other value
     * posts PAYMENT_PI_UPDATED.
     */
    private String paymentOrigin;
    /**
     * Entry type from the model; "booking" selects the bookings URL, and anything else selects the
     * team URL built with teamSlug.
     */
    private String source;
    /**
     * Stays null when the model has no team.
     */
    private String teamSlug;
    /**
     * "AMOUNT" extra. It is parsed as a double for the fee maths and sent unchanged as
     * amount_paid.
     */
    private String amountToPay;
    private String entrypaymentId;
    private int finalAmountToBePaid;
    private double convFlat;
    private double convPercentage;
    /**
     * Fee in major units. It stays 0 when both server fees are zero, and the success handlers then
     * send "0.0" (0.0 * 100 rounds to 0, and 0 / 100 gives 0.0).
     */
    private double totalConvenienceFee;

    /**
     * "ra_enabled" app feature flag. It is tested before the stripe flag, so Razorpay is used when
     * both are "true".
     */
    private String razorPayEnabledForMember;
    String stripe;
    /**
     * Set from the Stripe activity's result data.
     */
    String paymentIntentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Devices whose size class is "normal" are locked to portrait; other sizes keep their
        // default orientation.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        MyAppThemeInstance themeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = themeInstance.isLightThemeEnabled();

        // The theme is set before setContentView so that the layout inflates with it.
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // dark status bar icons on a light background
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }

        setContentView(R.layout.activity_pay_now_invoice_amount_dialog);
        // init shows the progress dialog before the fee request is queued, and the fee callback
        // dismisses it.
        init();

        if (getIntent() != null) {
            // The cast has no null check, so callers must put a Results object under "MODEL".
            Results resultsModel = (Results) getIntent().getSerializableExtra("MODEL");
            entrypaymentId = resultsModel.getEntryInfo().getId();

            paymentOrigin = getIntent().getStringExtra("SOURCE");
            source = resultsModel.getEntryInfo().getType();
            if (resultsModel.getTeam() != null)
                teamSlug = resultsModel.getTeam().getSlug();
            amountToPay = getIntent().getStringExtra("AMOUNT");

            HashMap<String, String> appFeatures = new CheckAppFeatureSession(this).getAppFeatureDetails();
             razorPayEnabledForMember = appFeatures.get("ra_enabled");
             stripe = appFeatures.get("stripe");
            // Called last because its callback reads amountToPay and both gateway flags, which are
            // assigned just above.
            getConvenienceFee();


        }
    }


    /**
     * Prepares the shared state: base URL, auth token, user email, dialogs and tenant logo. It
     * also opens the non-cancelable progress dialog, which stays up until a network callback
     * dismisses it.
     */
    private void init() {

        constant = new Constant(this);
        // Copies this instance's base URL into the static setting as well.
        Constant.setBaseURL(constant.getBaseURL());

        UserSession session = new UserSession(this);
        HashMap<String, String> userDetails = session.getUserDetails();
        String userToken = userDetails.get("key");
        userEmail = userDetails.get("email");
        if (userToken != null)
            token = "Token " + userToken;

        customDialogs = new CustomDialogs(this);

        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        tenantLogo = new TenantSettings(this).logoUrl();
    }

    /**
     * Opens Razorpay checkout for an amount in currency subunits; Razorpay then calls
     * onPaymentSuccess or onPaymentError. For example, 12688 opens checkout for 126.88 INR.
     */
    public void startPayment(int amount) {
        /*
         * Reference to current activity
         */
        final Activity activity = this;

        /*
         * Instantiate Checkout
         */
        Checkout checkout = new Checkout();

        checkout.setKeyID("YOUR_RAZORPAY_KEY_ID");

        /*
         * Set up the checkout contents
         */
        try {
            JSONObject options = new JSONObject();

            options.put("name", "Payment Schedule");
            options.put("description", "");
            // Uses the tenant logo unless CheckEmptyString returns "null" for it, in which case a
            // default Razorpay image is shown.
            options.put("image", CheckEmptyString.checkString(tenantLogo).equals("null") ? "https://rzp-mobile.s3.amazonaws.com/images/rzp.png" : tenantLogo);
            // With INR, the subunit amount is in paise.
            options.put("currency", "INR");
            options.put("amount", amount); // pass amount in currency subunits
            /*
             * Format for pre-filling
             */
            JSONObject preFill = new JSONObject();
            preFill.put("email", userEmail);
            preFill.put("contact", "");

            options.put("prefill", preFill);

            // An exception while building the options or opening checkout is shown as a toast. The
            // activity stays open with the progress dialog already dismissed.
            checkout.open(activity, options);

        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Requests the fee settings and chooses the gateway. The percentage is taken of the base
     * amount and the flat fee is added as is. The base and the fee are converted to subunits and
     * rounded separately before they are summed.
     */
    public void getConvenienceFee() {

        String requestUrl = constant.getBaseURL() + "payments/convenience-info/";

        RestClient.getInstance().apiService().universalRequest(requestUrl, token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful() && response.body() != null) {

                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // getDouble throws JSONException when a key is missing or not numeric, and
                        // the catch below only logs it.
                        Double convFlatFee = jsonObject.getDouble("conv_flat");
                        Double convPercentFee = jsonObject.getDouble("conv_per");

                        // amounts and fees are converted to currency subunits (x100) before summing
                        if(Objects.equals(razorPayEnabledForMember, "true")){
                            // A fee of exactly 0.0 counts as absent. Three cases follow: both
                            // fees, flat only, or percentage only.
                            if ((convFlatFee!= null && convFlatFee != 0.0)||(convPercentFee!= null && convPercentFee != 0.0) ) {
                                if ((convFlatFee!= null && convFlatFee != 0.0 )) {
                                    if ((convPercentFee!= null && convPercentFee != 0.0 )) {
                                        double amount = Double.parseDouble(amountToPay);
                                        Double amountToBePaid = amount * 100;
                                        double conFee = amount * convPercentFee / 100 + convFlatFee;
                                        Double fees = conFee * 100;
                                        // Each part is rounded to whole subunits on its own. For
                                        // example, 125 at 1.5% gives a fee of 1.875, which is 187.5
                                        // and becomes 188, for a total of 12688.
                                        double totalAmount = Math.round(amountToBePaid) + Math.round(fees);
                                        amountInSubunits = (int) totalAmount;
                                        // Kept in major units; the success handlers round it the
                                        // same way before reporting it.
                                        totalConvenienceFee = conFee;
                                    } else {
                                        // Flat fee only. For example, 125 with a flat fee of 10
                                        // gives 12500 + 1000 = 13500, and the fee recorded is 10.
                                        double amount = Double.parseDouble(amountToPay);
                                        Double amountToBePaid = amount * 100;
                                        Double amountFlat = convFlatFee * 100;
                                        double totalAmount = Math.round(amountToBePaid) + Math.round(amountFlat);
                                        amountInSubunits = (int) totalAmount;
                                        totalConvenienceFee = convFlatFee;

                                    }
                                } else {
                                    // Percentage only. For example, 125 at 2% gives a fee of 2.5,
                                    // which becomes 250, for a total of 12750.
                                    double amount = Double.parseDouble(amountToPay);
                                    Double amountToBePaid = amount * 100;
                                    double conFee = amount * convPercentFee / 100;
                                    Double fees = conFee * 100;
                                    double totalAmount = Math.round(amountToBePaid) + Math.round(fees);
                                    amountInSubunits = (int) totalAmount;
                                    totalConvenienceFee = conFee;
                                }
                                progressDialog.dismiss();

                                startPayment(amountInSubunits);
                            } else {

                                // No fee. The amount alone is converted, so 125.5 becomes 12550,
                                // and totalConvenienceFee keeps its default of 0.
                                double amount = Double.parseDouble(amountToPay);
                                Double amountToBePaid = amount * 100;
                                amountInSubunits = (int) Math.round(amountToBePaid);
                                progressDialog.dismiss();
                                startPayment(amountInSubunits);
                            }
                        }
                        else if(Objects.equals(stripe, "true")){
                            // Same three fee cases and rounding as the Razorpay branch, but the
                            // total is handed to StripePaymentActivity.
                            if ((convFlatFee!= null && convFlatFee != 0.0)||(convPercentFee!= null && convPercentFee != 0.0) ) {
                                if ((convFlatFee!= null && convFlatFee != 0.0 )) {
                                    if ((convPercentFee!= null && convPercentFee != 0.0 )) {
                                        double amount = Double.parseDouble(amountToPay);
                                        Double amountToBePaid = amount * 100;
                                        double conFee = amount * convPercentFee / 100 + convFlatFee;
                                        Double fees = conFee * 100;
                                        double totalAmount = Math.round(amountToBePaid) + Math.round(fees);
                                        amountInSubunits = (int) totalAmount;
                                        totalConvenienceFee = conFee;
                                    } else {
                                        double amount = Double.parseDouble(amountToPay);
                                        Double amountToBePaid = amount * 100;
                                        Double amountFlat = convFlatFee * 100;
                                        double totalAmount = Math.round(amountToBePaid) + Math.round(amountFlat);
                                        amountInSubunits = (int) totalAmount;
                                        totalConvenienceFee = convFlatFee;

                                    }
                                } else {
                                    double amount = Double.parseDouble(amountToPay);
                                    Double amountToBePaid = amount * 100;
                                    double conFee = amount * convPercentFee / 100;
                                    Double fees = conFee * 100;
                                    double totalAmount = Math.round(amountToBePaid) + Math.round(fees);
                                    amountInSubunits = (int) totalAmount;
                                    totalConvenienceFee = conFee;
                                }
                                progressDialog.dismiss();

                                Intent paymentIntent = new Intent(PayNowInvoiceAmountDialogActivity.this, StripePaymentActivity.class);
                                paymentIntent.putExtra("amount",amountInSubunits);
                                paymentIntent.putExtra("entry",entrypaymentId);
                                paymentIntent.putExtra("paynowinvoice",true);

                                // Request code 300 is the one onActivityResult checks for the
                                // Stripe result.
                                startActivityForResult(paymentIntent,300);


                            } else {

                                double amount = Double.parseDouble(amountToPay);
                                Double amountToBePaid = amount * 100;
                                amountInSubunits = (int) Math.round(amountToBePaid);
                                progressDialog.dismiss();
                                Intent paymentIntent = new Intent(PayNowInvoiceAmountDialogActivity.this, StripePaymentActivity.class);
                                paymentIntent.putExtra("amount",amountInSubunits);
                                paymentIntent.putExtra("entry",entrypaymentId);
                                paymentIntent.putExtra("paynowinvoice",true);
                                startActivityForResult(paymentIntent,300);
                            }

                        }else{
                            progressDialog.dismiss();
                            customDialogs.createUniversalDialogWithHorizontalButtons("Payment Error",
                                    "Online payment is not available at the moment. Please choose pay at desk to confirm your booking.", false, "", "Ok",
                                    new CustomDialogs.AlertDialogCallback() {
                                        @Override
                                        public void buttonPressed(String type) {
                                            // Only the positive button closes the dialog; the
                                            // negative label is empty.
                                            if (type.equals("POSITIVE")) {
                                                customDialogs.dismissAlertDialog();
                                                finish();
                                            }
                                        }
                                    });
                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On an unsuccessful response the progress dialog is dismissed, but nothing is
                    // shown and the activity stays open.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only IOException failures dismiss the dialog.
                if (t instanceof IOException) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Razorpay success callback. It reports the payment to the server through sendRequest, using
     * the booking or the team URL.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {

        try {

            HashMap<String, String> paymentInfoMap = new HashMap<>();
            paymentInfoMap.put("razorpay_payment_id", razorpayPaymentID);
            paymentInfoMap.put("entry", entrypaymentId);
            // amount_paid is the base amount without the fee; the fee is sent separately as
            // convenience_fee.
            paymentInfoMap.put("amount_paid", amountToPay);
            // Rounding to whole subunits and then dividing by 100 reports the fee that was
            // actually charged. For example, 1.875 becomes 188, which is sent as "1.88".
            Double conFee = totalConvenienceFee * 100;
            conFee = Double.valueOf(Math.round(conFee));
            paymentInfoMap.put("convenience_fee", String.valueOf(conFee / 100));

            if (Objects.equals(source, "booking")) {
                String buildUrl = constant.getBaseURL() + "bookings/entry-payment/";
                // Shown again because it was dismissed before checkout opened; sendRequest's
                // callbacks dismiss it.
                progressDialog.show();
                sendRequest(buildUrl, paymentInfoMap);
            } else {
                // Team path; it is built from teamSlug.
                String buildUrl = constant.getBaseURL() + "teams/" + teamSlug + "/bookings/entry-payment/";
                progressDialog.show();
                sendRequest(buildUrl, paymentInfoMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every Razorpay error code, including a cancel, gets the same dialog. Any button press closes
     * the activity without contacting the server.
     */
    @Override
    public void onPaymentError(int code, String response) {
        try {
            customDialogs.createUniversalDialogWithHorizontalButtons("Payment Failed", "Payment cancelled", false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                @Override
                public void buttonPressed(String type) {
                    customDialogs.dismissAlertDialog();
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the Stripe request code is handled. A missing result Intent or a missing
        // paymentIntentId does nothing and leaves the activity open.
        if (requestCode == 300 && data != null) {

           paymentIntentId = data.getStringExtra("paymentIntentId");

            if (paymentIntentId != null) {
                try {
                    HashMap<String, String> paymentInfoMap = new HashMap<>();
                    // Only this id key differs from the map built in onPaymentSuccess.
                    paymentInfoMap.put("stripe_paymentintent_id", paymentIntentId);
                    paymentInfoMap.put("entry", entrypaymentId);
                    paymentInfoMap.put("amount_paid", amountToPay);
                    // Same rounding as in onPaymentSuccess, so both gateways report the fee
                    // identically.
                    Double conFee = totalConvenienceFee * 100;
                    conFee = Double.valueOf(Math.round(conFee));
                    paymentInfoMap.put("convenience_fee", String.valueOf(conFee / 100));

                    if (Objects.equals(source, "booking")) {
                        String buildUrl = constant.getBaseURL() + "bookings/entry-payment/";
                        progressDialog.show();
                        sendRequest(buildUrl, paymentInfoMap);
                    } else {
                        String buildUrl = constant.getBaseURL() + "teams/" + teamSlug + "/bookings/entry-payment/";
                        progressDialog.show();
                        sendRequest(buildUrl, paymentInfoMap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts the payment map with the auth token. The JSON reply must carry a boolean "error" and a
     * string "detail", and "detail" is shown either in a success dialog or in a toast.
     */
    private void sendRequest(String url, HashMap<String, String> data) {

        RestClient.getInstance().apiService().bookPlan(url, token, data).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        // A reply without "error" throws JSONException, which is only logged, and
                        // the progress dialog stays up.
                        boolean isError = object.getBoolean("error");
                        if (!isError) {
                            progressDialog.dismiss();
                            // This local dialog helper hides the field, so the callback below
                            // dismisses this new instance.
                            CustomDialogs customDialogs = new CustomDialogs(PayNowInvoiceAmountDialogActivity.this);
                            customDialogs.createUniversalDialogWithHorizontalButtons("Success", object.getString("detail"), false, "Cancel", "Ok",
                                    new CustomDialogs.AlertDialogCallback() {
                                        @Override
                                        public void buttonPressed(String type) {
                                            // Both Cancel and Ok lead here, so either button posts
                                            // the event and closes the activity.
                                            customDialogs.dismissAlertDialog();

                                            if (Objects.equals(paymentOrigin, "INVOICE")) {
                                                // Sticky, so a subscriber that registers after this
                                                // activity finishes still receives the message.
                                                EventBus.getDefault().postSticky(new Events.ActivityMessage("PAYMENT_UPDATED"));
                                            } else {
                                                EventBus.getDefault().postSticky(new Events.ActivityMessage("PAYMENT_PI_UPDATED"));
                                            }

                                            finish();
                                        }
                                    });
                        } else {
                            // The server reported an error. The detail is shown as a toast and the
                            // activity stays open, with no retry.
                            progressDialog.dismiss();
                            Toast.makeText(PayNowInvoiceAmountDialogActivity.this, "" + object.getString("detail"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // When there is no error body, nothing runs and the progress dialog stays
                        // showing.
                        if (response.errorBody() != null) {
                            progressDialog.dismiss();
                            JSONObject object = new JSONObject(response.errorBody().string());
                            Toast.makeText(PayNowInvoiceAmountDialogActivity.this, "" + object.getString("detail"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // As in getConvenienceFee, only IOException failures dismiss the dialog.
                if (t instanceof IOException) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
