/*
 * Builds a tappable home card that takes the member to QR check-in. The constructor themes the
 * card and icon, reads the session's key and slug, builds the auth token and prepares one reusable
 * progress dialog. bindData attaches a debounced click that shows the dialog and calls
 * getActiveBooking. getActiveBooking fetches the member's combined active bookings, flattens every
 * result's "topic" entries into QRScannerModel objects and opens QRScannerActivity with them. When
 * there are no results, it instead offers a dialog to book a seat or to check in as a visitor
 * through a location bottom sheet.
 */
package com.solvitec.ofis.checkins;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.BottomSheetLocationFragment;
import com.solvitec.ofis.CustomDialogs;
import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.QRScannerModel;
import com.solvitec.ofis.R;
import com.solvitec.ofis.RestClient;
import com.solvitec.ofis.bookSeat.QuickBookSeatActivity;
import com.solvitec.ofis.helper.ChromeCustomTab;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.scan.QRScannerActivity;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * View holder that, on click, loads the member's active bookings and opens the QR scanner,
 * or offers to book a seat or check in as a visitor when there are none.
 */
public class ScanQRToCheckInViewHolder extends RecyclerView.ViewHolder {

    ImageView iv_discount;
    private Context context;
    private CustomDialogs customDialogs;
    private Constant constant;
    private ProgressDialog progressDialog;
    /**
     * Starts at zero, so the first tap passes as long as the device has been up for over a second.
     */
    private long mLastClickTime;
    private String token;
    private String userSlug;

    ChromeCustomTab chromeCustomTab;

    public ScanQRToCheckInViewHolder(View itemView) {
        super(itemView);

        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(itemView.getContext());
        boolean isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
        CardView rootLayout = itemView.findViewById(R.id.root_layout);
        if (isLightThemeEnabled) {
            rootLayout.setCardBackgroundColor(itemView.getResources().getColor(R.color.homePaymentLightColor));
        } else {
            rootLayout.setCardBackgroundColor(itemView.getResources().getColor(R.color.homePaymentDarkColor));
        }

        constant = new Constant(itemView.getContext());
        customDialogs = new CustomDialogs(itemView.getContext());
        chromeCustomTab = new ChromeCustomTab(itemView.getContext());

        UserSession session = new UserSession(itemView.getContext());
        HashMap<String, String> user = session.getUserDetails();
        String mAuthToken = user.get("key");
        userSlug = user.get("slug");

        // Built with no null check, so a missing key becomes the text "Token null".
        token = "Token " + mAuthToken;

        // Created once with the holder and shown again on each accepted tap.
        progressDialog = new ProgressDialog(itemView.getContext(), R.style.DialogTheme);
        progressDialog.setMessage("Please wait...");

        iv_discount = itemView.findViewById(R.id.iv_discount);

        if (isLightThemeEnabled) {
            iv_discount.setColorFilter(itemView.getResources().getColor(R.color.colorBlack));
        } else {
            iv_discount.setColorFilter(itemView.getResources().getColor(R.color.colorWhite));
        }
    }

    /**
     * Must be called for the card to react to taps, since the constructor sets no click listener.
     */
    public void bindData() {
        itemView.setOnClickListener(view -> {
            // Taps within 1000 ms of the last accepted one are dropped. Example: accepted at 5000
            // ms, 5600 is ignored, 6100 passes and becomes the new reference.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            progressDialog.show();
            // The tapped view is passed along so its context can later provide the fragment
            // manager for the bottom sheet.
            getActiveBooking(view);
        });
    }

