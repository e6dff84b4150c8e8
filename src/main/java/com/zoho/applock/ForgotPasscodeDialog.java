/*
 * Shows a non-cancelable, themed confirmation for a forgotten passcode. OK reports use case 1
 * through the listener given to setListener and then closes; Cancel only closes. The fragment is
 * retained across configuration changes, so a listener set once by the host stays in place.
 * setListener must be called before OK can be pressed, because the click handler calls the
 * listener directly.
 */
package com.zoho.applock;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

public class ForgotPasscodeDialog extends AppCompatDialogFragment {

    public static ForgotPasscodeDialog newInstance() {
        ForgotPasscodeDialog dialog = new ForgotPasscodeDialog();
        return dialog;
    }

    /**
     * Null until setListener runs; the OK handler calls it directly.
     */
    ForgotPasscodeListener listener;

    interface ForgotPasscodeListener {
        public void onForgotPasscodeRequested(int useCaseType);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across configuration changes, so the listener field is not
        // lost on rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature must run before the dialog content is attached. Disabling cancel
        // and outside touches leaves the two buttons as the only way out.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(LockTheme.getInstance().getBackgroundColor()));
        }
        LockTheme customTheme = LockTheme.getInstance();
        View view = inflater.inflate(R.layout.forgot_passcode_dialog, container, false);
        TextView titleTextView = (TextView) view.findViewById(R.id.titleText);
        // The title and message are colored through SpanHelper with the theme's primary text
        // color, which comes from the config once it is set.
        titleTextView.setText(SpanHelper.createColoredText(getResources().getString(R.string.generalsettings_applock_forgotpin_dialog_title), LockTheme.getInstance().getPrimaryTextColor()));
        TextView message = (TextView) view.findViewById(R.id.messageArea);
        message.setText(SpanHelper.createColoredText(getResources().getString(R.string.generalsettings_applock_forgotpin_dialog_message), LockTheme.getInstance().getPrimaryTextColor()));

        Button okBtn = (Button) view.findViewById(R.id.okBtn);
        okBtn.setText(getResources().getString(R.string.generalsettings_applock_ok));
        okBtn.setTextColor(customTheme.getButtonColor());
        Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        cancelBtn.setText(getResources().getString(R.string.generalsettings_applock_cancel));
        cancelBtn.setTextColor(customTheme.getButtonColor());
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes use case 1 and then closes the dialog.
                listener.onForgotPasscodeRequested(1);
                ForgotPasscodeDialog.this.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgotPasscodeDialog.this.dismiss();
            }
        });
        return view;
    }

    public void setListener(ForgotPasscodeListener listener) {
        this.listener = listener;
    }
}
