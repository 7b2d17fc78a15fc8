package com.solvitec.ofis.teamBooking.teamDetailSection;

/**
 * A team's details; the app only opens it, after a team booking is made.
 */
public class TeamDetailsActivity extends com.solvitec.ofis.helper.PlainScreenActivity {}
