/*
 * Base activity that keeps a user active time in milliseconds. The time passes between activities
 * in the "userActiveTime" extra and survives recreation through saved state. While the activity is
 * started and the subclass enables ticking, it is counted up once per second. onCreate sets things
 * up: it registers a power-save-mode receiver (unregistered in onDestroy), starts the in-app
 * update helper whose results arrive in onActivityResult, and prepares the tick handler that
 * onStart and onStop start and stop. It also resumes a download that was waiting on storage
 * permission, tints the status bar area while an action mode is shown, and sends the in-app update
 * listener broadcast through a local broadcast manager.
 */
package app.review.ui

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.view.KeyEvent
import android.view.View
import android.view.WindowInsets
import androidx.appcompat.view.ActionMode
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.locale2.ThemeHelper
import app.provider.TaskExecutor
import app.restriction2.RestrictionActivity
import app.model5.RecordModel
import com.zoho.support.R
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.InAppUpdateUtil
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.downloadFile
import com.zoho.support.util.isWebViewOutdated

abstract class BaseActivity : RestrictionActivity() {
    /**
     * Main-thread handler and its self-reposting runnable. Both stay null unless
     * isTickingEnabled() was true in onCreate, and then startTicking and stopTicking do nothing.
     */
    private var tickHandler: Handler? = null
    /**
     * Milliseconds of user activity. It grows by 1000 per tick and by whatever child activities
     * report back in their results.
     */
    private var userActiveTime: Long = 0L
    private var tickRunnable: Runnable? = null
    /**
     * Overlay drawn over the status bar while an action mode is shown; null when none is attached.
     */
    private var statusBarOverlay: ColorDrawable? = null
    /**
     * Arguments for a download that resumes once storage permission is granted; stored through
     * setPendingArgs.
     */
    private var pendingArgs: Bundle? = null
    private var inAppUpdateUtil: InAppUpdateUtil? = null
    /**
     * Recreates this activity when power-save mode changes. This happens only if an app instance
     * and a current activity exist, the "autoDark" user flag is set and the SDK is below P;
     * otherwise the broadcast is ignored.
     */
    private val powerSaveReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val instance = AppConstants.instance
            if (instance == null) return
            val currentActivity = instance.currentActivity
            if (currentActivity != null) {
                if (AppUtils.getUserFlag("autoDark") && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    recreate()
                }
            }
        }
    }

    /**
     * Each run adds 1000 ms and posts itself again one second later, so the loop keeps going until
     * stopTicking removes the callback. Example: five runs add 5000 to the count.
     */
    private fun tick() {
        userActiveTime += 1000L
        tickHandler!!.postDelayed(tickRunnable!!, 1000L)
    }

    protected fun addActiveTime(time: Long) {
        userActiveTime += time
    }

    /**
     * Read once, in onCreate; returning true there is the only way the tick loop gets set up.
     */
    protected abstract fun isTickingEnabled(): Boolean

    open val isMultiWindowActive: Boolean
        get() {
            if (isInMultiWindowMode) {
                return true
            }
            return false
        }

    fun getUserActiveTime(): Long {
        return userActiveTime
    }

    /**
     * Replaces the count outright, whereas addActiveTime adds to it.
     */
    fun setUserActiveTime(millis: Long) {
        userActiveTime = millis
    }

    /**
     * The fragment of the last back stack entry, found by the entry's name (entries are named with
     * their fragment's tag); null when the back stack is empty.
     */
    fun getTopFragment(): Fragment? {
        val manager = supportFragmentManager
        if (manager.backStackEntryCount == 0) return null
        return manager.findFragmentByTag(manager.getBackStackEntryAt(manager.backStackEntryCount - 1).name)
    }

    fun setPendingArgs(args: Bundle?) {
        pendingArgs = args
    }

    protected fun startTicking() {
        if (tickHandler != null) {
            // post runs the first tick at once, not after a one-second delay.
            tickHandler?.post(tickRunnable!!)
        }
    }

    fun createActiveTimeIntent(): Intent {
        return putActiveTime(Intent())
    }

    /**
     * Writes the current count so the receiving activity can add it, in onCreate for a launch or
     * in onActivityResult for a result. Both readers treat zero as absent.
     */
    fun putActiveTime(intent: Intent): Intent {
        intent.putExtra("userActiveTime", userActiveTime)
        return intent
    }

    protected fun stopTicking() {
        if (tickHandler != null) {
            tickHandler?.removeCallbacks(tickRunnable!!)
        }
    }

    /**
     * The override configuration reaches super only when the WebView is reported outdated or this
     * activity's uiMode differs from the application instance's. Otherwise super is not called and
     * the given config is ignored.
     */
    override fun applyOverrideConfiguration(config: Configuration) {
        if (isWebViewOutdated(this) ||
            resources.configuration.uiMode != AppConstants.instance.resources.configuration.uiMode
        ) {
            super.applyOverrideConfiguration(config)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Failures in the update flow are logged so they don't block the active-time merge below.
        try {
            if (inAppUpdateUtil != null) {
                inAppUpdateUtil?.onActivityResult(requestCode, resultCode, data)
            }
        } catch (e: Exception) {
            AppUtils.logError(e)
        }
        // A child activity returns its own counted time, which is added to this count rather than
        // replacing it. Example: 30000 here plus 12000 returned gives 42000.
        if (data == null) return
        val cActiveTime = data.getLongExtra("userActiveTime", 0L)
        if (cActiveTime != 0L) {
            addActiveTime(cActiveTime)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filter = IntentFilter()
        filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)
        // This call goes through the registerReceiver override below, so on Android 13 and up the
        // receiver is registered as not exported.
        registerReceiver(powerSaveReceiver, filter)
        inAppUpdateUtil = InAppUpdateUtil()
        inAppUpdateUtil?.startUpdate(this)

        // Time from the launching activity carries over; a missing extra reads as 0 and is
        // skipped.
        val intent = intent
        if (intent != null && intent.getLongExtra(
                "userActiveTime",
                0L
            ) != 0L
        ) {
            addActiveTime(intent.getLongExtra("userActiveTime", 0L))
        }

        // Ticking itself starts in onStart, which runs after onCreate.
        if (isTickingEnabled()) {
            tickHandler = TaskExecutor.getMainHandler()
            tickRunnable = Runnable { tick() }
        }
    }

    override fun onDestroy() {
        unregisterReceiver(powerSaveReceiver)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val returnValue = super.onKeyDown(keyCode, event)
        // onUserInteraction is called after the key is handled, and super's return value is kept.
        onUserInteraction()
        return returnValue
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 9001 is handled, and only the first permission's result is checked.
        if (requestCode == 9001 && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // When both keys are present, the attachment download takes precedence over the
                // URL download.
                val pendingArgs = pendingArgs
                if (pendingArgs != null) {
                    if (pendingArgs.containsKey("downloadAttachment")) {
                        ToastHelper.downloadAttachment(
                            pendingArgs.getParcelable<RecordModel>("downloadAttachment")!!,
                            pendingArgs.getLong("orgId"),
                            "SAVE"
                        )
                    } else if (pendingArgs.containsKey("downloadUrl")) {
                        val downloadUrl = pendingArgs.getString("downloadUrl")!!
                        val fileName = pendingArgs.getString("fileName")!!
                        downloadFile(downloadUrl, fileName)
                    }
                }
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    permissions[0]
                )
            ) {
                ToastHelper.openAppSettings()
            } else {
                ToastHelper
                    .showErrorToast(R.string.attachment_permission_denied_for_storage)
            }
        }
    }

    /**
     * This runs after onCreate and onStart, so the restored count overrides anything added from
     * the launching intent.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        userActiveTime =
            savedInstanceState.getLong("userActiveTime", 0L)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("userActiveTime", userActiveTime)
    }

    override fun onStart() {
        super.onStart()
        // Counting runs only between onStart and onStop, so time spent stopped is not added.
        startTicking()
    }

    override fun onStop() {
        super.onStop()
        stopTicking()
    }

    private fun removeOverlay(view: View, overlay: ColorDrawable) {
        view.overlay.remove(overlay)
    }

    override fun onSupportActionModeFinished(mode: ActionMode) {
        // The field is cleared before removal is scheduled, so a later finish without a new start
        // finds nothing to remove. When no overlay was added, this returns before calling super.
        val overlay = statusBarOverlay ?: return
        statusBarOverlay = null

        val window = window.decorView
        // The delayed removal uses the captured overlay, so an overlay stored by a newer action
        // mode in the meantime is not the one removed.
        window.postDelayed({ removeOverlay(window, overlay) }, 600)
        super.onSupportActionModeFinished(mode)
    }

    override fun onSupportActionModeStarted(mode: ActionMode) {
        super.onSupportActionModeStarted(mode)
        val window = window.decorView
        val sdk = Build.VERSION.SDK_INT
        val overlayHeight: Int
        val width: Int

        // On R and up, the top system-bar inset is read ignoring visibility, so the height does
        // not depend on whether the bars are currently shown.
        if (sdk >= Build.VERSION_CODES.R) {
            val metrics = windowManager.currentWindowMetrics
            overlayHeight =
                metrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars()).top
            width = metrics.bounds.width()
        } else {
            // Older versions use the root insets and fall back to the stored status bar height
            // when the view has none yet. Width falls back to the display width while the decor
            // view has not been laid out (width 0).
            val insets = ViewCompat.getRootWindowInsets(window)
                ?.getInsets(WindowInsetsCompat.Type.systemBars())

            overlayHeight =
                insets?.top
                    ?: ToastHelper.statusBarHeight
            width = window.width.takeIf { it > 0 } ?: resources.displayMetrics.widthPixels
        }
        // Nothing is drawn when the height is 0; statusBarOverlay then stays null, and finishing
        // the action mode skips the overlay cleanup.
        if (overlayHeight > 0) {
            val overlay = ColorDrawable(ThemeHelper.primaryColor)
            overlay.setBounds(0, 0, width, overlayHeight)

            window.overlay.add(overlay)
            statusBarOverlay = overlay
            if (sdk < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                this.window.statusBarColor = ThemeHelper.primaryColor
            }
        }
    }

    override fun registerReceiver(receiver: BroadcastReceiver?, filter: IntentFilter): Intent? {
        // Filters whose first action is the in-app update listener action are registered with the
        // app-local broadcast manager, and null is returned instead of a sticky intent. All other
        // filters get RECEIVER_NOT_EXPORTED on TIRAMISU and up.
        if ("com.zoho.zanalytics.inappupdates.listener" == filter.getAction(0)) {
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver!!, filter)
            return null
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            return super.registerReceiver(receiver, filter)
        }
    }

    override fun sendBroadcast(intent: Intent?) {
        // Works with registerReceiver: broadcasts with the same action go through the local
        // manager so they reach the receiver registered there.
        if (intent != null && "com.zoho.zanalytics.inappupdates.listener" == intent.getAction()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        } else {
            super.sendBroadcast(intent)
        }
    }

    override fun startActivity(intent: Intent?) {
        // A missing handler shows a toast, and any other Exception is logged and swallowed, so
        // callers don't see it.
        try {
            super.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastHelper
                .showErrorToast(R.string.no_supported_applications_found)
        } catch (e: Exception) {
            AppUtils.logError(e)
        }
    }
}
