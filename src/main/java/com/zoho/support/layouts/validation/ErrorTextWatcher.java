/*
 * Switches off the error state of a TextInputLayout as soon as its text changes or a linked
 * compound button is toggled. It then unhooks itself from the layout's EditText.
 */
package com.zoho.support.layouts.validation;

import com.google.android.material.textfield.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CompoundButton;

public class ErrorTextWatcher implements TextWatcher, CompoundButton.OnCheckedChangeListener {

	private TextInputLayout textInputLayout;

	public ErrorTextWatcher(TextInputLayout textInputLayout) {
		this.textInputLayout = textInputLayout;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		disableError();
	}

	void disableError() {
		textInputLayout.setErrorEnabled(false);
		final ErrorTextWatcher watcher = this;
		// Removal is posted to the view's queue so the watcher isn't detached while the EditText
		// is still dispatching this change to its listeners. getEditText may be null, hence the
		// guard.
		textInputLayout.post(() -> {
            if (watcher.textInputLayout.getEditText() != null) {
                watcher.textInputLayout.getEditText().removeTextChangedListener(watcher);
            }
        });
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		disableError();
	}
}
