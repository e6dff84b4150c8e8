/*
 * Hosts a notification troubleshooting screen: onCreate gets the view model, has it set up a
 * troubleshooting manager, registers built-in and two app-defined checkpoints plus a listener,
 * then shows the manager's view inside a Compose scaffold. TicketCheckpoint and
 * TaskReviewCheckpoint read preferences through the activity's view model and turn them into a
 * status. Results come back through the listener, whose reportCustomStatus stores the preferences
 * and sets notificationState to true. That enables the feedback button and lets leaving skip the
 * cancel dialog. Back presses and toolbar navigation call startLoading, and isLoading decides
 * whether CancelTroubleShoot is composed.
 */
package com.zoho.support.module.settings.notificationTroubleShoot

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.ViewModelProvider
import checkpoint.ui.DoNotDisturbStatus
import app.colors.RoundedDialog
import app.colors.SearchableToolbar
import com.zoho.fenritra.entities.CheckpointStatus
import com.zoho.fenritra.entities.FCMPriority
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.module.notification.notificationPreferences.ui.NotificationPreferencesActivity
import com.zoho.support.module.settings.SettingsActivity
import com.zoho.support.module.settings.feedback.FeedbackActivity
import com.zoho.support.module.settings.feedback.FeedbackDataProvider
import com.zoho.support.util.AppUtils
import com.zoho.support.util.FontManager2
import apptheme.AppTheme
import fenritra.diagnose.Checkpoint
import diagnostics.DiagnosticsReport
import listener.TroubleShootInitListener
import media.AgentCache
import app.provider.AppProviders
import theme.flux.FluxComposeTheme
import app.troubleshoot.CheckpointDescriptions
import app.troubleshoot.CheckpointItem
import app.troubleshoot.NotificationTroubleshootStrings
import app.troubleshoot.TroubleshootDescriptions
import app.troubleshoot.TroubleshootListener
import usecase.UseCaseExecutor
import app.troubleshoot2.TroubleShootSingletons
import app.troubleshoot2.TroubleShootViewModel
import app.troubleshoot2.TroubleShootViewModelFactory

class TroubleShootNotificationActivity : BaseToolbarActivity() {

    override fun onNavigationClick(view: View) {
        TODO("Not yet implemented")
    }

    /**
     * Read by the nested checkpoint classes through their activity reference, so it must be
     * assigned before any checkpoint runs; onCreate assigns it before creating them.
     */
    lateinit var viewModel: TroubleShootViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider returns the existing view model after a configuration change, so the
        // factory only builds one the first time, while initTroubleshooter runs again on every
        // onCreate with the new activity.
        val factory = TroubleShootViewModelFactory(
            AppProviders.UseCaseProvider.provideRefreshNotificationPreferences(),
            UseCaseExecutor.getInstance()
        )
        viewModel = ViewModelProvider(this, factory).get(TroubleShootViewModel::class.java)
        viewModel.initTroubleshooter(
            activity = this,
            listener = TroubleShootInitListener(),
            fontFamily = FontManager2.fluxFontManager.getFontFamily()
        )
        // Throws a NullPointerException if the view model has no manager after initTroubleshooter,
        // even when isInitialized is false, because this runs before that check.
        val troubleshoot = viewModel.troubleshootManager!!
        // Read once here; the same captured value later decides whether LaunchedEffect starts the
        // troubleshooter.
        val isInitialized = viewModel.isInitialized
        if (isInitialized) {
            // These keys must match exactly the keys given to TicketCheckpoint and
            // TaskReviewCheckpoint below, since setCheckpoints only lists them by key and
            // addCustomCheckpoints supplies their behaviour.
            val newTicketNotificationCheckpoint =
                Checkpoint.Companion.customCheckpoint("new_ticket_notification_checkpoint")
            val taskReminderNotificationCheckpoint =
                Checkpoint.Companion.customCheckpoint("task_review_notification_checkpoint")
            troubleshoot.setCheckpoints(
                // Built-in checkpoints from library
                Checkpoint.NetworkCheck,
                Checkpoint.SystemNotifications,
                Checkpoint.InAppNotification,
                Checkpoint.NotificationChannels,
                Checkpoint.BatteryOptimization,
                Checkpoint.DataSaver,
                Checkpoint.DoNotDisturb,
                // App-defined checkpoints
                newTicketNotificationCheckpoint,
                taskReminderNotificationCheckpoint
            )
            // 1000 is passed as the manager's default loading time.
            troubleshoot.setDefaultLoadingTime(1000)
            val ticketCheckpoint = TicketCheckpoint(
                "new_ticket_notification_checkpoint", this
            )
            troubleshoot.addCustomCheckpoints(ticketCheckpoint)
            val taskCheckpoint = TaskReviewCheckpoint(
                "task_review_notification_checkpoint", this
            )
            troubleshoot.addCustomCheckpoints(taskCheckpoint)
            // These statuses are handed to the manager as fixed values for the battery
            // optimization and Do Not Disturb checks.
            troubleshoot.setStatuses(
                batteryOptimizationStatus = CheckpointStatus.Failure,
                dndStatus = DoNotDisturbStatus(CheckpointStatus.Warning, true)
            )
            troubleshoot.setFcmPriority(FCMPriority.HIGH)
        }

