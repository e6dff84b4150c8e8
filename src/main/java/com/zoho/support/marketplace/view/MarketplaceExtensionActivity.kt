/*
 * Shows a single marketplace extension inside ExtensionsFragment and handles the widget's
 * callbacks for the ticket. onCreate copies the ticket context from the intent into the fragment
 * arguments. onInsert turns inserted widget text into a reply by opening ComposeActivity, and
 * onActivityResult passes that compose result back up with closeActivity set so the calling list
 * screen can close as well. Navigation and routing requests go to MarketplaceNavigator, and form
 * data access falls back to the interface's default methods.
 */
package com.zoho.support.marketplace.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.ConsoleMessage
import androidx.databinding.DataBindingUtil
import analytics.Analytics
import com.google.gson.JsonObject
import com.zoho.desk.marketplace.ZDExtensionLocation
import com.zoho.desk.marketplace.ZDExtensionWidgetViewCallback
import com.zoho.desk.marketplace.extension.geolocalization.ZDMarketPlace
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDGAgent
import com.zoho.desk.marketplace.utils.ZDExtensionResult
import com.zoho.desk.marketplace.utils.ZDWidgetData
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.module.tickets.mail.ComposeActivity
import com.zoho.support.util.ViewUtils
import app.databinding.AbstractFrameBinding
import app.list.MarketplaceNavigator
import marketplace.ExtensionsFragment
import app.provider.Reloadable
import com.google.android.material.snackbar.Snackbar

