/*
 * Shows a non-cancelable fingerprint dialog inside PasscodeLockActivity and hands the scan to a
 * FingerPrintAuthenticator built on its icon and status views. The authenticator starts on every
 * resume and stops on every stop. A successful scan is reported to AuthenticationStatus as
 * STATUS_TRUE. The "use passcode" button, or a device with no usable fingerprints, dismisses the
 * dialog. setAuthStatus and setCryptoObject must be called before the dialog resumes.
 */
package com.zoho.applock;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class FingerprintAuthenticationDialogFragment extends DialogFragment

        implements FingerPrintAuthenticator.Callback {


    private FingerPrintAuthenticator fingerprintAuthenticator;
    private FingerprintManager.CryptoObject cryptoObject;
    private PasscodeLockActivity passcodeLockActivity;
    private InputMethodManager inputMethodManager;
    AuthenticationStatus authStatus;
    Context mContext;

    public interface AuthenticationStatus {

        public void authenticationSuccessStatus(int status);

    }

    public void setAuthStatus(AuthenticationStatus authStatus) {
        this.authStatus = authStatus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so authStatus and cryptoObject set by the
        // caller are kept.
        setRetainInstance(true);
    }

    @TargetApi(23)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Back and outside touches cannot close the dialog. Only the passcode button or the
        // no-fingerprint case dismisses it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        View v = inflater.inflate(R.layout.fingerprint_dialog_container,
                container, false);

        v.setBackgroundColor(ThemeManager.getInstance().getSettingsCellBackground());

        TextView title = (TextView) v.findViewById(R.id.title);

        title.setTextColor(ThemeManager.getInstance().getTextColor());

        title.setText(I18NManager.getString("generalsettings.applock.fingerprint.diaog.title"));

        ((TextView) v.findViewById(R.id.fingerprint_status)).setText(I18NManager.getString("generalsettings.applock.fingerprint.diaog.touchSensor"));

        Button btn = ((Button) v.findViewById(R.id.usePasscodeBtn));

        btn.setText(I18NManager.getString("generalsettings.applock.fingerprint.diaog.usePin"));

        btn.setTextColor(ThemeManager.getInstance().getThemeAccentColor());

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FingerprintAuthenticationDialogFragment.this.dismiss();

            }
        });


        // Relies on passcodeLockActivity and mContext, which onAttach sets before onCreateView
        // runs. The authenticator writes directly to the dialog's fingerprint_icon and
        // fingerprint_status views.
        fingerprintAuthenticator = new FingerPrintAuthenticator(passcodeLockActivity.getSystemService(FingerprintManager.class),
                ((ImageView) v.findViewById(R.id.fingerprint_icon)),
                ((TextView) v.findViewById(R.id.fingerprint_status)), mContext);

        // Routes the authenticator's success, error and no-fingerprint results to this fragment.
        fingerprintAuthenticator.setmCallback(this);


        return v;
    }


    /**
     * Read in onResume, so it must be set before the dialog is shown; a null value is passed
     * through to the scan.
     */
    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new session starts on each resume, pairing with the stopListening call in onStop.
        fingerprintAuthenticator.startListening(cryptoObject);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling here sets the authenticator's suppression flag, so leaving the screen shows
        // no error.
        fingerprintAuthenticator.stopListening();
    }


    @Override
    @TargetApi(23)
    public void onAttach(final Context context) {
        mContext = context;
        super.onAttach(context);
        // The host activity must be a PasscodeLockActivity, or this cast throws.
        passcodeLockActivity = ((PasscodeLockActivity) getActivity());
        inputMethodManager = context.getSystemService(InputMethodManager.class);
    }

    @Override
    public void onAuthenticated() {
        // authStatus must have been set with setAuthStatus. The dialog is not dismissed here.
        authStatus.authenticationSuccessStatus(AppLockUtil.AppLockConstants.STATUS_TRUE);
    }

    @Override
    public void onError() {


    }

    @Override
    public void onNoFingerPrintsAvailable() {
        // Reached when the device has no fingerprint hardware or no enrolled fingerprints, leaving
        // the passcode screen underneath.
        this.dismiss();
    }
}
