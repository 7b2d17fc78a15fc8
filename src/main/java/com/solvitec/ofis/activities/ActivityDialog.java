package com.solvitec.ofis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvitec.ofis.R;

import java.util.Objects;

/**
 * The dialog shown after the availability check of a quick booking; its answer goes back to the
 * booking screen with the SOURCE it was opened with and the choice in CLICKED.
 * <ul>
 * <li>SOURCE "REQUEST_CALLBACK" (BUNDLE: MESSAGE, RES = units free, SHOW_YES "TRUE"/"FALSE"):
 * "Request Callback" answers REQUEST_CALLBACK; "Continue", offered only with SHOW_YES "TRUE",
 * answers OK.</li>
 * <li>SOURCE "QUICK_BOOK_SEAT_ACTIVITY" (the member can't book this for themself): "Book for Me"
 * answers YES; "Book for Someone Else" answers SOMEONE_ELSE with their NAME, EMAIL and NUMBER.</li>
 * </ul>
 * Cancel closes it with no answer.
 */
public class ActivityDialog extends AppCompatActivity {

    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        source = getIntent().getStringExtra("SOURCE");
        TextView tvMessage = findViewById(R.id.tv_message);
        Button btnYes = findViewById(R.id.btn_yes);
        Button btnRequestCallback = findViewById(R.id.btn_request_callback);
        Button btnSomeoneElse = findViewById(R.id.btn_someone_else);
        LinearLayout someoneElseLayout = findViewById(R.id.someone_else_layout);
        EditText etName = findViewById(R.id.et_name);
        EditText etEmail = findViewById(R.id.et_email);
        EditText etNumber = findViewById(R.id.et_number);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> finish());

        if (Objects.equals(source, "REQUEST_CALLBACK")) {
            Bundle bundle = getIntent().getBundleExtra("BUNDLE");
            setTitle("Limited Availability");
            tvMessage.setText(bundle.getString("MESSAGE") + "\nUnits available: " + bundle.getString("RES"));
            btnYes.setText("Continue");
            btnYes.setVisibility(Objects.equals(bundle.getString("SHOW_YES"), "TRUE") ? View.VISIBLE : View.GONE);
            btnYes.setOnClickListener(v -> answer("OK"));
            btnRequestCallback.setOnClickListener(v -> answer("REQUEST_CALLBACK"));
        } else {
            setTitle("Book for Someone Else?");
            tvMessage.setText("You already have a booking at this time. Book again for yourself, or for someone else?");
            btnYes.setText("Book for Me");
            btnYes.setOnClickListener(v -> answer("YES"));
            btnRequestCallback.setVisibility(View.GONE);
            btnSomeoneElse.setVisibility(View.VISIBLE);
            btnSomeoneElse.setOnClickListener(v -> {
                if (someoneElseLayout.getVisibility() != View.VISIBLE) {
                    someoneElseLayout.setVisibility(View.VISIBLE);
                    return;
                }
                String name = etName.getText().toString().trim();
                String email = etEmail.getText().toString().trim();
                if (name.isEmpty()) {
                    etName.setError("Please enter a name");
                } else if (email.isEmpty()) {
                    etEmail.setError("Please enter an email");
                } else {
                    String number = etNumber.getText().toString().trim();
                    setResult(RESULT_OK, new Intent().putExtra("SOURCE", source).putExtra("CLICKED", "SOMEONE_ELSE")
                            .putExtra("NAME", name).putExtra("EMAIL", email).putExtra("NUMBER", number.isEmpty() ? null : number));
                    finish();
                }
            });
        }
    }

    private void answer(String clicked) {
        setResult(RESULT_OK, new Intent().putExtra("SOURCE", source).putExtra("CLICKED", clicked));
        finish();
    }
}
