package com.solvitec.ofis.invitedGuest;

import com.solvitec.ofis.helper.PlainScreenActivity;

/**
 * The guests the member has invited.
 */
public class InvitedGuestListActivity extends PlainScreenActivity {
}
