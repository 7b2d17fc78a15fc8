package com.solvitec.ofis.teamBooking.teamMenu;

import com.solvitec.ofis.helper.PlainScreenActivity;

/**
 * The member's teams, and creating one.
 */
public class TeamMenuActivity extends PlainScreenActivity {
}
