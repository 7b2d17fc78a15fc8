/*
 * Lists a booking's payment schedule from JSON text in the Intent. Each entry gets one row with
 * its formatted due date and amount, under a toolbar whose back arrow closes the screen. The rows
 * reuse the price-line layout that the taxes dialog also uses.
 */
package com.solvitec.ofis.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.NumberFormatter;
import com.solvitec.ofis.helper.TimeStampConverter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The complete schedule of payments of a booking being made, one line a payment: when it is due and
 * how much. ENTRIES is the availability check's "entries" as JSON text, each {"due_date", "amount"}.
 */
public class SeeCompletePaymentListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read once and used twice: to set the theme and to choose the back-arrow drawable that
        // suits it.
        boolean isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        setTheme(isLightThemeEnabled ? R.style.ActivityLightTheme : R.style.ActivityDarkTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_complete_payment_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Nothing here sets a title, so the toolbar shows the activity's own title.
        toolbar.setTitle(getTitle());
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> finish());

        NumberFormatter numberFormatter = new NumberFormatter();
        TimeStampConverter timeStampConverter = new TimeStampConverter();
        LinearLayout llEntries = findViewById(R.id.ll_entries);
        String entriesArray = getIntent().getStringExtra("ENTRIES");
        try {
            // A missing extra is read as an empty array, so no rows are built and the no-info text
            // shows.
            JSONArray entries = new JSONArray(entriesArray != null ? entriesArray : "[]");
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                View row = getLayoutInflater().inflate(R.layout.adapter_price_line_layout, llEntries, false);
                // The due date string goes through TimeStampConverter.changeDateFormat, and the
                // amount goes to formattedPrice as a string.
                String label = "Due on " + timeStampConverter.changeDateFormat(entry.getString("due_date"));
                ((TextView) row.findViewById(R.id.tv_label)).setText(label);
                ((TextView) row.findViewById(R.id.tv_amount)).setText(numberFormatter.formattedPrice(entry.getString("amount")));
                llEntries.addView(row);
            }
        } catch (JSONException e) {
            // A bad entry or a missing key stops the loop at that point, and rows already added
            // remain.
            e.printStackTrace();
        }
        // This depends on the rows actually added, so an absent, empty or immediately failing list
        // shows the no-info text.
        findViewById(R.id.tv_no_info).setVisibility(llEntries.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
