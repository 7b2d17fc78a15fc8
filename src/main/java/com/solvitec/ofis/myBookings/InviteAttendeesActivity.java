/*
 * Lets the user invite attendees to a booking by email and, when the SMS feature flag is on, by
 * phone, then posts both lists with a subject to an invite endpoint. onCreate applies the theme,
 * runs init to bind views, read the token and the SMS flag, reads the caller's extras to build the
 * endpoint URL, and adds one empty email row. Rows are added by hand or filled from the contacts
 * picker through onActivityResult, and every row is the same inflated layout whose tvAddMembers
 * field inviteAttendees reads back. The invite button is enabled whenever a row is added and
 * disabled once both lists are empty.
 */
package com.solvitec.ofis.myBookings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.RestClient;
import com.solvitec.ofis.activities.DashboardActivity;
import com.solvitec.ofis.helper.CheckEmptyString;
import com.solvitec.ofis.helper.CheckScreenSize;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteAttendeesActivity extends AppCompatActivity {
      /**
       * addEmail and addPhone carry the "need a new row" decision out of the scan loops in
       * onActivityResult; sms stays false unless init finds the feature value "true", and it
       * controls whether the phone controls stay visible.
       */
      boolean addEmail, addPhone, sms;
      Button btn_invite, tv_AddEmail, tv_AddPhone;
      RelativeLayout tvEmail, tvPhone;
      EditText tvSubject;
      ImageView iv_contact, iv_email;
      LinearLayout llAddEditText, llAddEditTextPhone;
      Toolbar toolbar;
    /**
     * The two request codes let onActivityResult tell a phone pick from an email pick, since both
     * pickers return through the same callback.
     */
    private static final int PHONE_PICK_REQUEST_CODE = 1;
    private static final int EMAIL_PICK_REQUEST_CODE = 2;
      /**
       * Holds "Token " plus the session key; it stays null when the session has no key, and it is
       * sent as the auth value with the invite call.
       */
      String token;
      private Constant constant;
      /**
       * All but url come from intent extras; teams, subject and cancel are dereferenced later, so
       * the caller must supply TEAMS_CHECK, MEETING_SUBJECT and CANCEL.
       */
      String source, teamSlug, bookingSlug, cancel, teams, subject, url;

      @Override
      protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Only screens reported as "normal" are locked to portrait; larger size classes keep
            // free rotation.
            if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
                  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // isLightThemeEnabled must be set here, before init runs, because init picks the
            // toolbar back icon from it.
            MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
            isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
            if (isLightThemeEnabled) {
                  // setTheme has to run before setContentView, or the layout would inflate with
                  // the default theme.
                  setTheme(R.style.ActivityLightTheme);
                  // The condition is strictly greater than M, so Marshmallow itself takes the else
                  // branch and gets a fixed status bar colour instead of the light status bar
                  // flag.
                  if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        this.getWindow().getDecorView()
                                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                  } else {
                        this.getWindow()
                                    .setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
                  }
            } else {
                  setTheme(R.style.ActivityDarkTheme);
            }

            setContentView(R.layout.activity_invite_attendees);
            init();
            // The phone list and its header start hidden in every case; they only appear once
            // addPhoneBox adds a row, which with SMS off can still happen through the contacts
            // result path.
            llAddEditTextPhone.setVisibility(View.GONE);
            tvPhone.setVisibility(View.GONE);
            // With SMS disabled the add phone button is hidden too, so the user has no manual way
            // to add phone rows.
            if(!sms){
                tv_AddPhone.setVisibility(View.GONE);
                tvPhone.setVisibility(View.GONE);
                llAddEditTextPhone.setVisibility(View.GONE);

            }


            source = getIntent().getStringExtra("SOURCE");
            teamSlug = getIntent().getStringExtra("TEAM_SLUG");
            bookingSlug = getIntent().getStringExtra("BOOKING_SLUG");
            cancel = getIntent().getStringExtra("CANCEL");
            teams = getIntent().getStringExtra("TEAMS_CHECK");
            subject = getIntent().getStringExtra("MEETING_SUBJECT");

            // Example: with TEAMS_CHECK "true", TEAM_SLUG "t1" and BOOKING_SLUG "b9" the URL is
            // base + "teams/t1/bookings/b9/invite/"; any other value gives base +
            // "bookings/b9/invite/".
            if(teams.equals("true")){
                  url = constant.getBaseURL() + "teams/" + teamSlug + "/bookings/" + bookingSlug + "/invite/";
            }
            else{
                  url = constant.getBaseURL() + "bookings/" + bookingSlug + "/invite/";
            }

            // The first empty email row is built inline with the same layout and remove logic as
            // addEmailBox, but unlike addEmailBox it leaves the invite button's enabled state
            // untouched.
            llAddEditText.setVisibility(View.VISIBLE);
            tvEmail.setVisibility(View.VISIBLE);
            //add the initial email box
            LayoutInflater layoutInflater = LayoutInflater.from(InviteAttendeesActivity.this);

            @SuppressLint("InflateParams") final View rowView = layoutInflater
                        .inflate(R.layout.add_email_layout, null);
            // Append the new row.
            llAddEditText
                        .addView(rowView, llAddEditText.getChildCount());

            ImageView btn_remove = rowView.findViewById(R.id.iv_remove);

            /*remove member on click*/
            btn_remove.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                        Log.e("removing", "yess");
                        // Removing the last email row hides the section, and removing the last row
                        // of both lists disables sending.
                        llAddEditText.removeView(rowView);
                        if (llAddEditText.getChildCount() == 0) {
                              llAddEditText.setVisibility(View.GONE);
                              tvEmail.setVisibility(View.GONE);
                        }
                        if (llAddEditText.getChildCount() == 0 && llAddEditTextPhone.getChildCount() == 0) {
                              btn_invite.setEnabled(false);
                        }
                  }
            });

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        finish();
                  }
            });

            tv_AddEmail.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {

                        addEmailBox(false, "");


                  }
            });


            tv_AddPhone.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                        addPhoneBox(false,"");
                  }
            });


            btn_invite.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        inviteAttendees();

                  }
            });

            iv_contact.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {

                        // Setting the Phone content type makes the picker return a URI for a
                        // single phone data row, which onActivityResult queries for NUMBER and
                        // DISPLAY_NAME.
                        Uri uri = Uri.parse("content://contacts");
                        Intent intent = new Intent(Intent.ACTION_PICK,uri);
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        startActivityForResult(intent, PHONE_PICK_REQUEST_CODE);

                  }
            });

            iv_email.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        // The contacts read permission is asked for first; when it is granted,
                        // onRequestPermissionsResult opens the same picker, so one tap still ends
                        // in the picker.
                        if (!checkPermission()) {
                              requestPermission();
                        } else {
                              if (checkPermission()) {
                                    Intent contact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                    startActivityForResult(contact, EMAIL_PICK_REQUEST_CODE);
                              } }
                  }
            });

            // A subject passed in by the caller pre-fills the field; an empty extra leaves it for
            // the user, and inviteAttendees refuses to send while it is empty.
            if(!subject.isEmpty()){
                  tvSubject.setText(subject);
            }

      }


      private void init() {
            constant = new Constant(this);
            // Copies this instance's base URL into the static setting so other code reading
            // Constant sees the same base.
            Constant.setBaseURL(constant.getBaseURL());
            toolbar = findViewById(R.id.toolbar);
            btn_invite = findViewById(R.id.btn_invite);
            tvEmail = findViewById(R.id.tvEmail);
            tvPhone = findViewById(R.id.tvPhone);
            tvSubject = findViewById(R.id.tvSubject);
            llAddEditText = findViewById(R.id.llAddEditText);
            llAddEditTextPhone = findViewById(R.id.llAddEditTextPhone);
            tv_AddEmail = findViewById(R.id.tv_AddEmail);
            tv_AddPhone = findViewById(R.id.tv_AddPhone);
            iv_contact = findViewById(R.id.iv_contact);
            iv_email = findViewById(R.id.iv_email);

            toolbar.setTitle("Invite Attendees");
            toolbar.setNavigationIcon(R.drawable.ic_back_arrow);

            UserSession userSession = new UserSession(this);
            HashMap<String, String> user = userSession.getUserDetails();
            String key = user.get("key");
            if (key != null) {
                  // The backend expects the "Token <key>" form in the auth header, so the prefix
                  // is added once here.
                  token = "Token " + key;
            } if (!isLightThemeEnabled) {
                  toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            }
            CheckAppFeatureSession checkAppFeatureSession = new CheckAppFeatureSession(this);
            HashMap<String, String> appFeatureList = checkAppFeatureSession.getAppFeatureDetails();
            String pre_sms_int_enabled = appFeatureList.get("sms_int_enabled");
            // sms is only changed when the stored feature value is not reported as "null" by the
            // helper; otherwise it keeps its default false.
            if (!CheckEmptyString.checkString(pre_sms_int_enabled).equals("null")) {
                  if (pre_sms_int_enabled.equals("true")) {
                        sms = true;
                  } else {
                        sms = false;
                  }
            }


      }

      private void inviteAttendees() {
            int emailCount = llAddEditText.getChildCount();
            ArrayList<String> emails = new ArrayList<>();
            for (int i = 0; i < emailCount; i++) {
                  View child = llAddEditText.getChildAt(i);
                  // Phone rows use the same add_email_layout, so both loops look up the same
                  // tvAddMembers id.
                  EditText et = child.findViewById(R.id.tvAddMembers);
                  Log.e("email", et.getText().toString());
                  if (!et.getText().toString().isEmpty()) {
                        emails.add(et.getText().toString());
                  }
            }
            int phoneCount = llAddEditTextPhone.getChildCount();
            ArrayList<String> phone = new ArrayList<>();
            for (int i = 0; i < phoneCount; i++) {
                  View child = llAddEditTextPhone.getChildAt(i);
                  EditText et = child.findViewById(R.id.tvAddMembers);
                  Log.e("phone", et.getText().toString());
                  if (!et.getText().toString().isEmpty()) {
                        phone.add(et.getText().toString());
                  }
            }

            HashMap<String, ArrayList<String>> params = new HashMap<>();
            params.put("attendee_emails", emails);
            params.put("attendee_phones", phone);

            ArrayList<String> subject = new ArrayList<>();
            if(!tvSubject.getText().toString().isEmpty()){
                  subject.add(tvSubject.getText().toString());
                  params.put("meeting_subject", subject);

                  Call<ResponseBody> call = RestClient.getInstance().apiService().inviteMembers(url, token, params);
                  call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                              // The body is parsed as JSON and its boolean "error" decides the
                              // outcome; a false value counts as success, a true one shows the
                              // server's "detail" text.
                              if (response.isSuccessful() && response.body() != null) {
                                    try {
                                          JSONObject jsonObject = new JSONObject(response.body().string());
                                          if (!jsonObject.getBoolean("error")) {
                                                // When CANCEL is "true" the screen just closes back
                                                // to its caller; otherwise the dashboard is
                                                // restarted with a SOURCE that says which kind of
                                                // booking succeeded.
                                                if(cancel.equals("true"))
                                                      finish();
                                                else {
                                                      if(teams.equals("true")) {
                                                            Intent i = new Intent(InviteAttendeesActivity.this, DashboardActivity.class);
                                                            i.putExtra("SOURCE", "TEAM_BOOKING_SUCCESS");
                                                            // CLEAR_TASK with CLEAR_TOP drops the whole back
                                                            // stack, so back from the dashboard does not return
                                                            // to the booking flow.
                                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                            startActivity(i);
                                                      }
                                                      else {
                                                            Intent i = new Intent(InviteAttendeesActivity.this, DashboardActivity.class);
                                                            i.putExtra("SOURCE", "BOOK_PLAN_DETAIL_ACTIVITY");
                                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                            startActivity(i);
                                                      }
                                                }
                                          } else {
                                                Toast.makeText(InviteAttendeesActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();


                                          }
                                    } catch (JSONException | IOException e) {
                                          e.printStackTrace();
                                    }
                              }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                              // A network failure only cancels the call; no message is shown and
                              // the user can press invite again.
                              call.cancel();
                        }
                  });
            }else{
                  tvSubject.setError("Subject cannot be empty");
            }
      }

    /**
     * Read by both onCreate and init; onCreate sets it before calling init.
     */
    private boolean isLightThemeEnabled;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHONE_PICK_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER,
                                   ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
            // Reads the first row of the picked phone data URI for its number and display name;
            // only the number is placed into a row.
            Cursor cursor = getContentResolver().query
                    (uri, projection, null, null, null);
            cursor.moveToFirst();
            String number = cursor.getString(cursor.getColumnIndex(projection[0]));
            String name = cursor.getString(cursor.getColumnIndex(projection[1]));
            Log.e("selected contact invite", "ZZZ number : " + number + " , name : " + name);
            int count = llAddEditTextPhone.getChildCount();
            // a new box is needed unless an empty one is found
            addPhone = true;
            // Puts the number into the first empty phone row; only when every row already holds
            // text, or there are no rows, is a new filled row appended.
            for (int i = 0; i < count; i++) {
                View child = llAddEditTextPhone.getChildAt(i);
                EditText et = child.findViewById(R.id.tvAddMembers);
                Log.e("phone", et.getText().toString());
                if (et.getText().toString().isEmpty()) {
                    et.setText(number);
                    addPhone = false;
                    break;
                }
                addPhone = true;
            }
            if (addPhone) {
                  addPhoneBox(true, number);
            }
        }
        // For the picked contact, the last email found wins, because each pass of the inner loop
        // overwrites email. If the contact has no email, the " " start value survives and the
        // method returns without touching any row.
        if (requestCode == EMAIL_PICK_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Cursor cursor = null;
            Uri uri = data.getData();
            String email = " ";
            // The picked URI is a contact, not an email row, so each contact _ID is used to query
            // the Email table by CONTACT_ID.
            cursor = managedQuery(uri, null, null, null, null);
            while (cursor.moveToNext()) {
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                Cursor emails = getContentResolver()
                        .query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                               ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null);
                while (emails.moveToNext()) {
                    email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                }
                emails.close();

                Log.e("selected contact", "ZZZ number :  email : " + email);
                if (email.isEmpty() || email.equals(" "))
                    return;
                int count = llAddEditText.getChildCount();
                // a new box is needed unless an empty one is found
                addEmail = true;
                // Like the phone path, the first empty email row takes the address, and a new
                // filled row is added only when none is empty.
                for (int i = 0; i < count; i++) {
                    View child = llAddEditText.getChildAt(i);
                    EditText et = child.findViewById(R.id.tvAddMembers);
                    Log.e("email address", et.getText().toString());
                    if (et.getText().toString().isEmpty()) {
                        et.setText(email);
                        addEmail = false;
                        break;
                    }
                    addEmail = true;
                }

            }
            if(addEmail){   addEmailBox(true, email); }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 456 is the request code passed by requestPermission; only a grant of the first requested
        // permission opens the email contact picker.
        if (requestCode == 456) {
            if (grantResults.length > 0) {
                boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    Intent contact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contact, EMAIL_PICK_REQUEST_CODE);
                }
            }
        }
    }

    /**
     * Checks READ_CONTACTS, which the email picker path needs before it queries the contact and
     * email tables.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 456);
    }



      /**
       * Shows the email section, appends a new row at the end, and enables the invite button; with
       * filled true the row's field is set to str, otherwise it starts empty. Each row's remove
       * icon removes only its own row, hides the section once it is empty, and disables inviting
       * once both lists are empty.
       */
      private void addEmailBox(boolean filled, String str) {
            llAddEditText.setVisibility(View.VISIBLE);
            tvEmail.setVisibility(View.VISIBLE);
            //add new email box
            LayoutInflater layoutInflater = LayoutInflater.from(InviteAttendeesActivity.this);

            @SuppressLint("InflateParams") final View rowView = layoutInflater
                          .inflate(R.layout.add_email_layout, null);
            // Append the new row.
            llAddEditText
                          .addView(rowView, llAddEditText.getChildCount());
            btn_invite.setEnabled(true);

            ImageView btn_remove = rowView.findViewById(R.id.iv_remove);

            /*remove member on click*/
            btn_remove.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                        Log.e("removing", "yess");
                        llAddEditText.removeView(rowView);
                        if (llAddEditText.getChildCount() == 0) {
                              llAddEditText.setVisibility(View.GONE);
                              tvEmail.setVisibility(View.GONE);
                        }

                        if (llAddEditText.getChildCount() == 0 && llAddEditTextPhone.getChildCount() == 0) {
                            btn_invite.setEnabled(false);
                        }

                  }
            });
          EditText et = rowView.findViewById(R.id.tvAddMembers);
          if(filled){
              et.setText(str);
          }

      }

      /**
       * Mirrors addEmailBox for the phone list, using the same row layout, so inviteAttendees
       * reads phone numbers through the same field id; it also enables the invite button on every
       * call.
       */
      private void addPhoneBox(boolean filled, String str) {
            llAddEditTextPhone.setVisibility(View.VISIBLE);
            tvPhone.setVisibility(View.VISIBLE);
            //add new phone box
            LayoutInflater layoutInflater = LayoutInflater.from(InviteAttendeesActivity.this);
            @SuppressLint("InflateParams") final View rowView = layoutInflater
                          .inflate(R.layout.add_email_layout, null);
            // Append the new row.
            llAddEditTextPhone
                          .addView(rowView, llAddEditTextPhone.getChildCount());
            btn_invite.setEnabled(true);

            ImageView btn_remove = rowView.findViewById(R.id.iv_remove);

            /*remove member on click*/
            btn_remove.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                        Log.e("removing phone", "yess");
                        llAddEditTextPhone.removeView(rowView);

                        if (llAddEditTextPhone.getChildCount() == 0) {
                              llAddEditTextPhone.setVisibility(View.GONE);
                              tvPhone.setVisibility(View.GONE);
                        }

                        // The check covers both lists because either one alone is enough to send
                        // an invite.
                        if (llAddEditText.getChildCount() == 0 && llAddEditTextPhone.getChildCount() == 0) {
                            btn_invite.setEnabled(false);
                        }
                  }
            });

          EditText et = rowView.findViewById(R.id.tvAddMembers);
          if(filled){
              et.setText(str);
          }
      }


}
