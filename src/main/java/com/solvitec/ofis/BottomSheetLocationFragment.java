/*
 * Bottom sheet that lists enabled locations from the server. Tapping one opens its static QR
 * check-in page in a Chrome custom tab and closes the sheet. The first 50 locations load into
 * listLocations, which the first adapter shows. A typed term of at least three characters, or any
 * submitted query, fetches up to 500 matches into listLocationsSearch and swaps in an adapter over
 * that list. Clearing the text or closing the search view rebinds an adapter over listLocations
 * and reloads it. Both fetches ignore failures, so the progress bar stays visible until a
 * successful reply arrives.
 */
package com.solvitec.ofis;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.helper.ChromeCustomTab;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.sharedPrefreces.UserSession;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BottomSheetLocationFragment extends BottomSheetDialogFragment {
    private RecyclerView recyclerView;
    private TextView tvTitle, tvHeading;
    ProgressBar progressBar;
    private boolean isLightThemeEnabled;
    private Constant constant;
    private String token;
    /**
     * url holds the first-page request and is kept so the full list can be reloaded after a
     * search.
     */
    String nextUrl, url;
    private Bundle bundle;
    private UserSession userSession;
    ArrayList<String> list = new ArrayList<>();
    /**
     * Filled only by getLocations; the initial adapter and every reset adapter are built over this
     * list.
     */
    ArrayList<LocationsResults.Results> listLocations = new ArrayList<>();
    /**
     * Replaced whenever the shown list changes, so notifyDataSetChanged always reaches whichever
     * adapter is current.
     */
    LocationAdapter adapter;
    ArrayList<LocationsResults.Results> listLocationsSearch = new ArrayList<>();
    SearchView searchLocation;
    TextView tv_no_info;

    @Override
    public View onCreateView ( LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        final View v = inflater.inflate(R.layout.fragment_bottom_sheet_location, container, false);

        tvTitle = v.findViewById(R.id.tv_title_locations);
        recyclerView = v.findViewById(R.id.listView1);
        // The title view serves as a red "close" control; its click listener below dismisses the
        // sheet.
        tvTitle.setText(getString(R.string.txtClose));
        tvTitle.setTextColor(getResources().getColor(R.color.colorRed));

        tvHeading = v.findViewById(R.id.tv_heading_locations);
        progressBar = v.findViewById(R.id.progressBarLocations);
        searchLocation = v.findViewById(R.id.searchLocation);
        tv_no_info = v.findViewById(R.id.tv_no_info);
        progressBar.setVisibility(View.VISIBLE);

        isLightThemeEnabled = new MyAppThemeInstance(getContext()).isLightThemeEnabled();
        constant = new Constant(getActivity());
        userSession = new UserSession(getActivity());
        HashMap<String, String> userDetails = userSession.getUserDetails();
        String key = userDetails.get("key");
        token = "Token " + key;
        url = constant.getBaseURL()+"locations?source=app&status=enabled&page=1&results=50";
        // The request is only enqueued here. Retrofit delivers the reply later on the main thread,
        // after the adapter below has been assigned, so the callback can notify it.
        getLocations(url);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new LocationAdapter(listLocations);
        recyclerView.setAdapter(adapter);
        tvTitle.setOnClickListener( v1 -> dismiss());
        tvHeading.setText("Select Location");

        // Keeps the search field expanded instead of showing only an icon.
        searchLocation.setIconifiedByDefault(false);

        searchLocation.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search view restores the full list: a new adapter over listLocations
                // is bound and page 1 is fetched again.
                searchLocation.clearFocus();
                adapter = new LocationAdapter(listLocations);
                recyclerView.setAdapter(adapter);
                getLocations(url);
                return false;
            }
        });

        searchLocation.setOnQueryTextListener (new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Search responses append to this list, so it is emptied before each new request.
                // The shown adapter may hold it, so it is told at once.
                listLocationsSearch.clear();
                adapter.notifyDataSetChanged();
                // An empty submitted query rebinds and reloads the full list, and a search with an
                // empty term is still sent right after it.
                if (query.length() == 0 ){
                    adapter = new LocationAdapter(listLocations);
                    recyclerView.setAdapter(adapter);
                    getLocations(url);
                }
                // Uri.encode percent-encodes the term; for example "New York" becomes
                // "New%20York".
                String searchUrl = constant.getBaseURL()+"locations?source=app&status=enabled&page=1&results=500&term="+Uri.encode(query);
                getLocationsSearch(searchUrl);
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                listLocationsSearch.clear();
                adapter.notifyDataSetChanged();
                if (newText.length() == 0 ){
                    adapter = new LocationAdapter(listLocations);
                    recyclerView.setAdapter(adapter);
                    getLocations(url);
                }
                // Searches start at 3 characters. With one or two characters no request is sent,
                // and earlier search results are no longer shown.
                if (newText.length() >= 3 ) {
                    String searchUrl = constant.getBaseURL()+"locations?source=app&status=enabled&page=1&results=500&term="+Uri.encode(newText);
                    getLocationsSearch(searchUrl);
                }
                return false;
            }
        });
        return v;
    }

    private void getLocations(String addressUrl) {
        RestClient
                .getInstance()
                .apiService()
                .getAllLocationForCheckIN(token,addressUrl)
                .enqueue(new Callback<LocationsResults>() {
                    @Override
                    public void onResponse(Call<LocationsResults> call, Response<LocationsResults> response) {
                        // Only a successful response with a body updates the list. Otherwise the
                        // list and the progress bar are left untouched.
                        if (response.isSuccessful() && response.body() != null) {
                            ArrayList<LocationsResults.Results> newdata  = new ArrayList<>();
                            newdata = response.body().getResultsArrayList();
                            // the same first page is reloaded each time, so replace rather than append
                            listLocations.clear();
                            for (int i = 0; i < newdata.size(); i++) {
                                listLocations.add(newdata.get(i));
                            }
                            // Hides any "no info" message left by an empty search before the
                            // refreshed list is shown.
                            tv_no_info.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onFailure(Call<LocationsResults> call, Throwable t) {
                    }
                });
    }
    private void getLocationsSearch(String addressUrl) {
        RestClient
                .getInstance()
                .apiService()
                .getAllLocationForCheckIN(token,addressUrl)
                .enqueue(new Callback<LocationsResults>() {
                    @Override
                    public void onResponse(Call<LocationsResults> call, Response<LocationsResults> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            tv_no_info.setVisibility(View.GONE);
                            ArrayList<LocationsResults.Results> newdata  = new ArrayList<>();
                            newdata = response.body().getResultsArrayList();
                            // Each search is one page, so its answer replaces the list rather
                            // than joining the answers of earlier terms still in flight.
                            listLocationsSearch.clear();
                            for (int i = 0; i < newdata.size(); i++) {
                                listLocationsSearch.add(newdata.get(i));
                            }
                            // An empty result shows the no-info text, and the adapter is still
                            // swapped in, so the list appears empty beneath it.
                            if(listLocationsSearch.isEmpty()){
                                tv_no_info.setVisibility(View.VISIBLE);
                            }
                                // Search results are shown through a new adapter rather than a
                                // notify, because the current adapter may still be bound to
                                // listLocations.
                                adapter = new LocationAdapter(listLocationsSearch);
                                recyclerView.setAdapter(adapter);
                                progressBar.setVisibility(View.GONE);

                        }
                    }
                    @Override
                    public void onFailure(Call<LocationsResults> call, Throwable t) {
                    }
                });
    }

    /**
     * Shows whichever list it was built with and holds that list by reference, so later changes to
     * the list appear after notifyDataSetChanged.
     */
    public class LocationAdapter extends RecyclerView.Adapter <LocationAdapter.MyViewHolder > {
        private ArrayList<LocationsResults.Results> list;
        ChromeCustomTab chromeCustomTab;
        public LocationAdapter (ArrayList<LocationsResults.Results> list){
            this.list = list;
        }

        @NonNull
        @Override
        public LocationAdapter.MyViewHolder onCreateViewHolder (ViewGroup parent,
        int viewType){
            View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_location_list_row, parent, false);

            return new LocationAdapter.MyViewHolder(itemview);
        }
        @Override
        public void onBindViewHolder (@NonNull LocationAdapter.MyViewHolder holder, int position){

            // position comes from the RecyclerView and indexes the list this adapter was built
            // over.
            final LocationsResults.Results results = list.get(position);
            holder.textViewItemName.setText(results.getName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chromeCustomTab = new ChromeCustomTab(holder.itemView.getContext());
                    Log.e("slug",results.getSlug());
                    // For example, a slug "hq" gives the base URL followed by
                    // "utils/static-qr-checkin/hq/".
                    String url = constant.getBaseURL()+"utils/static-qr-checkin/"+results.getSlug()+"/";
                    Log.e("url with slug",url);
                    chromeCustomTab.loadDocumentUrl(url);
                    // The sheet closes right after the tab is launched; loadDocumentUrl is called
                    // first, while the item view's context is still available.
                    dismiss();
                }
            });
        }
        @Override
        public int getItemCount () {
            // The count follows the backing list, so clearing it and notifying empties the view.
            return list.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView textViewItemName;

            public MyViewHolder( View itemView){
                super(itemView);
                textViewItemName = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
