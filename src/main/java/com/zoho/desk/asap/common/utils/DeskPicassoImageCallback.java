/*
 * Shows an image loaded by Picasso in place of its placeholder only if the ImageView still carries
 * the expected logo tag. On a tag mismatch or on error it clears the image and shows the
 * placeholder again.
 */
package com.zoho.desk.asap.common.utils;

import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

import com.zoho.desk.asap.common.R;

public class DeskPicassoImageCallback implements Callback {

    private ImageView imageView;
    private View placeholderView;
    private String expectedTag;

    DeskPicassoImageCallback(ImageView imageView, View placeholderView, String expectedTag) {
        this.imageView = imageView;
        this.placeholderView = placeholderView;
        this.expectedTag = expectedTag;
    }
    @Override
    public void onSuccess() {
        // A reused ImageView may since have been tagged for another image; a null expectedTag
        // always falls back to the placeholder.
        String actualTag = (String) imageView.getTag(R.id.logo_img_id);
        if (expectedTag != null && expectedTag.equals(actualTag)) {
            placeholderView.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(Exception e) {
        imageView.setImageDrawable(null);
        imageView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);
    }
}
