package com.solvitec.ofis.issuesAndConversation;

import com.solvitec.ofis.helper.PlainScreenActivity;

/**
 * The member's issues (support requests).
 */
public class IssuesActivity extends PlainScreenActivity {
}
