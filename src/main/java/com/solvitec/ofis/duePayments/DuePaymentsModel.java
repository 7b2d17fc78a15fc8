package com.solvitec.ofis.duePayments;

import com.solvitec.ofis.paymentSchedule.PaymentScheduleModel;

/**
 * A payment schedule entry that is due now. It is a PaymentScheduleModel, so a due row hands it to
 * PayNowActivity as it is.
 */
public class DuePaymentsModel extends PaymentScheduleModel {
}
