package com.solvitec.ofis.discount;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;

/**
 * Takes a discount code for a quick booking and returns it as COUPON (with FLAG true and the
 * POSITION it was opened with); the server checks the code with the booking. Back returns
 * nothing.
 */
public class ApplyDiscountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        setTheme(isLightThemeEnabled ? R.style.ActivityLightTheme : R.style.ActivityDarkTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_discount);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getTitle());
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        EditText etCoupon = findViewById(R.id.et_coupon);
        findViewById(R.id.btn_apply).setOnClickListener(v -> {
            String code = etCoupon.getText().toString().trim();
            setResult(RESULT_OK, new Intent().putExtra("COUPON", code).putExtra("FLAG", !code.isEmpty())
                    .putExtra("POSITION", getIntent().getIntExtra("POSITION", 0)));
            finish();
        });
    }
}
