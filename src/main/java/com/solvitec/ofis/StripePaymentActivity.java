package com.solvitec.ofis;

import android.content.Intent;
import android.os.Bundle;

import com.solvitec.ofis.helper.PlainScreenActivity;

/**
 * Stand-in for the Stripe payment screen: Stripe can't be reached from here, so no payment is ever
 * made. It shows what it was handed (the amount in paise and what is paid for) and answers unpaid:
 * RESULT_CANCELED and no "paymentIntentId".
 */
public class StripePaymentActivity extends PlainScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // an Intent without "paymentIntentId": the callers read it from the result without a check
        setResult(RESULT_CANCELED, new Intent());
    }
}
