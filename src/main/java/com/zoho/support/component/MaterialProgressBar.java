package com.zoho.support.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The spinning progress bar that list and detail screens show while they load. Screens stop its
 * animation when the data (or the empty state) is ready, and hide it when the content shows.
 */
public class MaterialProgressBar extends ProgressBar {

    public MaterialProgressBar(Context context) {
        this(context, null);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }

    /**
     * Stops the spinning; the bar stays where it is until its container is hidden.
     */
    public void stopProgressAnimation() {
        setIndeterminate(false);
    }

    public void stopProgress() {
        stopProgressAnimation();
    }

    public void hide() {
        stopProgressAnimation();
        setVisibility(View.GONE);
    }

    /**
     * Shown again (a new page loading), it spins again.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE && !isIndeterminate()) {
            setIndeterminate(true);
        }
        super.setVisibility(visibility);
    }
}
