/*
 * Hides a floating action button after enough downward scrolling and shows it again after enough
 * upward scrolling, using a short scale animation. Scroll deltas build up in a running total that
 * each animation resets, so the threshold is measured from the last change.
 */
package com.zoho.support.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private FloatingActionButton mFAB;
    /**
     * Running sum of vertical scroll in pixels; positive values mean downward scrolling.
     */
    private int dySum;

    public RecyclerViewScrollListener(FloatingActionButton fab) {
        mFAB = fab;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        dySum += dy;

        // Past 500px in either direction, the button is toggled if it is in the opposite state.
        // Otherwise the sum restarts, so it cannot keep growing.
        if(dySum > 500) {
            if(mFAB.getVisibility() == View.VISIBLE) {
                hideFAB();
            } else {
                dySum = 0;
            }
        } else if(dySum < -500) {
            if(mFAB.getVisibility() != View.VISIBLE) {
                showFAB();
            } else {
                dySum = 0;
            }
        }
    }

    private void showFAB() {

        // Made visible first so that the scale-up from its shrunken size can be seen.
        mFAB.setVisibility(View.VISIBLE);
        mFAB.animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dySum = 0;
                    }
                })
                .setInterpolator(new LinearInterpolator())
                .start();
    }

    private void hideFAB() {

        mFAB.animate()
                .scaleX(0.1f)
                .scaleY(0.1f)
                .setDuration(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Hidden only after shrinking to 10%, so it stays visible while the
                        // animation runs.
                        mFAB.setVisibility(View.GONE);
                        dySum = 0;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        dySum = 0;
                    }
                })
                .setInterpolator(new LinearInterpolator())
                .start();
    }
}
