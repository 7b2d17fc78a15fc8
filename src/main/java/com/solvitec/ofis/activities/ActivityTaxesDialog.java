/*
 * Shows a booking's taxes as rows built from the JSON text passed in the Intent, formatting each
 * amount with NumberFormatter. The OK button closes the dialog.
 */
package com.solvitec.ofis.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.NumberFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dialog listing the taxes on a booking's price, one line each: the tax with its rate, and its
 * amount. TAX_ARRAY is the availability check's "taxes" as JSON text, each
 * {"name", "percentage", "amount"}.
 */
public class ActivityTaxesDialog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxes_dialog);

        NumberFormatter numberFormatter = new NumberFormatter();
        LinearLayout llTaxes = findViewById(R.id.ll_taxes);
        String taxArray = getIntent().getStringExtra("TAX_ARRAY");
        try {
            // A missing extra is read as an empty array, so the loop runs zero times and the
            // no-info text shows instead of a parse error.
            JSONArray taxes = new JSONArray(taxArray != null ? taxArray : "[]");
            for (int i = 0; i < taxes.length(); i++) {
                JSONObject tax = taxes.getJSONObject(i);
                View row = getLayoutInflater().inflate(R.layout.adapter_price_line_layout, llTaxes, false);
                // For example, {"name": "GST", "percentage": "18", "amount": "180"} gives the
                // label "GST @ 18%". getString also turns a numeric value into text.
                String label = tax.getString("name") + " @ " + tax.getString("percentage") + "%";
                ((TextView) row.findViewById(R.id.tv_label)).setText(label);
                ((TextView) row.findViewById(R.id.tv_amount)).setText(numberFormatter.formattedPrice(tax.getString("amount")));
                llTaxes.addView(row);
            }
        } catch (JSONException e) {
            // A malformed entry or a missing key stops the loop at that point. Rows added before
            // it stay on screen.
            e.printStackTrace();
        }
        // This is decided after the loop from the rows actually added, so both empty input and
        // input that fails on its first entry show the no-info text.
        findViewById(R.id.tv_no_info).setVisibility(llTaxes.getChildCount() == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_ok).setOnClickListener(view -> finish());
    }
}
