/*
 * Image view that recolors its image from a ColorStateList as its drawable state changes. The list
 * comes from the tint attribute or from setColorFilter(ColorStateList). Each state change applies
 * the color for the current state through the platform color filter.
 */
package com.zoho.support.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zoho.support.R;

public class TintableImageView extends AppCompatImageView {
    private ColorStateList tint;

    public TintableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = null;
        try {
            ta = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView, defStyleAttr, 0);
            // Null when the attribute is absent, which turns off state tinting.
            tint = ta.getColorStateList(R.styleable.TintableImageView_tint);
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
    }

    private void updateTintColor() {
        // Only a stateful list is applied here; a state with no matching entry falls back to color
        // 0.
        if (tint != null && tint.isStateful()) setColorFilter(tint.getColorForState(getDrawableState(), 0));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateTintColor();
    }

    /**
     * A null list is ignored and the previous one kept. A non-stateful list is applied once here,
     * though updateTintColor skips it on later state changes.
     */
    public void setColorFilter(ColorStateList tint) {
        if (tint != null) {
            this.tint = tint;
            super.setColorFilter(tint.getColorForState(getDrawableState(), 0));
        }
    }
}
