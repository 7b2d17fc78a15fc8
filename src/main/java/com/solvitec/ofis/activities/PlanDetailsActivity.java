package com.solvitec.ofis.activities;

import com.solvitec.ofis.helper.PlainScreenActivity;

/**
 * A plan's page.
 */
public class PlanDetailsActivity extends PlainScreenActivity {
}
