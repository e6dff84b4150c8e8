/*
 * A Button that, when inflated from XML, takes its typeface from the fontType attribute of the
 * VTextView styleable, resolves that name through FontManager.Font.fromString and applies it at
 * construction.
 */
package com.zoho.vtouch.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.zoho.vtouch.android.R;
import com.zoho.evvevel.resources.FontManager;

public class VButton extends Button {

	public VButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFontType(context, attrs, -1);
	}

	private void applyFontType(Context context, AttributeSet attrs, int defStyle) {
		// The TypedArray is a pooled resource, so it is recycled as soon as the one string has
		// been read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VTextView);
		String fontType = a.getString(R.styleable.VTextView_fontType);
		a.recycle();
		if (fontType == null) {
			FontManager.getTypeface(FontManager.Font.REGULAR);
		}
		Typeface tf = FontManager.getTypeface(FontManager.Font.fromString(fontType));
		setTypeface(tf);
	}
}
