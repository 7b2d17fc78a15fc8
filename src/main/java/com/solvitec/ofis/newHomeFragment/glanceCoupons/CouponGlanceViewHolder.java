/*
 * Builds one card per resource credit and passes the list to the inherited showCards. Each card
 * holds the credit name, its resource type, and the date it is valid till, in the order the
 * credits arrive.
 */
package com.solvitec.ofis.newHomeFragment.glanceCoupons;

import android.view.View;

import androidx.annotation.NonNull;

import com.solvitec.ofis.R;
import com.solvitec.ofis.creditAndCoupons.CouponsModel;
import com.solvitec.ofis.helper.TimeStampConverter;
import com.solvitec.ofis.newHomeFragment.HomeCardsAdapter;
import com.solvitec.ofis.newHomeFragment.HomeCardsRowViewHolder;

import java.util.ArrayList;

/**
 * The member's resource credits for the next seven days: what each is for and until when.
 */
public class CouponGlanceViewHolder extends HomeCardsRowViewHolder {

    public CouponGlanceViewHolder(@NonNull View itemView) {
        super(itemView, R.id.tv_heading, "RESOURCE CREDITS");
    }

    public void bindData(ArrayList<CouponsModel.result> coupons) {
        // One converter serves the whole bind.
        TimeStampConverter timeStampConverter = new TimeStampConverter();
        ArrayList<HomeCardsAdapter.Card> cards = new ArrayList<>();
        for (CouponsModel.result coupon : coupons) {
            // The expiry date goes through changeDateFormat behind the fixed "Valid till " prefix.
            // For example, a credit's validTill date becomes "Valid till <formatted date>". An
            // empty list yields no cards.
            cards.add(new HomeCardsAdapter.Card(coupon.getName(), coupon.getResourceType(),
                    "Valid till " + timeStampConverter.changeDateFormat(coupon.getValidTill())));
        }
        showCards(cards);
    }
}
