/*
 * Screen where a user invites a guest by filling in name, email, phone, company, visit date, visit
 * time and location, then posts them to the server's guests/invite/ endpoint. onCreate applies the
 * theme and orientation, wires the views through init, sets the date and time to now, and reads
 * the location listing so that a lone location is preselected. Taps go through onClick to the date
 * and time pickers, a location picker dialog, the contact picker, or formValidation, which builds
 * the request map only when the required fields for the office mode flag pass. Fields such as
 * postDateToServer, postTimeToServer, locationIdFromAdapter and the contact strings carry each
 * pick across callbacks into that request.
 */
package com.solvitec.ofis.inviteGuest;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.RestClient;
import com.solvitec.ofis.helper.CheckScreenSize;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.helper.CustomGradientDrawable;
import com.solvitec.ofis.helper.EmailValidator;
import com.solvitec.ofis.helper.NetworkUtil;
import com.solvitec.ofis.helper.TenantSettings;
import com.solvitec.ofis.printDocument.location.LocationListAdapter;
import com.solvitec.ofis.printDocument.location.LocationListModel;
import com.solvitec.ofis.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.ofis.sharedPrefreces.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteGuestActivity extends AppCompatActivity implements View.OnClickListener {
    Calendar calendar;
    Button btnSendInvite;
    ImageView ic_contact;
    MaterialEditText met_name, met_email, met_mobile, met_company;
    LinearLayout select_location_linear_layout, main_content_linear_layout;
    RelativeLayout no_internet_connection;
    Toolbar toolbar;
    TextView tv_start_date, tv_start_time, tv_location_name;
    /**
     * showStartDate is the long text shown to the user; postDateToServer is the yyyy-MM-dd value
     * sent as date_of_visit. updateLabel always rewrites both from the same calendar.
     */
    String showStartDate, postDateToServer;
    DatePickerDialog.OnDateSetListener date;
    /**
     * showStartTime holds the padded label after a time pick; postTimeToServer is the value sent
     * as time_of_visit.
     */
    String showStartTime, postTimeToServer;
    Button btnTryAgain;
    ProgressBar progressBar;
    Constant constant;
    RecyclerView recyclerView;
    /**
     * Shared by locationListDialog, which appends each fetched location, and the adapter's pick
     * callback, which empties it again once a location is chosen.
     */
    ArrayList<LocationListModel> mList = new ArrayList<>();
    LocationListAdapter locationListAdapter;
    /**
     * Location id sent with the invite. It stays 0 until singleLocation finds exactly one location
     * or the user picks one, and formValidation sends nothing while it is 0.
     */
    int locationIdFromAdapter;
    /**
     * isOffice comes from the feature session and is compared with "true" in init and
     * formValidation, so the session must supply is_office before this screen opens.
     */
    String userSlug, token, isOffice;
    /**
     * phoneNumber and emailAddress start empty so the isEmpty checks in setData hold before any
     * contact is read; name gets its value from the contact tap or from getContactInfo before
     * setData reads it.
     */
    String phoneNumber = "", name, emailAddress = "";
    /**
     * Held as fields so the list item listeners can dismiss the dialog that showed them.
     */
    Dialog dialog, dialogEmail;
    /**
     * Request code for the contact picker, matched in onActivityResult; the permission request
     * uses 456 instead.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Set in onCreate before init runs, because init reads it to choose the back arrow icon.
     */
    private boolean isLightThemeEnabled;

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only screens reported as "normal" size are locked to portrait; other sizes keep
        // rotating.
        String screenSize = CheckScreenSize.getSizeName(this);
        if (Objects.equals(screenSize, "normal")) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
        // setTheme has to run before setContentView, or the inflated layout would not pick up the
        // chosen style.
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // Above API 23 the light theme asks for dark status bar icons; at 23 and below it sets
            // a fixed status bar colour instead.
            if (Build.VERSION.SDK_INT > 23) {
                View decor = getWindow().getDecorView();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_invite_guest);
        // init must run before the listeners below are attached, because it fills every view field
        // they use.
        init();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The date listener and the date picker's starting values share this calendar, so
        // reopening the picker shows the day chosen last.
        calendar = Calendar.getInstance();
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker reports a 0-based month, the same base as Calendar.MONTH, so the
                // value is stored without adjustment.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };
        // Both date strings start at today, so an invite sent without opening the picker uses the
        // current date.
        showStartDate = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US).format(Calendar.getInstance().getTime());
        tv_start_date.setText(showStartDate);
        postDateToServer = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        postTimeToServer = new SimpleDateFormat("hh:mm a",
                Locale.US).format(Calendar.getInstance().getTime());
        tv_start_time.setText(postTimeToServer);
        tv_start_time.setOnClickListener(this);
        tv_start_date.setOnClickListener(this);
        select_location_linear_layout.setOnClickListener(this);
        btnSendInvite.setOnClickListener(this);
        ic_contact.setOnClickListener(this);


        // When the device is offline at start, the form is hidden and the retry panel is shown
        // instead.
        if (NetworkUtil.isOnline(this)) {
            progressBar.setVisibility(View.GONE);
        } else {
            main_content_linear_layout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            no_internet_connection.setVisibility(View.VISIBLE);

            // Try Again only checks connectivity again; when the device is back online it restores
            // the form without fetching anything again.
            btnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressBar.setVisibility(View.VISIBLE);
                    if (NetworkUtil.isOnline(getApplicationContext())) {
                        main_content_linear_layout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        no_internet_connection.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Runs in both branches, so the location lookup is tried even when offline; its onFailure
        // then shows the lost connection toast.
        singleLocation(constant.getBaseURL() + "locations/listing/");
    }


    @SuppressLint("ResourceAsColor")
    private void init() {
        constant = new Constant(this);
        // Stores the instance's base URL through the static setter as well; every request URL in
        // this screen is built from constant.getBaseURL().
        Constant.setBaseURL(constant.getBaseURL());
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.txtInviteGuest));
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        met_name = findViewById(R.id.met_name);
        met_email = findViewById(R.id.met_email);
        met_mobile = findViewById(R.id.met_mobile);
        met_company = findViewById(R.id.met_company_name);
        tv_start_date = findViewById(R.id.tv_start_date);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_location_name = findViewById(R.id.tv_location_name);
        ic_contact = findViewById(R.id.ic_contact);

        select_location_linear_layout = findViewById(R.id.select_location_linear_layout);
        btnSendInvite = findViewById(R.id.btn_send_invite);

        TenantSettings tenantSettings = new TenantSettings(this);
        int colorStart = tenantSettings.getGradientStart();
        int colorEnd = tenantSettings.getGradientEnd();
        btnSendInvite.setBackground(CustomGradientDrawable.getGradient(colorStart, colorEnd));

        // The HTML hints show the label in grey and an asterisk in red to mark required fields;
        // office mode replaces them with plain text below.
        met_email.setHint(Html.fromHtml("<font color=#AAAAAA>Email Address</font> <font color=#e74c3c>*</font>"));
        met_name.setHint(Html.fromHtml("<font color=#AAAAAA>Name</font> <font color=#e74c3c>*</font>"));
        main_content_linear_layout = findViewById(R.id.main_content_linear_layout);
        no_internet_connection = findViewById(R.id.no_internet_connection);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        progressBar = findViewById(R.id.progressBar);
        // The stored key becomes a "Token <key>" string, which is passed with every request made
        // from this screen.
        HashMap<String, String> user = new UserSession(InviteGuestActivity.this).getUserDetails();
        token = "Token " + user.get("key");
        userSlug = user.get("slug");
        HashMap<String, String> appFeatures = new CheckAppFeatureSession(InviteGuestActivity.this).getAppFeatureDetails();
        isOffice = appFeatures.get("is_office");
        // In office mode the email loses its asterisk while phone and company gain one, matching
        // the checks in formValidation.
        if (isOffice.equals("true")) {
            met_email.setHint("Email Address");
            met_mobile.setHint("Phone Number *");
            met_company.setHint("Company Name *");
        }
    }

    /**
     * Called by the date listener once calendar holds the picked day; it builds the long display
     * text and the yyyy-MM-dd value from the same calendar, so the two always show the same day.
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        showStartDate = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US).format(calendar.getTime());
        tv_start_date.setText(showStartDate);
        postDateToServer = sdf.format(calendar.getTime());
    }

    /**
     * Opens a dialog that lists every location from server_url and lets the user pick one; the
     * pick sets locationIdFromAdapter and the label. The dialog's progress bar stays visible until
     * a successful response arrives.
     */
    private void locationListDialog(String server_url) {
        // This local dialog hides the field of the same name; the pick callback dismisses this
        // one, not the one used by showList.
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View view = LayoutInflater.from(this).inflate(R.layout.dilaog_location_list, null, false);
        recyclerView = view.findViewById(R.id.recyclerViewDialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ProgressBar dialogProgressBar = view.findViewById(R.id.progressBar);
        dialog.setContentView(view);
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        // enqueue returns at once and the callback runs later, so the code after this call runs
        // before any location has been read.
        RestClient.getInstance().apiService().universalRequest(server_url, token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    dialogProgressBar.setVisibility(View.GONE);
                    try {
                        // Expects {"results":[{"id":..,"name":..}]}. A parse error ends the loop,
                        // but the adapter below is still built from the locations read up to that
                        // point.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONArray jsonArray = jsonObject.getJSONArray("results");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            LocationListModel locationListModel = new LocationListModel();
                            locationListModel.setLocationId(object.getInt("id"));
                            locationListModel.setLocationName(object.getString("name"));
                            locationListModel.setDifferentiatingValue(1);
                            mList.add(locationListModel);
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                    // Built outside the try, so every successful response gives the dialog an
                    // adapter, even one with no entries.
                    locationListAdapter = new LocationListAdapter(mList, new LocationListAdapter.onItemClick() {
                        @Override
                        public void passSelectedItem(Bundle bundle, String locationName, int locationId, int differentiatingFlag) {
                            locationIdFromAdapter = locationId;
                            tv_location_name.setText(locationName);
                            dialog.dismiss();
                            // Emptying the list after a pick keeps the next dialog from showing
                            // these locations twice.
                            mList.clear();
                        }
                    });
                    recyclerView.setAdapter(locationListAdapter);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (t instanceof IOException) {
                    dialogProgressBar.setVisibility(View.GONE);
                    Toast.makeText(InviteGuestActivity.this,
                            "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Runs right after enqueue and before the callback, so the list is empty when the response
        // starts appending to it.
        mList.clear();
        dialog.show();
    }


    /**
     * Reads the same listing as the picker dialog, but only to decide whether to preselect a
     * location; it never fills mList.
     */
    private void singleLocation(String server_url) {
        RestClient.getInstance().apiService().universalRequest(server_url, token).enqueue(new Callback<ResponseBody>() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        // For a single result the loop sets the id, the label and the disabled
                        // state once; for several it only enables the picker on each pass.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String locationName = object.getString("name");
                            // With exactly one location it is shown, its id is taken and the
                            // picker is disabled. With several, the label and the id are left for
                            // the user to fill by picking; until then the id stays 0, which
                            // formValidation treats as no location chosen.
                            if (jsonArray.length() == 1) {
                                locationIdFromAdapter = object.getInt("id");
                                tv_location_name.setText(locationName);
                                select_location_linear_layout.setEnabled(false);
                            } else {
                                select_location_linear_layout.setEnabled(true);
                            }
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (t instanceof IOException) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(InviteGuestActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_location_linear_layout:
                locationListDialog(constant.getBaseURL() + "locations/listing/");
                break;
            case R.id.tv_start_date:
                DatePickerDialog datePickerDialog;
                if (isLightThemeEnabled) {
                    datePickerDialog = new DatePickerDialog(InviteGuestActivity.this, R.style.DialogTheme, date, calendar
                            .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    datePickerDialog = new DatePickerDialog(InviteGuestActivity.this, date, calendar
                            .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                }
                // The minimum is the current moment, so days before today cannot be chosen.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                datePickerDialog.show();
                break;
            case R.id.btn_send_invite:
                formValidation();
                break;
            case R.id.tv_start_time:
                getTime();
                break;
            case R.id.ic_contact:
                // requestPermissions returns at once, so on a first tap the second check fails and
                // onRequestPermissionsResult starts the picker instead, without clearing the
                // fields.
                if (!checkPermission()) {
                    requestPermission();
                }
                if (checkPermission()) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, REQUEST_CODE);
                    // The stored values and the form are cleared when the picker starts, so the
                    // new contact's data does not mix with the previous one.
                    phoneNumber = "";
                    name = "";
                    emailAddress = "";
                    met_mobile.setText("");
                    met_name.setText("");
                    met_email.setText("");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns another result code, which leaves the form as it was cleared
        // in onClick.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            getContactInfo(data);
        }
    }

    /**
     * Reads the picked contact's name, phone numbers and email addresses. With zero or one value
     * of a kind, setData fills the form at once; with several, a chooser dialog fills it on tap.
     * The phone step runs before the email step, so both choosers can open one after the other.
     */
    protected void getContactInfo(Intent intent) {
        Cursor cursor = managedQuery(intent.getData(), null, null, null, null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            // Only a HAS_PHONE_NUMBER value of "1" triggers the phone lookup; any other value
            // keeps phoneNumber as it was cleared.
            if (Boolean.parseBoolean(hasPhone.equalsIgnoreCase("1") ? "true" : "false")) {
                Cursor phones = getContentResolver()
                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                if (phones.getCount() > 1) {
                    ArrayList<String> array = new ArrayList<>();
                    while (phones.moveToNext()) {
                        // Each number loses its dashes, brackets and spaces, then keeps only its
                        // last 10 characters if longer: "+1 (555) 010-2030" becomes
                        // "+15550102030", which is 12 characters, then "5550102030".
                        String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                .replace("-", "").replace("(", "").replace(")", "").replace(" ", "");
                        if (phoneNumber.length() > 10) {
                            phoneNumber = phoneNumber.substring(phoneNumber.length() - 10, phoneNumber.length());
                        }
                        // For the first number the loop body never runs and flag stays false;
                        // after that, flag equals array.contains(phoneNumber), so each normalized
                        // number is listed once.
                        boolean flag = false;
                        for (int i = 0; i < array.size(); i++) {
                            flag = array.contains(phoneNumber);
                        }
                        if (!flag) {
                            array.add(phoneNumber);
                        }
                    }
                    phones.close();
                    showList("Choose Phone Number", array);
                } else {
                    // With zero or one row, phoneNumber ends as that single normalized number or
                    // keeps its cleared empty value.
                    while (phones.moveToNext()) {
                        String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                .replace("-", "").replace("(", "").replace(")", "").replace(" ", "");
                        if (phoneNumber.length() > 10) {
                            phoneNumber = phoneNumber.substring(phoneNumber.length() - 10, phoneNumber.length());
                        }
                        this.phoneNumber = phoneNumber;
                    }
                    phones.close();
                    setData();
                }
            }
            // The email lookup runs for every picked contact, whether or not it has phone numbers.
            Cursor emails = getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id, null, null);
            if (emails.getCount() > 1) {
                ArrayList<String> array = new ArrayList<>();
                while (emails.moveToNext()) {
                    String address = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    array.add(address);
                }
                emails.close();
                showListEmail("Choose Email Address", array);
            } else {
                // With zero or one row, emailAddress becomes that address or stays empty.
                while (emails.moveToNext()) {
                    String address = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    emailAddress = address;
                }
                emails.close();
                setData();
            }
        }
    }

    /**
     * Lists the numbers under the given title; a tap stores the chosen one in phoneNumber, closes
     * the dialog and refreshes the form through setData.
     */
    private void showList(String title, ArrayList<String> array) {
        dialog = new Dialog(InviteGuestActivity.this, R.style.DialogTheme);
        dialog.setContentView(R.layout.contact_dialog_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView header = dialog.findViewById(R.id.header);
        final ListView contactList = dialog.findViewById(R.id.contactList);
        header.setText(title);

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(InviteGuestActivity.this, R.layout.contact_list_card, R.id.tvContact, array);
        contactList.setAdapter(adapter);

        Log.e("dialog", "yes");
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                phoneNumber = contactList.getItemAtPosition(position).toString();
                dialog.dismiss();
                setData();
                Log.e("phone","yes");
            }
        });
        dialog.show();
    }

    /**
     * Works like showList for email addresses, storing the tapped entry in emailAddress before
     * calling setData.
     */
    private void showListEmail(String title, ArrayList<String> array) {
        dialogEmail = new Dialog(InviteGuestActivity.this, R.style.DialogTheme);
        dialogEmail.setContentView(R.layout.contact_dialog_layout);
        dialogEmail.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView header = dialogEmail.findViewById(R.id.header);
        final ListView contactList = dialogEmail.findViewById(R.id.contactList);
        header.setText(title);

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(InviteGuestActivity.this, R.layout.contact_list_card, R.id.tvContact, array);
        contactList.setAdapter(adapter);

        Log.e("dialogEmail", "yes");
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                emailAddress = contactList.getItemAtPosition(position).toString();
                dialogEmail.dismiss();
                setData();
                Log.e("email","yes");
            }
        });
        dialogEmail.show();
    }

    /**
     * Copies only non-empty contact values into the form, so a contact without a phone or email
     * leaves that field blank as onClick cleared it.
     */
    public void setData() {
        Log.e("selected contact", "ZZZ number : " + phoneNumber + " , name : " + name + " , email : " + emailAddress);
        if (!phoneNumber.isEmpty()) {
            met_mobile.setText(phoneNumber);
        }
        if (!name.isEmpty()) {
            met_name.setText(name);
        }
        if (!emailAddress.isEmpty()) {
            met_email.setText(emailAddress);
        }
    }

    /**
     * Checks the current grant each time it is called; onClick calls it twice, before and after
     * asking.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(InviteGuestActivity.this,
                new String[]{Manifest.permission.READ_CONTACTS}, 456);
    }

    /**
     * Starts the contact picker only when READ_CONTACTS was just granted under code 456; a denial
     * leaves the tap without effect.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 456) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, REQUEST_CODE);
            }
        }
    }


    /**
     * Opens a 12-hour time picker set to the current time and, once a time is set, updates both
     * the posted value and the shown label.
     */
    private void getTime() {
        TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                final String AM_PM;
                // hour runs from 0 to 23, so 12 through 23 count as PM and 0 is shown as 12 AM.
                if (hour > 11) {
                    AM_PM = "PM";
                } else {
                    AM_PM = "AM";
                }
                // This holds the unpadded 12-hour text that is posted as time_of_visit, e.g. hour
                // 9, minute 5 gives "9:5 AM", hour 15 gives "3:5 PM". Before any pick it holds the
                // padded "hh:mm a" text set in onCreate.
                postTimeToServer = (hour % 12 == 0 ? 12 : hour % 12) + ":" + minute + " " + AM_PM;
                // Parsing the unpadded text and formatting it again with "hh:mm" pads it: "9:5 AM"
                // parses to 09:05 and is shown as "09:05 AM".
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm", Locale.US);
                SimpleDateFormat amPmFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                Date dt = null;
                try {
                    dt = amPmFormat.parse(postTimeToServer);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                showStartTime = sdf.format(dt) + " " + AM_PM;
                tv_start_time.setText(sdf.format(dt) + " " + AM_PM);
            }
        };
        // A new local calendar, so the picker opens at the current time rather than at the chosen
        // date.
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog dialog;
        if (isLightThemeEnabled) {
            dialog = new TimePickerDialog(InviteGuestActivity.this, R.style.DialogTheme, timeSetListener,
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        } else {
            dialog = new TimePickerDialog(InviteGuestActivity.this, timeSetListener,
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        }
        dialog.show();
    }


    /**
     * Marks empty required fields first, then stops if no location is chosen, and sends only when
     * the required fields for the mode pass. Office mode needs name, company and a phone of 10 to
     * 15 characters. Otherwise name and a valid email are required, and a phone is optional but
     * must be 10 to 15 characters when given.
     */
    private void formValidation() {
        String name = met_name.getText().toString().trim();
        String email = met_email.getText().toString().trim();
        String mobile = met_mobile.getText().toString().trim();
        String company = met_company.getText().toString().trim();

        // The results of validateWith are ignored; these calls only mark fields, and the checks
        // after the location test decide whether anything is sent.
        if (name.isEmpty()) {
            met_name.validateWith(new RegexpValidator("Name cannot be empty!", " "));
        }
        if (isOffice.equals("true")) {
            if (company.isEmpty()) {
                met_company.validateWith(new RegexpValidator("Company Name cannot be empty!", " "));
            }
            if (mobile.isEmpty()) {
                met_mobile.validateWith(new RegexpValidator("Please enter a valid phone number!", " "));
            }
        } else {
            if (email.isEmpty()) {
                met_email.validateWith(new RegexpValidator("Email cannot be empty!", " "));
            }

            if (!EmailValidator.emailValidator(email)) {
                met_email.validateWith(new RegexpValidator("Please enter a valid email!", ""));
            }
        }
        // 0 means no location has been picked and singleLocation found no single one either, so
        // nothing is sent.
        if (locationIdFromAdapter == 0) {
            Toast.makeText(this, "Please Select Location", Toast.LENGTH_SHORT).show();
            return;
        }

        if (isOffice.equals("true")) {
            if (!name.isEmpty() && !company.isEmpty()) {
                if (!mobile.isEmpty()) {
                    // Length counts characters as typed: "12345" has 5 and is rejected, so nothing
                    // is sent, while "5550102030" has 10 and passes.
                    if (mobile.length() < 10 || mobile.length() > 15) {
                        met_mobile.validateWith(new RegexpValidator("Please enter a valid phone number!", " "));
                    } else {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("name", name);
                        hashMap.put("mobile", mobile);
                        hashMap.put("date_of_visit", postDateToServer);
                        hashMap.put("time_of_visit", postTimeToServer);
                        hashMap.put("company_name", company);
                        // In office mode the email is sent even when empty, because only name,
                        // company and mobile are checked here.
                        hashMap.put("email", email);
                        hashMap.put("location", String.valueOf(locationIdFromAdapter));
                        postRequestToServer(hashMap);
                    }
                } else {
                    met_mobile.validateWith(new RegexpValidator("Please enter a valid phone number!", " "));
                }
            }
        } else {
            if (!name.isEmpty() && !email.isEmpty() && EmailValidator.emailValidator(email)) {
                if (!mobile.isEmpty()) {
                    if (mobile.length() < 10 || mobile.length() > 15) {
                        met_mobile.validateWith(new RegexpValidator("Please enter a valid phone number!", " "));
                    } else {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("name", name);
                        hashMap.put("mobile", mobile);
                        hashMap.put("date_of_visit", postDateToServer);
                        hashMap.put("time_of_visit", postTimeToServer);
                        hashMap.put("company_name", company);
                        hashMap.put("email", email);
                        hashMap.put("location", String.valueOf(locationIdFromAdapter));
                        postRequestToServer(hashMap);
                    }
                } else {
                    // With no phone the map leaves out the "mobile" key instead of sending an
                    // empty string.
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("name", name);
                    hashMap.put("date_of_visit", postDateToServer);
                    hashMap.put("time_of_visit", postTimeToServer);
                    hashMap.put("company_name", company);
                    hashMap.put("email", email);
                    hashMap.put("location", String.valueOf(locationIdFromAdapter));
                    postRequestToServer(hashMap);
                }
            }
        }
    }

    /**
     * Posts the map to guests/invite/. A body with "error" false shows its "detail" text and
     * closes the screen; "error" true shows the detail and keeps the form open for another try.
     */
    private void postRequestToServer(HashMap<String, String> hashMap) {
        String endPoint_URL = constant.getBaseURL() + "guests/invite/";
        RestClient.getInstance().apiService().universalPost(endPoint_URL, token, hashMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // Only 2xx responses reach this point; other status codes and failures
                        // that are not IOException show no message.
                        boolean error = jsonObject.getBoolean("error");
                        if (!error) {
                            String message = jsonObject.getString("detail");
                            Toast.makeText(InviteGuestActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            String message = jsonObject.getString("detail");
                            Toast.makeText(InviteGuestActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(InviteGuestActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
