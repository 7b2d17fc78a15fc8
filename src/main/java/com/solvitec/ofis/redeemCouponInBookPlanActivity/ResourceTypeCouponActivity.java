/*
 * Builds the credit-list URL from SOURCE and the intent's slugs in onCreate, then getCoupons
 * fetches it asynchronously and parses its "results" array. addCouponRow inflates one tappable row
 * per credit into llCoupons. source is kept in a field so that a tap can echo it back in the
 * result. Error replies and offline failures put a message in tvNoInfo instead of rows.
 */
package com.solvitec.ofis.redeemCouponInBookPlanActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.amulyakhare.textdrawable.TextDrawable;
import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.RestClient;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.helper.LoadImage;
import com.solvitec.ofis.helper.TimeStampConverter;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lets the member pick one of the resource credits (coupons) that pay for a resource type
 * (RESOURCE_TYPE_SLUG): the member's own, or the team's (team SLUG) when SOURCE is a team booking's
 * ("LOCATION_LIST_ADAPTER" or "TEAM_LOCATION_LIST"). The picked coupon is returned with
 * TEAM_COUPON_ID, COUPON_NAME, COUPON_USAGE (the time left on it), COUPON_IMAGE (null without a
 * picture) and the SOURCE the screen was opened with.
 */
public class ResourceTypeCouponActivity extends AppCompatActivity {

    private LinearLayout llCoupons;
    private TextView tvNoInfo;
    private ProgressBar progressBar;
    private String source;
    private final TimeStampConverter timeStampConverter = new TimeStampConverter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // take it; the same choice picks the back arrow below.
        boolean isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        setTheme(isLightThemeEnabled ? R.style.ActivityLightTheme : R.style.ActivityDarkTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_type_coupon);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getTitle());
        toolbar.setSubtitle(getIntent().getStringExtra("RESOURCE_TYPE_NAME"));
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> finish());
        llCoupons = findViewById(R.id.ll_coupons);
        tvNoInfo = findViewById(R.id.tv_no_info);
        progressBar = findViewById(R.id.progressBar);

        source = getIntent().getStringExtra("SOURCE");
        String resourceTypeSlug = getIntent().getStringExtra("RESOURCE_TYPE_SLUG");
        HashMap<String, String> user = new UserSession(this).getUserDetails();
        // Without a stored key the token stays null rather than becoming "Token null".
        String token = user.get("key") != null ? "Token " + user.get("key") : null;
        String base = new Constant(this).getBaseURL();
        String url;
        // Only these two sources list a team's credits; any other SOURCE, null included, lists the
        // member's own. For example, "TEAM_LOCATION_LIST" with SLUG "t1" and type "desk" gives
        // base + "teams/t1/resource-credits/?resource_type=desk".
        if (Objects.equals(source, "LOCATION_LIST_ADAPTER") || Objects.equals(source, "TEAM_LOCATION_LIST")) {
            url = base + "teams/" + getIntent().getStringExtra("SLUG") + "/resource-credits/?resource_type=" + resourceTypeSlug;
        } else {
            url = base + "members/" + user.get("slug") + "/resource-credits/?resource_type=" + resourceTypeSlug;
        }
        getCoupons(url, token);
    }

    private void getCoupons(String url, String token) {
        RestClient.getInstance().apiService().universalRequest(url, token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Hidden before parsing, so the spinner goes away whether parsing succeeds or
                // throws.
                progressBar.setVisibility(View.GONE);
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        JSONArray results = new JSONObject(response.body().string()).getJSONArray("results");
                        for (int i = 0; i < results.length(); i++) {
                            addCouponRow(results.getJSONObject(i));
                        }
                        // The empty message shows only after a successful reply with zero results.
                        tvNoInfo.setVisibility(results.length() == 0 ? View.VISIBLE : View.GONE);
                    } else if (response.errorBody() != null) {
                        // The error body has to be JSON with a "detail" string; otherwise the
                        // exception is only logged and no message is set.
                        tvNoInfo.setText(new JSONObject(response.errorBody().string()).getString("detail"));
                        tvNoInfo.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                tvNoInfo.setText("The Internet connection appears to be offline.");
                tvNoInfo.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * One coupon {"id", "name", "photo", "remaining_minutes"}: its picture (or initial), name and
     * time left; a tap returns it.
     */
    private void addCouponRow(JSONObject coupon) throws JSONException {
        int id = coupon.getInt("id");
        String name = coupon.getString("name");
        // isNull is true both for JSON null and for a missing key, so either case leaves image
        // null and draws the initial tile.
        String image = coupon.isNull("photo") ? null : coupon.getString("photo");
        // A missing remaining_minutes throws, and because the loop in getCoupons sits inside the
        // same try, the rows after it are not added.
        String usage = "Available: " + timeStampConverter.minToHours(coupon.getInt("remaining_minutes"));

        // attachToRoot is false, so the row takes llCoupons' layout params but joins it only
        // through the addView at the end.
        View row = getLayoutInflater().inflate(R.layout.adapter_resource_type_coupon_layout, llCoupons, false);
        ImageView ivCouponIcon = row.findViewById(R.id.iv_coupon_icon);
        if (image != null) {
            LoadImage.loadImageView(ivCouponIcon, image, this);
        } else {
            int[] colors = getResources().getIntArray(R.array.colorArray);
            // Colour is picked by id modulo the palette size, so a coupon keeps its colour across
            // loads; with id 13 and 8 colours it is colors[5].
            ivCouponIcon.setImageDrawable(TextDrawable.builder().buildRect(name.substring(0, 1).toUpperCase(), colors[id % colors.length]));
        }
        ((TextView) row.findViewById(R.id.tv_coupon_name)).setText(name);
        ((TextView) row.findViewById(R.id.tv_coupon_usage)).setText(usage);
        // Returns the values captured for this row; usage keeps its "Available: " prefix exactly
        // as shown.
        row.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("TEAM_COUPON_ID", id);
            intent.putExtra("COUPON_NAME", name);
            intent.putExtra("COUPON_USAGE", usage);
            intent.putExtra("COUPON_IMAGE", image);
            intent.putExtra("SOURCE", source);
            setResult(RESULT_OK, intent);
            finish();
        });
        llCoupons.addView(row);
    }
}
