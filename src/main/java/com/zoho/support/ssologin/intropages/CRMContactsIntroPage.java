/*
 * Drives an intro overlay made of an arrow image and a handshake image.
 * animateForPageTransformOffset turns a pager position into a 0..1 distance and passes it to
 * animateForRawOffset, which shrinks and fades the handshake image. startEnterAnimation plays the
 * same curve in reverse over time. While isAnimationRunning is set, scroll updates do nothing.
 */
package com.zoho.support.ssologin.intropages;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.zoho.support.R;

public class CRMContactsIntroPage extends IntroPage {

    private final View mArrowImg;
    private final View mHandShakeImg;

    CRMContactsIntroPage(ViewGroup parentContainer) {
        super(R.layout.layout_crmcontacts_intro, parentContainer);
        mArrowImg = getRootView().findViewById(R.id.img_360_arrow);
        mHandShakeImg = getRootView().findViewById(R.id.img_hand_shake);
    }

    @Override
    public void animateForPageTransformOffset(float offset) {
        if(isAnimationRunning)
            return;
        if (canHidePage && isPageOffScreen(offset)) {
            hide();
        }
        if (offset >= -1 && offset <= 0) {
            animateForRawOffset(-offset);
        } else if (offset > 0 && offset <= 1) {
            animateForRawOffset(offset);
        }
        // The rotation is set outside the range checks, so it follows offset with its sign: at
        // -0.5 the arrow sits at -90 degrees, and at 1 it sits at 180.
        mArrowImg.setRotation(offset * 180f);
    }

    @Override
    public void animateForRawOffset(float x) {
        // x is the distance from centre. x = 0 gives scale 1, and x = 1 gives scale 0.5.
        float y = 1 - x;
        float scale = (y + 1) / 2;
        mHandShakeImg.setScaleX(scale);
        mHandShakeImg.setScaleY(scale);
        // Fading begins past 0.6, where y * 2.5 is exactly 1, so alpha has no jump. At x = 0.8
        // alpha is 0.5, and at x = 1 it is 0.
        if (x > 0.6f) {
            mArrowImg.setAlpha(y * 2.5f);
            mHandShakeImg.setAlpha(y * 2.5f);
        } else {
            mArrowImg.setAlpha(1f);
            mHandShakeImg.setAlpha(1f);
        }
    }

    @Override
    public void startEnterAnimation() {
        isAnimationRunning = true;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        valueAnimator.setDuration(380);
        valueAnimator.addListener(entryValueAnimatorListener);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction is inverted so f runs from 1 down to 0. This replays the scroll
                // curve from fully away to centred over 380 ms.
                float f = 1f - animation.getAnimatedFraction();
                float y = 1 - f;
                float scale = (y + 1) / 2;
                mArrowImg.setRotation(f * 180f);
                mHandShakeImg.setScaleX(scale);
                mHandShakeImg.setScaleY(scale);
                if (f > 0.6f) {
                    mArrowImg.setAlpha(y * 2.5f);
                    mHandShakeImg.setAlpha(y * 2.5f);
                } else {
                    mArrowImg.setAlpha(1f);
                    mHandShakeImg.setAlpha(1f);
                }
            }
        });
        valueAnimator.start();
    }

    @Override
    public void startExitAnimation() {
    }
}
