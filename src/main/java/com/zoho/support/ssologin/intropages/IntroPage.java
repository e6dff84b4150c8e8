/*
 * Base for an animated intro page. The constructor inflates a layout for the page, and subclasses
 * drive its views from pager offsets and from enter and exit animations. setSelected clears
 * canHidePage, runs the enter animation and shows the view. setUnSelected sets canHidePage and
 * runs the exit animation, so a later off-screen offset or a finished exit animation can hide the
 * page. Subclasses set the shared isAnimationRunning flag when they start an animation, and the
 * listener fields here clear it when animations end or are cancelled.
 */
package com.zoho.support.ssologin.intropages;

import android.animation.Animator;
import androidx.annotation.LayoutRes;
import androidx.core.view.ViewPropertyAnimatorListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class IntroPage {

    private View mRootView;

    /**
     * True only between setUnSelected and the next setSelected; subclasses hide the page on an
     * off-screen offset only while this is set.
     */
    boolean canHidePage;

    /**
     * While true, QueueViewIntroPage ignores pager offsets, so scroll-driven updates do not
     * overwrite a playing animation.
     */
    boolean isAnimationRunning;

    private OnPageHiddenListener mOnPageHiddenListener;

    IntroPage(@LayoutRes int layoutRes, ViewGroup rootView) {
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        // attachToRoot is false, so the inflated view takes layout params from rootView but is not
        // added to it as a child.
        mRootView = inflater.inflate(layoutRes, rootView, false);
    }

    /**
     * animate for page transition offset
     *
     * @param offset offset value between -1 and 1
     */
    public abstract void animateForPageTransformOffset(float offset);

    /**
     * called from {@link #setSelected()} to start intro animation
     */
    public abstract void startEnterAnimation();

    /**
     * called from {@link #setUnSelected()} to start exit animation
     */
    public abstract void startExitAnimation();

    /**
     * animate for scroll offset
     *
     * @param offset offset value between 0 and 1
     */
    public abstract void animateForRawOffset(float offset);

    public void setOnPageHiddenListener(OnPageHiddenListener onPageHiddenListener){
        mOnPageHiddenListener = onPageHiddenListener;
    }

    public View getRootView() {
        return mRootView;
    }

    protected void setRootView(View rootView) {
        mRootView = rootView;
    }

    public void setSelected(){
        canHidePage = false;
        startEnterAnimation();
        // The enter animation's starting values are applied before the view turns visible, so it
        // does not first appear in its resting state.
        show();
    }

    public void show() {
        mRootView.setVisibility(View.VISIBLE);
    }

    void setUnSelected() {
        canHidePage = true;
        startExitAnimation();
    }

    /**
     * The listener is called before the view turns invisible; INVISIBLE keeps the view's space in
     * layout, unlike GONE.
     */
    public void hide() {
        if(mOnPageHiddenListener != null){
            mOnPageHiddenListener.onPageHidden();
        }
        mRootView.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the flag on end or cancel but never sets it on start, so the code starting the
     * animation must set isAnimationRunning itself, as QueueViewIntroPage does.
     */
    ViewPropertyAnimatorListener entryVPropAnimatorListener = new ViewPropertyAnimatorListener() {
        @Override
        public void onAnimationStart(View view) {

        }

        @Override
        public void onAnimationEnd(View view) {
            isAnimationRunning = false;
        }

        @Override
        public void onAnimationCancel(View view) {
            isAnimationRunning = false;
        }
    };

    Animator.AnimatorListener entryValueAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isAnimationRunning = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            isAnimationRunning = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    Animator.AnimatorListener mEntryAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            isAnimationRunning = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The flag stays set for 150 ms after the end, so pager offsets arriving just after
            // the animation are still ignored.
            mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAnimationRunning = false;
                }
            }, 150);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            isAnimationRunning = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    Animator.AnimatorListener mExitAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            isAnimationRunning = true;

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isAnimationRunning = false;
            // A finished exit animation hides the page and notifies the listener; a cancelled one
            // only clears the flag and leaves the page visible.
            hide();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            isAnimationRunning = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * is page view off screen
     *
     * @param offset float value
     * @return true if page off screen
     */
    public boolean isPageOffScreen(float offset) {
        // Exactly ±1 counts as off screen: -1.0 and 1.0 return true, 0.99 returns false.
        return offset <= -1.0f || offset >= 1.0f;
    }

    public interface OnPageHiddenListener{
        void onPageHidden();
    }

}
