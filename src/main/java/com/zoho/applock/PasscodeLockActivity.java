/*
 * Runs a four-digit PIN lock screen that either sets a new PIN (typed twice, with a weak-pattern
 * check) or checks the stored PIN, choosing the flow from the INTENT_STARTED_FROM extra read in
 * onCreate. Every key tap goes through keypadListener, which appends the digit; once four digits
 * are in, it hands off to onPinComplete for setup or verifyEnteredPin for checking. The PIN, the
 * failed-attempt count and the limit flag live in Prefs, and the PIN is stored through
 * KeyStoreCipher, so all of them persist across launches. For started-from value 149 with
 * fingerprint enabled, onResume creates keystore keys and onWindowFocusChanged then shows a
 * biometric prompt behind an overlay view. Results go back to the caller through setResult with
 * PASSCODE_STATUS or FORGOTPASSCODE_STATUS_MESSAGE extras.
 */
package com.zoho.applock;

import android.animation.Animator;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.analytics.model.KeyStoreCipher;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Implements ForgotPasscodeDialog.ForgotPasscodeListener so that the dialog opened by the forgot
 * key can report the user's choice back through onForgotPasscodeRequested.
 */
public class PasscodeLockActivity extends AppCompatActivity implements ForgotPasscodeDialog.ForgotPasscodeListener {

    /**
     * Prompt line under the dots. Error paths turn it the theme's error color, and a delayed
     * runnable later restores the prompt text and the accent color.
     */
    private TextView messageView;
    /**
     * Covers the screen while the biometric prompt is up. showOverlay makes it opaque and visible;
     * hideOverlay fades it out over 300 ms and then sets it GONE.
     */
    private View overlayView;

    private BiometricPrompt biometricPrompt;

    /**
     * Theme singleton cached in onCreate before super.onCreate. Dot, message and dialog colors are
     * all read from it.
     */
    LockTheme appTheme;
    /**
     * Stays null when the theme gives no font; applyTypeface then leaves the view's font
     * unchanged.
     */
    Typeface typeface = null;
    /**
     * AES/GCM/NoPadding cipher created in initKeystore. initCipher puts it in encrypt mode with
     * the default key before the biometric prompt is built.
     */
    private Cipher encryptCipher;
    private Cipher decryptCipher;
    /**
     * keyStore and keyGenerator both come from the AndroidKeyStore provider in initKeystore, which
     * only onResume calls, so they stay null until then.
     */
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;

    /**
     * Set in onResume once the keys were created. onWindowFocusChanged reads it to choose between
     * showing the prompt and hiding the overlay, and the prompt callbacks clear it.
     */
    private boolean biometricPending = false;

    /**
     * Set by createKeystoreKey when key generation throws; it stays true once set. onResume then
     * disables fingerprint instead of arming the prompt.
     */
    private boolean keystoreInitFailed;

    /**
     * Set when onCreate has already reported a passcode reset, so that onDestroy does not report
     * the same reset again.
     */
    private boolean resetReported = false;

    /**
     * Order matters here: bindKeyButton uses each id's index in this array as the view's tag, and
     * keypadListener switches on that tag.
     */
    private Integer[] keyButtonIds = {
            R.id.keyOne, R.id.keyTwo, R.id.keyThree, R.id.keyFour, R.id.keyFive,
            R.id.keySix, R.id.keySeven, R.id.keyEight, R.id.keyNine, R.id.keyZero,
            R.id.forgotKey, R.id.backSpace
    };
    /**
     * Main digit labels on the ten keys, colored with the theme's primary text color in onCreate.
     */
    private Integer[] numberTextIds = {
            R.id.numOne, R.id.numTwo, R.id.numThree, R.id.numFour, R.id.numFive,
            R.id.numSix, R.id.numSeven, R.id.numEight, R.id.numNine, R.id.numZero
    };
    /**
     * Nine secondary key labels, colored with the theme's hint color in onCreate.
     */
    private Integer[] digitTextIds = {
            R.id.textOne, R.id.textTwo, R.id.textThree, R.id.textFour, R.id.textFive,
            R.id.textSix, R.id.textSeven, R.id.textEight, R.id.textNine
    };

    /**
     * Number of digits typed so far. updateDotIndicator uses it to pick which dot to change, and
     * reaching 4 triggers setup or verification.
     */
    private int enteredCount = 0;
    /**
     * 0 while the first entry of a new PIN is typed, 1 while the confirming copy is typed;
     * onPinComplete branches on it.
     */
    private int confirmStage = 0;
    private int wrongAttemptFlag = 0;
    /**
     * Flow selector read from INTENT_STARTED_FROM, or -1 when the extra is missing. 101 and 155
     * run PIN setup; 102, 401 and 149 check the stored PIN. It also changes at runtime: a verified
     * 401 switches to 101, and onBackPressed sets 149.
     */
    private int startedFrom;
    /**
     * Becomes 1 when a verified 401 flow moves on to choosing a new PIN. From then on a new PIN
     * equal to the old one is refused, success returns result 402, and onPause no longer sets
     * pausedWhileLocked.
     */
    private int setupMode = 0;
    private int spareCounter = 0;

    /**
     * Alias of the keystore key that requires user authentication; it is the key the biometric
     * path's cipher is initialized with.
     */
    private String defaultKeyAlias = "defaultKey";

    /**
     * Digits as typed, built by appendDigit and trimmed by backspace, and kept in step with
     * enteredCount.
     */
    private String enteredPin = "";
    /**
     * First entry of a new PIN. startPinConfirm stores it here, and confirmNewPin compares it with
     * the second entry.
     */
    private String firstEnteredPin = "";

