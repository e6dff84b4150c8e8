/*
 * Accepts an edit only if the resulting text parses as an int within min..max, or canGrowIntoRange
 * allows it. Otherwise it drops the typed text and, if built with a TextInputLayout, shows a range
 * error there.
 */
package com.zoho.support.layouts.validation;

import com.google.android.material.textfield.TextInputLayout;
import android.text.InputFilter;
import android.text.Spanned;

import app.input.IntRangeInputFilter;
import com.zoho.support.R;
import com.zoho.support.util.ViewHelper;

public class NumberRangeFilter implements InputFilter {
	private int min;
	private int max;
	private TextInputLayout fieldValueView;

	public NumberRangeFilter(TextInputLayout fieldValueView, int min, int max) {
		this(min, max);
		this.fieldValueView = fieldValueView;
	}

	public NumberRangeFilter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		try {
			CharSequence typed = source.subSequence(start, end);

			// Rebuilds the text as it would read after the edit, e.g. dest "12" with "5" typed at
			// position 2 gives "125".
			String newVal
					= dest.subSequence(0, dstart)
					+ typed.toString()
					+ dest.subSequence(dend, dest.length());

			int input = Integer.parseInt(newVal);

			if (input >= min && input <= max || IntRangeInputFilter.canGrowIntoRange(input, min, max)) {
				return null;
			}
		} catch (NumberFormatException nfe) {
			// Text that isn't an int, such as "-" or a value past int range, returns "" silently,
			// with no error shown.
			return "";
		}

		if (fieldValueView != null) {
			ViewHelper.showError(fieldValueView, fieldValueView.getContext().getString(R.string.value_should_be_in_range, min, max), true);
		}

		return "";
	}
}
