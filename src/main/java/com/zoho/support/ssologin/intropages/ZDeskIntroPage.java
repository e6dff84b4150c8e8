/*
 * Animates the logo of the first intro page. Its pivot is set to the bottom center before the
 * first draw. startIntroAnimation eases the logo from 1.2 scale down to full size, and swiping the
 * page away shrinks and fades it.
 */
package com.zoho.support.ssologin.intropages;

import androidx.core.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import com.zoho.support.R;

public class ZDeskIntroPage extends IntroPage {
    private View mLogoImageView;

    ZDeskIntroPage(ViewGroup rootView) {
        super(R.layout.layout_zdesk_intro, rootView);
        mLogoImageView = getRootView().findViewById(R.id.img_zdesk_logo);
        // The logo's size is known only after layout, so the pivot is set in the first pre-draw.
        // Integer division puts the pivot of a 101-pixel-wide logo at 50.
        mLogoImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mLogoImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                mLogoImageView.setPivotX(mLogoImageView.getWidth() / 2);
                mLogoImageView.setPivotY(mLogoImageView.getHeight());
                mLogoImageView.setPivotX(mLogoImageView.getWidth() / 2);
                mLogoImageView.setPivotY(mLogoImageView.getHeight());
                return true;
            }
        });
    }

    public void startIntroAnimation() {
        isAnimationRunning = true;
        mLogoImageView.setScaleX(1.2f);
        mLogoImageView.setScaleY(1.2f);
        mLogoImageView.setAlpha(1.0f);
        // The flag is set true at the start and is cleared only by the end action, after five
        // seconds.
        ViewCompat.animate(mLogoImageView)
                .setDuration(5000)
                .scaleY(1.0f)
                .scaleX(1.0f)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        isAnimationRunning = false;
                    }
                });
    }

    @Override
    public void animateForPageTransformOffset(float offset) {
        if (canHidePage) {
            if(isPageOffScreen(offset)) {
                hide();
            }
        }

        // Only offsets from -1 to 0 drive the logo, mapped to 0 to 1; positive offsets leave it
        // unchanged.
        if (offset >= -1.0f && offset <= 0.0f) {
            animateForRawOffset(-offset);
        }
    }

    @Override
    public void animateForRawOffset(float offset) {
        // Offset 0.5 gives scale 0.75 and alpha 0.5; offset 1 gives half size and full
        // transparency.
        float scaleValue = (1.0f - (offset / 2.0f));
        mLogoImageView.setScaleX(scaleValue);
        mLogoImageView.setScaleY(scaleValue);
        mLogoImageView.setAlpha(1.0f - offset);
    }

    @Override
    public void startEnterAnimation() {

    }

    @Override
    public void startExitAnimation() {

    }
}
