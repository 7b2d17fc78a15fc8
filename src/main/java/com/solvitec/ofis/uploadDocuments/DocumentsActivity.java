package com.solvitec.ofis.uploadDocuments;

import com.solvitec.ofis.helper.PlainScreenActivity;

/**
 * The member's documents.
 */
public class DocumentsActivity extends PlainScreenActivity {
}
