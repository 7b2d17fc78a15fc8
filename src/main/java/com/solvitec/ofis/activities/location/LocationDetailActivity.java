package com.solvitec.ofis.activities.location;

import com.solvitec.ofis.helper.PlainScreenActivity;

/**
 * A location's page.
 */
public class LocationDetailActivity extends PlainScreenActivity {
}
