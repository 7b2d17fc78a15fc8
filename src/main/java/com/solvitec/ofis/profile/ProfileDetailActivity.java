package com.solvitec.ofis.profile;

import com.solvitec.ofis.helper.PlainScreenActivity;

/**
 * A member's profile.
 */
public class ProfileDetailActivity extends PlainScreenActivity {
}
