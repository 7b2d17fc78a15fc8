/*
 * Shows a bottom sheet listing the plans passed in through its arguments. onCreate keeps the
 * argument Bundle, and onCreateView reads LOCATION_SLUG, SELECTED_PLAN and the MODEL list from it.
 * It then builds a QucikBookPlanAdapter with this fragment as the click callback. When a plan is
 * picked, it is posted as an Events.passPlanModel event on the default EventBus and the sheet
 * closes. Location clicks are ignored.
 */
package com.solvitec.ofis.bookSeat.quickBookPlans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;
import com.solvitec.ofis.bookSeat.quickBookPlans.newPlanModel.PlanModel;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.helper.Events;
import com.solvitec.ofis.sharedPrefreces.UserSession;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class QuickBookPlanFragment extends BottomSheetDialogFragment implements onItemLocationClicked{

    RecyclerView recyclerView;
    String token, selectedLocationSlug, selectedPlan;
    Bundle bundle;
    TextView tv_static_txt, tvClose;
    Constant constant;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bundle stays null without arguments, and onCreateView reads from it unconditionally, so
        // callers must always supply arguments.
        if (getArguments() != null){
            bundle= getArguments();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_quick_book_plan, container, false);

        init(view);

        tvClose = view.findViewById(R.id.tv_close);

        selectedLocationSlug = bundle.getString("LOCATION_SLUG");
        selectedPlan = bundle.getString("SELECTED_PLAN");

        // Unchecked cast: MODEL must have been stored as a Serializable ArrayList of PlanModel.
        ArrayList<PlanModel> planModelArrayList = (ArrayList<PlanModel>) bundle.getSerializable("MODEL");

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Passes getActivity() as the adapter context, which the adapter uses to read the feature
        // settings on each bind.
        recyclerView.setAdapter(new QucikBookPlanAdapter(getActivity(), planModelArrayList, this, selectedPlan));

        tvClose.setOnClickListener(v -> dismiss());

        return view;
    }

    /**
     * Sets the static base URL from Constant, finds the views, and builds an authorisation value
     * "Token <key>" from the stored user key; token stays null when no key is stored.
     */
    private void init(View view) {
        constant = new Constant(getContext());
        Constant.setBaseURL(constant.getBaseURL());
        tv_static_txt = view.findViewById(R.id.tv_static_txt);

        recyclerView = view.findViewById(R.id.recyclerViewPlans);

        UserSession session = new UserSession(getContext());
        HashMap<String, String> user = session.getUserDetails();
        String user_key = user.get("key");
        if (user_key != null) {
            token = "Token " + user_key;
        }

    }

    @Override
    public void passPlanModel(PlanModel planModel) {
        // Posts before dismissing, so subscribers get the plan even though the sheet is closing.
        EventBus.getDefault().post(new Events.passPlanModel(planModel));
        dismiss();
    }

    /**
     * Intentionally empty: this sheet only lists plans.
     */
    @Override
    public void passLocation(Bundle bundle) {

    }
}
