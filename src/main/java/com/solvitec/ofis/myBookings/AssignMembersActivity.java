package com.solvitec.ofis.myBookings;

/**
 * Assigning team members to a team booking; the app only opens it, after a team booking is made.
 */
public class AssignMembersActivity extends com.solvitec.ofis.helper.PlainScreenActivity {}
