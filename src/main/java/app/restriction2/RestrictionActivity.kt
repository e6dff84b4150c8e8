/*
 * Base screen that sends the user to AppRestrictedView when the organisation is restricted, or
 * lets them reopen the portal list. Each resume runs the restriction use case off the main thread
 * and, on a restricted result, switches to the main thread and starts the restricted view with
 * portal change disabled. showPortalChooser starts the same view but allows portal change when
 * more than one portal exists. Both exits clear the task and close this activity's affinity.
 */
package app.restriction2

import android.content.Intent
import ai.result.Result2
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.prefs.SessionPrefs
import app.provider.AppProviders
import app.restriction.PortalRestrictionUseCase
import com.zoho.support.AppRestrictedView
import com.zoho.support.ZohoSupportActivity
import com.zoho.support.util.ActionDialogFragment
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.view.PortalActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import usecase.UseCaseExecutor

abstract class RestrictionActivity : AppCompatActivity(), ActionDialogFragment.DialogActionListener {

    // The dialog answers reach every screen; those that show an action dialog override these.
    override fun onNeutralClick(from: Int) {}

    override fun onOptionNegative(from: Int) {}

    override fun onPositiveClick(from: Int) {}

    /**
     * Runs on every resume, so a restriction applied while the app sat in the background is caught
     * on return.
     */
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch(Dispatchers.IO) {
            ensureRestrictionChecked()
        }
    }

    private suspend fun ensureRestrictionChecked() {
        // The use case always runs first; useCustomAppName only suppresses the redirect for a
        // restricted organisation.
        if (!checkOrgRestricted() || AppConstants.useCustomAppName) return

        withContext(Dispatchers.Main) {
            launchRestrictionRedirect()
        }
    }

    // true only when the use case succeeds and reports the organisation as restricted
    private suspend fun checkOrgRestricted(): Boolean {
        val result = UseCaseExecutor.instance.execute(
            AppProviders.UseCaseProvider.provideGetIsOrgRestricted(),
            PortalRestrictionUseCase.Request2(null)
        )
        return result is Result2.Success<*> &&
            (result.data as PortalRestrictionUseCase.ResponseValue).isRestricted
    }

    open fun showPortalChooser(forbiddenMobileAccess: String?) {
        // While the dialog with this tag is visible, no restricted view is started.
        if (supportFragmentManager.findFragmentByTag("CHECKABLE_ALERT_DIALOG_BUILDER")?.isVisible == true)
            return
        // This scope is not tied to the activity's lifecycle, so the lookup continues even if the
        // screen is destroyed.
        CoroutineScope(Dispatchers.IO).launch {
            val portalIds = AppUtils.getPortalIds()
            // A null list counts as 0 portals; only two or more allow changing portal.
            withContext(Dispatchers.Main) { startRestrictedView(portalIds?.size.let { it ?: 0 } > 1, forbiddenMobileAccess) }
        }
    }

    fun openPortalFromSupport() {
        openPortalActivity(ZohoSupportActivity::class.java.simpleName)
    }

    fun openPortalActivity(fromActivity: String?) {
        val portalIntent = Intent(this, PortalActivity::class.java).apply {
            putExtra("is_Need_To_Refresh_Portals", true)
            if (fromActivity != null) putExtra("fromactivity", fromActivity)
            // FLAG_ACTIVITY_NEW_TASK and finishAffinity together leave the portal screen without
            // this activity's stack behind it.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(portalIntent)
        finishAffinity()
    }

    private fun launchRestrictionRedirect() {
        lifecycleScope.launch { startRestrictedView(allowPortalChange = false, forbiddenMobileAccess = null) }
    }

    private fun startRestrictedView(allowPortalChange: Boolean, forbiddenMobileAccess: String?) {
        val restrictionIntent = Intent(this, AppRestrictedView::class.java).apply {
            // CLEAR_TASK with NEW_TASK empties the existing task, so Back cannot return to a
            // screen of the restricted organisation.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            putExtra("allowPortalChange", allowPortalChange)
            putExtra("portalName", SessionPrefs.getCurrentPortalName())
            putExtra("FORBIDDEN_MOBILE_ACCESS", forbiddenMobileAccess)
        }
        startActivity(restrictionIntent)
        finishAffinity()
    }
}
