/*
 * Turns an incoming view link into the matching screen of the app. onCreate records a start time
 * and, for a signed-in user, schedules background work. onResume checks the intent each time the
 * activity resumes: it sends signed-out users to login, sends offline users to the error view, and
 * otherwise calls resolveDeepLink. resolveDeepLink runs a use case on a coroutine and, based on
 * the returned module, opens ticket, activity or customer details, the error view, or hands the
 * link to a browser through the static openDeepLink. Most paths finish this activity right after
 * starting the next one, and startTimeMillis is shared between onCreate and a successful
 * resolution.
 */
package com.zoho.support.deeplinking

import analytics.Analytics
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import com.zoho.support.R
import com.zoho.support.SSOLoginActivity
import com.zoho.support.activities.view.ActivityDetailView
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.detail.CustomerDetailsActivity
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.view.CustomViewActivity
import com.zoho.support.view.DetailViewActivity
import com.zoho.support.workers.BackgroundWorkScheduler
import app.base.ErrorResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.prefs.SessionPrefs
import ai.result.ModuleFilter
import ai.result.Result2
import app.support.session.SessionHelper
import app.tasks.usecase.SyncTasksUseCase
import app.provider.BackgroundTask
import app.provider.TaskRunner
import app.locale2.ThemeHelper
import usecase.UseCaseExecutor

class DeepLinkingActivity : AppCompatActivity() {

    /**
     * Holds the creation timestamp until a link resolves successfully, then is overwritten with
     * the elapsed time: created at 1000 and resolved at 1350 leaves 350.
     */
    private var startTimeMillis: Long = 0

    companion object {

        /**
         * Opens a link in a browser and finishes the calling activity. A bare https intent is
         * resolved to find the web handler. With no handler it shows a toast. If the resolver or
         * chooser activity comes back, the user picks a browser. Otherwise the link goes straight
         * to the default browser's package.
         */
        @JvmStatic
        fun openDeepLink(deepLinkURL: String, activityContext: Activity) {
            try {
                // The probe uses a plain https URI instead of the link itself, so the result
                // reflects which app handles web pages in general, not which app registers the
                // link's host.
                val randomWeb = Intent(Intent.ACTION_VIEW, "https://".toUri())
                val resolveInfo = activityContext.packageManager.resolveActivity(
                    randomWeb,
                    PackageManager.MATCH_DEFAULT_ONLY
                )

                if (resolveInfo == null) {
                    //No app is available to handle the request
                    val message = activityContext.resources.getString(R.string.no_browser)
                    AttachmentUtils.showToastWithDuration(message,Toast.LENGTH_LONG)
                } else {
                    // These system resolver activities come back when several browsers match and
                    // none is the default, so their package cannot be used as the browser.
                    if (resolveInfo.activityInfo.name == "com.android.internal.app.ResolverActivity"
                        || resolveInfo.activityInfo.name == "com.huawei.android.internal.app.HwResolverActivity") {

                        //More than one browser is installed in the device
                        //App is asking what to do.

                        val intentFilter = Intent()
                        intentFilter.action = Intent.ACTION_VIEW
                        intentFilter.data = "https://".toUri()

                        val resInfos = activityContext.packageManager.queryIntentActivities(
                            intentFilter,
                            0
                        )

                        val intents: MutableList<Intent> =
                            ArrayList(resInfos.size)
                        // One intent per matching package, each carrying the real link and pinned
                        // to that package, so only browsers are offered.
                        for (resInfo in resInfos) {
                            val dredd = Intent(Intent.ACTION_VIEW)
                            dredd.setData(deepLinkURL.toUri())
                            dredd.setPackage(resInfo.activityInfo.packageName)
                            intents.add(dredd)
                        }

                        // The first intent becomes the chooser's main target and the rest go in as
                        // initial intents; three browsers give one primary and two extras. An
                        // empty query starts nothing and leaves the caller open.
                        if (intents.size > 0) {
                            val chooserIntent =
                                Intent.createChooser(
                                    intents.removeAt(0),
                                    activityContext.resources.getString(R.string.choose_browser)
                                )
                            chooserIntent.putExtra(
                                Intent.EXTRA_INITIAL_INTENTS,
                                intents.toTypedArray<Parcelable>()
                            )
                            chooserIntent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                            activityContext.startActivity(chooserIntent)
                            activityContext.finish()
                        }
                    } else {
                        // Single default browser: the link is pinned to its package so it cannot
                        // resolve back to another app.
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = deepLinkURL.toUri()
                        intent.setPackage(resolveInfo.activityInfo.packageName)
                        activityContext.startActivity(intent)
                        activityContext.finish()
                        // Called after finish so that neither the launch nor the close is
                        // animated.
                        activityContext.overridePendingTransition(0, 0)
                    }
                }
            } catch (e: ActivityNotFoundException) {
                // The message is built with the link inserted into it, so the user sees which URL
                // could not be opened.
                val message = AppConstants.instance
                    .getString(R.string.no_supported_applications_found_to_open, deepLinkURL)
                AttachmentUtils.showToast(message)
            }
        }
    }

