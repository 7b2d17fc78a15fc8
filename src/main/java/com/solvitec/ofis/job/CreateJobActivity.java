package com.solvitec.ofis.job;

import com.solvitec.ofis.helper.PlainScreenActivity;

/**
 * Posting a new job to the job board.
 */
public class CreateJobActivity extends PlainScreenActivity {
}
