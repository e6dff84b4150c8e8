/*
 * Animates four message and chat bubble images on an intro overlay, either by tracking pager
 * scroll or by playing a staggered entry. The constructor waits for the first pre-draw pass, when
 * view heights are known, to work out how far each bubble travels. animateForRawOffset then moves
 * each bubble up by its own distance times the offset and fades it, so the bubbles drift apart at
 * different speeds. startEnterAnimation drops, tilts and fades in the four bubbles one after
 * another. Scroll updates are skipped while isAnimationRunning is set.
 */
package com.zoho.support.ssologin.intropages;

import androidx.core.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;

import com.zoho.support.R;

public class ConversationViewIntroPage extends IntroPage {

    private float mChat1TransY;
    private float mChat2TransY;
    private float mMsg1TransY;
    private float mMsg2TransY;
    private final View mChat1Img;
    private final View mMsg1Img;
    private final View mChat2Img;
    private final View mMsg2Img;
    private int initialTransY;

    ConversationViewIntroPage(ViewGroup parentContainer) {
        super(R.layout.layout_converstaion_view_intro, parentContainer);
        final View rootView = getRootView();
        mMsg1Img = rootView.findViewById(R.id.img_msg_1);
        mChat1Img = rootView.findViewById(R.id.img_chat_1);
        mMsg2Img = rootView.findViewById(R.id.img_msg_2);
        mChat2Img = rootView.findViewById(R.id.img_chat_2);
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the measurement runs only once, before the
                // first frame.
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Travel distances scale from the first bubble's height. With a 40 px height at
                // full offset, msg1 moves -120, chat1 about -92, msg2 -75 and chat2 -60.
                mMsg1TransY = -(mMsg1Img.getHeight() * 3);
                mChat1TransY = mMsg1TransY / 1.3f;
                mMsg2TransY = mMsg1TransY / 1.6f;
                mChat2TransY = mMsg1TransY / 2f;
                // This uses integer division, so a height of 41 gives -20. Until this runs the
                // field stays 0, so an entry that starts before the first draw has no drop.
                initialTransY = 0 - mMsg1Img.getHeight() / 2;
                mMsg1Img.setPivotX(mMsg1Img.getHeight());
                mChat1Img.setPivotX(mChat1Img.getHeight());
                mMsg2Img.setPivotX(mMsg2Img.getHeight());
                mChat2Img.setPivotX(mChat2Img.getHeight());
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
        // Both directions map to a 0..1 distance, so swiping left or right looks the same. Offsets
        // beyond ±1 leave the views where they are.
        if (offset >= -1 && offset <= 0) {
            animateForRawOffset(-offset);
        } else if (offset > 0 && offset <= 1) {
            animateForRawOffset(offset);
        }
    }

    @Override
    public void animateForRawOffset(float f) {
        mMsg1Img.setAlpha(1 - f);
        mMsg1Img.setTranslationY(mMsg1TransY * f);
        mChat1Img.setAlpha(1 - f);
        mChat1Img.setTranslationY(mChat1TransY * f);
        mMsg2Img.setAlpha(1 - f);
        mMsg2Img.setTranslationY(mMsg2TransY * f);
        mChat2Img.setAlpha(1 - f);
        mChat2Img.setTranslationY(mChat2TransY * f);
    }

    @Override
    public void startEnterAnimation() {
        isAnimationRunning = true;
        OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
        // Each bubble is reset to half a bubble up, tilted and invisible, and then animates back
        // to rest.
        mMsg1Img.setTranslationY(initialTransY);
        mMsg1Img.setRotation(20);
        mMsg1Img.setAlpha(0);
        mChat1Img.setTranslationY(initialTransY);
        mChat1Img.setRotation(-20);
        mChat1Img.setAlpha(0);
        mMsg2Img.setTranslationY(initialTransY);
        mMsg2Img.setRotation(20);
        mMsg2Img.setAlpha(0);
        mChat2Img.setTranslationY(initialTransY);
        mChat2Img.setRotation(20);
        mChat2Img.setAlpha(0);
        // Start delays of 0, 225, 450 and 675 ms, each with a 225 ms duration, chain the bubbles
        // back to back. Only the last one, which ends at 900 ms, carries
        // entryVPropAnimatorListener.
        ViewCompat.animate(mMsg1Img).rotation(0).alpha(1).translationY(0).setDuration(225).setInterpolator(overshootInterpolator);
        ViewCompat.animate(mChat1Img).rotation(0).alpha(1).translationY(0).setDuration(225).setStartDelay(225).setInterpolator(overshootInterpolator);
        ViewCompat.animate(mMsg2Img).rotation(0).alpha(1).translationY(0).setDuration(225).setStartDelay(450).setInterpolator(overshootInterpolator);
        ViewCompat.animate(mChat2Img).rotation(0).alpha(1).translationY(0).setDuration(225).setStartDelay(675).setInterpolator(overshootInterpolator).setListener(entryVPropAnimatorListener);
    }

    @Override
    public void startExitAnimation() {
        hide();
    }
}