class MarketplaceExtensionActivity : BaseToolbarActivity(),
    ZDExtensionWidgetViewCallback, Reloadable {

    lateinit var binding: AbstractFrameBinding

    private var portalId = ""
    private var caseId: String? = null
    private var departmentId = ""
    private var location = ZDExtensionLocation.DESK_TICKET_DETAIL_RIGHT_PANEL
    private var strictMode: String? = null
    private var installationId: String? = null

    override fun onNavigationClick(view: View) {
        finish()
    }

    /**
     * The qualified super picks the ZDExtensionWidgetViewCallback default implementation;
     * setFormData below does the same.
     */
    override fun getFormData(key: String): ZDExtensionResult<Any>? {
        return super<ZDExtensionWidgetViewCallback>.getFormData(key)
    }

    /**
     * A retry from the widget just leaves the screen by the same path as back.
     */
    override fun onRetry() {
        onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 260 is the compose screen started from launchComposeActivity
        if (requestCode == 260 && intent.getBooleanExtra("isFromBlueprintActivity", false).not()) {
            val intent = createActiveTimeIntent()
            // closeActivity makes MarketPlaceListActivity forward this result and finish too. The
            // compose data is merged in after it, so an extra of the same name in that data would
            // overwrite it.
            intent.putExtra("closeActivity", true)
            data?.let {
                intent.putExtras(it)
            }
            intent.putExtra("isFromComposePage", true)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Ends with RESULT_OK and no data, so a calling list screen sees no closeActivity flag.
        setResult(RESULT_OK)
        finish()
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage) {
        consoleMessage.message()
        super.onConsoleMessage(consoleMessage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.marketplace_extension_layout)

        intent?.let {
            // portalid and departmentid must be present or the !! throws; the other extras may be
            // null.
            portalId = it.getStringExtra("portalid")!!
            caseId = it.getStringExtra("caseid")
            departmentId = it.getStringExtra("departmentid")!!
            location = it.getSerializableExtra("marketplace_position") as ZDExtensionLocation
            strictMode = it.getStringExtra("strictMode");
            installationId = it.getStringExtra("installationId")
        }

        val marketplaceExtensionFragment = ExtensionsFragment()
        marketplaceExtensionFragment.setOnBackPressListener(this)
        // The fragment gets every original extra plus these keys. The portal id is passed both as
        // portalid and as orgId, and the position both as the serializable value and as its key
        // string.
        val args = intent.extras ?: Bundle()
        args.putString("portalid", portalId)
        args.putSerializable("marketplace_position", location)
        args.putString("orgId", portalId)
        args.putString("departmentid", departmentId)
        args.putString("installationId", installationId)
        args.putString("location", location.key)
        marketplaceExtensionFragment.arguments = args
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
        fragmentTransaction.replace(
            R.id.extension_fragment_layout,
            marketplaceExtensionFragment,
            "marketplace"
        ).commitAllowingStateLoss()
    }

    override fun onHookEventResult(widgetData: ZDWidgetData) {
        Analytics.trackEvent(578)
    }

    override fun onInsert(widgetData: ZDWidgetData) {
        // Does nothing, including analytics, when no ticket id was passed.
        caseId?.let {
            val strictMode = intent.getStringExtra("strictMode")
            // A strict mode containing SHARING blocks inserting and only shows a message. Spam
            // tickets and payloads without a value are dropped silently, but the event is tracked
            // in every case that has a ticket id.
            if(strictMode != null && strictMode.contains("SHARING")) {
                ViewUtils.showSnackbar(binding.root, getString(R.string.common_strict_mode_msg), Snackbar.LENGTH_LONG)
            } else {
                // Decide Add reply based on Spam
                if (!isSpamTicket()) {
                    val payLoad = widgetData.payLoad
                    if (payLoad != null && payLoad["value"] != null) {
                        val content = payLoad["value"].getAsString()!!
                        launchComposeActivity(content)
                    }
                }
            }
            Analytics.trackEvent(579)
        }
    }

    override fun onRecordBasedNavigation(widgetData: ZDWidgetData) {
        MarketplaceNavigator.openWidget(
            portalId,
            departmentId,
            caseId,
            widgetData,
            this
        )
    }

    override fun onRouteTo(widgetData: ZDWidgetData) {
        MarketplaceNavigator.handleWidgetAction(
            portalId,
            departmentId,
            caseId,
            intent,
            createActiveTimeIntent(),
            widgetData,
            this
        )
    }

    override fun setFormData(key: String, payload: JsonObject): ZDExtensionResult<Any>? {
        return super<ZDExtensionWidgetViewCallback>.setFormData(key, payload)
    }

    override fun onAction(actionKey: ZDMarketPlace.ACTIONS, agents: ArrayList<ZDGAgent>?) {
        // Do nothing
    }

    /**
     * Copies the ticket and reply context from this screen's intent into the compose request. The
     * thread fields are copied only when a Thread Id is present, and Compose_Type defaults to 1
     * when absent.
     */
    private fun launchComposeActivity(content: String) {
        val ticketinfoActivity = Intent(this, ComposeActivity::class.java)
        ticketinfoActivity.putExtra("portalid", portalId)
        ticketinfoActivity.putExtra("departmentid", departmentId)
        ticketinfoActivity.putExtra("caseid", caseId)
        ticketinfoActivity.putExtra("Subject", intent?.getStringExtra("Subject"))
        ticketinfoActivity.putExtra("Request Id", intent?.getStringExtra("Request Id"))
        ticketinfoActivity.putExtra("CONTACTID", intent?.getStringExtra("CONTACTID"))
        ticketinfoActivity.putExtra("Contact Name", intent?.getStringExtra("Contact Name"))
        ticketinfoActivity.putExtra("Compose_Type", intent?.getIntExtra("Compose_Type", 1))
        ticketinfoActivity.putExtra(
            "isTicketLevelReply",
            intent?.getStringExtra("isTicketLevelReply")
        )
        ticketinfoActivity.putExtra("contentFromExtension", content)
        if (intent?.getStringExtra("email") != null) {
            ticketinfoActivity.putExtra("email", intent?.getStringExtra("email"))
        }
        if (intent?.getStringExtra("Thread Id") != null) {
            ticketinfoActivity.putExtra("Thread Id", intent?.getStringExtra("Thread Id"))
            ticketinfoActivity.putExtra("Message Id", intent?.getStringExtra("Message Id"))
            ticketinfoActivity.putExtra("Thread Status", intent?.getStringExtra("Thread Status"))
            ticketinfoActivity.putExtra("Sent Time", intent?.getStringExtra("Sent Time"))
            ticketinfoActivity.putExtra("isPrivate", intent?.getBooleanExtra("isPrivate", false))
        }

        // runOnUiThread makes the start run on the main thread whichever thread delivered the
        // widget callback; 260 is the request code onActivityResult waits for.
        runOnUiThread {
            startActivityForResult(ticketinfoActivity, 260)
            overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
        }
    }

    private fun isSpamTicket() : Boolean {
        // False when there is no intent or the isSpamTicket extra is missing.
        return intent != null && intent.getBooleanExtra("isSpamTicket", false);
    }

    override fun showLoader(showLoader: Boolean) {
    }
}