    private void getActiveBooking(View view) {

        // The member's slug from the session forms part of the path, so a missing slug puts "null"
        // into the URL.
        String activeSeatsUrl = constant.getBaseURL()+"members/"+userSlug+"/combined-active/";
        RestClient.getInstance().apiService().universalRequest(activeSeatsUrl, token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Non-2xx replies and empty bodies only dismiss the dialog, and the user
                        // gets no message.
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                JSONObject rootJsonObject = new JSONObject(response.body().string());

                                JSONArray resultsArray = rootJsonObject.getJSONArray("results");

                                // Dismissed as soon as "results" is read. If a later lookup
                                // throws, the catch dismisses it again.
                                progressDialog.dismiss();

                                ArrayList<QRScannerModel> topicList = new ArrayList<>();
                                if (resultsArray.length() != 0) {

                                    for (int j = 0; j < resultsArray.length(); j++) {

                                        // Every result must hold a "topic" array whose items have
                                        // "topic" and "id". Example: two results with one and two
                                        // topics give a list of three models. A missing key throws
                                        // and abandons the whole list, so no scanner opens.
                                        JSONArray topicArray = resultsArray.getJSONObject(j).getJSONArray("topic");

                                        for (int i = 0; i < topicArray.length(); i++) {
                                            QRScannerModel qrScannerModel = new QRScannerModel();
                                            JSONObject topicObj = topicArray.getJSONObject(i);
                                            qrScannerModel.setTopic(topicObj.getString("topic"));
                                            qrScannerModel.setId(topicObj.getString("id"));
                                            topicList.add(qrScannerModel);
                                        }
                                    }

                                    //Move to Scan QR Activity
                                    Intent intent = new Intent(itemView.getContext(), QRScannerActivity.class);
                                    // "SOURCE" tells the scanner that the list comes from member
                                    // bookings.
                                    intent.putExtra("SOURCE", "MEMBER_BOOKING");
                                    intent.putExtra("TOPIC_LIST", topicList);
                                    itemView.getContext().startActivity(intent);

                                } else {
                                    customDialogs.createUniversalDialogWithMiddleButton(true,
                                            "No Active bookings",
                                            "Seems like you don't have active booking. Please Check in or Book now",
                                            true, "Cancel", "Book Now", "Visitor Check-in", new CustomDialogs.AlertDialogCallback() {
                                                @Override
                                                public void buttonPressed(String buttonType) {
                                                    // Only the "BOOK" and "POSITIVE" button types act
                                                    // here. Any other type, such as the cancel button's,
                                                    // leaves the dialog to handle itself.
                                                    switch (buttonType) {
                                                        case "BOOK":

                                                            Intent intent = new Intent(itemView.getContext(), QuickBookSeatActivity.class);
                                                            intent.putExtra("SOURCE", "ADAPTER");
                                                            // An empty location slug is passed, so the booking
                                                            // screen starts without a preselected location.
                                                            intent.putExtra("LOCATION_SLUG", "");
                                                            itemView.getContext().startActivity(intent);
                                                            customDialogs.dismissAlertDialog();
                                                            break;
                                                        case "POSITIVE":
                                                            BottomSheetLocationFragment locationSheet = new BottomSheetLocationFragment();

                                                            // Casts the tapped view's context, so the card must
                                                            // sit in an AppCompatActivity or a
                                                            // ClassCastException is thrown.
                                                            locationSheet.show(((AppCompatActivity) view.getContext()).getSupportFragmentManager(), "");

                                                            customDialogs.dismissAlertDialog();
                                                            break;
                                                    }
                                                }
                                            });
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                        } else {
                            progressDialog.dismiss();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Only IOException failures dismiss the dialog and show the offline
                        // message.
                        if (t instanceof IOException) {
                            progressDialog.dismiss();
                            Toast.makeText(itemView.getContext(), "The Internet connection appears to be offline.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Replaces the content of R.id.container with the fragment and adds it to the back stack.
     * Returns false and does nothing when the fragment is null.
     */
    private boolean loadFragment(Fragment fragment, View view) {
        if (fragment != null) {
            ((AppCompatActivity) view.getContext()).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .addToBackStack(null)
                    .commit();
            return true;
        }
        return false;
    }
}
