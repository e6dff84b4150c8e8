package com.zoho.evvevel.universalfab;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The mini button of a custom speed-dial row: a frame around a floating button
 * (custom_view_fab_fab) that shows the row's icon.
 */
public class CustomviewFab extends FrameLayout {

    private final FloatingActionButton fab;

    public CustomviewFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        fab = new FloatingActionButton(context);
        fab.setId(R.id.custom_view_fab_fab);
        fab.setSize(FloatingActionButton.SIZE_MINI);
        addView(fab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        fab.setImageBitmap(bitmap);
    }

    public void setImageResource(int resId) {
        fab.setImageResource(resId);
    }
}
