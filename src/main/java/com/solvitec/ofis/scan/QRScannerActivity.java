package com.solvitec.ofis.scan;

import com.solvitec.ofis.helper.PlainScreenActivity;

/**
 * The camera scanner that checks the member in by a booking's QR topics (a stand-in: it shows the topics it was handed).
 */
public class QRScannerActivity extends PlainScreenActivity {
}
