/*
 * Shows a non-cancellable dialog with a title, a message and one themed OK button. When created
 * with invokedFrom 1, tapping OK first reports status 1 to the MaxPasscodeAttempts callback given
 * through setMax, and every tap then dismisses the dialog. Title, message and origin travel in the
 * arguments Bundle. The callback is a plain field, so it survives rotation only because the
 * instance is retained.
 */
package com.zoho.applock;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class PasscodeAttemptsDialog extends AppCompatDialogFragment {
    /**
     * Not saved in the arguments; whenever invokedFrom is 1 it must be set before OK is tapped, or
     * the call on it throws NullPointerException.
     */
    MaxPasscodeAttempts max;
    public void setMax(MaxPasscodeAttempts max) {
        this.max = max;
    }

    public static PasscodeAttemptsDialog createInstance(String title, String message, int invokedFrom) {
        PasscodeAttemptsDialog passcodeAttemptsDialog = new PasscodeAttemptsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putInt("invokedFrom", invokedFrom);
        passcodeAttemptsDialog.setArguments(bundle);
        return passcodeAttemptsDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true); // Retain dialog when the orientation changes
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the title bar and ignores both the back key and outside touches, so the OK
        // button is the only way to close the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        View view=inflater.inflate(R.layout.passcode_attempts_dialog, container, false);
        TextView title = (TextView) view.findViewById(R.id.titleText);
        title.setTextColor(ThemeManager.getInstance().getTextColor());
        title.setText(getArguments().getString("title"));
        TextView message = (TextView) view.findViewById(R.id.messageArea);
        message.setText(getArguments().getString("message"));
        message.setTextColor(ThemeManager.getInstance().getTextColor());

        Button okBtn = (Button) view.findViewById(R.id.okBtn);
        okBtn.setTextColor(ThemeManager.getInstance().getThemeAccentColor());
        okBtn.setText(I18NManager.getString(I18NManager.APPLOCK_OK));

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only origin 1 notifies the callback; any other value just dismisses.
                if (getArguments().getInt("invokedFrom") == 1) {
                    max.maxPasscodeAttemptsStatus(1);
                }
                dismiss();
            }
        });

        return view;
    }


    /**
     * This dialog only ever passes 1 to it.
     */
    interface MaxPasscodeAttempts {
        void maxPasscodeAttemptsStatus(int i);
    }


}