    /**
     * Set by onPause outside setup mode. onBackPressed then requests a lock check instead of
     * clearing the pending one.
     */
    private int pausedWhileLocked = 0;

    /**
     * True while an error or transition message is shown. Taps are ignored until a delayed
     * runnable clears it, so digits cannot build up during the pause.
     */
    private boolean inputLocked = false;

    // Tags 0-8 are the digits 1-9, 9 is zero, 10 is "forgot" and 11 is backspace
    View.OnClickListener keypadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (inputLocked) return;

            // The tag comes from bindKeyButton. Example: the key at index 4 gives keyId 4, so
            // digit 5 is appended and the next dot is filled.
            int keyId = (Integer) v.getTag();
            if (keyId <= 8) {
                // The count goes up before updateDotIndicator so that the dot for this digit is
                // chosen: the first digit fills code1, the fourth fills code4.
                enteredCount++;
                updateDotIndicator(1);
                appendDigit(keyId + 1);
            } else if (v.getTag().equals(9)) {
                enteredCount++;
                updateDotIndicator(1);
                appendDigit(0);
            } else if (v.getTag().equals(10)) {
                // The dialog cannot be cancelled, so the user has to answer it; a confirmation
                // comes back through onForgotPasscodeRequested.
                ForgotPasscodeDialog dialog = ForgotPasscodeDialog.newInstance();
                dialog.setListener(PasscodeLockActivity.this);
                FragmentManager fragmentManager = getSupportFragmentManager();
                dialog.setCancelable(false);
                dialog.show(fragmentManager, "ForgotPasscodeDialog");
            } else if (v.getTag().equals(11)) {
                // Backspace on an empty entry only clears the state again, so the count never goes
                // below zero.
                if (enteredCount == 0) {
                    enteredCount = 0;
                    enteredPin = "";
                } else {
                    // The dot is cleared before the count drops, because updateDotIndicator picks
                    // its dot from the current count. With three digits typed, code3 is emptied
                    // and then the count becomes 2.
                    updateDotIndicator(0);
                    enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
                    enteredCount--;
                }
            }