        // Registered whether or not initialisation succeeded.
        troubleshoot.setListener(object : TroubleshootListener {
            // Reports 50 before reading a per-user flag whose key is
            // "allowPushNotificationSettings" followed by the current user's id; an unset flag
            // defaults to false and so gives Failure.
            override suspend fun runCheckAsync(onProgressUpdate: suspend (Int) -> Unit): CheckpointStatus {
                onProgressUpdate(50)
                val check = AppUtils.getUserBooleanOrDefault(
                    "allowPushNotificationSettings" + AgentCache.getCurrentUserZuid(),
                    false
                )
                return if (check) {
                    CheckpointStatus.Success
                } else {
                    CheckpointStatus.Failure
                }
            }

            // Only Failure and Warning open the settings screen, with an extra asking it to scroll
            // to the push notification section; Success does nothing.
            override fun reportStatus(status: CheckpointStatus) {
                if (status == CheckpointStatus.Failure || status == CheckpointStatus.Warning) {
                    val settingsActivity = Intent(applicationContext, SettingsActivity::class.java)
                    settingsActivity.putExtra("SCROLL_TO_PUSH_NOTIFICATION", true)
                    startActivity(settingsActivity)

                }

            }

            // The default behaviour runs first, then the app reacts to the collected custom
            // statuses.
            override fun reportCustomStatus(
                status: Map<String, CheckpointStatus>,
                override: Boolean
            ) {
                super.reportCustomStatus(status, override)
                // True when no status is NotCompleted, which also holds for an empty map; Success,
                // Warning and Failure all count as done.
                val allNonNullSuccess = status.values.none { it == CheckpointStatus.NotCompleted }
                // Only a report that is not an override and has every check finished stores the
                // preferences and enables the feedback button; the state writes are posted to the
                // UI thread.
                if (!override && allNonNullSuccess) {
                    runOnUiThread {
                        viewModel.setPreferences(status)
                        viewModel.notificationState.value = true
                    }
                }
            }
        })
        // Only battery optimization gets custom texts: Success shows the enabled string, Failure
        // the disabled string and Warning an empty string.
        val desc = getString(R.string.enabled)
        val disabledDesc = getString(R.string.disabled)
        val checkPointDescriptions = CheckpointDescriptions(
            success = desc,
            failure = disabledDesc,
            warning = ""
        )
        val customTroubleshootDesc = TroubleshootDescriptions(
            batteryOptimization = checkPointDescriptions
        )
        troubleshoot.setDescriptions(customTroubleshootDesc)
        // The toolbar's navigation click and the back handler both call startLoading instead of
        // finishing, so leaving goes through CancelTroubleShoot.
        setContent {
            AppTheme {
                Scaffold(
                    topBar = {
                        SearchableToolbar(
                            title = stringResource(id = R.string.notification_troubleshooter_top_bar_title),
                            searchQuery = "",
                            isSearchActive = false,
                            onNavigationClick = {
                                viewModel.startLoading()
                            },
                            showSearchIcon = false
                        )
                    },
                    bottomBar = {
                        Box(
                            modifier = Modifier
                                .background(FluxComposeTheme.getTheme().background)
                                .fillMaxWidth()
                                .windowInsetsPadding(
                                    WindowInsets.ime
                                        .union(WindowInsets.navigationBars)
                                        .only(WindowInsetsSides.Bottom)
                                )
                        ) {
                            // Enabled only while notificationState is true, and a null state
                            // counts as disabled, so feedback waits until reportCustomStatus has
                            // seen every check finish.
                            Button(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        start = 16.dp,
                                        end = 16.dp,
                                        bottom = 16.dp
                                    ),
                                colors = ButtonDefaults.buttonColors(
                                    contentColor = FluxComposeTheme.getTheme().onPrimary,
                                    disabledContentColor = FluxComposeTheme.getTheme().disabledContent,
                                    containerColor = FluxComposeTheme.getTheme().primary,
                                    disabledContainerColor = FluxComposeTheme.getTheme().disabledContainer
                                ),
                                shape = RoundedCornerShape(10.dp),
                                enabled = (viewModel.notificationState.value ?: false),
                                onClick = {
                                    FeedbackDataProvider.setProvider(DiagnosticsReport())
                                    startActivity(
                                        Intent(
                                            this@TroubleShootNotificationActivity,
                                            FeedbackActivity::class.java
                                        )
                                    )
                                },
                                content = TroubleShootSingletons.instance.sendFeedbackButton
                            )
                        }
                    },
                    containerColor = FluxComposeTheme.getTheme().background,
                    contentWindowInsets = WindowInsets.statusBars.union(
                        WindowInsets.ime.only(WindowInsetsSides.Bottom)
                    ),
                    content = { innerPadding ->
                        val modifier = Modifier
                            .padding(innerPadding)

                        Box(
                            modifier = modifier
                        ) {
                            // The factory runs once to create the manager's view; later
                            // recompositions reuse that view.
                            AndroidView(factory = { context ->
                                troubleshoot.createComposeView(context)
                            })
                        }

                        BackHandler {
                            // Same effect as the toolbar navigation click: turns loading on, which
                            // composes CancelTroubleShoot below.
                            viewModel.startLoading()
                        }

                        if (viewModel.isLoading()) {
                            // Dismissing only turns loading off, which removes the dialog and
                            // keeps the troubleshooter running.
                            val onDismiss = {
                                viewModel.stopLoading()
                            }
                            // Confirming turns loading off before finishing the activity.
                            CancelTroubleShoot(
                                onConfirm = {
                                    viewModel.stopLoading()
                                    finish()
                                },
                                onDismiss = onDismiss
                            )
                        }
                    }
                )
            }

