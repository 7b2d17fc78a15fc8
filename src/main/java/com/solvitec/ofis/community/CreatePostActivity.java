package com.solvitec.ofis.community;

import com.solvitec.ofis.helper.PlainScreenActivity;

/**
 * Writing a new community post.
 */
public class CreatePostActivity extends PlainScreenActivity {
}
