/*
 * Runs one fingerprint authentication session and shows its progress in a supplied icon and status
 * text view. startListening checks for hardware, enrolled fingerprints and permission, then starts
 * the framework scan. The framework callbacks show success, help, failure or error states. Results
 * reach a Callback after a short delay so the user sees the state first. stopListening cancels the
 * session and suppresses the error the cancellation produces. A Callback must be set with
 * setmCallback before listening starts.
 */
package com.zoho.applock;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import androidx.core.app.ActivityCompat;
import android.widget.ImageView;
import android.widget.TextView;

@TargetApi(23)
public class FingerPrintAuthenticator extends FingerprintManager.AuthenticationCallback {


    private FingerprintManager fingerprintManager;
    private ImageView touchIdicon;
    private TextView errorTextView;
    private CancellationSignal cancellationSignal;
    /**
     * Set by stopListening so that an error reported for our own cancellation is ignored rather
     * than shown.
     */
    private boolean selfCancelled;
    /**
     * Delay in milliseconds between showing the success state and calling onAuthenticated.
     */
    private static long successTime = 800;
    /**
     * Delay in milliseconds before a shown error is reset to the prompt, and before onError is
     * reported after a hard error.
     */
    private static long errorTime = 1000;
    private Callback callback;
    private Context context;

    /**
     * Restores the idle prompt: hint color, touch-sensor text and sensor icon. It is posted by
     * showError to undo an error message.
     */
    private Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            errorTextView.setTextColor(errorTextView.getResources().getColor(R.color.hint_color,null));
            errorTextView.setText(I18NManager.getString("generalsettings.applock.fingerprint.diaog.touchSensor"));
            touchIdicon.setImageResource(R.drawable.touch_sensor);

        }
    };

    public interface Callback {
        void onAuthenticated();

        void onError();

        void onNoFingerPrintsAvailable();
    }

    public void setmCallback(Callback mCallback) {
        this.callback = mCallback;
    }


    public FingerPrintAuthenticator(FingerprintManager manager, ImageView touchIcon, TextView errorTextView, final Context context) {
        fingerprintManager = manager;
        touchIdicon = touchIcon;
        this.errorTextView = errorTextView;
        this.context = context;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Errors caused by stopListening are dropped, so closing the dialog does not flash an
        // error or call onError.
        if (selfCancelled) {
            return;
        }
        showError(errString);
        // After errorTime the cancelled message replaces the reported error and the callback is
        // told; the reset posted by showError may also fire at about the same time.
        touchIdicon.postDelayed(new Runnable() {
            @Override
            public void run() {
           showOnError();
           callback.onError();

            }
        }, errorTime);
    }

    private void showOnError() {
        touchIdicon.setImageResource(R.drawable.error);
        errorTextView.setText(I18NManager.getString("fingerprint.oncancelled.message"));
        errorTextView.setTextColor(errorTextView.getResources().getColor(R.color.Red,null));

    }

    private void showError(CharSequence error) {
        touchIdicon.setImageResource(R.drawable.error);
        errorTextView.setText(error);
        errorTextView.setTextColor(errorTextView.getResources().getColor(R.color.Red,null));
        // Pending resets are removed first, so each new error gets a full errorTime. For example,
        // errors at 0 ms and 600 ms reset the text at 1600 ms, not at 1000 ms.
        errorTextView.removeCallbacks(mResetErrorTextRunnable);
        errorTextView.postDelayed(mResetErrorTextRunnable, errorTime);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

        showError(helpString);


    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Cancels any pending reset so it cannot overwrite the success message during the
        // successTime delay.
        errorTextView.removeCallbacks(mResetErrorTextRunnable);
        touchIdicon.setImageResource(R.drawable.success);
        errorTextView.setTextColor(errorTextView.getResources().getColor(R.color.success_color,null));
        errorTextView.setText(I18NManager.getString("generalsettings.applock.fingerprint.diaog.success.message"));
        touchIdicon.postDelayed(new Runnable() {

            @Override
            public void run() {

                callback.onAuthenticated();

            }
        }, successTime);


    }

    @Override
    public void onAuthenticationFailed() {
        showError(I18NManager.getString("generalsettings.applock.fingerprint.diaog.failure.message"));
    }

    private boolean isFingerprintAuthAvailable() {
        return fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }


    public void startListening(FingerprintManager.CryptoObject cryptoObject) {

        // With no hardware or no enrolled fingerprints, the callback is told and no session
        // starts.
        if (!isFingerprintAuthAvailable()) {

            callback.onNoFingerPrintsAvailable();
            return;

        }
        // Each session gets a new signal, and the suppression flag is cleared so errors from this
        // session are shown.
        cancellationSignal = new CancellationSignal();
        selfCancelled = false;

        // Without the fingerprint permission it returns without scanning, and the views are not
        // updated.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        touchIdicon.setImageResource(R.drawable.touch_sensor);
        errorTextView.setTextColor(ThemeManager.getInstance().getHintColor());
        errorTextView.setText(I18NManager.getString("generalsettings.applock.fingerprint.diaog.touchSensor"));

    }

    public void stopListening() {
        // Calling it again, or before startListening, does nothing because the signal is cleared
        // after cancelling.
        if (cancellationSignal != null) {
            selfCancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;

        }
    }


}
