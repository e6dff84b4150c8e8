/*
 * Privacy settings screen that loads per-user flags into switches and writes each change back,
 * logging it to analytics. Encryption and account closure go through a shared confirmation dialog.
 * Its buttons call onPositiveClick or onOptionNegative with a dialog_from code: 1 for the
 * anonymous-details prompt, 2 for encryption and 3 for closing the account. A confirmed encryption
 * change opens the data encryption screen and sets a flag. That flag is kept across recreation and
 * returned to the caller on back. Closing the account runs a sign-in flow, then signs the user out
 * and restarts at the login screen.
 */
package com.zoho.support.module.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import app.department.TextSelectionPrefs;
import app.core3.WafManager;
import app.database.DatabasePassphraseManager;
import app.locale2.EdgeToEdgeUtils;
import app.support.session.ActivityCallbacks;

import com.zoho.applock.PasscodeSettingsActivity;
import com.zoho.applock.Prefs;
import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;
import com.zoho.support.SSOLoginActivity;
import com.zoho.support.helper.Features;
import com.zoho.support.module.settings.encryption.DataEncryptionActivity;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.OAuthHelper;
import com.zoho.support.view.VTextView;
import com.zoho.support.workers.BackgroundWorkScheduler;

import media.AgentCache;

import analytics.Analytics;

public class PrivacySettingsActivity extends BaseToolbarActivity  implements ActionDialogFragment.DialogActionListener, SignOutHelper.SignOutListener {
  SwitchCompat userDetailsSwitch, crashDetailsSwitch, clipTextSwitch,pushNotificationSwitch, encryptionSwitch;
  RelativeLayout appLockLayout, sendAnonymousLayout, openSourceLicenseLayout, termsOfServiceLayout,privacyPolicyLayout, pushNotificationLayout, removeAccountLayout;
  VTextView appLockStatus;
  CheckBox anonymousCheckBox;
  /**
   * Current user's id, appended to every preference key read or written here, so the settings are
   * stored per user.
   */
  String userId;
  /**
   * Last anonymous-details dialog, cancelled by the dialog button handlers.
   */
  DialogFragment dialogFragment;
  View.OnClickListener anonymousClickListener;
  /**
   * Set once an encryption change is confirmed and never cleared; saved across recreation and
   * returned to the caller on back.
   */
  private boolean dbEncryptionStatusChanged = false;
  private View rootView;

  /**
   * Receives the outcome of the sign-in flow started for closing the account. A result logs the
   * event and signs the user out; errors other than code 4 are logged and leave the session as is.
   */
  ActivityCallbacks closeAccountCallback = new ActivityCallbacks() {
    @Override
    public void onReady() {
    }

    @Override
    public void onResult(Bundle result) {
      Analytics.logEvent(1078);
      resetSession();
    }

    @Override
    public void onError(int code, String message) {
      if (code != 4) {
        Analytics.logEvent(1079);
        AppUtils.writeLog("closeAccount : "+code);
      }
    }
  };

  @Override
  protected void onNavigationClick(View v) {
    onBackPressed();
  }

  /**
   * Cancel-side button for each dialog_from code. For 1 it stores that anonymous details are off;
   * for 2 it flips the switch back, because the tap had already toggled it before the dialog; for
   * 3 it only dismisses.
   */
  @Override
  public void onOptionNegative(int fromWhere) {
    if (fromWhere == 1) {//From Dialog
      anonymousCheckBox.setChecked(false);
      AppUtils.setUserBoolean("isAnonymousDetailsEnabled" + userId, false);
      Analytics.logSettingsChange();
      if (dialogFragment != null) {
        dialogFragment.getDialog().cancel();
      }
    } else if(fromWhere == 2){//Encryption alert
      boolean isDBEncryptionEnabled = encryptionSwitch.isChecked();
      encryptionSwitch.setChecked(!isDBEncryptionEnabled);
      // isDBEncryptionEnabled is the toggled state being undone, so a cancelled enable logs 656
      // and a cancelled disable logs 659.
      int eventCode = isDBEncryptionEnabled ? 656 : 659;
      Analytics.logEvent(eventCode);
    } else if(fromWhere == 3){//Close account alert
      if (dialogFragment != null) {
        dialogFragment.getDialog().cancel();
      }
    }
  }

