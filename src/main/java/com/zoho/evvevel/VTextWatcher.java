/*
 * Base TextWatcher that keeps the context and EditText it was built with. Its three callbacks do
 * nothing, so subclasses override only the ones they need. text() reads the field at call time and
 * trims leading and trailing whitespace.
 */
package com.zoho.evvevel;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class VTextWatcher implements TextWatcher {
	private EditText editField;
	private Context ctx;
	
	public Context context () {
		return this.ctx;
	}
	
	public EditText field () {
		return this.editField;
	}
	
	public String text () {
		return this.editField.getText().toString().trim();
	}
	
	public VTextWatcher(Context ctx, EditText editField) {
		this.ctx = ctx;
		this.editField = editField;
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count) {

	}

}
