/*
 * AppCompatSpinner that reads its background from a backgroundCompat attribute and handles touches
 * itself. It hides the soft keyboard on every event, shows the pressed state on down and opens
 * through performClick on up.
 */
package com.zoho.support.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.view.ViewCompat;

import com.zoho.support.util.AppUtils;

public class CustomSearchFilterSpinner extends AppCompatSpinner  {

    public CustomSearchFilterSpinner(Context context) {
        this(context, null);
    }

    public CustomSearchFilterSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.spinnerStyle);
    }

    public CustomSearchFilterSpinner(Context context, AttributeSet attrs, int defStyleAttrs) {
        // Mode -1 asks AppCompatSpinner to take the popup mode from the theme's spinnerMode
        // attribute.
        super(context, attrs, defStyleAttrs, -1);

        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, com.zoho.support.R.styleable.BackgroundCompat, defStyleAttrs, 0);

            // Id 0 means backgroundCompat was not given, so the background from the style stays.
            int id = a.getResourceId(com.zoho.support.R.styleable.BackgroundCompat_backgroundCompat, 0);
            if (id != 0) {
                androidx.appcompat.widget.AppCompatDrawableManager instance = androidx.appcompat.widget.AppCompatDrawableManager.get();
                Drawable drawable = instance.getDrawable(context, id);
                if (drawable != null) {
                    ViewCompat.setBackground(this, drawable);
                }
            }
        } finally {
            if(a != null) {
                a.recycle();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppUtils.hideSoftKeyboard(getContext(),this);
        int action = event.getAction();
        // Only DOWN and UP are handled here; MOVE, CANCEL and other actions go to the superclass,
        // and every event is reported as consumed.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                performClick();
                break;
            default:
                super.onTouchEvent(event);
        }

        return true;
    }
    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
