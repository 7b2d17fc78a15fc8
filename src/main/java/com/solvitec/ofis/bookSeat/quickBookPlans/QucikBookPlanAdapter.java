/*
 * Lists PlanModel rows in a bottom sheet, each with its name and a formatted price, and tints the
 * row whose slug matches selectedPlan with the tenant accent. Tapping a row passes its PlanModel
 * to the onItemLocationClicked callback. Tapping the details text opens PlanDetailsActivity with
 * the source "PLANS" and the plan's slug. On each bind the adapter re-reads the stored app feature
 * settings; when require_payments_for_bookings is not "true", the price is hidden.
 */
package com.solvitec.ofis.bookSeat.quickBookPlans;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.activities.PlanDetailsActivity;
import com.solvitec.ofis.bookSeat.quickBookPlans.newPlanModel.PlanModel;
import com.solvitec.ofis.helper.CheckEmptyString;
import com.solvitec.ofis.helper.NumberFormatter;
import com.solvitec.ofis.helper.TenantSettings;
import com.solvitec.ofis.sharedPrefreces.CheckAppFeatureSession;

import java.util.ArrayList;
import java.util.HashMap;

public class QucikBookPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context context;
    private ArrayList<PlanModel> planModelArrayList;
    private onItemLocationClicked onItemLocationClicked;
    private String selectedPlan;
    /**
     * Defaults to false and changes only when the feature value is present, so a missing setting
     * leaves prices hidden.
     */
    boolean payments_required;
    String require_payments_for_bookings;
    CheckAppFeatureSession checkAppFeatureSession;

    public QucikBookPlanAdapter(Context context, ArrayList<PlanModel> planModelArrayList, onItemLocationClicked onItemLocationClicked, String selectedPlan) {
        this.context = context;
        this.planModelArrayList = planModelArrayList;
        this.onItemLocationClicked = onItemLocationClicked;
        this.selectedPlan = selectedPlan;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_quick_book_plan_adapter_layout, parent, false);
        return new QuickBookBottomSheetPlanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final PlanModel planModel = planModelArrayList.get(position);

        // The feature map is rebuilt on every bind, so a setting changed while the list is shown
        // takes effect on the next bind.
        checkAppFeatureSession=new CheckAppFeatureSession(context);
        HashMap<String, String> featureDetail = checkAppFeatureSession.getAppFeatureDetails();
        require_payments_for_bookings = featureDetail.get("require_payments_for_bookings");

        // When checkString reports the value as "null", payments_required keeps its previous
        // value, which starts as false.
        if (!CheckEmptyString.checkString(require_payments_for_bookings).equals("null")) {
            if (require_payments_for_bookings.equals("true")) {
                payments_required = true;
            } else {
                payments_required = false;
            }
        }

        QuickBookBottomSheetPlanViewHolder bottomSheetPlanViewHolder = (QuickBookBottomSheetPlanViewHolder) holder;
        bottomSheetPlanViewHolder.tv_heading.setText(planModel.getName());
        bottomSheetPlanViewHolder.tv_plan_price.setText(bottomSheetPlanViewHolder.numberFormatter.formattedPrice(planModel.getPrice()));

        // selectedPlan is fixed for the adapter's lifetime, so when it is null no row is ever
        // restyled and every row keeps the layout's colours.
        if (selectedPlan != null){
            if(selectedPlan.equals(planModel.getSlug())){
                bottomSheetPlanViewHolder.tv_heading.setTextColor(bottomSheetPlanViewHolder.selectionColor);

                // Same tint as the location list: mask the alpha, format six hex digits, strip
                // '#', and prefix alpha 0x15, so 0xFF3366CC becomes "#153366CC".
                String hexColor = String.format("#%06X", (0xFFFFFF & bottomSheetPlanViewHolder.selectionColor)).substring(1);
                bottomSheetPlanViewHolder.root_layout .setBackgroundColor(Color.parseColor("#15"+hexColor));
                bottomSheetPlanViewHolder.colored_view.setBackgroundColor(bottomSheetPlanViewHolder.selectionColor);
                bottomSheetPlanViewHolder.colored_view.setVisibility(View.VISIBLE);

            }else {
                // Both background and heading colour are reset here so that a recycled holder does
                // not keep the highlight from another plan.
                bottomSheetPlanViewHolder.colored_view.setVisibility(View.GONE);
                if (bottomSheetPlanViewHolder.isLightThemeEnabled) {
                    bottomSheetPlanViewHolder.root_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }else {
                    bottomSheetPlanViewHolder.root_layout.setBackgroundColor(Color.parseColor("#1f2022"));
                }
                if (bottomSheetPlanViewHolder.isLightThemeEnabled){
                    bottomSheetPlanViewHolder.tv_heading.setTextColor(bottomSheetPlanViewHolder.itemView.getResources().getColor(R.color.colorBlack));
                }else{
                    bottomSheetPlanViewHolder.tv_heading.setTextColor(bottomSheetPlanViewHolder.itemView.getResources().getColor(R.color.colorWhite));
                }
            }
        }

        // A row tap only reports the plan; choosing what happens next is left to the callback.
        bottomSheetPlanViewHolder.itemView.setOnClickListener(v -> onItemLocationClicked.passPlanModel(planModel));

        bottomSheetPlanViewHolder.tv_view_plan_details.setOnClickListener(view -> {
            // Builds the Intent from the row's own context, so this works without the adapter's
            // stored context.
            Intent intent=new Intent(bottomSheetPlanViewHolder.itemView.getContext(),PlanDetailsActivity.class);
            intent.putExtra("SOURCE","PLANS");
            intent.putExtra("PLAN_SLUG", planModel.getSlug());
            bottomSheetPlanViewHolder.itemView.getContext().startActivity(intent);
        });

        // Depends on payments_required having been refreshed at the top of this bind.
        if (!payments_required){
            bottomSheetPlanViewHolder.tv_plan_price.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return planModelArrayList.size();
    }

    /**
     * Static, so it holds no reference to the adapter; the accent colour and theme flag are read
     * once per holder.
     */
    private static class QuickBookBottomSheetPlanViewHolder extends RecyclerView.ViewHolder {
        TextView tv_heading, tv_plan_price, tv_view_plan_details;
        View colored_view;
        int selectionColor;
        boolean isLightThemeEnabled;
        RelativeLayout root_layout;
        NumberFormatter numberFormatter;

        QuickBookBottomSheetPlanViewHolder(View view) {
            super(view);
            colored_view = view.findViewById(R.id.colored_view);
            tv_heading = view.findViewById(R.id.tv_heading);
            root_layout = view.findViewById(R.id.root_layout);
            tv_plan_price= view.findViewById(R.id.tv_plan_price);
            tv_view_plan_details= view.findViewById(R.id.tv_view_plan_details);
            TenantSettings tenantSettings = new TenantSettings(view.getContext());
            selectionColor = tenantSettings.getGradientStart();
            MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(view.getContext());
            isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
            numberFormatter=new NumberFormatter();
        }
    }

}
