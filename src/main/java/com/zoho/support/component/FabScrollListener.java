/*
 * Hides a floating action button after the list scrolls down more than 500 pixels in total and
 * shows it again after more than 500 pixels of upward scroll. onScrolled keeps a running sum of
 * vertical deltas, and hideFab and showFab animate the button's scale. Both reset the sum when
 * their animation runs, so each hide or reveal needs a fresh 500 pixels of travel.
 */
package com.zoho.support.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.support.lookup.view.LookUpActivityNew;

/**
 * Hides the FAB after scrolling down past a threshold and shows it again after scrolling up past it.
 */
public class FabScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Running sum of dy since the last reset; downward scroll is positive.
     */
    private int scrollDistance;
    private FloatingActionButton fab;

    public FabScrollListener(FloatingActionButton fab) {
        this.fab=fab;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Example: deltas of 200, 200 and 150 sum to 550, which exceeds 500 and hides a visible
        // button.
        scrollDistance = scrollDistance + dy;
        if (scrollDistance > 500) {
            if (fab != null && fab.getVisibility() == View.VISIBLE) {
                hideFab();
            } else {
                // When the button is already hidden or null, the sum is cleared instead of
                // growing.
                scrollDistance = 0;
            }
        } else if (scrollDistance < -500) {
            if (fab != null && fab.getVisibility() != View.VISIBLE) {
                showFab();
            } else {
                scrollDistance = 0;
            }
        }
    }

    private void hideFab() {
        fab.animate().scaleX(0.1f).scaleY(0.1f)
                .setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                scrollDistance = 0;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only after the shrink ends, so the scale-down stays visible.
                fab.setVisibility(View.GONE);
                scrollDistance = 0;
            }
        }).setInterpolator(new LinearInterpolator()).start();
    }

    private void showFab() {
        // Inside LookUpActivityNew the button is never revealed by scrolling.
        if(fab.getContext() instanceof LookUpActivityNew)
            return;
        // The button is made visible before scaling up so the growth can be seen.
        fab.setVisibility(View.VISIBLE);
        fab.animate().scaleX(1.0f).scaleY(1.0f)
                .setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scrollDistance = 0;
            }
        }).setInterpolator(new LinearInterpolator()).start();

    }

}
