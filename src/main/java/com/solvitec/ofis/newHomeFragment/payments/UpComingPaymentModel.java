package com.solvitec.ofis.newHomeFragment.payments;

/**
 * The member's payment-schedule entries still to come, from bookings/schedule/?status=upcoming:
 * the same list as the due entries.
 */
public class UpComingPaymentModel extends NewPaymentScheduleModel {
}
