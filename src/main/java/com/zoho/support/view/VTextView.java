/*
 * TextView that takes its typeface from the fontType XML attribute and always installs
 * DisabledSelectionCallback for text selection. Both constructors go through initFont, and set and
 * get wrap setText and getText as plain strings.
 */
package com.zoho.support.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zoho.support.R;
import com.zoho.evvevel.resources.FontManager;

import app.department.DisabledSelectionCallback;

public class VTextView extends AppCompatTextView {

	public VTextView(Context context) {
		super(context);
		initFont(context, null, -1);
	}

	private void initFont(Context context, AttributeSet attrs, int defStyle) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VTextView);

		String fontType = ta.getString(R.styleable.VTextView_fontType);
		ta.recycle();

		// fontType goes to FontManager.Font.a just as it was read, null included, with no
		// regular-font fallback like the one VEditText has.
		Typeface font = FontManager.getTypeface(FontManager.Font.a(fontType));
		setTypeface(font);
		setCustomSelectionActionModeCallback(new DisabledSelectionCallback());
	}

	public VTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFont(context, attrs, -1);
	}


	public void set(String text) {
		setText(text);
	}

	public String get() {
		return getText().toString();
	}
}
