package com.zoho.support.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** An animator listener that only cares about the end of the animation. */
public abstract class AnimationEndListener extends AnimatorListenerAdapter {

    @Override
    public abstract void onAnimationEnd(Animator animation);
}