            // Four digits complete an entry. Setup flows go to onPinComplete, and the verifying
            // flows check the stored PIN.
            if (enteredCount == 4) {
                if ((startedFrom == 101) || (startedFrom == 155)) {
                    onPinComplete();
                } else if ((startedFrom == 102) || (startedFrom == 401) || (startedFrom == 149)) {
                    verifyEnteredPin();
                }
            }
        }
    };

    /**
     * Appends the digit's decimal text, so enteredPin holds only '0' to '9' characters, which the
     * sequence checks parse one by one.
     */
    private void appendDigit(int digit) {
        enteredPin += digit;
    }

    // Updates the dot indicators
    private void setCodeDots(int filled) {
        Integer[] dotIds = {R.id.code1, R.id.code2, R.id.code3, R.id.code4};
        for (int i = 0; i < 4; i++) {
            ImageView dot = (ImageView) findViewById(dotIds[i]);
            // A value of 1 marks all four dots as an error with the red circle and error color,
            // and 0 resets them to empty accent circles. Any other value changes no image but
            // still replays the fade.
            if (filled == 1) {
                dot.setImageResource(R.drawable.redcircle);
                dot.setColorFilter(appTheme.getErrorColor());
            } else if (filled == 0) {
                dot.setImageResource(R.drawable.circled_unfilled);
                dot.setColorFilter(appTheme.getAccentColor());
            }
            animateView(dot);
        }
    }

    /**
     * A PIN is weak when all four digits match, or when each digit is one step up or down from the
     * last, as in 1111, 1234 or 4321. A PIN such as 1357 passes. It needs at least four
     * characters, because isAllSameDigits reads positions 0 to 3.
     */
    private boolean isAcceptablePin(String pin) {
        char[] digits = toCharArray(pin);
        return !isAllSameDigits(digits) && !isAscendingSequence(digits) && !isDescendingSequence(digits);
    }

    /**
     * Handles the second entry of a new PIN. For strings of digits, equalsIgnoreCase gives the
     * same result as equals.
     */
    private void confirmNewPin(String firstPin, String pinConfirmFromUser) {
        if (firstPin.equalsIgnoreCase(pinConfirmFromUser)) {
            // savePin writes the KeyStoreCipher result under PIN; PASSCODE_STATUS is then set to
            // 1, the same value that goes into the result extras.
            savePin(firstPin);
            Prefs.setIntPref("PASSCODE_STATUS", 1);

            // setupMode 1 means the user came through the verified 401 flow, so only the PIN
            // change is tracked and result 402 is returned.
            if (setupMode == 1) {
                LockState.lockCallback.trackPinChanged();
                Intent intent = new Intent();
                intent.putExtra("PASSCODE_STATUS", 1);
                setResult(402, intent);
                finish();
            } else {
                // On a first-time set, INITIAL_SET and WHICH_LOCK_STATUS are written and the lock
                // screen is marked dismissed before the screen closes.
                Prefs.setIntPref("INITIAL_SET", 1);
                LockLifecycleCallbacks.markLockScreenDismissed();
                Prefs.setIntPref("WHICH_LOCK_STATUS", 0);

                // For 155 only a success toast is shown and no result is set here; the other setup
                // flows return result 201 with PASSCODE_STATUS 1.
                if (startedFrom == 155) {
                    LockState.lockCallback.trackPinSetFromSettings();
                    Toast.makeText(PasscodeLockActivity.this, getResources().getString(R.string.generalsettings_applock_pin_set_success_message), 1).show();
                } else {
                    LockState.lockCallback.trackPinSet();
                    Intent intent = new Intent();
                    intent.putExtra("PASSCODE_STATUS", 1);
                    setResult(201, intent);
                }

                finish();
            }
        } else {
            // On a mismatch the dots turn red, the code row shakes and input is blocked for 1300
            // ms before the prompt returns to its normal text.
            setCodeDots(1);
            LinearLayout codeLayout = (LinearLayout) findViewById(R.id.codeLayout);
            codeLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_right_left));

            messageView.setText(getResources().getString(R.string.generalsettings_applock_confirm_pin_error_message));
            messageView.setTextColor(appTheme.getErrorColor());

            inputLocked = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    setCodeDots(0);
                    messageView.setText(getResources().getString(R.string.generalsettings_applock_enter_pin));
                    messageView.setTextColor(appTheme.getAccentColor());
                    inputLocked = false;
                }
            }, (300) + (1000));

            // The whole setup restarts: confirmStage goes back to 0, so the user must type the
            // first PIN again, not only the confirmation.
            enteredCount = 0;
            enteredPin = "";
            confirmStage = 0;
        }
    }

    /**
     * Compares enteredPin with the decrypted stored PIN. On success it clears ATTEMPTS and acts on
     * startedFrom. On failure it increments ATTEMPTS in Prefs, warns at 3, 2 and 1 attempts
     * remaining, and at the limit sets ATTEMPTS_LIMIT_REACHED and shows a dialog that ends the
     * screen.
     */
    private void verifyEnteredPin() {
        int existingAttempts = Prefs.getIntPrefWithDefault("ATTEMPTS", 0);
        LinearLayout forgotButton = (LinearLayout) findViewById(R.id.forgotKey);
        // After at least one earlier failure the forgot key is revealed, which covers a screen
        // reopened after failing. A visibility of 0 is View.VISIBLE.
        if (existingAttempts >= 1) {
            if (forgotButton.getVisibility() != 0) {
                showForgotKeyButton();
            }
        }

        // If decryption throws, getStoredPin returns the value read from Prefs unchanged.
        String actualPin = getStoredPin();
        if (enteredPin.equalsIgnoreCase(actualPin)) {
            // The failure count from before this attempt is reported, and only then reset to 0.
            LockState.lockCallback.trackUnlocked(existingAttempts);
            Prefs.setIntPref("ATTEMPTS", 0);
            // For 102, a correct PIN sets PASSCODE_STATUS to 0 in Prefs and returns it with result
            // 202 and FORGOTPASSCODE_STATUS_MESSAGE -1.
            if (startedFrom == 102) {
                Intent intent = new Intent();
                intent.putExtra("PASSCODE_STATUS", 0);
                intent.putExtra("FORGOTPASSCODE_STATUS_MESSAGE", -1);
                setResult(202, intent);
                Prefs.setIntPref("PASSCODE_STATUS", 0);

                finish();
                return;
            } else if (startedFrom == 401) {
                // For 401, after 300 ms the same screen switches to new-PIN setup by setting
                // startedFrom to 101 and setupMode to 1. Input stays blocked until then, so no
                // digit lands in the old flow.
                inputLocked = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        setCodeDots(0);
                        messageView.setText(getResources().getString(R.string.generalsettings_applock_enter_new_pin));
                        messageView.setTextColor(appTheme.getAccentColor());
                        ((LinearLayout) findViewById(R.id.forgotKey)).setVisibility(4);

                        startedFrom = 101;
                        setupMode = 1;
                        enteredCount = 0;
                        enteredPin = "";
                        inputLocked = false;
                    }
                }, 300);
                return;
            } else if (startedFrom == 149) {
                // For 149, the lock is dismissed and TIME_STATS is set to -1 before the screen
                // closes.
                LockLifecycleCallbacks.dismissLock();
                Prefs.setLongPref("TIME_STATS", -1);
                finish();
                return;
            }
        } else {
            // The count is written and then read back. Example: with a maximum of 5 and two
            // earlier failures, totalAttempts is 3 and remainingAttempts is 2, so the
            // two-remaining toast shows.
            Prefs.setIntPref("ATTEMPTS", (existingAttempts + 1));
            int totalAttempts = Prefs.getIntPrefWithDefault("ATTEMPTS", -1);

            // Below the maximum the user may try again; at or above it the limit path runs.
            if (totalAttempts < LockState.getMaxAttempts()) {
                int remainingAttempts = LockState.getMaxAttempts() - totalAttempts;

                // The three-remaining warning is a dialog that cannot be cancelled; its title,
                // background, message and button are all styled from LockTheme.
                if (remainingAttempts == 3) {
                    AlertDialog.Builder attemptsWarningDialog = new AlertDialog.Builder(this);

                    attemptsWarningDialog.setMessage(getResources().getString(R.string.generalsettings_applock_attempts_warning_message, "3"));
                    attemptsWarningDialog.setPositiveButton(R.string.generalsettings_applock_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    // A custom title TextView replaces the default title so that its 20 sp size,
                    // font, color and 24 dp padding can be set.
                    TextView title = new TextView(this);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    title.setText(R.string.generalsettings_applock_notification_title_alert);
                    title.setTextColor(LockTheme.getInstance().getPrimaryTextColor());
                    Typeface titleTypeface = LockTheme.getInstance().getTypeface();
                    title.setTypeface(titleTypeface);
                    title.setGravity(Gravity.START);

                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    int padding = Prefs.dpToPx(metrics, 24);
                    title.setPadding(padding, padding, padding, 0);

                    title.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

                    attemptsWarningDialog.setCustomTitle(title);

                    attemptsWarningDialog.setCancelable(false);

                    // Window and view styling happens after show(), because the dialog's message
                    // and button views are looked up on the shown dialog, and each lookup is
                    // checked for null.
                    AlertDialog dialog = attemptsWarningDialog.show();

                    Window window = dialog.getWindow();
                    if (window != null) {
                        int backgroundColor = LockTheme.getInstance().getBackgroundColor();
                        window.setBackgroundDrawable(new ColorDrawable(backgroundColor));
                    }

                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);

                    TextView alertGrayTextView = dialog.findViewById(android.R.id.message);
                    if (alertGrayTextView != null) {
                        Typeface font = LockTheme.getInstance().getTypeface();
                        alertGrayTextView.setTypeface(font);
                        alertGrayTextView.setTextColor(LockTheme.getInstance().getPrimaryTextColor());
                    }

                    Button button1 = dialog.findViewById(android.R.id.button1);
                    if (button1 != null) {
                        button1.setTextColor(LockTheme.getInstance().getButtonColor());
                        Typeface buttonTypeface = LockTheme.getInstance().getTypeface();
                        button1.setTypeface(buttonTypeface);
                    }
                }
                // Two and one remaining attempts only get a long toast that includes the count.
                if (remainingAttempts == 2) {
                    Toast.makeText(PasscodeLockActivity.this, getResources().getString(R.string.applock_pin_attempts_remaining, String.valueOf(remainingAttempts)), 1).show();
                }
                if (remainingAttempts == 1) {
                    Toast.makeText(PasscodeLockActivity.this, getResources().getString(R.string.applock_pin_attempt_remaining, String.valueOf(remainingAttempts)), 1).show();
                }

                // Every wrong PIN below the limit turns the dots red, shakes the row and blocks
                // input for 1300 ms.
                setCodeDots(1);
                LinearLayout codeLayout = (LinearLayout) findViewById(R.id.codeLayout);
                codeLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_right_left));
                messageView.setText(getResources().getString(R.string.generalsettings_applock_lockscreen_wrong_pin_message));
                messageView.setTextColor(appTheme.getErrorColor());
                inputLocked = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        setCodeDots(0);
                        messageView.setText(getResources().getString(R.string.generalsettings_applock_enter_your_pin));
                        messageView.setTextColor(appTheme.getAccentColor());
                        inputLocked = false;
                    }
                }, (300) + (1000));
                // On the very first failure the forgot key is revealed, 1500 ms later, through
                // showForgotKeyButton.
                if (totalAttempts == 1) {
                    showForgotKeyButton();
                }
                wrongAttemptFlag = 1;
                // The entry is cleared right away, while the dots are only reset by the delayed
                // runnable.
                enteredCount = 0;
                enteredPin = "";
            } else {
                // Limit reached: the flag is saved before the dialog, so if the screen closes
                // first, onCreate or onDestroy still reports the reset.
                setCodeDots(1);
                Prefs.setBooleanPref("ATTEMPTS_LIMIT_REACHED", true);
                LockState.lockCallback.trackAttemptLimitReached();
                // The dialog cannot be cancelled; its OK button calls
                // onAttemptLimitDialogConfirmed(1), which clears the flag and finishes with
                // FORGOTPASSCODE_STATUS_MESSAGE 1.
                AlertDialog.Builder attemptsLimitDialog = new AlertDialog.Builder(this);

                attemptsLimitDialog.setTitle(R.string.generalsettings_applock_max_attempts_dialog_title);
                attemptsLimitDialog.setMessage(R.string.generalsettings_applock_max_attempts_dialog_message);
                attemptsLimitDialog.setPositiveButton(R.string.generalsettings_applock_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onAttemptLimitDialogConfirmed(1);
                        dialog.dismiss();
                    }
                });

                TextView maxAttemptsTitle = new TextView(this);
                maxAttemptsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                maxAttemptsTitle.setText(R.string.generalsettings_applock_max_attempts_dialog_title);
                maxAttemptsTitle.setTextColor(LockTheme.getInstance().getPrimaryTextColor());
                Typeface maxAttemptsTypeface = LockTheme.getInstance().getTypeface();
                maxAttemptsTitle.setTypeface(maxAttemptsTypeface);
                maxAttemptsTitle.setGravity(Gravity.START);

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int padding = Prefs.dpToPx(metrics, 24);
                maxAttemptsTitle.setPadding(padding, padding, padding, 0);

                maxAttemptsTitle.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                attemptsLimitDialog.setCustomTitle(maxAttemptsTitle);

                attemptsLimitDialog.setCancelable(false);

                AlertDialog dialog = attemptsLimitDialog.show();

                Window window = dialog.getWindow();
                if (window != null) {
                    int backgroundColor = LockTheme.getInstance().getBackgroundColor();
                    window.setBackgroundDrawable(new ColorDrawable(backgroundColor));
                }

                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                TextView dialogTextView = dialog.findViewById(android.R.id.message);
                if (dialogTextView != null) {
                    Typeface font = LockTheme.getInstance().getTypeface();
                    dialogTextView.setTypeface(font);
                    dialogTextView.setTextColor(LockTheme.getInstance().getPrimaryTextColor());
                }

                Button button1 = dialog.findViewById(android.R.id.button1);
                if (button1 != null) {
                    Typeface buttonTypeface = LockTheme.getInstance().getTypeface();
                    button1.setTypeface(buttonTypeface);
                }
            }
        }
    }

    /**
     * Moves setup to its second entry. The first PIN is kept in firstEnteredPin, and the dots and
     * count are reset so that the same four-digit handling collects the confirmation.
     */
    private void startPinConfirm() {
        setCodeDots(0);
        messageView.setText(getResources().getString(R.string.generalsettings_applock_confirm_pin));
        messageView.setTextColor(appTheme.getAccentColor());
        enteredCount = 0;
        confirmStage = 1;
        firstEnteredPin = enteredPin;
        enteredPin = "";
    }

    /**
     * Loading the AndroidKeyStore with null is needed before it is used. The key is AES in GCM
     * mode with no padding and needs user authentication when requiresAuth is true. Failures only set keystoreInitFailed,
     * which onResume checks.
     */
    private void createKeystoreKey(String keyAlias, boolean requiresAuth) {
        try {
            keyStore.load(null);

            // PURPOSE_ENCRYPT together with PURPOSE_DECRYPT lets one key serve both directions.
            // The block mode and padding here match the AES/GCM/NoPadding transformation that
            // initKeystore asks for.
            KeyGenParameterSpec.Builder builder =
                    new KeyGenParameterSpec.Builder(keyAlias,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setUserAuthenticationRequired(requiresAuth)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE);

            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException exc) {
            keystoreInitFailed = true;
        }
    }

    /**
     * Gets the keystore, an AES key generator and two AES/GCM/NoPadding ciphers from the platform,
     * throwing RuntimeException if any of them is unavailable. It then creates two keys: the
     * default alias with user authentication and keynotInvalidated without it. Keys are created
     * again on every qualifying onResume.
     */
    private void initKeystore() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get Key Store", e);
        }

        try {
            keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get Key Generator", e);
        }

        try {
            encryptCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES
                    + "/" + KeyProperties.BLOCK_MODE_GCM + "/"
                    + KeyProperties.ENCRYPTION_PADDING_NONE);
            decryptCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES
                    + "/" + KeyProperties.BLOCK_MODE_GCM + "/"
                    + KeyProperties.ENCRYPTION_PADDING_NONE);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException exc) {
            throw new RuntimeException("Failed to get Cipher", exc);
        }

        KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
        createKeystoreKey(defaultKeyAlias, true);
        createKeystoreKey("keynotInvalidated", false);
    }

    /**
     * Reads PIN from Prefs, empty when unset, and decrypts it through KeyStoreCipher with the
     * alias SecureAppLockPIN145, passing ENCRYPTED_WITH_DEF_KEY through. If one of the listed
     * exceptions is thrown, the value as read is returned.
     */
    private String getStoredPin() {
        String actualPin = Prefs.getStringPref("PIN", "");
        try {
            actualPin = KeyStoreCipher.decrypt(this, "SecureAppLockPIN145", actualPin, Prefs.getBooleanPref("ENCRYPTED_WITH_DEF_KEY", false));
        } catch (KeyStoreKeyCorruptedException | KeyMismatchOrTextNotEncrypted | DefaultKeyIsNullException e) {
        }
        return actualPin;
    }

    /**
     * Loads the keystore and puts the cipher in encrypt mode with the key stored under keyAlias.
     * Any of the listed failures is rethrown as RuntimeException.
     */
    private boolean initCipher(Cipher cipher, String keyAlias) {
        try {
            keyStore.load(null);
            cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey(keyAlias, null));
            return true;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                 | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Needs at least four digits. For 7777 all three comparisons match and it returns true; 7787
     * fails at the third position.
     */
    private boolean isAllSameDigits(char[] digits) {
        char first = digits[0];
        return first == digits[1] && first == digits[2] && first == digits[3];
    }

    /**
     * Each digit must be one less than the digit before it. 4321 passes (4-1=3, 3-1=2, 2-1=1) and
     * 9870 fails at 7 to 0. Zero does not wrap around, so 1098 is not descending.
     */
    private boolean isDescendingSequence(char[] digits) {
        boolean pwDecTemp = true;
        for (int i = 0; i < digits.length; ++i) {
            // The bound check skips the last digit, which has no digit after it.
            if (i + 1 < digits.length) {
                String m = Character.toString(digits[i]);
                String n = Character.toString((digits[i + 1]));
                int m1 = Integer.parseInt(m);
                int n1 = Integer.parseInt(n);
                if (m1 - 1 != n1) {
                    pwDecTemp = false;
                    break;
                }
            }
        }
        return pwDecTemp;
    }

    /**
     * Works like the descending check, but each digit must be one more than the last. 1234 and
     * 6789 pass; 8901 fails, since 9+1 is 10, not 0.
     */
    private boolean isAscendingSequence(char[] digits) {
        boolean pwAscTemp = true;
        for (int i = 0; i < digits.length; ++i) {
            if (i + 1 < digits.length) {
                String m = Character.toString(digits[i]);
                String n = Character.toString((digits[i + 1]));
                int m1 = Integer.parseInt(m);
                int n1 = Integer.parseInt(n);
                if (m1 + 1 != n1) {
                    pwAscTemp = false;
                    break;
                }
            }
        }
        return pwAscTemp;
    }

    /**
     * Changes only the dot at position enteredCount (1 to 4), so callers raise the count before
     * filling and lower it after emptying. Any other count leaves dot null, and nothing happens.
     */
    private void updateDotIndicator(int filled) {
        ImageView dot = null;
        switch (enteredCount) {
            case 1:
                dot = findViewById(R.id.code1);
                break;
            case 2:
                dot = findViewById(R.id.code2);
                break;
            case 3:
                dot = findViewById(R.id.code3);
                break;
            case 4:
                dot = findViewById(R.id.code4);
                break;
        }
        if (dot != null) {
            if (filled == 1) {
                dot.setImageResource(R.drawable.circle_filled);
                dot.setColorFilter(appTheme.getAccentColor());
            } else if (filled == 0) {
                dot.setImageResource(R.drawable.circled_unfilled);
                dot.setColorFilter(appTheme.getAccentColor());
            }
            animateView(dot);
        }
    }

    /**
     * Encrypts with the same alias getStoredPin decrypts with, stores the result under PIN, then
     * calls KeyStoreCipher.markMigrated with the application context.
     */
    private void savePin(String pin) {
        try {
            pin = KeyStoreCipher.encrypt(this, "SecureAppLockPIN145", pin);
        } catch (KeyStoreKeyCorruptedException | DefaultKeyIsNullException exc) {
        }
        Prefs.setStringPref("PIN", pin);
        KeyStoreCipher.markMigrated(getApplicationContext());
    }

    /**
     * Replays the platform fade-in on the view; it runs after every dot change.
     */
    private void animateView(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
    }

    /**
     * The index becomes the view's tag, which is how keypadListener tells the keys apart.
     */
    private void bindKeyButton(int viewId, int keyIndex) {
        LinearLayout keyButton = (LinearLayout) findViewById(viewId);
        keyButton.setTag(keyIndex);
        keyButton.setOnClickListener(keypadListener);
    }

    private void applyTypeface(TextView textView) {
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    /**
     * Initializes the cipher with the key, builds a BiometricPrompt on the main executor, starts
     * authentication and then shows the overlay. Success unlocks through onBiometricUnlocked. A
     * rejected biometric, a lockout, a cancel or the use-PIN button clears biometricPending and
     * fades the overlay so the keypad can be used.
     */
    private void showBiometricPrompt(Cipher cipher, String keyAlias) {
        if (!initCipher(cipher, keyAlias)) {
            hideOverlay();
            return;
        }

        biometricPrompt = new BiometricPrompt(this,
                ContextCompat.getMainExecutor(this), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode,
                                              @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // Lockout errors show a long toast first; every handled case then clears
                // biometricPending and fades the overlay.
                switch (errorCode) {
                    case BiometricPrompt.ERROR_LOCKOUT:
                        Toast.makeText(getApplicationContext(), R.string.generalsettings_biometric_temp_lock,
                                Toast.LENGTH_LONG).show();
                        biometricPending = false;
                        hideOverlay();
                        break;

                    case BiometricPrompt.ERROR_LOCKOUT_PERMANENT:
                        Toast.makeText(getApplicationContext(), R.string.generalsettings_biometric_perma_lock,
                                Toast.LENGTH_LONG).show();
                        biometricPending = false;
                        hideOverlay();
                        break;
                    case BiometricPrompt.ERROR_NEGATIVE_BUTTON:
                    case BiometricPrompt.ERROR_USER_CANCELED:
                        biometricPending = false;
                        hideOverlay();
                        break;
                }
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                biometricPending = false;
                hideOverlay();
            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                // Unlocking finishes the activity, so clearing biometricPending afterwards only
                // matters for the time until the activity is gone.
                onBiometricUnlocked(0);
                super.onAuthenticationSucceeded(result);
                biometricPending = false;
            }
        });

        // setConfirmationRequired(false) lets passive biometrics unlock without an extra tap; the
        // negative button is the way back to PIN entry.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.generalsettings_applock_biometric_diaog_title))
                .setConfirmationRequired(false)
                .setNegativeButtonText(getString(R.string.generalsettings_applock_fingerprint_diaog_usePin))
                .build();

        // The overlay is shown right after authentication starts, so the keypad stays hidden
        // behind the prompt.
        biometricPrompt.authenticate(promptInfo);
        showOverlay();
    }

    /**
     * Reveals the forgot key after 1500 ms with a slide-up animation and a themed label. Calling
     * it again replays the animation.
     */
    private void showForgotKeyButton() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                LinearLayout forgotButton = (LinearLayout) findViewById(R.id.forgotKey);
                forgotButton.setAnimation(AnimationUtils.loadAnimation(PasscodeLockActivity.this, R.anim.slide_up_animation));
                // 0 is View.VISIBLE; onCreate starts the key at 4, View.INVISIBLE, so it keeps its
                // space in the layout.
                forgotButton.setVisibility(0);

                TextView forgotLabel = (TextView) findViewById(R.id.forgotText);
                forgotLabel.setText(getResources().getString(R.string.generalsettings_applock_lockscreen_forgot));
                forgotLabel.setTextColor(LockTheme.getInstance().getActionBarColor());
                applyTypeface(forgotLabel);
            }
        }, 1500);
    }

    /**
     * Lets the user keep a weak PIN, which goes on to confirmation, or choose another, which
     * clears the entry back to the first step. Back and outside taps do not close it, so the user
     * has to press one of the two buttons.
     */
    private void showWeakPinDialog() {
        DialogInterface.OnClickListener confirmPin = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startPinConfirm();
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener changePin = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resetPinEntry();
                dialog.dismiss();
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(SpanHelper.createColoredText(getResources().getString(R.string.generalsettings_applock_notification_title_alert), LockTheme.getInstance().getPrimaryTextColor()));
        dialog.setMessage(SpanHelper.createColoredText(getResources().getString(R.string.generalsettings_applock_pin_strength_alert_message), LockTheme.getInstance().getPrimaryTextColor()));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.generalsettings_applock_pin_strength_use_anyway), confirmPin);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.generalsettings_applock_pin_strength_choose_newpin), changePin);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Button colors are set in the show listener because getButton returns the buttons only
        // once the dialog is shown; -1 and -2 are BUTTON_POSITIVE and BUTTON_NEGATIVE.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(-2).setTextColor(LockTheme.getInstance().getButtonColor());
                dialog.getButton(-1).setTextColor(LockTheme.getInstance().getButtonColor());
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            int backgroundColor = LockTheme.getInstance().getBackgroundColor();
            window.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        }
        dialog.show();
    }

    /**
     * Copies the PIN's characters into a new array of the same length.
     */
    private char[] toCharArray(String pin) {
        char[] charArrayPIN = new char[pin.length()];
        pin.getChars(0, pin.length(), charArrayPIN, 0);
        return charArrayPIN;
    }

    /**
     * Returns setup to an empty first entry and lets input through again.
     */
    private void resetPinEntry() {
        setCodeDots(0);
        messageView.setText(getResources().getString(R.string.generalsettings_applock_enter_pin));
        messageView.setTextColor(appTheme.getAccentColor());
        inputLocked = false;
        enteredCount = 0;
        enteredPin = "";
        confirmStage = 0;
    }

    /**
     * Handles four digits during setup. In the first stage, a PIN equal to the current one is
     * refused when setupMode is 1; otherwise a strong PIN goes straight to confirmation and a weak
     * one to showWeakPinDialog. In the second stage the two entries are compared.
     */
    private void onPinComplete() {
        if (confirmStage == 0) {
            if (setupMode == 1) {
                String actualPin = getStoredPin();
                // Example: changing a stored 2580 to 2580 again shows the same-PIN error and
                // blocks input for 1400 ms.
                if (enteredPin.equalsIgnoreCase(actualPin)) {
                    setCodeDots(1);
                    LinearLayout codeLayout = (LinearLayout) findViewById(R.id.codeLayout);
                    codeLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_right_left));
                    messageView.setText(getResources().getString(R.string.generalsettings_applock_same_pin_error_message));
                    messageView.setTextColor(appTheme.getErrorColor());
                    enteredCount = 0;
                    enteredPin = "";
                    inputLocked = true;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            setCodeDots(0);
                            messageView.setText(getResources().getString(R.string.generalsettings_applock_enter_new_pin));
                            messageView.setTextColor(appTheme.getAccentColor());
                            inputLocked = false;
                        }
                    }, (300) + (1100));
                    return;
                } else if (isAcceptablePin(enteredPin)) {
                    startPinConfirm();
                    return;
                } else {
                    showWeakPinDialog();
                    return;
                }
            } else {
                if (isAcceptablePin(enteredPin)) {
                    startPinConfirm();
                } else {
                    showWeakPinDialog();
                }
            }
        } else {
            confirmNewPin(firstEnteredPin, enteredPin);
        }

    }

    /**
     * Only a value of 1 acts: the reset is tracked and the screen finishes with RESULT_OK and
     * FORGOTPASSCODE_STATUS_MESSAGE 1. Any other value leaves the screen open.
     */
    @Override
    public void onForgotPasscodeRequested(int confirmForgotPasscode) {
        if (confirmForgotPasscode == 1) {
            LockState.lockCallback.trackPasscodeReset(1);
            Intent intent = new Intent();
            intent.putExtra("FORGOTPASSCODE_STATUS_MESSAGE", 1);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Runs the same unlock steps as the PIN path for 149: it reports the failure count before
     * clearing it, dismisses the lock and resets TIME_STATS, then finishes with a fade-out and no
     * enter animation.
     */
    public void onBiometricUnlocked(int confirmForgotBiometric) {
        LockState.lockCallback.trackUnlocked(Prefs.getIntPref("ATTEMPTS"));
        Prefs.setIntPref("ATTEMPTS", 0);
        LockLifecycleCallbacks.dismissLock();
        Prefs.setLongPref("TIME_STATS", -1);
        finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * Fades the overlay to transparent over 300 ms and sets it GONE only when the fade ends, so it
     * keeps covering the keypad until then.
     */
    public void hideOverlay() {
        overlayView.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        overlayView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }

    /**
     * Clears the limit flag before finishing, so the next onCreate does not treat the attempts as
     * used up and onDestroy does not report a reset.
     */
    public void onAttemptLimitDialogConfirmed(int confirmAttemptLimitTest) {
        if (confirmAttemptLimitTest == 1) {
            Prefs.setBooleanPref("ATTEMPTS_LIMIT_REACHED", false);
            LockState.lockCallback.trackAttemptLimitConfirmed(1);
            Intent intent = new Intent();
            intent.putExtra("FORGOTPASSCODE_STATUS_MESSAGE", 1);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Opacity is restored first, because hideOverlay leaves the alpha at 0.
     */
    public void showOverlay() {
        overlayView.setAlpha(1f);
        overlayView.setVisibility(View.VISIBLE);
    }

    /**
     * In the 149 flow, back does nothing in lock-task mode; otherwise it records BACK_PRESSED and
     * finishes without a result. Other flows return RESULT_OK with FORGOTPASSCODE_STATUS_MESSAGE
     * 0, request or clear a pending lock check depending on pausedWhileLocked, and switch
     * startedFrom to 149 before closing.
     */
    @Override
    public void onBackPressed() {
        if (startedFrom == 149) {
            if (Prefs.isLockTaskMode(this)) return;
            Prefs.setIntPref("BACK_PRESSED", 1);
            finish();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("FORGOTPASSCODE_STATUS_MESSAGE", 0);
        setResult(RESULT_OK, intent);
        if (pausedWhileLocked == 1) {
            LockLifecycleCallbacks.requestLockCheck();
        } else {
            LockLifecycleCallbacks.clearPendingLockCheck();
        }
        // Setting 149 here means that the onPause following the close does not call onBackPressed
        // again.
        startedFrom = 149;
        super.onBackPressed();
    }

    /**
     * Applies the theme and colors, binds the keys and reads INTENT_STARTED_FROM to pick the
     * prompt text. When the attempt limit was reached earlier, a reset is reported and the screen
     * is told to finish.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Prefs.getBooleanPref("ATTEMPTS_LIMIT_REACHED", false)) {
            LockState.lockCallback.trackPasscodeReset(1);
            resetReported = true;
            // finish only asks for the activity to close, so the rest of onCreate still runs
            // before it goes away.
            finish();
        }
        appTheme = LockTheme.getInstance();
        // The theme is applied before super.onCreate so that the layout inflates with it.
        setTheme(appTheme.getThemeStyle());
        typeface = appTheme.getTypeface();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passcode_lock_screen_activity);
        View rootLayout = findViewById(R.id.lockScreenRootLayout);
        overlayView = findViewById(R.id.applock_overlay);
        // A custom color other than -1 paints both the overlay and the root. Otherwise the overlay
        // takes the theme's windowBackground when that resolves to a color.
        if (LockTheme.getInstance().getCustomThemeResource() != -1) {
            overlayView.setBackgroundColor(LockTheme.getInstance().getCustomThemeResource());
            rootLayout.setBackgroundColor(LockTheme.getInstance().getCustomThemeResource());
        } else {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = getTheme();
            theme.resolveAttribute(android.R.attr.windowBackground, typedValue, true);
            if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                overlayView.setBackgroundColor(typedValue.data);
            }
        }

        enteredCount = 0;

        ImageView backSpace = (ImageView) findViewById(R.id.keyBackspace);
        backSpace.setColorFilter(LockTheme.getInstance().getActionBarColor());

        messageView = (TextView) findViewById(R.id.passcodeMessageString);
        applyTypeface(messageView);
        setCodeDots(0);

        startedFrom = getIntent().getIntExtra("INTENT_STARTED_FROM", -1);
        if ((startedFrom == 102) || (startedFrom == 401) || (startedFrom == 149)) {
            messageView.setText(getResources().getString(R.string.generalsettings_applock_enter_your_pin));
        } else {
            messageView.setText(getResources().getString(R.string.generalsettings_applock_enter_pin));
        }
        messageView.setTextColor(appTheme.getAccentColor());
        ((LinearLayout) findViewById(R.id.forgotKey)).setVisibility(4);

        ImageView appIconView = (ImageView) findViewById(R.id.crmapp_icon);
        ImageView overlayAppIcon = (ImageView) findViewById(R.id.appicon_overlay);
        // getLockType is used as a drawable resource id for both icons; at -1 the layout's own
        // icons stay.
        if (LockState.getLockType() != -1) {
            appIconView.setImageResource(LockState.getLockType());
            overlayAppIcon.setImageResource(LockState.getLockType());
        }

        // Tags follow the array order, which keypadListener depends on.
        for (int i = 0; i < keyButtonIds.length; i++) {
            bindKeyButton(keyButtonIds[i], i);
        }

        for (Integer key : numberTextIds) {
            ((TextView) findViewById(key)).setTextColor(LockTheme.getInstance().getPrimaryTextColor());
        }

        for (Integer key : digitTextIds) {
            ((TextView) findViewById(key)).setTextColor(LockTheme.getInstance().getHintColor());
        }
    }

    @Override
    protected void onDestroy() {
        // This reports a reset whenever the screen closes with the limit flag still set, unless
        // onCreate already reported it.
        if (!resetReported && Prefs.getBooleanPref("ATTEMPTS_LIMIT_REACHED", false)) {
            LockState.lockCallback.trackPasscodeReset(1);
        }
        super.onDestroy();
    }

    /**
     * Leaving the screen outside the 149 flow is handled like back. Outside setup mode
     * pausedWhileLocked is set first, because onBackPressed reads it to decide between requesting
     * and clearing a lock check.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (startedFrom != 149) {
            if (setupMode != 1) {
                pausedWhileLocked = 1;
            }
            onBackPressed();
        }
    }

    /**
     * In the 149 flow, with biometric status 0 and FINGERPRINT_ENABLED 1, keys are created and
     * biometricPending is armed. If key creation failed, fingerprint is switched off in Prefs and
     * a toast is shown. FLAG_SECURE is added whenever LockState reports no active lock.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (startedFrom == 149 && BiometricAuth.Companion.getAuthenticationStatus(this) == 0 &&
                Prefs.getIntPrefWithDefault("FINGERPRINT_ENABLED", -1) == 1) {
            initKeystore();
            if (!keystoreInitFailed) {
                biometricPending = true;
            } else {
                Prefs.setIntPref("FINGERPRINT_ENABLED", 0);
                Toast.makeText(this, getResources().getString(R.string.applock_biometric_oem_error_message),
                        Toast.LENGTH_LONG).show();
            }
        }
        if (!LockState.isLockActive()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * The prompt is shown only once the window has focus; each focus gain without a pending prompt
     * fades the overlay instead.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (biometricPending) {
                showBiometricPrompt(encryptCipher, defaultKeyAlias);
            } else {
                hideOverlay();
            }
        }
    }

}
