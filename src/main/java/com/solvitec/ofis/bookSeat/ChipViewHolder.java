package com.solvitec.ofis.bookSeat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.TenantSettings;

/**
 * One card of the quick booking screen's horizontal choice lists (dates, time slots, durations,
 * people, teams): two lines of text, filled with the tenant's colour when chosen, faded when the
 * choice is not open.
 */
public class ChipViewHolder extends RecyclerView.ViewHolder {
    final CardView card;
    final TextView tvTop, tvBottom;
    private final int selectionColor, plainCardColor, plainTextColor;

    public ChipViewHolder(View view) {
        super(view);
        card = view.findViewById(R.id.card_chip);
        tvTop = view.findViewById(R.id.tv_chip_top);
        tvBottom = view.findViewById(R.id.tv_chip_bottom);
        selectionColor = new TenantSettings(view.getContext()).getGradientStart();
        boolean isLightThemeEnabled = new MyAppThemeInstance(view.getContext()).isLightThemeEnabled();
        plainCardColor = isLightThemeEnabled ? view.getResources().getColor(R.color.colorWhite) : 0xFF1F2022;
        plainTextColor = isLightThemeEnabled ? view.getResources().getColor(R.color.colorBlack) : view.getResources().getColor(R.color.colorWhite);
    }

    public static ChipViewHolder create(ViewGroup parent) {
        return new ChipViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_booking_chip_layout, parent, false));
    }

    /**
     * Shows the two lines; the bottom one is hidden when empty.
     */
    public void bind(String top, String bottom, boolean selected, boolean open) {
        tvTop.setText(top);
        tvBottom.setText(bottom);
        tvBottom.setVisibility(bottom == null || bottom.isEmpty() ? View.GONE : View.VISIBLE);
        card.setCardBackgroundColor(selected ? selectionColor : plainCardColor);
        int textColor = selected ? 0xFFFFFFFF : plainTextColor;
        tvTop.setTextColor(textColor);
        tvBottom.setTextColor(textColor);
        itemView.setAlpha(open ? 1f : 0.4f);
    }
}
