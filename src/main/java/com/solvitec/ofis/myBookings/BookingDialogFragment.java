/*
 * Bottom-sheet dialog that lets the user pick a booking location, either from a list passed in its
 * arguments or from a server-side name search. onCreate keeps the arguments, and onCreateView
 * builds the view and, for the QUICK_BOOK source, shows the passed list. onViewCreated wires the
 * search box so that a submit, or typed text of three or more characters, calls
 * getLocationsSearch, which fetches matches off the main thread and swaps in a new adapter.
 * Clearing the query restores the passed list. A tapped location comes back through passLocation,
 * which posts its bundle on the default EventBus and closes the dialog.
 */
package com.solvitec.ofis.myBookings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;
import com.solvitec.ofis.RxJavaRestClient;
import com.solvitec.ofis.bookSeat.quickBookLocation.LocationModel;
import com.solvitec.ofis.bookSeat.quickBookLocation.LocationResultsModel;
import com.solvitec.ofis.bookSeat.quickBookPlans.MyQuickBookLocationAdapter;
import com.solvitec.ofis.bookSeat.quickBookPlans.newPlanModel.PlanModel;
import com.solvitec.ofis.bookSeat.quickBookPlans.onItemLocationClicked;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.helper.Events;
import com.solvitec.ofis.sharedPrefreces.UserSession;
import com.solvitec.ofis.teamBooking.LocationResourceModel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class    BookingDialogFragment extends BottomSheetDialogFragment implements onItemLocationClicked {
    SearchView searchLocations;
    RecyclerView recyclerView;
    LinearLayout linear_layout1,linear_layout2;
    TextView tv_static_txt,tv_no_info;
    Constant constant;
    Bundle bundle;
    String token;
    /**
     * Read from the arguments for QUICK_BOOK and passed to every adapter built here, for the
     * initial list and for search results alike.
     */
    String selectedLocationSlug;


    ArrayList<LocationResourceModel.result> locationListModelList = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are cached because the search callbacks read the MODEL list from this
        // bundle again later.
        if (getArguments() != null){
            bundle = getArguments();

        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_dialog, container, false);
        // init must run first, since it assigns the views and constant that the rest of this
        // method and onViewCreated use.
        init(view);
        recyclerView.setLayoutManager( new LinearLayoutManager(getContext()));
        if(bundle!=null){
            String source = bundle.getString("SOURCE");

            // Objects.equals tolerates a missing SOURCE key. With null, neither branch runs and no
            // adapter is set here.
            if (Objects.equals(source, "QUICK_BOOK")){
                selectedLocationSlug = bundle.getString("LOCATION_SLUG");
                // Unchecked cast, so MODEL must hold a serialized ArrayList of LocationModel.
                ArrayList<LocationModel> locationModelArrayList = (ArrayList<LocationModel>) bundle.getSerializable("MODEL");
                MyQuickBookLocationAdapter adapter = new MyQuickBookLocationAdapter(locationModelArrayList,this,selectedLocationSlug);
                recyclerView.setAdapter(adapter);


            }
            else if (Objects.equals(source, "TEAM_BOOKING_FRAGMENT")){

            }

            Log.e("location slug",String.valueOf(selectedLocationSlug));
        }


        return view;
    }






    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchLocations.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    searchLocations.clearFocus();
                }
            }
        });
        searchLocations.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchLocations.clearFocus();
                // Returning false lets SearchView carry on with its default close behaviour.
                return false;
            }
        });

        searchLocations.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // An empty submit restores the passed list, but the request below still runs with
                // an empty term, so its results replace that list when they arrive.
                if (query.length() == 0) {
                    tv_no_info.setVisibility(View.GONE);
                    ArrayList<LocationModel> locationModelArrayList = (ArrayList<LocationModel>) bundle.getSerializable("MODEL");
                    MyQuickBookLocationAdapter adapter = new MyQuickBookLocationAdapter(locationModelArrayList,BookingDialogFragment.this,selectedLocationSlug);
                    recyclerView.setAdapter(adapter);
                }
                // Builds the URL from the base URL set in init, with the raw query as the term.
                String url = constant.getBaseURL() + "locations/names/?results=500&term=" + query;
                getLocationsSearch(url);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Clearing the box drops focus and restores the passed-in list without sending any
                // request.
                if (newText.length() == 0){
                    searchLocations.clearFocus();
                    tv_no_info.setVisibility(View.GONE);
                    ArrayList<LocationModel> locationModelArrayList = (ArrayList<LocationModel>) bundle.getSerializable("MODEL");
                    MyQuickBookLocationAdapter adapter = new MyQuickBookLocationAdapter(locationModelArrayList,BookingDialogFragment.this,selectedLocationSlug);
                    recyclerView.setAdapter(adapter);
                }
                // Typed text searches only from three characters up, so one or two characters
                // leave the current list in place. For example, typing "abc" sends one request and
                // "abcd" sends another.
                if (newText.length() >= 3) {
                    String url = constant.getBaseURL() + "locations/names/?results=500&term=" + newText;
                    getLocationsSearch(url);
                }
                return false;
            }
        });
    }


    private void init(View view){
        constant = new Constant(getContext());

        Constant.setBaseURL(constant.getBaseURL());

        linear_layout1 = view.findViewById(R.id.linear_layout1);

        linear_layout2 = view.findViewById(R.id.linear_layout2);

        tv_static_txt = view.findViewById(R.id.tv_static_txt);

        searchLocations = view.findViewById(R.id.searchLocations);

        tv_no_info = view.findViewById(R.id.tv_no_info);

        // Keeps the search field expanded instead of collapsed to an icon.
        searchLocations.setIconifiedByDefault(false);

        recyclerView = view.findViewById(R.id.recyclerViewLocation);

        UserSession session = new UserSession(getContext());
        HashMap<String, String> user = session.getUserDetails();
        String authToken = user.get("key");
        // token stays null when the session stores no key, and getLocationsSearch passes it on
        // unchanged. Otherwise it is the key prefixed with "Token ".
        if (authToken != null) {
            token = "Token " + authToken;
        }
    }


    /**
     * Runs the request on the io scheduler and handles the result on the main thread, because
     * onSuccess changes views.
     */
    @SuppressLint("CheckResult")
    private void getLocationsSearch(String url){
        // Hides the no-results text before each request, so a message from an earlier search does
        // not stay visible while waiting.
        tv_no_info.setVisibility(View.GONE);

        RxJavaRestClient.getInstance().apiService().getBookingLocation(url,token,"ios")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<LocationResultsModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(LocationResultsModel locationResultsModel) {
                        tv_no_info.setVisibility(View.GONE);
                        ArrayList<LocationModel> locationModelArrayList = locationResultsModel.getLocationModelArrayList();
                        // An empty result shows the no-results text and still sets an empty
                        // adapter, which clears the previous list.
                        if (locationModelArrayList.isEmpty()){
                            tv_no_info.setVisibility(View.VISIBLE);
                        }
                        MyQuickBookLocationAdapter adapter = new MyQuickBookLocationAdapter(locationModelArrayList,BookingDialogFragment.this,selectedLocationSlug);
                        recyclerView.setAdapter(adapter);

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }





    /**
     * Required by onItemLocationClicked; this dialog acts only on passLocation.
     */
    @Override
    public void passPlanModel(PlanModel planModel) {

    }




    @Override
    public void passLocation(Bundle bundle) {

        // A null bundle neither posts nor dismisses, so the dialog stays open.
        if (bundle != null){
                // Events.passBundle carries the bundle to whatever subscriber is registered on the
                // default bus, and dismiss then closes the sheet after posting.
                EventBus.getDefault().post(new Events.passBundle(bundle));
                dismiss();
        }

    }
}
