package com.solvitec.ofis.newHomeFragment.active;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Page dots under a horizontal carousel, one per item, the dot of the first visible item drawn in
 * the active colour. Sizes are in pixels: the dot radius, the distance between dot centres and
 * the height of the strip kept free for the dots below the items.
 */
public class DotsIndicatorDecoration extends RecyclerView.ItemDecoration {

    private final int radius;
    private final int spacing;
    private final int indicatorHeight;
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotsIndicatorDecoration(int radius, int spacing, int indicatorHeight, int colorInactive, int colorActive) {
        this.radius = radius;
        this.spacing = spacing;
        this.indicatorHeight = indicatorHeight;
        inactivePaint.setStyle(Paint.Style.STROKE);
        inactivePaint.setStrokeWidth(2);
        inactivePaint.setColor(colorInactive);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(colorActive);
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null || !(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int count = adapter.getItemCount();
        int active = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        float startX = (parent.getWidth() - (count - 1) * spacing) / 2f;
        float y = parent.getHeight() - indicatorHeight / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * spacing, y, radius, i == active ? activePaint : inactivePaint);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.bottom = indicatorHeight;
    }
}
