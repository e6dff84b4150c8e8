/*
 * Shows a screen telling the user that access to a portal is restricted, then lets them switch
 * portal or sign out. On creation it reads three Intent extras: the forbidden org id, an
 * allowPortalChange flag that defaults to true, and a portal name for the message. The same
 * creation pass deletes that portal through AppUtils, schedules SessionPrefs cleanup on a
 * background coroutine, and turns push notifications off when portal change is disallowed. The
 * change-portal button carries the org id in its tag, and the click path hands it to
 * PortalActivity before this task is cleared.
 */
package com.zoho.support

import analytics.Analytics
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.zoho.support.module.settings.SignOutHelper
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.collapseWhitespace
import com.zoho.support.util.isNotEmpty
import com.zoho.support.util.isNotZeroOrEmpty
import com.zoho.support.view.PortalActivity
import app.databinding.ActivityAppRestrictedBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import app.prefs.SessionPrefs
import app.locale2.EdgeToEdgeUtils
import app.locale2.ThemeHelper

class AppRestrictedView : AppCompatActivity() {

    private lateinit var binding: ActivityAppRestrictedBinding
    private var forbiddenOrgId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EdgeToEdgeUtils.setupEdgeToEdge(this)
        EdgeToEdgeUtils.applyContentPadding(this)
        // The theme is set before the layout is inflated, so the inflated views pick it up.
        setTheme(ThemeHelper.getDeskCoreTheme())
        supportActionBar?.hide()
        window.setBackgroundDrawableResource(R.color.transparent)
        val contentView = window.decorView.findViewById<View>(android.R.id.content) as FrameLayout
        contentView.setForeground(null)
        
        binding = ActivityAppRestrictedBinding.inflate(layoutInflater)
        setContentView(binding.root)

        AttachmentUtils.instance.applyTextViewFluxTokens(
            mapOf(
                binding.title to com.zoho.flux.R.style.typography_android_heading_small,
                binding.message to com.zoho.flux.R.style.typography_android_body_small_regular,
                binding.changePortal to com.zoho.flux.R.style.typography_android_label_small_medium,
                binding.signOut to com.zoho.flux.R.style.typography_android_label_small_medium
            )
        )

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        forbiddenOrgId = this@AppRestrictedView.intent.getStringExtra("FORBIDDEN_MOBILE_ACCESS")
        // A missing extra counts as true, so the button is hidden only when the caller passes
        // false.
        if (this@AppRestrictedView.intent.getBooleanExtra("allowPortalChange", true)) {
            this@AppRestrictedView.binding.changePortal.setVisibility(View.VISIBLE)
        } else {
            this@AppRestrictedView.binding.changePortal.setVisibility(View.GONE)
        }
        this@AppRestrictedView.binding.changePortal.setTag(R.id.portal_info, this@AppRestrictedView.forbiddenOrgId)
        val portalName = this@AppRestrictedView.intent.getStringExtra("portalName")
        // With no portal name, the message is formatted with an empty string and then run through
        // collapseWhitespace.
        this@AppRestrictedView.binding.message.text = if (isNotEmpty(portalName)){
            getString(R.string.common_org_access_restricted_message,
                portalName
            )
        } else{
            getString(
                R.string.common_org_access_restricted_message,""
            ).collapseWhitespace()
        }
        ThemeHelper.applySystemBarColors(this@AppRestrictedView, -1, -1)

        this@AppRestrictedView.binding.changePortal.setOnClickListener{ this@AppRestrictedView.onPortalClick(it) }
        this@AppRestrictedView.binding.signOut.setOnClickListener{ this@AppRestrictedView.onLogoutClick(it) }

        if (isNotZeroOrEmpty(this@AppRestrictedView.forbiddenOrgId)) {
            AppUtils.deletePortal(this@AppRestrictedView.forbiddenOrgId)
        }

        // Clean up the restricted portal's data after a short delay
        CoroutineScope(Dispatchers.IO).async {

            // This scope is not tied to the activity lifecycle, so the wait and cleanup continue
            // after the activity finishes, and nothing awaits the returned Deferred.
            delay(3000)
            SessionPrefs.clearAssociatedDepartments(this@AppRestrictedView.forbiddenOrgId)
        }

        // This reads the same extra with the same default of true, so notifications are disabled
        // only when the caller passes false.
        if (!this@AppRestrictedView.intent.getBooleanExtra("allowPortalChange", true)) {//No I18N
            AppUtils.setPushNotifications(this@AppRestrictedView,false)
        }
    }

    private fun onPortalClick(view: View) {
        Analytics.trackEvent(1304); openPortal(view.getTag(R.id.portal_info) as String?)
    }

    private fun onLogoutClick(view: View) {
        Analytics.trackEvent(1303); logout()
    }

    private fun openPortal(orgId: String?) {
        val intent = Intent(this@AppRestrictedView, PortalActivity::class.java)
        intent.putExtra("FORBIDDEN_MOBILE_ACCESS", orgId)
        // NEW_TASK with CLEAR_TASK makes PortalActivity the root of a fresh task. The
        // finishAffinity call below also closes this activity and those beneath it that share its
        // affinity.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
        this@AppRestrictedView.startActivity(intent)
        this@AppRestrictedView.finishAffinity()
    }

    private fun logout() {
        // Notifications are cancelled before SignOutHelper runs the sign-out.
        AppUtils.cancelNotifications()
        SignOutHelper(this@AppRestrictedView).signOut()
    }
}
