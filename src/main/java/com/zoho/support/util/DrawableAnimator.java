package com.zoho.support.util;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Starts and stops an animated drawable, such as the timer icon of the ticket details menu while the
 * timer runs. Drawables that do not animate are left as they are.
 */
public final class DrawableAnimator {

    private DrawableAnimator() {
    }

    public static void start(Drawable drawable) {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public static void stop(Drawable drawable) {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }
}
