package com.solvitec.ofis.boardRoomFragments;

import com.solvitec.ofis.helper.PlainScreenActivity;

/**
 * One chat with its messages.
 */
public class ChatDetailsActivity extends PlainScreenActivity {
}
