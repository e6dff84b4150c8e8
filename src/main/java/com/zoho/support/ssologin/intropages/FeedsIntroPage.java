/*
 * Animates three stacked feed card images on an intro overlay, either from pager scroll or from a
 * timed entry. A one-shot pre-draw listener works out each card's travel distance from the first
 * card's measured height. It also parks all three cards above their rest position and makes them
 * transparent. animateForRawOffset moves the cards up by their own distances and fades them with
 * the offset, and startEnterAnimation drops them into place one after another. Scroll updates are
 * ignored while isAnimationRunning is set.
 */
package com.zoho.support.ssologin.intropages;

import androidx.core.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.zoho.support.R;

public class FeedsIntroPage extends IntroPage {

    private float mFeed3TransY;
    private float mFeed2TransY;
    private float mFeed1TransY;
    private float mInitTransY;
    /**
     * Timings in milliseconds, shared by the three staggered entry animations.
     */
    private int entryTransAnimationDuration = 300;
    private int entryAlphaAnimationDuration = 100;
    private Interpolator entryAnimationInterpolator = new OvershootInterpolator(.7f);
    private final View mFeed1Img;
    private final View mFeed2Img;
    private final View mFeed3Img;

    FeedsIntroPage(ViewGroup parentContainer) {
        super(R.layout.layout_feeds_intro, parentContainer);
        mFeed1Img = getRootView().findViewById(R.id.img_feed1);
        mFeed2Img = getRootView().findViewById(R.id.img_feed2);
        mFeed3Img = getRootView().findViewById(R.id.img_feed3);
        mFeed3Img.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself, so heights are read once, after layout, when they
                // are no longer 0.
                mFeed3Img.getViewTreeObserver().removeOnPreDrawListener(this);
                // With a 60 px card the full-offset shifts are -120, -80 and -40, so the top card
                // moves fastest.
                mFeed1TransY = -(mFeed1Img.getHeight() * 2);
                mFeed2TransY = mFeed1TransY / 1.5f;
                mFeed3TransY = mFeed1TransY / 3f;
                // This divides by 2f and keeps fractional pixels, so a 61 px card gives -30.5.
                mInitTransY = 0 - mFeed1Img.getHeight() / 2f;
                // The cards start hidden here, so nothing shows before the first entry or scroll
                // update.
                mFeed1Img.setTranslationY(mInitTransY);
                mFeed1Img.setAlpha(0);
                mFeed2Img.setTranslationY(mInitTransY);
                mFeed2Img.setAlpha(0);
                mFeed3Img.setTranslationY(mInitTransY);
                mFeed3Img.setAlpha(0);
                return true;
            }
        });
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
    }

    @Override
    public void animateForRawOffset(float f) {
        mFeed1Img.setTranslationY(mFeed1TransY * f);
        mFeed2Img.setTranslationY(mFeed2TransY * f);
        mFeed3Img.setTranslationY(mFeed3TransY * f);
        // At f = 0 all three cards become fully opaque. This includes the third card, which the
        // entry animation leaves at 0.3.
        mFeed1Img.setAlpha(1 - f);
        mFeed2Img.setAlpha(1 - f);
        mFeed3Img.setAlpha(1 - f);
    }

    @Override
    public void startEnterAnimation() {
        isAnimationRunning = true;
        // The cards are reset to the parked state so the entry plays the same way each time.
        mFeed1Img.setTranslationY(mInitTransY);
        mFeed1Img.setAlpha(0);
        mFeed2Img.setTranslationY(mInitTransY);
        mFeed2Img.setAlpha(0);
        mFeed3Img.setTranslationY(mInitTransY);
        mFeed3Img.setAlpha(0);
        startFeed1Animation();
        startFeed2Animation();
        startFeed3Animation();
    }

    private void startFeed1Animation() {
        ViewCompat.animate(mFeed1Img).alpha(1).setDuration(entryAlphaAnimationDuration);
        ViewCompat.animate(mFeed1Img).translationY(0).setInterpolator(entryAnimationInterpolator).setDuration(entryTransAnimationDuration);
    }

    private void startFeed2Animation() {
        ViewCompat.animate(mFeed2Img).alpha(1).setDuration(entryAlphaAnimationDuration);
        // Translation delays of 0, 150 and 300 ms stagger the cards. The third card ends last, at
        // 600 ms, so it is the one that carries entryVPropAnimatorListener.
        ViewCompat.animate(mFeed2Img).translationY(0).setStartDelay(entryTransAnimationDuration / 2).setInterpolator(entryAnimationInterpolator).setDuration(entryTransAnimationDuration);
    }

    private void startFeed3Animation() {
        // The third card fades only to 0.3, so it stays dimmer than the others once the entry
        // finishes.
        ViewCompat.animate(mFeed3Img).alpha(0.3f).setDuration(entryAlphaAnimationDuration);
        ViewCompat.animate(mFeed3Img).translationY(0).setStartDelay(entryTransAnimationDuration).setInterpolator(entryAnimationInterpolator).setDuration(entryTransAnimationDuration).setListener(entryVPropAnimatorListener);
    }

    @Override
    public void startExitAnimation() {
    }
}
