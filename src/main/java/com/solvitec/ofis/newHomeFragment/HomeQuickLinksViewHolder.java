/*
 * Holds a horizontally scrolling grid of quick links, two rows high, and gives it a fresh
 * HomeQuickLinksAdapter over the bound list on each bind.
 */
package com.solvitec.ofis.newHomeFragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;
import com.solvitec.ofis.memberAtAGlance.QuickLinksModel;
import com.solvitec.ofis.newHomeFragment.quickLinks.HomeQuickLinksAdapter;

import java.util.ArrayList;

public class HomeQuickLinksViewHolder extends RecyclerView.ViewHolder {

    private RecyclerView recyclerView;

    public HomeQuickLinksViewHolder(@NonNull View itemView) {
        super(itemView);

        recyclerView = itemView.findViewById(R.id.recyclerView);
        // With HORIZONTAL orientation the span count of 2 sets the number of rows, and items fill
        // column by column.
        recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2, RecyclerView.HORIZONTAL, false));
    }

    public void bindData(ArrayList<QuickLinksModel> arrayList) {

        recyclerView.setAdapter(new HomeQuickLinksAdapter(false, null, arrayList, null));
    }
}
