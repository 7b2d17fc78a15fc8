package com.solvitec.ofis.helper;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;

/**
 * The plain screen of a page that this app only opens: a toolbar with the screen's title (its
 * label in the manifest) and back, and the values it was handed, one "name: value" line each.
 */
public class PlainScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        setTheme(isLightThemeEnabled ? R.style.ActivityLightTheme : R.style.ActivityDarkTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getTitle());
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView tvExtras = findViewById(R.id.tv_extras);
        tvExtras.setText(describe(getIntent().getExtras(), ""));
    }

    private static String describe(Bundle bundle, String indent) {
        StringBuilder text = new StringBuilder();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                text.append(indent).append(key).append(": ");
                if (value instanceof Bundle) {
                    text.append("\n").append(describe((Bundle) value, indent + "    "));
                } else {
                    text.append(value).append("\n");
                }
            }
        }
        return text.toString();
    }
}
