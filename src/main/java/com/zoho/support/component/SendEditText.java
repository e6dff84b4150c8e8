package com.zoho.support.component;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zoho.support.R;

/**
 *
 * A LinearLayout containing edit text and send image view
 *
 */
public class SendEditText extends LinearLayout implements View.OnClickListener {
    private final EditText mEditText;
    private final CenteredImageView mSendIv;
    private SendEditTextListener mListener;

    public SendEditText(Context context) {
        this(context, null);
    }

    public SendEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the inflated children belong to this layout and the lookups
        // below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.send_edit_text,this,true);
        mSendIv = (CenteredImageView) findViewById(R.id.send_iv);
        mEditText = (EditText) findViewById(R.id.edit_text);
        init();
    }

    /**
     * Sets the orientation and adds listener to the views
     * OnClick event is added for send ImageView
     * Text change listener is added for edit text field to enable/disable send button
     *
     */
    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        // Send stays disabled until the text contains a non-whitespace character.
        mSendIv.setEnabled(false);
        mSendIv.setOnClickListener(this);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Whitespace-only text such as "  " trims to length 0 and keeps send disabled.
                if(charSequence != null && charSequence.toString().trim().length() > 0) {
                    mSendIv.setEnabled(true);
                } else {
                    mSendIv.setEnabled(false);
                }
                // The listener hears every change, including empty and whitespace-only text.
                if (mListener != null && charSequence != null) {
                    mListener.onTextChanged(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Passing null removes the listener. Every call site checks for null.
     */
    public void setSendEditTextListener(SendEditTextListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.send_iv) {
            if (mListener != null) {
                // The raw, untrimmed text is passed on.
                mListener.onSendClick(mEditText.getText().toString());
            }
        }
    }

    /**
     * Sets the font of edit text
     */
    public void setTypeface(Typeface tf) {
        mEditText.setTypeface(tf);
    }

    /**
     * Sets the size of edit text
     */
    public void setTextSize(int unit, float size) {
        mEditText.setTextSize(unit,size);
    }

    /**
     * Sets the hint of edit text
     */
    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    /**
     * Sets the initial value for the edit text
     */
    public void setText(String text) {
        // setText fires the text watcher, so the send button state and the listener's
        // onTextChanged follow the new value.
        mEditText.setText(text);
    }

    public interface SendEditTextListener {
        void onSendClick(String text);

        /**
         * Called when the text of the edit text field is changed
         */
        void onTextChanged(String text);
    }
}
