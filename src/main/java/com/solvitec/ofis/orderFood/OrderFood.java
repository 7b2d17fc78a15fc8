package com.solvitec.ofis.orderFood;

import com.solvitec.ofis.helper.PlainScreenActivity;

/**
 * Ordering food at the space.
 */
public class OrderFood extends PlainScreenActivity {
}
