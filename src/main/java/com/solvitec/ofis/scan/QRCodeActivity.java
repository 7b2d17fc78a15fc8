package com.solvitec.ofis.scan;

import com.solvitec.ofis.helper.PlainScreenActivity;

/**
 * The member's own QR code, shown at the space's entrance.
 */
public class QRCodeActivity extends PlainScreenActivity {
}
