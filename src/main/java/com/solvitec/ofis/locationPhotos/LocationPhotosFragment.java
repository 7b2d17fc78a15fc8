/*
 * Created by newInstance and given its arguments by the caller, it reads "images" and "position"
 * from them when its view is made; requireArguments throws if no arguments were set. A ViewPager2
 * pages through the photos with a small inner adapter, a page-change callback keeps the counter
 * text current, and the close icon dismisses the dialog.
 */
package com.solvitec.ofis.locationPhotos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.solvitec.ofis.R;
import com.solvitec.ofis.activities.TimingsModel;

import java.util.ArrayList;

/**
 * A full-screen viewer of photos: "images" (a list of TimingsModel.LocationPhotos) shown one at a
 * time and swiped through, opened at "position", with "n / total" and a close button.
 */
public class LocationPhotosFragment extends DialogFragment {

    public static LocationPhotosFragment newInstance() {
        return new LocationPhotosFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate; the
        // full-screen theme lets the photos fill the screen with no title bar.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location_photos, container, false);
        ArrayList<TimingsModel.LocationPhotos> images = (ArrayList<TimingsModel.LocationPhotos>) requireArguments().getSerializable("images");
        TextView tvPosition = view.findViewById(R.id.tv_position);
        ViewPager2 viewPager = view.findViewById(R.id.viewPager);
        viewPager.setAdapter(new PhotoAdapter(images));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Pages count from zero, so page 2 of 5 reads "3 / 5".
                tvPosition.setText((position + 1) + " / " + images.size());
            }
        });
        // Passing false jumps straight to the starting photo, with no scroll animation.
        viewPager.setCurrentItem(requireArguments().getInt("position"), false);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        return view;
    }

    private static class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<TimingsModel.LocationPhotos> images;

        PhotoAdapter(ArrayList<TimingsModel.LocationPhotos> images) {
            this.images = images;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // ViewPager2 requires every page to match its parent in both directions and throws
            // otherwise.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // ViewHolder is abstract, so an empty anonymous subclass wraps the ImageView.
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The holder's view is always the ImageView made above, so the cast holds; Glide loads
            // each photo's URL into it, replacing what a reused page showed before.
            Glide.with(holder.itemView.getContext()).load(images.get(position).getUrl()).into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }
}
