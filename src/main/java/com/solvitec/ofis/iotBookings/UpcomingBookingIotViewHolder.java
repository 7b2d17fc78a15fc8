package com.solvitec.ofis.iotBookings;

import android.view.View;

import androidx.annotation.NonNull;

import com.solvitec.ofis.newHomeFragment.upcomingBookings.UpComingsViewHolder;

/**
 * The upcoming bookings as the member checks in to them at a space with IoT check-in: the same
 * cards under their own heading.
 */
public class UpcomingBookingIotViewHolder extends UpComingsViewHolder {

    public UpcomingBookingIotViewHolder(@NonNull View itemView) {
        super(itemView, "CHECK IN TO YOUR BOOKINGS");
    }
}