    /**
     * Shows the logo background while the link resolves. Background work is scheduled only for a
     * signed-in session, and the start time feeds the elapsed time measured in resolveDeepLink.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeHelper.applySystemBarColors(this, 0, 0)
        window.setBackgroundDrawableResource(R.drawable.desk_logo_screen)

        if(SessionHelper.getInstance().isLoggedIn()) {
            BackgroundWorkScheduler.runActionsInBackground(this, 15)
        }
        startTimeMillis = System.currentTimeMillis()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not only the first one. Only ACTION_VIEW intents that carry data
        // are routed; any other intent leaves this screen showing.
        if (intent.action == Intent.ACTION_VIEW) {
            intent.data?.let {
                // The link is matched and reopened as received, without URL-decoding.
                val deepLinkURL = it.toString()
                // A signed-out user is forced into light mode, told to log in, and sent to SSO
                // login. The link is not passed to the login screen.
                if (!SessionHelper.getInstance().isLoggedIn()) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    AppUtils.showMessage(this, getString(R.string.login_please_login_to_continue))
                    startActivity(Intent(this, SSOLoginActivity::class.java))
                    ActivityCompat.finishAfterTransition(this)
                } else if (AppUtils.isNetworkConnected())
                    resolveDeepLink(deepLinkURL)
                else openErrorView(null,0,deepLinkURL)
            }
        }
    }

    /** Method to launch appropriate activity or browsers via the deepLinkURL */
    private fun resolveDeepLink(deepLinkURL: String) {

        // The use case, the analytics calls and the startActivity calls in every branch below all
        // run on the IO dispatcher inside lifecycleScope.
        lifecycleScope.launch(Dispatchers.IO) {

            val deepLinkUseCase = AppDispatchers()
            val request = AppDispatchers.RequestValue(deepLinkURL)

            when (val response =
                UseCaseExecutor.getInstance().execute(deepLinkUseCase, request)) {
                is Result2.Success -> {

                    // Time taken to resolve the link
                    startTimeMillis = System.currentTimeMillis() - startTimeMillis

                    val reqValue = response.data

                    when (reqValue.module) {

                        Module.TICKETS -> {

                            val originalDeptId = SessionPrefs.getRequestDepartmentId()
                            val appLinkDept = reqValue.departmentId

                            // Logs event 262 only when a stored department exists. switchNeeded is
                            // "true" when it differs from the link's department, ignoring case;
                            // "12" against "34" gives "true".
                            originalDeptId?.let {
                                val map = HashMap<String, String>()
                                map["switchNeeded"] = (!it.equals(appLinkDept, ignoreCase = true)).toString()
                                Analytics.logEventWithAttributes(262, map)
                            }

                            val intent = Intent(
                                AppConstants.instance,
                                DetailViewActivity::class.java
                            )
                            var approvalId: String? = null
                            // The ID is everything after "/Approval/", whose length is 10.
                            // "…/Approval/98765" gives "98765", and any later path or query stays
                            // in the value. It stays null when the marker is absent.
                            if (deepLinkURL.contains("/Approval/", ignoreCase = true)) {
                                approvalId = deepLinkURL.substring(
                                    deepLinkURL.indexOf(
                                        "/Approval/",
                                        0,
                                        true
                                    ) + 10
                                )
                            }
                            intent.putExtra("approvalId", approvalId)
                            intent.putExtra("isFromAppLink",true)
                            // Extras from the use case's bundle are added after the flags above.
                            // NEW_TASK with CLEAR_TASK makes the detail screen the root of a fresh
                            // task.
                            intent.putExtras(reqValue.bundle)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

                            // A trashed ticket opens the error view with code 404 instead of the
                            // detail screen.
                            if (reqValue.bundle.getBoolean("isTrashed")) {
                                openErrorView(getString(R.string.deeplinking_ticket_deleted),
                                    404, deepLinkURL)
                            } else {
                                startActivity(intent)
                                finish()
                                overridePendingTransition(0,0)
                            }
                        }

                        Module.TASKS, Module.EVENTS, Module.CALLS -> {

                            // The IDs arrive as strings and are converted with toLong, so a
                            // non-numeric value throws inside the coroutine.
                            val filter = ModuleFilter(
                                reqValue.orgId.toLong(), 0L,
                                reqValue.departmentId.toLong(),
                                reqValue.module)

                            filter.entityId = reqValue.entityId.toLong()

                            // When the "Portal Editions" pref is absent, tasks are synced first
                            // and the detail opens only after success. On error the error view is
                            // opened.
                            if(AppUtils.getStringPref("Portal Editions") == null) {

                                TaskRunner.getInstance().run(SyncTasksUseCase(),
                                    SyncTasksUseCase.RequestValues(),
                                    object : BackgroundTask.TaskCallback<SyncTasksUseCase.ResponseValues> {
                                        // After a successful sync, the flow continues exactly as
                                        // when the pref is present.
                                        override fun onSuccess(response: SyncTasksUseCase.ResponseValues?) {
                                            openFilteredActivity(filter)
                                        }

                                        override fun onError(errorResponse: ErrorResult) {
                                            openErrorView(getString(R.string.common_error_while_loading_link_from_other_app),
                                                0, deepLinkURL)
                                        }

                                        override fun onProgress(progress: Int) {
                                            // Do nothing
                                        }

                                    })
                            } else openFilteredActivity(filter)
                        }

                        // Accounts and contacts open the customer detail screen. Modules not
                        // matched above go to a browser through openDeepLink.
                        Module.ACCOUNTS, Module.CONTACTS -> {
                            openCustomerDetails(
                                reqValue.orgId.toLong(),
                                reqValue.departmentId.toLong(),
                                reqValue.entityId.toLong(),
                                reqValue.module
                            )
                        }

                        else -> openDeepLink(deepLinkURL,this@DeepLinkingActivity)
                    }
                }

                else -> {

                    // Every non-success result is handled as a Failure and routed by its error
                    // code.
                    val failure = response as Result2.Failure

                    when (failure.error.errorCode) {

                        ErrorResponse.ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE -> {
                            // The message is parsed as a status code. 401 goes to session
                            // handling, and no error view opens from here. Any other status, such
                            // as 500, is passed to the error view as its code.
                            if (failure.error.message.toInt() == 401) {
                                AppUtils.handleSessionStatus(failure.error.message.toInt())
                            } else {
                                openErrorView(getString(R.string.common_error_while_loading_link_from_other_app),
                                    failure.error.message.toInt(), deepLinkURL)
                            }
                        }

                        // Known failure kinds get their own message. All of them pass code 0
                        // because there is no server status.
                        ErrorResponse.ErrorCode.PERMISSION_DENIED -> {
                            openErrorView(getString(R.string.no_permission_to_access_resource),
                                0, deepLinkURL)
                        }

                        ErrorResponse.ErrorCode.FORBIDDEN_MOBILE_ACCESS -> {
                            openErrorView(getString(R.string.common_error_app_restricted_ticket),
                                0, deepLinkURL)
                        }

                        ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE -> {
                            openErrorView(getString(R.string.common_no_network_connection),
                                0, deepLinkURL)
                        }

                        else -> {
                            openErrorView(getString(R.string.common_error_while_loading_link_from_other_app),
                                0, deepLinkURL)
                        }
                    }
                }
            }
        }
    }

