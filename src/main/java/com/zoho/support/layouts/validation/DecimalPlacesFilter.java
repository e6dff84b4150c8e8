package com.zoho.support.layouts.validation;

import android.text.InputFilter;
import android.text.Spanned;

import com.zoho.support.layouts.FormUtil;

public class DecimalPlacesFilter implements InputFilter {

	private final int decimalPlaces;

	public DecimalPlacesFilter(int decimalPlaces) {
		this.decimalPlaces = decimalPlaces;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// newVal is the whole field text as it would read after this edit.
		CharSequence typed = source.subSequence(start, end);
		String newVal
				= dest.subSequence(0, dstart)
				+ typed.toString()
				+ dest.subSequence(dend, dest.length());

		int index = newVal.indexOf('.');

		if (index > -1) {
			// user's decimal separator exists
			if (newVal.length() - 1 - index > decimalPlaces) {
				// digits after decimal separator are more than decimalPlaces
				if (dest.length() == 0) {
					// in empty edittext, in decimal place position,
					// format the typed value to desired decimal places
					try {
						double value = FormUtil.parseDouble(newVal);
						return FormUtil.formatDouble(value, decimalPlaces);
					} catch (Exception e) {
						// If parsing fails, execution falls through to return null and the edit is
						// kept unchanged.
						e.printStackTrace();
					}
				} else {
					// clear the input
					return "";
				}
			}
		}
		// Null keeps the edit as typed.
		return null;
	}
}
