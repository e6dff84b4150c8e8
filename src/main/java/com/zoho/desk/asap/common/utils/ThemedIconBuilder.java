package com.zoho.desk.asap.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints a menu icon with a colour: set icon and color, then build and take the drawable.
 */
public class ThemedIconBuilder {
    public int color;
    public Drawable icon;

    public static ThemedIconBuilder with(Context context) {
        return new ThemedIconBuilder();
    }

    public ThemedIconBuilder build() {
        icon = DrawableCompat.wrap(icon.mutate());
        DrawableCompat.setTint(icon, color);
        return this;
    }

    public Drawable getDrawable() {
        return icon;
    }

    public Drawable toDrawable() {
        return icon;
    }
}
