package com.solvitec.ofis.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a picture from a URL into an ImageView.
 */
public class LoadImage {

    public static void loadImageView(ImageView imageView, String url, Context context) {
        Glide.with(context).load(url).into(imageView);
    }
}
