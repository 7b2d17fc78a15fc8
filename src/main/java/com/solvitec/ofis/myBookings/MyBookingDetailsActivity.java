package com.solvitec.ofis.myBookings;

import com.solvitec.ofis.helper.PlainScreenActivity;

/**
 * A booking's details.
 */
public class MyBookingDetailsActivity extends PlainScreenActivity {
}
