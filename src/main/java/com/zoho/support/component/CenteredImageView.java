/*
 * Frame that inflates a layout holding a TintableImageView and forwards drawable, tint and enabled
 * state to it, reading tint and srcCompat attributes from XML at construction.
 */
package com.zoho.support.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatDrawableManager;

import com.zoho.support.R;

/**
 * Centered image wrapper.
 *
 */
public class CenteredImageView extends FrameLayout {

    /**
     * The inner image found in the inflated layout; every public accessor here delegates to it.
     */
    private final TintableImageView imageView;

    /**
     * Passes defStyle 0, so no theme style attribute supplies default values.
     */
    public CenteredImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Drawable getDrawable() {
        return imageView.getDrawable();
    }

    public void setColorFilter(ColorStateList colorStateList) {
        imageView.setColorFilter(colorStateList);
    }

    public void setColorFilter(int color) {
        imageView.setColorFilter(color);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The enabled state goes to the child as well, so a ColorStateList tint resolves against
        // the child's own enabled state.
        imageView.setEnabled(enabled);
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public CenteredImageView(Context context, AttributeSet attrs, int defStyle)  {
        super(context, attrs, defStyle);

        // Inflation and lookup must come before attribute handling, because setColorFilter and
        // setImageDrawable dereference imageView.
        LayoutInflater.from(getContext()).inflate(R.layout.component_centered_imageview, this, true);

        imageView = findViewById(R.id.centered_imageview);

        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.CenteredImageView, defStyle, 0);

            // A missing tint attribute yields null, which is passed on to the child unchanged.
            setColorFilter(a.getColorStateList(R.styleable.CenteredImageView_tint));

            // Resource id 0 means srcCompat was not given, so no drawable is loaded.
            int id = a.getResourceId(R.styleable.CenteredImageView_srcCompat, 0);
            if (id != 0) {
                Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, id);

                if (drawable != null) {
                    setImageDrawable(drawable);
                }
            }
        } finally {
            // Recycling in finally releases the TypedArray even if loading the drawable throws.
            if (a != null) {
                a.recycle();
            }
        }
    }
}
