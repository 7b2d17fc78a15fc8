package com.solvitec.ofis.uploadDocuments;

import com.solvitec.ofis.helper.PlainScreenActivity;

/**
 * The documents a new member is asked to upload.
 */
public class UploadDocActivity extends PlainScreenActivity {
}
