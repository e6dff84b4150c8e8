/*
 * Check box whose typeface is chosen from the fontType attribute of the VTextView styleable
 * through FontManager, applied once during construction. It also offers set and get as
 * plain-string shortcuts for the label text.
 */
package com.zoho.vtouch.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.zoho.vtouch.android.R;
import com.zoho.evvevel.resources.FontManager;

/**
 * <p>The Custom Widget for {@link android.widget.CheckBox}, this used for
 * more customisation. 
 */
public class VCheckBox extends CheckBox {

    public VCheckBox(Context context) {
        super(context);
        initialize(context, null, -1);
    }

    public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr);
    }

    public VCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, -1);
    }

    /**
     * Runs after the superclass constructor, so the typeface it sets replaces any typeface applied
     * from the style.
     */
    private void initialize(Context context, AttributeSet attrs,
            int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.VTextView);
        String aFontType = a.getString(R.styleable.VTextView_fontType);
        // The TypedArray is recycled right after the single attribute is read; no reads may follow
        // this line.
        a.recycle();
        FontManager.Font fontType = null;
        if (aFontType == null) {
            fontType = FontManager.Font.REGULAR;
            FontManager.getTypeface(fontType);
        }
        // The final typeface comes from the font type mapped from the attribute text, which can
        // still be null here.
        FontManager.Font customFont = FontManager.Font.getFontType(aFontType);
        Typeface customTypeface = FontManager.getTypeface(customFont);
        this.setTypeface(customTypeface);
    }

  /*
   * <p> used for setting the text to {@link android.widget.CheckBox} Widget </p>
   */
  public void set(String obj) {
    // Routes through setText, so listeners and layout react as for any label change.
    this.setText(obj);
  }

  /*
   * <p> used for fetching the text from {@link android.widget.CheckBox}
   * Widget </p>
   */
  public String get() {
    // toString turns the CharSequence into plain text and drops any spans.
    return this.getText().toString();
  }
}
