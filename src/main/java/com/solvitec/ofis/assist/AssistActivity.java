package com.solvitec.ofis.assist;

import com.solvitec.ofis.helper.PlainScreenActivity;

/**
 * Business services the space offers its members.
 */
public class AssistActivity extends PlainScreenActivity {
}
