/*
 * Shows and edits the app-lock settings: turning the passcode on or off, changing it, choosing how
 * soon the passcode is required again, enabling biometric unlock, and hiding the app from recents.
 * onCreate themes the layout and wires click listeners. Most of those listeners start
 * PasscodeLockActivity or a settings screen with a request code. onActivityResult branches on that
 * code, writes Prefs, notifies LockState.lockCallback, and redraws through
 * showPasscodeEnabledState or showPasscodeDisabledState. Those two methods, the lockOptions list
 * filled in onCreate, and the passcodeEnabled field together decide which rows are visible and
 * clickable.
 */
package com.zoho.applock;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import java.util.ArrayList;

public class PasscodeSettingsActivity extends androidx.appcompat.app.AppCompatActivity
        implements RequirePasscodeDialog.OptionSelectedListener {

    /**
     * Labels for the lock delay, filled in onCreate at positions 0 to 3. The index stored under
     * WHICH_LOCK_STATUS is used directly as a position in this list, so any index given to
     * onOptionSelected or kept in prefs must lie in 0 to 3.
     */
    ArrayList lockOptions = new ArrayList();
    /**
     * Holds the last index passed to onOptionSelected.
     */
    int selectedLockIndex = 0;
    /**
     * Read from LockTheme in onCreate before any view is styled. applyTypeface leaves the font
     * unchanged while this is null.
     */
    Typeface typeface = null;
    /**
     * Set to 1 by showPasscodeEnabledState and to 0 by showPasscodeDisabledState. The
     * change-passcode row only starts the passcode screen while this is 1.
     */
    private int passcodeEnabled = 0;
    /**
     * Assigned in onCreate. It anchors snackbars and receives window insets, so both need onCreate
     * to have run first.
     */
    private View rootView;

    /**
     * Asks for consent before biometric unlock is turned on. Yes stores FINGERPRINT_ENABLED = 1
     * and notifies the lock callback. No only unchecks the box and leaves the pref as it was. The
     * dialog cannot be cancelled, so one of the two buttons must be pressed.
     */
    private void showFingerprintConsentDialog() {

        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Prefs.setIntPref("FINGERPRINT_ENABLED", 1);
                LockState.lockCallback.onLockEnabled();
                dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CheckBox fpCheckbox = findViewById(R.id.fingerprintcheckBox);
                fpCheckbox.setChecked(false);
                dialog.dismiss();
            }
        };

        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).create();
        dialog.setTitle(SpanHelper.createColoredText(getResources().getString(R.string.generalsettings_applock_notification_title_alert), LockTheme.getInstance().getPrimaryTextColor()));

        dialog.setMessage(SpanHelper.createColoredText(getResources().getString(R.string.applock_biometric_consent_message), LockTheme.getInstance().getPrimaryTextColor()));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.applock_fingerprint_consent_yes), yesListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.applock_fingerprint_consent_no), noListener);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog's buttons exist only once it is shown, so their colors are set in the show
        // listener rather than right after setButton.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shownDialog) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(LockTheme.getInstance().getDialogButtonColor());
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(LockTheme.getInstance().getDialogButtonColor());
            }
        });

        Window window = dialog.getWindow();
        if (window != null){
            window.setBackgroundDrawable(new ColorDrawable(LockTheme.getInstance().getBackgroundColor()));
        }
        dialog.show();
    }

    /**
     * Used only before Android O, where a change to hide-from-recents needs a relaunch. isEnabled
     * is the box's current state, and both buttons flip it and store the flipped value. For
     * example, if the box is checked, both buttons set HIDE_FROM_RECENTS to false. Only "now" also
     * restarts the app.
     */
    private void showRelaunchDialog(final boolean isEnabled, final CheckBox checkBox) {

        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // setChecked also fires the box's change listener, which writes the same value to
                // HIDE_FROM_RECENTS.
                checkBox.setChecked(!isEnabled);
                Prefs.setBooleanPref("HIDE_FROM_RECENTS", !isEnabled);
                dialog.dismiss();
                restartApp();
            }
        };

        DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkBox.setChecked(!isEnabled);
                Prefs.setBooleanPref("HIDE_FROM_RECENTS", !isEnabled);
                dialog.dismiss();
            }
        };

        final AlertDialog relaunchDialog = new AlertDialog.Builder(this).create();
        relaunchDialog.setMessage(getString(R.string.generalsettings_relaunch_message));
        relaunchDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.generalsettings_relaunch_now), yesListener);
        relaunchDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.generalsettings_relaunch_later), noListener);
        relaunchDialog.setCancelable(false);
        relaunchDialog.setCanceledOnTouchOutside(false);
        relaunchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                relaunchDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(LockTheme.getInstance().getDialogButtonColor());
                relaunchDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(LockTheme.getInstance().getDialogButtonColor());
            }
        });
        relaunchDialog.show();
    }


    /**
     * Shows a long snackbar on rootView with one action and a dismiss callback. The theme font
     * reaches the message only when the snackbar's first child is a SnackbarContentLayout;
     * otherwise the default font stays.
     */
    private void showSnackbar(String message, String btnName, View.OnClickListener onClickListener, Snackbar.Callback callback) {
        Snackbar snackbar = Snackbar
                .make(rootView, message, Snackbar.LENGTH_LONG)
                .setAction(btnName, onClickListener)
                .setActionTextColor(LockTheme.getInstance().getSnackbarActionColor())
                .addCallback(callback);

        if (snackbar.getView() instanceof ViewGroup && ((ViewGroup) snackbar.getView()).getChildAt(0) != null
                && ((ViewGroup) snackbar.getView()).getChildAt(0) instanceof SnackbarContentLayout) {
            applyTypeface(((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0))
                    .getMessageView());
        }
        snackbar.show();
    }

    /**
     * In RoundedCard mode the divider views are hidden. This runs at the end of onCreate and after
     * every activity result, because showPasscodeEnabledState, which runs just before in both
     * places, makes several of these dividers visible again.
     */
    private void hideBelowViews() {

        if (AppLock.settingsViewType == SettingsViewType.RoundedCard) {
            findViewById(R.id.lockinformatioBelowView).setVisibility(View.GONE);
            findViewById(R.id.fingerprintbelowView).setVisibility(View.GONE);
            findViewById(R.id.fingerprintaboveView).setVisibility(View.GONE);
            findViewById(R.id.applockOnBelowView).setVisibility(View.GONE);
            findViewById(R.id.hideFromRecentsBelow).setVisibility(View.GONE);
        }
    }

    /**
     * Called with the box's state after a toggle. If no biometric is enrolled, security settings
     * open with request 301, and onActivityResult unchecks the box on return, so the user has to
     * tick it again. If biometrics are ready, checking asks for consent and unchecking stores 0
     * and notifies the callback. Any other status does nothing, so the box keeps its toggled
     * state.
     */
    private void handleFingerprintToggle(boolean isChecked) {

        BiometricAuth.Companion biometricAuthCompanion = BiometricAuth.Companion;
        if (biometricAuthCompanion.getAuthenticationStatus(this) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {

            try {
                startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), 301);
            } catch (Exception e) {
                // Security settings not available; offer the general settings screen instead
                String messageText = getResources().getString(
                        R.string.generalsettings_applock_biometric_enable_message);
                String btnText = getResources().getString(R.string.generalsettings_applock_enable);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                        startActivityForResult(settingsIntent, 301);
                    }
                };

                Snackbar.Callback callback = new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        super.onDismissed(transientBottomBar, event);
                        CheckBox fpCheckbox = findViewById(R.id.fingerprintcheckBox);
                        fpCheckbox.setClickable(true);
                        fpCheckbox.setChecked(false);
                    }
                };
                showSnackbar(messageText, btnText, listener, callback);
            }
        } else if (biometricAuthCompanion.getAuthenticationStatus(this) == BiometricManager.BIOMETRIC_SUCCESS) {
            if (isChecked) {
                showFingerprintConsentDialog();
            } else {
                Prefs.setIntPref("FINGERPRINT_ENABLED", 0);
                LockState.lockCallback.onFingerprintDisabled();
            }
        }
    }

    /**
     * Because onCreate turns off decor fitting, content draws under the status bar. This makes the
     * bar transparent and grows the toolbar by the top inset. For example, at density 2.75 with a
     * 66px inset, the height is 154 + 66 = 220px and the top padding is 66px.
     */
    private void applyToolbarInsets(Toolbar toolbar) {
        Window window = getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);

        final PasscodeSettingsActivity activity = this;
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {

            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            toolbar.setPadding(0, systemBars.top, 0, 0);

            // Toolbar height of 56dp plus the status bar inset
            ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            params.height = (int) (56 * activity.getResources().getDisplayMetrics().density) + systemBars.top;
            toolbar.setLayoutParams(params);

            // Returning CONSUMED stops the insets from being passed on to the views below
            // rootView.
            return WindowInsetsCompat.CONSUMED;
        });
    }

    /**
     * finishAffinity closes this task's activities. The launch intent then reopens the app, and
     * its extra marks the start as a relaunch triggered from this screen.
     */
    private void restartApp() {
        ActivityCompat.finishAffinity(this);
        Intent intent = getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("IS_RESTART_TRIGGERED_BY_APPLOCK", true);
        startActivity(intent);
    }

    private void applyTypeface(TextView textView) {
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    /**
     * Called with the delay chosen in RequirePasscodeDialog. It notifies the callback, clears any
     * pending lock check, stores the index and shows the matching label. For example, idx 2 stores
     * WHICH_LOCK_STATUS = 2 and shows the five-minute text.
     */
    @Override
    public void onOptionSelected(int idx) {
        LockState.lockCallback.onLockTimeChanged(idx);

        TextView requirePassocdeMsgTextview = findViewById(R.id.lockInformationMessage);
        LockLifecycleCallbacks.clearPendingLockCheck();
        selectedLockIndex = idx;
        Prefs.setIntPref("WHICH_LOCK_STATUS", idx);
        requirePassocdeMsgTextview.setText((String) lockOptions.get(idx));
        applyTypeface(requirePassocdeMsgTextview);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 101 (turn on) takes effect only when the result code is 201 and PASSCODE_STATUS
        // is 1. TIME_STATS is then reset to -1, the lock callback is notified, and the enabled
        // state is drawn. Any other result leaves everything unchanged.
        if (requestCode == 101) {
            if (resultCode == 201 && data != null) {
                final int error = data.getIntExtra("PASSCODE_STATUS", -1);
                if (1 == error) {
                    Prefs.setLongPref("TIME_STATS", -1);
                    Toast.makeText(this, getResources().getString(R.string.generalsettings_applock_pin_set_success_message), Toast.LENGTH_LONG).show();
                    // Enabling the lock resets hide-from-recents to the platform default: true
                    // from Android O, false before.
                    Prefs.setBooleanPref("HIDE_FROM_RECENTS", Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
                    LockState.lockCallback.onLockEnabled();
                    showPasscodeEnabledState();
                }
            }
        } else if (requestCode == 301) {
            CheckBox fpCheckbox = findViewById(R.id.fingerprintcheckBox);
            fpCheckbox.setClickable(true);
            fpCheckbox.setChecked(false);
        } else if (requestCode == 102) {
            if (data != null) {

                final int forgotPasscodeStatus = data.getIntExtra("FORGOTPASSCODE_STATUS_MESSAGE", -1);
                if (forgotPasscodeStatus == 1) {
                    finishOnForgotPasscode();
                } else {
                    final int error = data.getIntExtra("PASSCODE_STATUS", -1);
                    if (0 == error) {
                        LockState.lockCallback.onLockDisabled();
                        Prefs.setIntPref("WHICH_LOCK_STATUS", 0);
                        Prefs.setIntPref("FINGERPRINT_ENABLED", 0);
                        Toast.makeText(this, getResources().getString(R.string.generalsettings_applock_turned_off_message), Toast.LENGTH_LONG).show();
                        Prefs.setBooleanPref("HIDE_FROM_RECENTS", Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
                        showPasscodeDisabledState();
                    }
                }
            }
        } else if (requestCode == 401) {
            if (data != null) {
                final int forgotPasscodeStatus = data.getIntExtra("FORGOTPASSCODE_STATUS_MESSAGE", -1);
                if (forgotPasscodeStatus == 1) {
                    finishOnForgotPasscode();
                } else {
                    final int error = data.getIntExtra("PASSCODE_STATUS", -1);
                    if (1 == error) {
                        Toast.makeText(this, getResources().getString(R.string.generalsettings_applock_pin_changes_success_message), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if (requestCode == 149) {
            final int forgotPasscodeStatus = Prefs.getIntPrefWithDefault("FORGOTPASSCODE_STATUS_MESSAGE", -1);
            if (forgotPasscodeStatus == 1) {
                finishOnForgotPasscode();
            }
        }

        // Runs for every request code, including ones not matched above.
        hideBelowViews();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        LockTheme lockTheme = LockTheme.getInstance();
        // The theme is applied before super.onCreate and setContentView so the decor and the
        // inflated layout pick it up.
        setTheme(lockTheme.getThemeResId());
        typeface = lockTheme.getTypeface();
        super.onCreate(savedInstanceState);

        // Turns off decor fitting so content draws edge to edge; applyToolbarInsets then adds the
        // status bar height back to the toolbar.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.passcode_settings_activity);

        rootView = findViewById(R.id.rootView);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The order here fixes the indices 0 to 3 used by onOptionSelected and
        // showPasscodeEnabledState. The minute count is passed as a format argument to the
        // one-minute and multi-minute strings.
        lockOptions.add(getResources().getString(R.string.generalsettings_applock_requirepasscode_immediately));
        lockOptions.add(getResources().getString(R.string.generalsettings_applock_requirepasscode_afteroneMinute, "1"));
        lockOptions.add(getResources().getString(R.string.generalsettings_applock_requirepasscode_afterMoreMinutes, "5"));
        lockOptions.add(getResources().getString(R.string.generalsettings_applock_requirepasscode_afterMoreMinutes, "10"));

        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back_arrow_24dp);

        // SRC_ATOP tints the arrow's opaque pixels with the toolbar icon color.
        upArrow.setColorFilter(lockTheme.getToolbarIconColor(), PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(upArrow);

        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(lockTheme.getToolbarTitleColor());

        actionBar.setTitle(getResources().getString(R.string.generalsettings_applock_title));
        int toolbarColor = lockTheme.getToolbarColor();
        lockTheme.getToolbarBackground();
        actionBar.setBackgroundDrawable(new ColorDrawable(toolbarColor));

        final ScrollView settingsScrollview = (ScrollView) findViewById(R.id.settingsScrollview);
        applyToolbarInsets(toolbar);

        settingsScrollview.setBackgroundColor(lockTheme.getBackgroundColor());

        LinearLayout contentCard = findViewById(R.id.content_card);

        // The cast to FrameLayout.LayoutParams needs the card's parent to be a FrameLayout. The
        // card gets 10dp side and bottom margins and a 16dp top margin. The curved background is
        // tinted with the card color, and elevation is set to 0.
        if (AppLock.settingsViewType == SettingsViewType.RoundedCard) {

            contentCard.setBackground(getResources().getDrawable(R.drawable.bg_curved));

            FrameLayout.LayoutParams contentCardLayoutParams = (FrameLayout.LayoutParams) contentCard.getLayoutParams();
            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            contentCardLayoutParams.bottomMargin = Prefs.dpToPx(displayMetrics, 10);
            contentCardLayoutParams.leftMargin = Prefs.dpToPx(displayMetrics, 10);
            contentCardLayoutParams.topMargin = Prefs.dpToPx(displayMetrics, 16);
            contentCardLayoutParams.rightMargin = Prefs.dpToPx(displayMetrics, 10);
            contentCard.setLayoutParams(contentCardLayoutParams);

            contentCard.getBackground().setColorFilter(lockTheme.getCardColor(), PorterDuff.Mode.SRC_ATOP);

            contentCard.setElevation(0);

        }

        TextView warningMessage = (TextView) findViewById(R.id.warningMessage);
        // The attempt limit from LockState is inserted into the warning text as a string.
        warningMessage.setText(getResources().getString(R.string.generalsettings_applock_max_attempts_message, Integer.toString(LockState.getMaxAttempts())));

        applyTypeface(warningMessage);
        warningMessage.setTextColor(lockTheme.getSecondaryTextColor());

        TextView unlockFingerprintMsg = (TextView) findViewById(R.id.unlockUsingFPMessage);
        unlockFingerprintMsg.setText(getResources().getString(R.string.generalsettings_applock_biometric_label_unlockText));
        unlockFingerprintMsg.setTextColor(lockTheme.getSecondaryTextColor());
        applyTypeface(unlockFingerprintMsg);

        TextView turnOnPasscodeButton = (TextView) findViewById(R.id.turnOnPasscode);
        TextView changePasscodeButton = (TextView) findViewById(R.id.changePasscode);
        TextView fingerPrintUnlockButton = (TextView) findViewById(R.id.fingerPrintUnlockText);
        TextView lockInformationText = (TextView) findViewById(R.id.lockInformationText);
        TextView lockInformationMessage = (TextView) findViewById(R.id.lockInformationMessage);

        turnOnPasscodeButton.setText(getResources().getString(R.string.generalsettings_applock_enable_button));
        applyTypeface(turnOnPasscodeButton);
        turnOnPasscodeButton.setTextColor(lockTheme.getPrimaryTextColor());

        changePasscodeButton.setText(getResources().getString(R.string.generalsettings_applock_changePin_button));
        applyTypeface(changePasscodeButton);
        changePasscodeButton.setTextColor(lockTheme.getSecondaryTextColor());


        fingerPrintUnlockButton.setText(getResources().getString(R.string.generalsettings_applock_biometric_unlock_button));
        applyTypeface(fingerPrintUnlockButton);
        fingerPrintUnlockButton.setTextColor(lockTheme.getPrimaryTextColor());

        lockInformationText.setText(getResources().getString(R.string.generalsettings_applock_lock_information));
        applyTypeface(lockInformationText);
        lockInformationText.setTextColor(lockTheme.getPrimaryTextColor());


        // Starts with the "immediately" label. showPasscodeEnabledState replaces it with the
        // stored choice once WHICH_LOCK_STATUS is set.
        lockInformationMessage.setText(getResources().getString(R.string.generalsettings_applock_requirepasscode_immediately));
        applyTypeface(lockInformationMessage);
        lockInformationMessage.setTextColor(lockTheme.getSecondaryTextColor());


        // The enabled state is drawn only when PASSCODE_STATUS is 1. Otherwise
        // showPasscodeDisabledState is not called here, and the rows keep the visibility set in
        // the layout file.
        if (Prefs.getIntPrefWithDefault("PASSCODE_STATUS", -1) == 1) {
            showPasscodeEnabledState();
        }

        LinearLayout lockInformationLayout = (LinearLayout) findViewById(R.id.lockInformation);
        lockInformationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing pref (-1) falls back to 0, so "immediately" is preselected in the
                // dialog.
                int selection = Prefs.getIntPrefWithDefault("WHICH_LOCK_STATUS", -1);
                if (selection == -1) {
                    selection = 0;
                }

                RequirePasscodeDialog dialog = RequirePasscodeDialog.newInstance(selection);
                dialog.show(getSupportFragmentManager(), "LockInformationDialog");
            }
        });

        // The same row turns the lock on or off depending on the stored PASSCODE_STATUS. The
        // chosen number is passed both as the INTENT_STARTED_FROM extra and as the request code
        // that onActivityResult branches on.
        LinearLayout turnOnPasscodeLayout = (LinearLayout) findViewById(R.id.trunOnPasscodeLayout);
        turnOnPasscodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (Prefs.getIntPrefWithDefault("PASSCODE_STATUS", -1) == 1) {
                    intent = new Intent(PasscodeSettingsActivity.this, PasscodeLockActivity.class);
                    intent.putExtra("INTENT_STARTED_FROM", 102);
                    startActivityForResult(intent, 102);
                } else {
                    intent = new Intent(PasscodeSettingsActivity.this, PasscodeLockActivity.class);
                    intent.putExtra("INTENT_STARTED_FROM", 101);
                    startActivityForResult(intent, 101);
                }
            }
        });

        LinearLayout changePasscodeLayout = (LinearLayout) findViewById(R.id.changePasscodeLayout);
        changePasscodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is gated by the passcodeEnabled field, set by the last state drawn, not by
                // the pref.
                if(passcodeEnabled == 1) {
                    Intent intent;
                    intent = new Intent(PasscodeSettingsActivity.this, PasscodeLockActivity.class);
                    intent.putExtra("INTENT_STARTED_FROM", 401);
                    startActivityForResult(intent, 401);
                }
            }
        });

        CheckBox fingerprintCheckBox = (CheckBox) findViewById(R.id.fingerprintcheckBox);
        // A click on the box itself has already toggled it, so the handler reads the new state.
        // The two container rows below toggle the box by hand first, so all three paths pass the
        // state after the toggle.
        fingerprintCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFingerprintToggle(fingerprintCheckBox.isChecked());
            }
        });

        LinearLayout fpSettingLayout = findViewById(R.id.fingerprintsettingView);
        fpSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fingerprintCheckBox.toggle();
                handleFingerprintToggle(fingerprintCheckBox.isChecked());
            }
        });

        RelativeLayout fpSettingLayout1 = findViewById(R.id.fingerprint_checkbox_container);
        fpSettingLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fingerprintCheckBox.toggle();
                handleFingerprintToggle(fingerprintCheckBox.isChecked());
            }
        });
        hideBelowViews();

        // The listener is attached before the setChecked call below. So the initial setChecked
        // writes the value just read back to the pref whenever it differs from the layout's
        // default.
        CheckBox hideCheckBox = (CheckBox) findViewById(R.id.hideRecentsCheckBox);
        hideCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Prefs.setBooleanPref("HIDE_FROM_RECENTS", isChecked);
            }
        });
        // The default is true from Android O and false before.
        hideCheckBox.setChecked(Prefs.getBooleanPref("HIDE_FROM_RECENTS", Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? false : true));
        View hideRecentsLayout = findViewById(R.id.hideFromRecentsLayout);
        // Before Android O the relaunch dialog flips the box. From O on, the row flips it directly
        // and the change listener stores it.
        hideRecentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before Android O the change only applies after a relaunch
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    showRelaunchDialog(hideCheckBox.isChecked(), hideCheckBox);
                } else {
                    hideCheckBox.setChecked(!hideCheckBox.isChecked());
                }
            }
        });
        ((TextView) findViewById(R.id.hideRecentsLabel)).setTextColor(lockTheme.getPrimaryTextColor());
        ((TextView) findViewById(R.id.hideRecentsWarningMessage)).setTextColor(lockTheme.getSecondaryTextColor());
        ((TextView) findViewById(R.id.hideRecentsLabel)).setText(getString(R.string.generalsettings_hide_title));
        ((TextView) findViewById(R.id.hideRecentsWarningMessage)).setText(getString(R.string.generalsettings_hide_warning));
        // The warning is shown only before Android O; otherwise it keeps the layout's visibility.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            findViewById(R.id.hideRecentsWarningMessage).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as a back press, and every other item goes to the
        // superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            onBackPressed();
            return true;
        }
    }

    /**
     * Before the screen pauses, the box is matched to FINGERPRINT_ENABLED so any unconfirmed tick
     * is undone. For example, if the box is ticked and the settings screen opens for enrollment,
     * the pref is still 0 and the box is unchecked.
     */
    @Override
    protected void onPause() {
        CheckBox fpAuthentication = (CheckBox) findViewById(R.id.fingerprintcheckBox);

        if (Prefs.getIntPrefWithDefault("FINGERPRINT_ENABLED", 0) == 1) {
            fpAuthentication.setChecked(true);
        } else
            fpAuthentication.setChecked(false);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // FLAG_SECURE is added only when the lock is not active, and it is never cleared here, so
        // it stays for the rest of the activity's life.
        if (!LockState.isLockActive())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Draws the lock-off state: it sets passcodeEnabled to 0 and dims the change, biometric and
     * lock-information labels. It also hides the biometric, lock-information and hide-from-recents
     * rows with their dividers, and resyncs the hide checkbox with its pref.
     */
    public void showPasscodeDisabledState() {
        TextView turnOnPasscodeButton = (TextView) findViewById(R.id.turnOnPasscode);
        turnOnPasscodeButton.setText(getString(R.string.generalsettings_applock_enable_button));
        applyTypeface(turnOnPasscodeButton);
        turnOnPasscodeButton.setTextColor(LockTheme.getInstance().getPrimaryTextColor());
        passcodeEnabled=0;
        TextView changePasscodeButton = (TextView) findViewById(R.id.changePasscode);
        changePasscodeButton.setTextColor(LockTheme.getInstance().getSecondaryTextColor());


        View fpAboveLine = findViewById(R.id.fingerprintaboveView);
        View fpBelowLine = findViewById(R.id.fingerprintbelowView);
        View lockInformationBelowLine = findViewById(R.id.lockinformatioBelowView);
        LinearLayout fpSettingView = (LinearLayout) findViewById(R.id.fingerprintsettingView);
        LinearLayout lockInformationSettingView = (LinearLayout) findViewById(R.id.lockInformation);
        TextView fingerprintUnlockText = findViewById(R.id.fingerPrintUnlockText);
        TextView lockInformationText = findViewById(R.id.lockInformationText);

        fingerprintUnlockText.setTextColor(LockTheme.getInstance().getSecondaryTextColor());
        lockInformationText.setTextColor(LockTheme.getInstance().getSecondaryTextColor());

        fpAboveLine.setVisibility(View.GONE);
        fpBelowLine.setVisibility(View.GONE);
        fpSettingView.setVisibility(View.GONE);
        lockInformationBelowLine.setVisibility(View.GONE);
        lockInformationSettingView.setVisibility(View.GONE);
        findViewById(R.id.hideFromRecentsLayout).setVisibility(View.GONE);
        findViewById(R.id.hideFromRecentsBelow).setVisibility(View.GONE);
        CheckBox hideRecentsCheckbox = (CheckBox) findViewById(R.id.hideRecentsCheckBox);
        hideRecentsCheckbox.setChecked(Prefs.getBooleanPref("HIDE_FROM_RECENTS", Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? false : true));


    }

    /**
     * Draws the lock-on state. The turn-off label is shown only when LockState.isSettingEnabled
     * returns true. passcodeEnabled becomes 1, which lets the change-passcode row work.
     */
    public void showPasscodeEnabledState() {

        TextView turnOnPasscodeButton = (TextView) findViewById(R.id.turnOnPasscode);
        boolean settingEnable = LockState.isSettingEnabled();
        if(settingEnable) {
            turnOnPasscodeButton.setVisibility(View.VISIBLE);
            turnOnPasscodeButton.setText(getResources().getString(R.string.generalsettings_applock_disable_button));
            applyTypeface(turnOnPasscodeButton);
            turnOnPasscodeButton.setTextColor(LockTheme.getInstance().getPrimaryTextColor());
        }else {
            turnOnPasscodeButton.setVisibility(View.GONE);
        }
        passcodeEnabled=1;
        TextView changePasscodeButton = (TextView) findViewById(R.id.changePasscode);
        changePasscodeButton.setTextColor(LockTheme.getInstance().getPrimaryTextColor());

        View fpAboveLine = findViewById(R.id.fingerprintaboveView);
        View fpBelowLine = findViewById(R.id.fingerprintbelowView);
        View lockInformationBelowLine = findViewById(R.id.lockinformatioBelowView);

        LinearLayout fpSettingView = (LinearLayout) findViewById(R.id.fingerprintsettingView);
        LinearLayout lockInformationSettingView = (LinearLayout) findViewById(R.id.lockInformation);

        TextView fingerprintUnlockText = findViewById(R.id.fingerPrintUnlockText);
        TextView lockInformationText = findViewById(R.id.lockInformationText);

        fingerprintUnlockText.setTextColor(LockTheme.getInstance().getPrimaryTextColor());
        lockInformationText.setTextColor(LockTheme.getInstance().getPrimaryTextColor());

        BiometricAuth.Companion biometricAuthCompanion = BiometricAuth.Companion;
        // If the current biometric status is not among the allowed authenticators, the biometric
        // row and its lower divider are hidden while the upper divider stays visible.
        if (!biometricAuthCompanion.getAllowedAuthenticators().contains(biometricAuthCompanion.getAuthenticationStatus(this))) {

            fpAboveLine.setVisibility(View.VISIBLE);
            fpBelowLine.setVisibility(View.GONE);
            fpSettingView.setVisibility(View.GONE);

        } else {
            fpAboveLine.setVisibility(View.VISIBLE);
            fpBelowLine.setVisibility(View.VISIBLE);
            fpSettingView.setVisibility(View.VISIBLE);
            CheckBox fingerprintCheckbox = findViewById(R.id.fingerprintcheckBox);
            fingerprintCheckbox.setClickable(true);
        }

        lockInformationBelowLine.setVisibility(View.VISIBLE);
        lockInformationSettingView.setVisibility(View.VISIBLE);
        // The hide-from-recents row and its divider are hidden while Prefs.appLockActive is true.
        findViewById(R.id.hideFromRecentsLayout).setVisibility(Prefs.appLockActive ? View.GONE : View.VISIBLE);
        findViewById(R.id.hideFromRecentsBelow).setVisibility(Prefs.appLockActive ? View.GONE : View.VISIBLE);
        // The box reflects FINGERPRINT_ENABLED only when biometrics report success. In every other
        // case it is forced unchecked, without changing the pref.
        if (biometricAuthCompanion.getAuthenticationStatus(this) == BiometricManager.BIOMETRIC_SUCCESS) {
            CheckBox fpAuthentication = findViewById(R.id.fingerprintcheckBox);
            fpAuthentication.setClickable(true);
            if (Prefs.getIntPrefWithDefault("FINGERPRINT_ENABLED", -1) == 1) {
                fpAuthentication.setChecked(true);
            } else
                fpAuthentication.setChecked(false);
        } else {
            CheckBox fpAuthentication = findViewById(R.id.fingerprintcheckBox);
            fpAuthentication.setChecked(false);
        }

        TextView requirePassocdeMsgTextview = (TextView) findViewById(R.id.lockInformationMessage);
        // -1 means no delay has been chosen yet, so the label set in onCreate stays. Any stored
        // value must be 0 to 3 to index lockOptions.
        final int whichLock = Prefs.getIntPrefWithDefault("WHICH_LOCK_STATUS", -1);
        if (whichLock != -1) {
            requirePassocdeMsgTextview.setText((String) lockOptions.get(whichLock));
            applyTypeface(requirePassocdeMsgTextview);
            requirePassocdeMsgTextview.setTextColor(LockTheme.getInstance().getSecondaryTextColor());
        }
    }

    /**
     * Used by every forgot-passcode branch in onActivityResult; it only closes this screen.
     */
    public void finishOnForgotPasscode() {
        this.finish();
    }
}
