/*
 * Shows the analytics consent screen. It picks a theme and locale, draws edge to edge, and binds
 * the switches and email checkbox to SettingViewModel in both directions. View-model LiveData
 * drives group visibility and checked states through observers. User changes go back through
 * change listeners into the view model, which stores them through SettingActionImpl. The theme has
 * to be set before super.onCreate, and setContentView has to run before any lazy view is touched.
 */
package com.zoho.zennonix.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import ixmero.SettingsViewModelFactory
import ixmero.ZennonixTrackingStorage
import com.zoho.zennonix.core.ZennonixModule
import com.zoho.zennonix.core.LocaleContextWrapper
import com.zoho.zennonix.core.R
import app.session.TrackingStateManager
import app.locale2.ThemeHelper

internal class ZennonixAnalyticsSettingsActivity : AppCompatActivity() {

    /**
     * Replaces the configuration locale only when ZennonixModule.locale is non-null; otherwise the
     * incoming configuration passes through unchanged.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        ZennonixModule.locale?.run { overrideConfiguration.locale = this }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context so that resources resolve with the locale chosen by
        // LocaleContextWrapper.
        super.attachBaseContext(LocaleContextWrapper.wrapWithLocale(newBase))
    }

    /**
     * Each lookup runs on first access. All accesses come after setContentView in onCreate; an
     * earlier access would cache null for good.
     */
    private val shareEmailCheckBox by lazy {
        findViewById<AppCompatCheckBox>(R.id.share_email_switch)
    }
    private val shareCrashSwitch by lazy {
        findViewById<SwitchCompat>(R.id.share_crash_switch)
    }
    private val shareStatsSwitch by lazy {
        findViewById<SwitchCompat>(R.id.share_stats_switch)
    }
    private val crashGroup by lazy {
        findViewById<Group>(R.id.crash_group)
    }
    private val userStatsGroup by lazy {
        findViewById<Group>(R.id.user_stats_group)
    }
    private val shareLogsSwitch by lazy {
        findViewById<SwitchCompat>(R.id.share_logs_switch)
    }
    private val logsGroup by lazy {
        findViewById<Group>(R.id.logs_group)
    }

    lateinit var viewModel: SettingViewModel
    /**
     * A new instance is created with each activity and handed to the factory. A retained view
     * model keeps the instance it was first built with.
     */
    private val settingAction: ZennonixTrackingStorage = SettingActionImpl()
    override fun onCreate(savedInstanceState: Bundle?) {
        // A nonzero retryCount is used as a theme resource id. Zero falls back to the built-in
        // settings theme and also calls setTrackingEnabled(false).
        val customTheme = ZennonixModule.retryCount

        if (customTheme != 0) {
            setTheme(customTheme)
            if (ZennonixModule.hasDeviceInfo) ThemeHelper.applyTheme(this)
        } else {
            setTheme(com.zoho.zennonix.core.R.style.ZennonixSettingsTheme)
            TrackingStateManager.setTrackingEnabled(false)
        }

        // setTheme is called before super.onCreate so the chosen theme is in place when views are
        // created and inflated.
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_zennonix_analytics_settings)
        // ViewModelProvider keeps the same SettingViewModel across configuration changes, so its
        // init reads stored state only once for each retained instance.
        viewModel = ViewModelProvider(this, SettingsViewModelFactory(settingAction)).get(SettingViewModel::class.java)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbarBackButton = findViewById<ImageView>(R.id.toolbar_back_action)
        val rootView = findViewById<View>(R.id.root_view)
        TrackingStateManager.onSettingsOpened()
        val windowInsetsController = WindowCompat.getInsetsController(window, rootView)
        val isLight = ZennonixModule.isSdkReady

        windowInsetsController.c(isLight)

        // isNavigationBarContrastEnforced exists only from API 29, so older devices skip this
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }

        // The root view pads its left, right and bottom edges for the navigation bar and keeps its
        // own top padding. The toolbar below handles the status bar.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            v.setPadding(insets.left, v.paddingTop, insets.right, insets.bottom)
            windowInsets
        }

        ViewCompat.setOnApplyWindowInsetsListener(toolbar) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
            v.setPadding(v.paddingLeft, insets.top, v.paddingRight, v.paddingBottom)
            windowInsets
        }

        toolbarBackButton.setOnClickListener {
            finish()
        }

        setSupportActionBar(toolbar)
        supportActionBar!!.w(false)

        // LiveData sends values once the activity is started, which is after the listeners below
        // are attached. So an observed value that changes a checked state also calls back into the
        // view model.
        viewModel.crashGroupVisibility.observe(this, { visibility ->
            crashGroup.visibility = visibility
        })

        viewModel.userStatsVisibility.observe(this, { visibility ->
            userStatsGroup.visibility = visibility
        })
        viewModel.logsGroupVisibility.observe(this, { visibility ->
            logsGroup.visibility = visibility
        })
        viewModel.emailEnabled.observe(this, { value ->
            shareEmailCheckBox.isChecked = value
        })
        viewModel.crashEnabled.observe(this, { value ->
            shareCrashSwitch.isChecked = value
        })
        viewModel.statsEnabled.observe(this, { value ->
            shareStatsSwitch.isChecked = value
        })
        viewModel.logsEnabled.observe(this, { value ->
            shareLogsSwitch.isChecked = value
        })

        // Each listener forwards the user's change. The three consent listeners make the view
        // model rebuild and store the combined tracking state, while the logs listener only
        // updates the opt-out flag.
        shareEmailCheckBox.setOnCheckedChangeListener { _, value ->
            viewModel.setEmailConsent(value)
        }
        shareCrashSwitch.setOnCheckedChangeListener { _, value ->
            viewModel.setCrashConsent(value)
        }
        shareStatsSwitch.setOnCheckedChangeListener { _, value ->
            viewModel.setStatsConsent(value)
        }
        shareLogsSwitch.setOnCheckedChangeListener { _, value ->
            viewModel.setLogsEnabled(value)
        }
    }
}
