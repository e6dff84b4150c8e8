/*
 * Shows three switches bound to the current analytics state and turns each change into a
 * ZAnalytics call. showState reads that state again and sets every switch, along with the
 * visibility of the crash and email rows. It runs once after the layout is set, and again after
 * each change to usage statistics, because enabling or disabling changes what the other rows show.
 */
package com.zoho.zanalytics;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.zoho.zanalytics.databinding.ActivityZanalyticsSettingsBinding;

/**
 * The user's analytics choices for the current user: share usage statistics, send crash reports,
 * and include the email id (off means anonymous). The rows below usage statistics show only while
 * it is on. An int extra "theme" sets the theme.
 */
public class ZAnalyticsSettings extends AppCompatActivity {

    private ActivityZanalyticsSettingsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and before inflation so that the views take it. A
        // value of 0, the default when there is no extra, keeps the manifest theme.
        int theme = getIntent().getIntExtra("theme", 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        binding = ActivityZanalyticsSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // This runs before any listener is attached, so setting the first checked states calls no
        // ZAnalytics method.
        showState();
        binding.shareStatsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ZAnalytics.enable(getApplication());
                } else {
                    ZAnalytics.disable(getApplication());
                }
                // All listeners are attached by now, so when showState's setChecked calls change
                // the crash or email switch, those switches' listeners run too.
                showState();
            }
        });
        binding.shareCrashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ZAnalytics.reportCrashForCurrentUser();
                } else {
                    ZAnalytics.dontReportCrashForCurrentUser();
                }
            }
        });
        binding.shareEmailSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ZAnalytics.getUserInstance().trackWithEmailId();
                } else {
                    ZAnalytics.getUserInstance().trackAnonymously();
                }
            }
        });
    }

    private void showState() {
        boolean enabled = ZAnalytics.isEnabled();
        UInfo user = UInfoProcessor.getUInfo();
        binding.shareStatsSwitch.setChecked(enabled);
        binding.shareCrashSwitch.setChecked(ZAnalytics.getCrashReportingStatusForCurrentUser());
        // The switch is on only for a current user stored with anonymous "false". No user, or any
        // other value, shows it off.
        binding.shareEmailSwitch.setChecked(user != null && "false".equals(user.getAnonymous()));
        binding.crashReport.setVisibility(enabled ? android.view.View.VISIBLE : android.view.View.GONE);
        // The email row needs usage statistics on and a current user. The crash row needs only
        // usage statistics.
        binding.includeEmail.setVisibility(enabled && user != null ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}
