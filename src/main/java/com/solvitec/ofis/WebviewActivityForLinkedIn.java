package com.solvitec.ofis;

import com.solvitec.ofis.helper.PlainScreenActivity;

/**
 * Stand-in for LinkedIn sign-in, which runs LinkedIn's own web pages and can't be reached here: a
 * plain screen that says what it stands for and shows what it was handed.
 */
public class WebviewActivityForLinkedIn extends PlainScreenActivity {
}