            // Starts the troubleshooter once, when the screen is first composed
            LaunchedEffect(Unit) {
                // Runs when the content first enters composition, which happens again after the
                // activity is recreated, since each onCreate calls setContent.
                if (isInitialized) {
                    troubleshoot.startTroubleshoot()
                    // Reset to false after starting so the feedback button stays disabled and
                    // leaving asks for confirmation until a full custom report arrives.
                    viewModel.notificationState.value = false
                    viewModel.onTroubleshootStarted()
                }
            }
        }

    }
    /**
     * App-defined checkpoint for new ticket notifications, linked by key to the entry passed to
     * setCheckpoints; it uses the first value of each preference pair.
     */
    class TicketCheckpoint(
        override val key: String,
        private val activity: TroubleShootNotificationActivity
    ) : CheckpointItem {

        override val icon: Int = R.drawable.ticket

        /**
         * Getters rebuild the strings from the activity's resources on each read instead of
         * caching them.
         */
        override val title: NotificationTroubleshootStrings
            get() = NotificationTroubleshootStrings(
                success = activity.getString(R.string.notification_troubleshooter_new_ticket_notification_title_success_value),
                failure = activity.getString(R.string.notification_troubleshooter_new_ticket_notification_title_failure_value),
                warning = activity.getString(R.string.notification_troubleshooter_new_ticket_notification_title_warning_value),
                loading = activity.getString(R.string.notification_troubleshooter_new_ticket_notification_title_loading_value),
                notCompleted = activity.getString(R.string.notification_troubleshooter_new_ticket_notification_title_not_completed_value)
            )

        override val description: NotificationTroubleshootStrings
            get() = NotificationTroubleshootStrings(
                success = activity.getString(R.string.notification_troubleshooter_new_ticket_notification_description_success_value),
                failure = activity.getString(R.string.notification_troubleshooter_new_ticket_notification_description_failure_value),
                warning = activity.getString(R.string.notification_troubleshooter_new_ticket_notification_description_warning_value),
                loading = activity.getString(R.string.notification_troubleshooter_new_ticket_notification_description_loading_value),
                notCompleted = activity.getString(R.string.notification_troubleshooter_new_ticket_notification_description_not_completed_value)
            )

        /**
         * Reports 30, loads preferences through the view model, reads the current value of
         * preferencesFlow, reports 90, then maps it to a status.
         */
        override suspend fun execute(onProgress: suspend (Int) -> Unit): CheckpointStatus {
            onProgress(30)
            activity.viewModel.loadPreferences()
            val preferences = activity.viewModel.preferencesFlow.value
            onProgress(90)
            // Empty gives Warning, all first values true gives Success, some true gives Warning,
            // none gives Failure; for example entries with (true, false) and (false, false) give
            // Warning here, because one first value is true.
            return when {
               preferences.isEmpty() -> {
                    CheckpointStatus.Warning
                }

                preferences.all { it.value.first } -> {
                    CheckpointStatus.Success
                }

                preferences.any { it.value.first } -> {
                    CheckpointStatus.Warning
                }

                else -> {
                    CheckpointStatus.Failure
                }
            }
        }

        /**
         * Opens notification preferences only for Failure or Warning.
         */
        override fun updateStatus(status: CheckpointStatus) {
            if (status == CheckpointStatus.Failure || status == CheckpointStatus.Warning) {
                val intent = Intent(activity, NotificationPreferencesActivity::class.java)
                activity.startActivity(intent)
            }
        }
    }
    /**
     * Same logic as TicketCheckpoint but uses the second value of each preference pair; with
     * (true, false) and (false, false) no second value is true, so it gives Failure.
     */
    class TaskReviewCheckpoint(
        override val key: String,
        private val activity: TroubleShootNotificationActivity
    ) : CheckpointItem {
        override val icon: Int = R.drawable.ic_task

        override val title: NotificationTroubleshootStrings
            get() = NotificationTroubleshootStrings(
                success = activity.getString(R.string.notification_troubleshooter_task_reminder_notification_title_success_value),
                failure = activity.getString(R.string.notification_troubleshooter_task_reminder_notification_title_failure_value),
                warning = activity.getString(R.string.notification_troubleshooter_task_reminder_notification_title_warning_value),
                loading = activity.getString(R.string.notification_troubleshooter_task_reminder_notification_title_loading_value),
                notCompleted = activity.getString(R.string.notification_troubleshooter_task_reminder_notification_title_not_completed_value)
            )

        override val description: NotificationTroubleshootStrings
            get() = NotificationTroubleshootStrings(
                success = activity.getString(R.string.notification_troubleshooter_task_reminder_notification_description_success_value),
                failure = activity.getString(R.string.notification_troubleshooter_task_reminder_notification_description_failure_value),
                warning = activity.getString(R.string.notification_troubleshooter_task_reminder_notification_description_warning_value),
                loading = activity.getString(R.string.notification_troubleshooter_task_reminder_notification_description_loading_value),
                notCompleted = activity.getString(R.string.notification_troubleshooter_task_reminder_notification_description_not_completed_value)
            )

        /**
         * Reports 30, loads preferences, reads preferencesFlow's current value, reports 90, then
         * applies the empty, all, any, none checks on the second values.
         */
        override suspend fun execute(onProgress: suspend (Int) -> Unit): CheckpointStatus {

            onProgress.invoke(30)
            activity.viewModel.loadPreferences()
            val preferences = activity.viewModel.preferencesFlow.value
            onProgress(90)
            return when {
                preferences.isEmpty() -> {
                    CheckpointStatus.Warning
                }

                preferences.all { it.value.second } -> {
                    CheckpointStatus.Success
                }

                preferences.any { it.value.second } -> {
                    CheckpointStatus.Warning
                }

                else -> {
                    CheckpointStatus.Failure
                }
            }


        }

        /**
         * Opens notification preferences for every status, Success included.
         */
        override fun updateStatus(status: CheckpointStatus) {
            val intent = Intent(activity, NotificationPreferencesActivity::class.java)
            activity.startActivity(intent)

        }
    }

    /**
     * Decides what leaving does while loading is on: with notificationState true the activity
     * finishes right away during composition, with false a confirm dialog is shown, and with null
     * nothing is composed and loading stays on.
     */
    @Composable
    fun CancelTroubleShoot(
        onConfirm: (Any?) -> Unit,
        onDismiss: () -> Unit,
    ) {
        viewModel.notificationState.value?.let { notificationState ->
            if (notificationState) {
                finish()
            } else {
                RoundedDialog(
                    title = stringResource(id = R.string.notification_troubleshooter_cancel_dialog_title),
                    message = stringResource(id = R.string.notification_troubleshooter_cancel_dialog_message),
                    positiveText = stringResource(id = R.string.common_exit),
                    negativeText = stringResource(id = R.string.common_cancel),
                    onConfirm = onConfirm,
                    onDismiss = onDismiss
                )
            }

        }
    }

}
