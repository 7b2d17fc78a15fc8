package com.solvitec.ofis.otpPager;

import com.solvitec.ofis.helper.PlainScreenActivity;

/**
 * Verification of a new member's email and phone.
 */
public class OTPPagerActivity extends PlainScreenActivity {
}