    /**
     * Logs a module-specific analytics event (888, 889 or 1586), then opens the activity detail
     * screen with the filter and its entity ID as a string. Unlike the other exits, it uses custom
     * open and close animations.
     */
    private fun openFilteredActivity(filter: ModuleFilter) {

        when(filter.module) {

            Module.TASKS -> Analytics.logEvent(888)

            Module.EVENTS -> Analytics.logEvent(889)

            Module.CALLS -> Analytics.logEvent(1586)

            else -> {}
        }

        val intent = Intent(
            AppConstants.instance,
            ActivityDetailView::class.java
        )

        intent.putExtra("filter", filter)
        intent.putExtra("activityId", filter.entityId.toString())
        intent.putExtra("isFromLink", true)
        startActivity(intent)
        finish()
        this.overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale)
    }

    /** Method to open the CustomerDetailsActivity */
    private fun openCustomerDetails(orgId: Long, departmentId: Long,
                                    customerId: Long, module: Module) {

        // Builds the launch intent through the activity's own factory, marked as coming from a
        // deep link. This activity then finishes so Back does not return to it.
        val intent = CustomerDetailsActivity.newIntent(this, orgId, departmentId,
            customerId, module, isFromDeeplink = true)
        startActivity(intent)
        finish()
    }

    /** Method to open the CustomViewActivity */
    private fun openErrorView(message: String?, code: Int, deeplinkURL: String) {
        // Uses the application context with NEW_TASK and CLEAR_TASK. Together with finishAffinity,
        // this leaves the error screen as the only one in the task. The message may be null with
        // code 0, as in the offline case, and the original URL goes along with it.
        val intent = Intent(applicationContext, CustomViewActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("message", message)
        intent.putExtra("code",code)
        intent.putExtra("isFromAppLink",true)
        intent.putExtra("url",deeplinkURL)
        startActivity(intent)
        finishAffinity()
        this.overridePendingTransition(0,0)
    }
}
