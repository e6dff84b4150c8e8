package com.zoho.support.layouts.validation;

import com.google.android.material.textfield.TextInputLayout;
import android.text.InputFilter;
import android.text.Spanned;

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

			String newVal
					= dest.subSequence(0, dstart)
					+ typed.toString()
					+ dest.subSequence(dend, dest.length());

			int input = Integer.parseInt(newVal);

			if (input >= min && input <= max || canExtendIntoRange(input)) {
				return null;
			}
		} catch (NumberFormatException nfe) {
			// Non-numeric or int-overflowing text is refused without showing an error; an edit
			// that empties the field is kept, since it already inserts "".
			return "";
		}

		// The range message appears only when a view was passed to the constructor.
		if (fieldValueView != null) {
			ViewHelper.showError(fieldValueView, fieldValueView.getContext().getString(R.string.value_should_be_in_range, min, max), true);
		}

		return "";
	}

	// True when typing more digits after the partial value can still reach a value within the range.
	private boolean canExtendIntoRange(int input) {
		for (long p = 10; p <= 1000000000L; p *= 10) {
			long lo = input >= 0 ? input * p : input * p - (p - 1);
			long hi = input >= 0 ? input * p + (p - 1) : input * p;
			if (lo <= max && hi >= min) {
				return true;
			}
		}
		return false;
	}
}
