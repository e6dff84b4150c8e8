package app.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CompoundButton;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Clears the layout's error on the first text change or checked change, then detaches itself as a
 * text watcher.
 */
public class ErrorClearingWatcher implements TextWatcher, CompoundButton.OnCheckedChangeListener {

    private TextInputLayout inputLayout;

    public ErrorClearingWatcher(final TextInputLayout inputLayout) {
        this.inputLayout = inputLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //no operation is required to be done for this call
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        clearError();
    }

    @Override
    public void afterTextChanged(final Editable s) {
        //no operation is required to be done for this call
    }

    void clearError() {
        inputLayout.setErrorEnabled(false);
        //detach this watcher once the current change has been handled
        inputLayout.post(this::removeWatcher);
    }

    private void removeWatcher() {
        // When the layout has no EditText, there is nothing to detach.
        if (inputLayout.getEditText() != null) {
            inputLayout.getEditText().removeTextChangedListener(this);
        }
    }

    /**
     * A toggle also clears the error. Only the text watcher is removed afterwards, not this
     * checked-change listener.
     */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        clearError();
    }
}