  @Override
  public void onNeutralClick(int fromWhere) {
  }

  /**
   * Confirm-side counterpart of onOptionNegative; for code 2 the switch already shows the
   * requested state, which is passed on as whether to encrypt.
   */
  @Override
  public void onPositiveClick(int fromWhere) {
    if (fromWhere == 1) { //From Dialog
      anonymousCheckBox.setChecked(true);
      AppUtils.setUserBoolean("isAnonymousDetailsEnabled" + userId, true);
      Analytics.logSettingsChange();
      if (dialogFragment != null) {
        dialogFragment.getDialog().cancel();
      }
    } else if(fromWhere == 2){
      if(!dbEncryptionStatusChanged){
        dbEncryptionStatusChanged = true;
      }
      openDataEncryption(encryptionSwitch.isChecked());
    } else if(fromWhere == 3){
      Analytics.logEvent(1077);
      // The sign-in result arrives in closeAccountCallback, which then signs the user out.
      OAuthHelper.INSTANCE.startSignInFlow(this, closeAccountCallback);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {
    super.onPointerCaptureChanged(hasCapture);
  }

  /**
   * Re-reads the app lock status and notification permission, since the passcode screen or system
   * settings may have changed them while this screen was hidden. The compact layout skips the
   * notification part because that row is hidden there.
   */
  @Override
  protected void onResume() {
    super.onResume();
    appLockStatus.setText(getAppLockStatusText());
    if (!shouldUseCompactLayout()) {
      onSettingsReturned();
      pushNotificationSwitch.setChecked(AppUtils.canSendNotifications());
    }
  }

  /**
   * Always returns RESULT_OK with whether an encryption change was confirmed, so the caller gets
   * false when nothing changed; toolbar navigation also ends up here.
   */
  @Override
  public void onBackPressed() {
    Intent returnIntent = new Intent();
    returnIntent.putExtra("isDBEncryptionStatusChanged", dbEncryptionStatusChanged);
    setResult(RESULT_OK, returnIntent);
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_privacy_settings);
    EdgeToEdgeUtils.applyHorizontalPadding(findViewById(R.id.settings_scroll_view));
    setupToolbarWithNavigation(findViewById(R.id.common_toolbar), getResources().getString(R.string.title_privacy_activity), R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow);
    rootView = findViewById(R.id.rootView);

    appLockLayout = (RelativeLayout) findViewById(R.id.settings_app_lock_layout);
    sendAnonymousLayout = (RelativeLayout) findViewById(R.id.settings_send_anonymous_layout);
    openSourceLicenseLayout = (RelativeLayout) findViewById(R.id.settings_open_source_license_layout);
    termsOfServiceLayout = (RelativeLayout) findViewById(R.id.settings_terms_of_service_layout);
    privacyPolicyLayout = (RelativeLayout) findViewById(R.id.settings_privacy_policy_layout);

    userDetailsSwitch = (SwitchCompat) findViewById(R.id.settings_send_user_details_switch);
    crashDetailsSwitch = (SwitchCompat) findViewById(R.id.settings_send_crash_details_switch);
    anonymousCheckBox = (CheckBox) findViewById(R.id.settings_send_anonymous_check_box);
    ((VTextView) findViewById(R.id.settings_send_anonymous_description)).set(getString(R.string.settings_send_crash_reports_with_minimal_details_description, getString(R.string.app_name)));
    clipTextSwitch = (SwitchCompat) findViewById(R.id.settings_clip_text_switch);
    appLockStatus = (VTextView) findViewById(R.id.settings_app_lock_status);
    appLockStatus.setText(getAppLockStatusText());
    pushNotificationSwitch  = (SwitchCompat) findViewById(R.id.settings_push_notification_switch);
    encryptionSwitch = (SwitchCompat) findViewById(R.id.settings_encryption_switch);
    pushNotificationLayout = (RelativeLayout) findViewById(R.id.push_notification_layout);
    removeAccountLayout = (RelativeLayout) findViewById(R.id.remove_account_layout);

    ((VTextView) findViewById(R.id.remove_account_description)).set(getString(R.string.close_account_desc, getString(R.string.app_name)));
    // With a custom app name the close-account row is hidden and gets no click handler.
    if (AppConstants.useCustomAppName) {
      removeAccountLayout.setVisibility(View.GONE);
    } else {
      removeAccountLayout.setOnClickListener(this::showCloseAccountDialog);
    }

    appLockLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(PrivacySettingsActivity.this, PasscodeSettingsActivity.class);
        startActivity(intent);
      }
    });


    // These two start from live state rather than stored prefs: the notification permission and
    // whether the database is currently encrypted.
    pushNotificationSwitch.setChecked(AppUtils.canSendNotifications());
    encryptionSwitch.setChecked(DatabasePassphraseManager.isDataEncrypted(this));

    openSourceLicenseLayout.setOnClickListener(openSourceLicenseClickListener);
    termsOfServiceLayout.setOnClickListener(termsClickListener);
    privacyPolicyLayout.setOnClickListener(privacyPolicyClickListener);

    userId = AgentCache.INSTANCE.getCurrentUserZuid();
    // A missing key reads as true, so a new user starts with all three reporting options on.
    boolean sendUserDetails = AppUtils.getUserBooleanOrDefault("isDiagnosticDetailsEnabled" + userId, true);
    boolean sendCrashDetails = AppUtils.getUserBooleanOrDefault("isCrashDetailsDetailsEnabled" + userId, true);
    boolean sendAnonymous = AppUtils.getUserBooleanOrDefault("isAnonymousDetailsEnabled" + userId, true);

    userDetailsSwitch.setChecked(sendUserDetails);
    crashDetailsSwitch.setChecked(sendCrashDetails);
    anonymousCheckBox.setChecked(sendAnonymous);

    Analytics.logPrivacySettings(sendAnonymous, sendUserDetails, sendCrashDetails);

    userDetailsSwitch.callOnClick();

    boolean isTextSelectable = AppUtils.getUserBooleanOrDefault("permissionToSelectText" + userId, true);
    clipTextSwitch.setChecked(isTextSelectable);
    // Applies the stored choice at once, so text selection matches the switch even before any tap.
    TextSelectionPrefs.setTextSelectable(getBaseContext(), isTextSelectable);

    if (shouldUseCompactLayout()) {
      pushNotificationLayout.setVisibility(View.GONE);
    }

    // In this region the anonymous option is not offered; it is forced on and logged each time the
    // screen opens.
    if (AppUtils.isAeRegion()) {
      sendAnonymousLayout.setVisibility(View.GONE);
      AppUtils.setUserBoolean("isAnonymousDetailsEnabled" + userId, true);
      Analytics.logSettingsChange();
    } else {
      // With both detail options off, the anonymous checkbox starts dimmed and inert, as the
      // switch listeners below would leave it.
      if (!sendCrashDetails && !sendUserDetails) {
        disableAnonymousSendUi();
      }
    }

    // Click listeners run after the switch has toggled, so isChecked is the new value that gets
    // stored. The anonymous row is then enabled, or disabled when both detail switches are off.
    userDetailsSwitch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AppUtils.setUserBoolean("isDiagnosticDetailsEnabled" + userId, userDetailsSwitch.isChecked());
        Analytics.logSettingsChange();
        if (!crashDetailsSwitch.isChecked() && !userDetailsSwitch.isChecked()) {
          disableAnonymousSendIfNoDetails(PrivacySettingsActivity.this);
        } else {
          enableAnonymousSendIfDetails(PrivacySettingsActivity.this);
        }
      }
    });

    crashDetailsSwitch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AppUtils.setUserBoolean("isCrashDetailsDetailsEnabled" + userId, crashDetailsSwitch.isChecked());
        Analytics.logSettingsChange();
        if (!crashDetailsSwitch.isChecked() && !userDetailsSwitch.isChecked()) {
          disableAnonymousSendIfNoDetails(PrivacySettingsActivity.this);
        } else {
          enableAnonymousSendIfDetails(PrivacySettingsActivity.this);
        }
      }
    });

    // Turning the checkbox off asks for confirmation with code 1, and the dialog buttons decide
    // the stored value; turning it on is stored at once.
    anonymousClickListener  = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!anonymousCheckBox.isChecked()) {
          showAnonymousAlert(PrivacySettingsActivity.this, 1, getString(R.string.send_anonymously_alert_title), getString(R.string.send_anonymously_alert_description));
        } else {
          anonymousCheckBox.setChecked(true);
          AppUtils.setUserBoolean("isAnonymousDetailsEnabled" + userId, true);
          Analytics.logSettingsChange();
        }
      }
    };

    anonymousCheckBox.setOnClickListener(anonymousClickListener);

    clipTextSwitch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Cut and copy are disabled exactly when text selection is off; the session flag, the
        // selection pref and the per-user key are updated together.
        AppConstants.INSTANCE.getSessionManager().setCutCopyDisabled(!clipTextSwitch.isChecked());
        TextSelectionPrefs.setTextSelectable(getBaseContext(), clipTextSwitch.isChecked());
        AppUtils.setUserBoolean("permissionToSelectText" + userId, clipTextSwitch.isChecked());
      }
    });

    pushNotificationSwitch.setOnClickListener(this::onPushNotificationToggled);

    encryptionSwitch.setOnClickListener(this::onEncryptionToggled);

    // This expression evaluates to false, so only the feature flag decides whether the crash
    // details row is hidden.
    boolean setupAnalytics = "withAnalytics".matches("withoutAnalytics");
    boolean isAnalyticsFeatureEnabled = WafManager.INSTANCE.isFeatureEnabled(Features.ZENNONIX);
    if (setupAnalytics || !isAnalyticsFeatureEnabled) {
      //Hide the crash details option when analytics is unavailable.
      findViewById(R.id.crash_details_option_container).setVisibility(View.GONE);
    }

    // Restores the confirmed-encryption flag after recreation, pairing with onSaveInstanceState.
    if (savedInstanceState != null) {
      dbEncryptionStatusChanged = savedInstanceState.getBoolean("isDBEncryptionStatusChanged", false);
    }
  }

  /**
   * Asks for notifications to match the switch, then resets the switch from the real permission,
   * so a refused request leaves it off.
   */
  private void onPushNotificationToggled(View v) {
    ensureNotificationsEnabled(pushNotificationSwitch.isChecked(), rootView);
    // Set the push notification switch based on what happened in the above method
    pushNotificationSwitch.setChecked(AppUtils.canSendNotifications());
  }

  /**
   * Runs after the switch has toggled. When isDownloadRunning reports false, a message is shown
   * and the toggle is undone without a dialog.
   */
  private void onEncryptionToggled(View v) {
    if (!BackgroundWorkScheduler.isDownloadRunning()) {
      AttachmentUtils.INSTANCE.showToast(getString(R.string.encryption_downloading_msg));
      encryptionSwitch.setChecked(!encryptionSwitch.isChecked());
      return;
    }
    // The dialog's wording follows the new state. Enabling shows an encrypt title, summary and
    // action; disabling shows only a decrypt message and action.
    if(v instanceof SwitchCompat){
      SwitchCompat encryptionSwitch = (SwitchCompat) v;
      boolean isDBEncryptionEnabled = encryptionSwitch.isChecked();
      Bundle bundle = new Bundle();
      if(isDBEncryptionEnabled) {
        bundle.putString("dialog_builder_title", getString(R.string.alert_encrypt_title));
        bundle.putString("dialog_content", getString(R.string.alert_encrypt_summary));
        bundle.putString("positive_content", getString(R.string.action_encrypt));
      } else {
        bundle.putString("dialog_content", getString(R.string.alert_decrypt_title));
        bundle.putString("positive_content", getString(R.string.action_decrypt));
      }
      bundle.putString("negative_content", getString(R.string.common_cancel));
      bundle.putInt("dialog_button_count", 2);
      bundle.putInt("dialog_from", 2);
      ActionDialogFragment actionDialogFragment = ActionDialogFragment.newInstance(bundle);
      // Not cancelable, so the switch is settled only by one of the two buttons.
      actionDialogFragment.setCancelable(false);
      actionDialogFragment.setListener(PrivacySettingsActivity.this);
      int eventCode = isDBEncryptionEnabled ? 648 : 657;
      Analytics.logEvent(eventCode);
      // Showing a fragment after state is saved would throw IllegalStateException, so the dialog
      // is skipped then.
      if (!getSupportFragmentManager().isStateSaved()) {
        actionDialogFragment.show(getSupportFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
      }
    }
  }

  /**
   * Listeners for the three link rows; the two web pages pass their address through
   * transformUrlDomain before opening.
   */
  View.OnClickListener openSourceLicenseClickListener = this::openOpenSourceLicenses;
  View.OnClickListener termsClickListener = this::openTerms;
  View.OnClickListener privacyPolicyClickListener = this::openPrivacyPolicy;

  private void openOpenSourceLicenses(View view) {
    startActivity(new Intent(this, OpenSourceLicenseActivity.class));
  }
  private void openTerms(View view) {
    openUrlInBrowser(OAuthHelper.INSTANCE.transformUrlDomain("https://www.company.example/terms.html", this));
  }
  private void openPrivacyPolicy(View view) {
    openUrlInBrowser(OAuthHelper.INSTANCE.transformUrlDomain("https://www.company.example/privacy.html", this));
  }

  /**
   * Confirmation for closing the account; the proceed button leads to onPositiveClick with code 3.
   */
  private void showCloseAccountDialog(View v) {
    Bundle bundle = new Bundle();
    bundle.putString("dialog_builder_title", getString(R.string.common_close_account));
    bundle.putString("dialog_content", getString(R.string.common_close_account_alert));
    bundle.putString("positive_content", getString(R.string.common_proceed));
    bundle.putString("negative_content", getString(R.string.common_cancel));
    bundle.putInt("dialog_button_count", 2);
    bundle.putInt("dialog_from", 3);
    ActionDialogFragment actionDialogFragment = ActionDialogFragment.newInstance(bundle);
    actionDialogFragment.setCancelable(false);
    actionDialogFragment.setListener(PrivacySettingsActivity.this);
    if (!getSupportFragmentManager().isStateSaved()) {
      actionDialogFragment.show(getSupportFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
    }
  }

  /**
   * Builds the text from two lock prefs: getLockStatus(1) equal to 1 means on, and
   * getLockStatus(2) picks the delay suffix by index 0 to 3. Example: status 1 and delay 2 give
   * the on label, ", " and the 5-minute label. A delay outside 0 to 3 leaves only the on label and
   * the separator. Any status other than 1 gives the off label.
   */
  public String getAppLockStatusText() {
    String appLockText = "";
    int lockStatus = Prefs.getLockStatus(1);
    if (lockStatus == 1) {
      appLockText = getString(R.string.app_lock_status_on) + ", ";
      int delayTime = Prefs.getLockStatus(2);
      switch (delayTime) {
        case 0:
          appLockText += getString(R.string.app_lock_immediately);
          break;
        case 1:
          appLockText += getString(R.string.app_lock_afetr_1_minutes);
          break;
        case 2:
          appLockText += getString(R.string.app_lock_afetr_5_minutes);
          break;
        case 3:
          appLockText += getString(R.string.app_lock_afetr_10_minutes);
          break;
      }
    } else {
      appLockText = getString(R.string.app_lock_status_off);
    }
    return appLockText;
  }

  /**
   * Wraps the view intent in a chooser; if nothing can handle it, a toast with duration 1 says no
   * browser is available.
   */
  private void openUrlInBrowser(String url) {
    try {
      Uri address = Uri.parse(url);
      Intent browserIntent = new Intent(Intent.ACTION_VIEW, address);
      Intent chooser = Intent.createChooser(browserIntent, getString(R.string.choose_browser));
      startActivity(chooser);
    } catch (ActivityNotFoundException e) {
      AttachmentUtils.INSTANCE.showToastWithDuration(getString(R.string.no_browser), 1);
      e.printStackTrace();
    }
  }

  /**
   * Static forwarders called from the anonymous listener classes with the outer activity instance.
   */
  private static void disableAnonymousSendIfNoDetails(PrivacySettingsActivity activity) {
    activity.disableAnonymousSendUi();
  }

  private static void enableAnonymousSendIfDetails(PrivacySettingsActivity activity) {
    activity.enableAnonymousSendUi();
  }

  /**
   * Dims the row to 0.7 alpha and removes the click listeners, so the stored anonymous value
   * cannot change while both detail options are off.
   */
  private void disableAnonymousSendUi() {
    sendAnonymousLayout.setAlpha(0.7f);
    anonymousCheckBox.setAlpha(0.7f);
    anonymousCheckBox.setTextColor(getResources().getColor(R.color.settings_tertiary_text_color));
    anonymousCheckBox.setEnabled(false);
    anonymousCheckBox.setOnClickListener(null);
    sendAnonymousLayout.setOnClickListener(null);
    anonymousCheckBox.setBackground(null);
  }

  /**
   * Notifications are cancelled before sign-out; SignOutHelper reports completion through
   * onSignOutComplete.
   */
  private void resetSession() {
    AppUtils.cancelNotifications();
    new SignOutHelper(this).signOut();
  }

  /**
   * Undoes disableAnonymousSendUi: restores full opacity, colour and background and reattaches
   * anonymousClickListener.
   */
  private void enableAnonymousSendUi() {
    sendAnonymousLayout.setAlpha(1f);
    anonymousCheckBox.setAlpha(1f);
    anonymousCheckBox.setTextColor(getResources().getColor(R.color.privacy_settings_text_color_primary));
    sendAnonymousLayout.setBackgroundResource(R.color.privacy_settings_send_anonymous_bg);
    anonymousCheckBox.setEnabled(true);
    anonymousCheckBox.setOnClickListener(anonymousClickListener);
  }

  /**
   * Resets night mode to off and clears the task, so the login screen is the only one left; an
   * IllegalStateException raised here is ignored.
   */
  @Override
  public void onSignOutComplete(final boolean success) {
    try {
      AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
      Intent loginIntent = new Intent(this, SSOLoginActivity.class);
      loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
              | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(loginIntent);
      finishAffinity();
    } catch(IllegalStateException e) {
    }
  }

  /**
   * Keeps the dialog in dialogFragment so the button handlers can cancel it; button labels and
   * count are set only for code 1.
   */
  private void showAnonymousDialog(int fromWhere, String dialogBuilderTitle, String dialogContent) {
    Bundle bundle = new Bundle();
    bundle.putString("dialog_builder_title", dialogBuilderTitle);
    bundle.putString("dialog_content", dialogContent);
    bundle.putInt("dialog_from", fromWhere);
    if (fromWhere == 1) {
      bundle.putString("positive_content", getString(R.string.settings_send_anonymous_details_label));
      bundle.putString("negative_content", getString(R.string.send_anonymously_alert_include_email_address));
      bundle.putInt("dialog_button_count", 2);
    }
    ActionDialogFragment actionDialogFragment = ActionDialogFragment.newInstance(bundle);
    dialogFragment = actionDialogFragment;
    actionDialogFragment.setListener(PrivacySettingsActivity.this);
    dialogFragment.setCancelable(false);
    dialogFragment.show(getSupportFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
  }

  private static void showAnonymousAlert(PrivacySettingsActivity activity, int fromWhere, String dialogBuilderTitle, String dialogContent) {
    activity.showAnonymousDialog(fromWhere, dialogBuilderTitle, dialogContent);
  }

  /**
   * isEncryptionOn is the switch state the user confirmed; DataEncryptionActivity is started with
   * request code 1 and told whether to encrypt or decrypt.
   */
  private void openDataEncryption(boolean isEncryptionOn) {
    int eventCode = isEncryptionOn ? 649 : 658;
    Analytics.logEvent(eventCode);
    Intent dataEncryptionIntent = new Intent(this, DataEncryptionActivity.class);
    dataEncryptionIntent.putExtra("isEncryptionRequired", isEncryptionOn);
    startActivityForResult(dataEncryptionIntent, 1);
  }

  /**
   * Saves the confirmed-encryption flag so onCreate can restore it.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("isDBEncryptionStatusChanged", dbEncryptionStatusChanged);
  }
}
