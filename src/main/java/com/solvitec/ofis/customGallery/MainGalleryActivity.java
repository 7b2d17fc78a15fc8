/*
 * Shows the photo paths it is handed in a three-column grid and keeps the member's picks in
 * selectedPhotos, one list that the activity and its inner adapter share. Each tap adds or removes
 * a path, redraws that tile and relabels Done through showCount, and Done builds the result from
 * the same list.
 */
package com.solvitec.ofis.customGallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lets the member pick photos from the device's pictures, handed in as file paths in "ALL_PHOTOS".
 * A tap selects or unselects a photo; Done returns the selected paths, in the order picked, as
 * "PHOTOS" with RESULT_OK. With nothing selected, or on back, it returns no data.
 */
public class MainGalleryActivity extends AppCompatActivity {

    /**
     * Paths in the order picked. A path is never held twice, since a tap removes it when present
     * and adds it only otherwise. Tiles look a path up by its text, so two tiles with the same
     * path share one selection.
     */
    private final ArrayList<String> selectedPhotos = new ArrayList<>();
    private Button btnDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and setContentView so that the inflated views
        // take the light or dark style.
        boolean isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        setTheme(isLightThemeEnabled ? R.style.ActivityLightTheme : R.style.ActivityDarkTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_gallery);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getTitle());
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        ArrayList<String> allPhotos = getIntent().getStringArrayListExtra("ALL_PHOTOS");
        // A missing extra is treated as an empty list, which shows the no-photos text and an empty
        // grid.
        if (allPhotos == null) {
            allPhotos = new ArrayList<>();
        }
        TextView tvNoPhotos = findViewById(R.id.tv_no_photos);
        tvNoPhotos.setVisibility(allPhotos.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new PhotoAdapter(allPhotos));

        btnDone = findViewById(R.id.btn_done);
        btnDone.setOnClickListener(v -> {
            // With nothing picked, no result is set, so the caller gets RESULT_CANCELED and no
            // data, as on back.
            if (!selectedPhotos.isEmpty()) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("PHOTOS", selectedPhotos));
            }
            finish();
        });
        showCount();
    }

    /**
     * Two picked photos, for example, give the Done text followed by " (2)"; none gives the plain
     * Done text.
     */
    private void showCount() {
        btnDone.setText(selectedPhotos.isEmpty() ? getString(R.string.txtDone) : getString(R.string.txtDone) + " (" + selectedPhotos.size() + ")");
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        private final ArrayList<String> photos;

        PhotoAdapter(ArrayList<String> photos) {
            this.photos = photos;
        }

        @NonNull
        @Override
        public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gallery_photo, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
            String path = photos.get(position);
            Glide.with(holder.itemView.getContext()).load(new File(path)).into(holder.ivPhoto);
            // The mark is set on every bind, so a recycled tile never keeps another photo's mark.
            holder.ivCheck.setVisibility(selectedPhotos.contains(path) ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> {
                // remove returns false when the path was not picked, and only then is it added: a
                // first tap adds it, a second removes it.
                if (!selectedPhotos.remove(path)) {
                    selectedPhotos.add(path);
                }
                // Rebinds only this tile, at the holder's current position, to show or hide its
                // mark.
                notifyItemChanged(holder.getAdapterPosition());
                showCount();
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        class PhotoViewHolder extends RecyclerView.ViewHolder {
            final ImageView ivPhoto, ivCheck;

            PhotoViewHolder(@NonNull View itemView) {
                super(itemView);
                ivPhoto = itemView.findViewById(R.id.iv_photo);
                ivCheck = itemView.findViewById(R.id.iv_check);
            }
        }
    }
}
