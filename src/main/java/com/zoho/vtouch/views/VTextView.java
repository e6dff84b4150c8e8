/*
 * A text view whose typeface comes from the fontType attribute and whose copy-style actions can be
 * turned off by a stored preference. Both constructors run applyFontType, which reads the
 * attribute, applies the text-selection preference and then sets the typeface.
 * setTextSelection(false) makes the text unselectable and strips copy, select all, cut and share
 * from any selection menu. setVTextViewTypeFace lets code change the font by name later.
 */
package com.zoho.vtouch.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatTextView;

import com.zoho.vtouch.android.R;
import com.zoho.evvevel.resources.FontManager;

import app.department.TextSelectionPrefs;

public class VTextView extends AppCompatTextView {

	public VTextView(Context context) {
		super(context);
		applyFontType(context, null, -1);
	}

	public VTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFontType(context, attrs, -1);
	}

	private void applyFontType(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VTextView);
		String fontType = a.getString(R.styleable.VTextView_fontType);
		a.recycle();
		if (fontType == null) {
			FontManager.getTypeface(FontManager.Font.REGULAR);
		}
		Typeface tf = FontManager.getTypeface(FontManager.Font.fromString(fontType));
		try {
			// The preference defaults to true when it is unset, so selection is only switched off
			// if false was stored; any exception while reading it is swallowed.
			SharedPreferences prefs = context.getSharedPreferences(TextSelectionPrefs.PREFS_NAME, Context.MODE_PRIVATE);
			setTextSelection(prefs.getBoolean(TextSelectionPrefs.KEY_TEXT_SELECTABLE, true));
		} catch (Exception e) {
			// selection stays as it is when the preference can't be read
		}

		setTypeface(tf);
	}

	public String get() {
		return getText().toString();
	}

	public void set(String s) {
		setText(s);
	}

	/**
	 * Only false has an effect: passing true neither restores selection nor removes a callback
	 * installed earlier.
	 */
	public void setTextSelection(boolean flag) {
		if (!flag) {
			setTextIsSelectable(false);
			setCustomSelectionActionModeCallback(new ActionMode.Callback() {
				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					// onPrepareActionMode runs each time the menu is shown, so the items are
					// removed every time rather than once when the menu is created.
					menu.removeItem(android.R.id.copy);          // 1 copy
					menu.removeItem(android.R.id.selectAll);    //2 selectAll
					menu.removeItem(android.R.id.cut);           //3 cut
					menu.removeItem(android.R.id.shareText);    //4 share
					return true;
				}

				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					return true;
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					return false;
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
				}
			});

		}
	}

    public void setVTextViewTypeFace(String type){
        Typeface tf;
        // A null name falls back to the REGULAR font instead of going through fromString.
        if(type == null){
            tf = FontManager.getTypeface(FontManager.Font.REGULAR);
        } else {
            tf = FontManager.getTypeface(FontManager.Font.fromString(type));
        }
        setTypeface(tf);
    }
}
