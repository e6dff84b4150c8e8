/*
 * Tints a drawable through chained setters: each setter stores its value and returns the same
 * helper, tint applies the stored colour, and get returns the result.
 */
package com.zoho.deskportalsdk.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints a drawable with a colour: withContext, withColor, withDrawable, tint, then get.
 */
public class DrawableHelper {

    private int color;
    private Drawable drawable;

    private DrawableHelper() {
    }

    public static DrawableHelper withContext(Context context) {
        return new DrawableHelper();
    }

    public DrawableHelper withColor(int color) {
        this.color = color;
        return this;
    }

    public DrawableHelper withDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public DrawableHelper tint() {
        // The drawable must be set before tint; mutate keeps the tint off other drawables that
        // share its state.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        return this;
    }

    public Drawable get() {
        return drawable;
    }
}
