/*
 * EditText that takes its typeface from the fontType XML attribute and uses the regular font when
 * that attribute is absent. When the stored text-selection preference is off, it also installs
 * DisabledSelectionCallback so the selection action menu is replaced.
 */
package com.zoho.support.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.zoho.support.R;
import com.zoho.evvevel.resources.FontManager;

import app.department.DisabledSelectionCallback;
import app.department.TextSelectionPrefs;

public class VEditText extends AppCompatEditText {

    public VEditText (Context context){
        // With null attrs there is no fontType, so this constructor gives the regular font.
        this(context, null);
    }

    public VEditText (Context context, AttributeSet attrs){
        super(context, attrs);
        applyFontFromAttributes(context, attrs, -1);
    }

    /**
     * The attribute string is copied out before the TypedArray is recycled. A failure while
     * reading preferences is swallowed, so the typeface is still applied.
     */
    protected void applyFontFromAttributes(android.content.Context context, android.util.AttributeSet attrs, int defStyleRes) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VEditText);
        String fontTypeString = a.getString(R.styleable.VEditText_fontType);
        a.recycle();

        Typeface typeface = FontManager.getTypeface(fontTypeString != null ? FontManager.Font.a(fontTypeString) : FontManager.Font.REGULAR);
        try {
            SharedPreferences prefs = context.getSharedPreferences(TextSelectionPrefs.PREFS_NAME,
                    Context.MODE_PRIVATE);
            // The preference defaults to true, so selection stays enabled unless false has been
            // stored.
            boolean isEnabled = prefs.getBoolean(TextSelectionPrefs.KEY_TEXT_SELECTABLE, true);
            if (!isEnabled) {
                setCustomSelectionActionModeCallback(new DisabledSelectionCallback());
            }
        } catch (Exception ignored) {
        }
        setTypeface(typeface);
    }

    public void setText(String text) {
        super.setText(text);
    }
}
