/*
 * Animates three images on one intro page: a center image that scales and fades, and left and
 * right images that slide past the page edges. The edge distances are measured once, before the
 * first draw. animateForPageTransformOffset folds the signed pager offset into the range 0 to 1
 * and passes it to animateForRawOffset. startEnterAnimation plays the slide-in and sets the
 * running flag, which the right image's listener clears.
 */
package com.zoho.support.ssologin.intropages;

import androidx.core.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.zoho.support.R;

public class QueueViewIntroPage extends IntroPage {
    private View mLeftImg;
    private View mRightImg;
    private View mCenterImg;

    private float mLeftImgTransX;
    private float mRightImgTransX;

    QueueViewIntroPage(ViewGroup rootView) {
        super(R.layout.layout_queue_view_intro, rootView);
        mLeftImg = getRootView().findViewById(R.id.img_left);
        mCenterImg = getRootView().findViewById(R.id.img_center);
        mRightImg = getRootView().findViewById(R.id.img_right);

        // Positions exist only after layout, so the distances are read in the first pre-draw, and
        // the listener removes itself so it runs once. Until then both distances are 0.
        mRightImg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mRightImg.getViewTreeObserver().removeOnPreDrawListener(this);
                // Shifting the left image by minus its right edge puts that edge at the page's
                // left edge. The right image likewise moves its left edge to the page's right
                // edge.
                mLeftImgTransX = -mLeftImg.getRight();
                mRightImgTransX = getRootView().getWidth() - mRightImg.getLeft();
                return true;
            }
        });
    }

    @Override
    public void animateForPageTransformOffset(float offset) {

        if (isAnimationRunning) {
            return;
        }

        if (canHidePage) {
            if(isPageOffScreen(offset)) {
                hide();
            }
        }

        if (offset >= -1.0f && offset <= 0.0f) {
            // Both swipe directions use the distance from center, so -0.3 and 0.3 both animate as
            // 0.3; offsets beyond ±1 change nothing.
            animateForRawOffset(-offset);

        } else if (offset > 0.0f && offset <= 1.0f) {
            animateForRawOffset(offset);
        }
    }

    @Override
    public void animateForRawOffset(float offset) {

        // Offset 0 gives full size, full opacity and no shift. Offset 1 gives half-size,
        // transparent images at the off-screen positions. Offset 0.4 gives scale 0.8 and alpha
        // 0.6.
        float invertedRawOffset = (1.0f - offset);
        float scaleValue = (0.5f + (invertedRawOffset / 2.0f));
        mCenterImg.setScaleX(scaleValue);
        mCenterImg.setScaleY(scaleValue);
        mLeftImg.setAlpha(invertedRawOffset);
        mCenterImg.setAlpha(invertedRawOffset);
        mRightImg.setAlpha(invertedRawOffset);

        mLeftImg.setTranslationX(mLeftImgTransX * offset);
        mRightImg.setTranslationX(mRightImgTransX * offset);
    }

    @Override
    public void startEnterAnimation() {
        isAnimationRunning = true;
        mCenterImg.setAlpha(0.0f);
        mCenterImg.setScaleX(0.4f);
        mCenterImg.setScaleY(0.4f);

        mLeftImg.setTranslationX(mLeftImgTransX);
        mRightImg.setTranslationX(mRightImgTransX);

        // The center overshoots to full size in 300 ms, and the sides slide in after a 250 ms
        // delay. The right image therefore ends last, at 550 ms, and only it carries the listener
        // that clears isAnimationRunning.
        ViewCompat.animate(mCenterImg)
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .setInterpolator(new OvershootInterpolator())
                .setDuration(300);
        ViewCompat.animate(mLeftImg)
                .translationX(0)
                .alpha(1)
                .setInterpolator(new DecelerateInterpolator())
                .setStartDelay(250)
                .setDuration(300);
        ViewCompat.animate(mRightImg)
                .translationX(0)
                .alpha(1)
                .setInterpolator(new DecelerateInterpolator())
                .setStartDelay(250)
                .setDuration(300)
                .setListener(entryVPropAnimatorListener);
    }

    @Override
    public void startExitAnimation() {

    }
}
