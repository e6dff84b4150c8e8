/*
 * Lists the marketplace extensions for one ticket and hosts the widget of whichever extension the
 * user opens. The ticket ids are read from the launching intent in onCreate and shared by every
 * method here. A presenter loads the list and calls back showExtensions, showEmptyView or
 * showError. Tapping an authorized row creates a MarketplaceWidgetFragment with the ticket ids and
 * puts it on the back stack. The fragment-manager back stack count decides whether the screen is
 * in list mode or widget mode. Widget callbacks for navigation, inserted content and ticket
 * properties fetch portal permissions first, then open the matching app screen or close this one.
 */
package com.zoho.support.marketplace.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zoho.desk.marketplace.MarketplaceWidgetFragment
import com.zoho.desk.marketplace.MarketplaceWidgetListener
import com.zoho.desk.marketplace.WidgetLocation
import com.zoho.desk.marketplace.model.Extension
import com.zoho.desk.marketplace.model.ExtensionsWrapper
import com.zoho.desk.marketplace.utils.WidgetParams
import com.zoho.desk.marketplace.utils.ZDWidgetData
import app.analytics.AnalyticsTracker
import app.review.ui.BaseActivity
import com.zoho.support.R
import com.zoho.support.account.AccountManager
import com.zoho.support.account.TokenCallback
import com.zoho.support.base.AppExecutors
import com.zoho.support.base.callback.ResultCallback
import com.zoho.support.base.data.error.ErrorCode
import com.zoho.support.component.TintableImageView
import com.zoho.support.contacts.AccountInfo
import com.zoho.support.contacts.ContactInfo
import com.zoho.support.customer.view.CustomerDetailsActivty
import com.zoho.support.databinding.MarketplaceLayoutBinding
import com.zoho.support.extension.ExtensionsPresenter
import com.zoho.support.extension.ExtensionsView
import com.zoho.support.extension.data.model.ExtensionData
import com.zoho.support.extension.presenter.ExtensionsPresenterImpl
import com.zoho.support.lookup.view.LookupFormActivity
import com.zoho.support.module.attachments.view.AttachmentsBrowserActivity
import com.zoho.support.module.tickets.TicketAddResolutionActivity
import com.zoho.support.module.tickets.details.TicketDetailsInformationActivity
import com.zoho.support.module.tickets.mail.ComposeActivity
import com.zoho.support.task.view.TaskFormActivity
import com.zoho.support.task.view.TaskViewActivity
import com.zoho.support.tickets.view.TicketFormActivity
import com.zoho.support.timeentry.view.TimeEntryListActivity
import com.zoho.support.util.ActivityCleaner
import com.zoho.support.util.DialogUtil
import com.zoho.support.util.OAuthUtil
import com.zoho.support.util.PermissionResponse
import com.zoho.support.util.PermissionUtil
import com.zoho.support.view.DetailViewActivity
import com.zoho.support.view.VTextView

import zoho.desk.sdk.core.DeskSdkManager
import zoho.desk.sdk.core.DeskTokenCallback
import zoho.desk.sdk.core.DeskTokenProvider
import zoho.desk.ui.font.FontUtil

import java.util.ArrayList

/**
 * Acts as the presenter's view, the adapter's row-click listener and the SDK widget listener, so
 * list loading, row taps and widget events all end up in this one instance.
 */
class MarketPlaceActivity: BaseActivity(), ExtensionsView, ExtensionsAdapter.OnExtensionClickListener, MarketplaceWidgetListener {
    /**
     * Created in onCreate with the ticket ids, and also replaceable through setPresenter; every
     * list operation goes through it and is skipped while it is null.
     */
    var mPresenter: ExtensionsPresenter? = null
        private set
    lateinit var binding: MarketplaceLayoutBinding
    /**
     * Non-null from openExtension until back navigation pops the last widget entry. Refresh
     * gestures go to this fragment instead of the presenter while it is set.
     */
    var pluginFragment: MarketplaceWidgetFragment? = null
        private set
    private var toolbar: Toolbar? = null
    /**
     * Toolbar icon that is visible only in widget mode, where tapping it reloads the widget.
     */
    lateinit var refreshIcon: TintableImageView
    /**
     * Remembered so onSaveInstanceState can save its name and onCreate can show the same error
     * again after recreation instead of reloading.
     */
    private var lastErrorCode: ErrorCode? = null
    private var extensionsAdapter: ExtensionsAdapter? = null
    /**
     * The three ids start empty and are overwritten from the intent in onCreate. The methods that
     * call toLong need numeric strings, or they throw NumberFormatException.
     */
    private var portalId: String = ""
    private var caseId: String = ""
    private var departmentId: String = ""
    /**
     * Assigned at the end of onCreate. It is shown in the authorization dialog and opened in a
     * browser when the user chooses to configure.
     */
    var deskUrl:String = ""
        private set

    /**
     * Set as the empty view's refresh listener in the no-extensions state, so tapping that text
     * does nothing there.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View) {}
    }

    /**
     * Registers SdkCallback as the SDK token provider and sets the SDK base URL, app name and
     * debug flag. It runs in onCreate before the presenter is created.
     */
    private fun initSdk(){
        val zdSdk = DeskSdkManager.getInstance()
        zdSdk.init(SdkCallback(), this)
        if ("cn" == "local") {
            zdSdk.setBaseUrl("https://proxy.local.example")
        } else {
            zdSdk.setBaseUrl(OAuthUtil.getTransformUrl("https://desk.zoho.com"))
        }
        zdSdk.setAppName("Support Android App")
        zdSdk.setDebug("cn" == "debug")
    }

    /**
     * List-mode toolbar state: hides the widget refresh icon and turns pull-to-refresh back on for
     * the extension list.
     */
    private fun hideRefreshIcon() {
        refreshIcon.visibility = View.GONE
        binding.refreshExtension.isEnabled = true
    }

    /**
     * Returns false when the extra is absent or the intent is null. A true value makes the
     * attachment, task and time-entry screens read-only and blocks replies and suggested articles.
     */
    private fun isSpamTicket(): Boolean {
       return intent?.getBooleanExtra("isSpamTicket", false)?:false
    }

    /**
     * Opens the account screen (module 3) for the widget's lookup id. It passes an AccountInfo
     * that carries only that id. The edit variant adds isOpenEditPage and logs a different
     * analytics event from the view variant.
     */
    private fun openCustomerDetails(
        isEditIntent: Boolean,
        lookupId: String
    ) {
        asAppCompatActivity()
        val intent = Intent(this, CustomerDetailsActivty::class.java)
            .apply {
                putExtra("portalid", portalId)
                putExtra("lookupId", lookupId)
                putExtra("module", 3)
                val accountsInfo=AccountInfo()
                accountsInfo.id=lookupId
                putExtra("accountsInfo",accountsInfo)
                if(isEditIntent) {
                    AnalyticsTracker.trackEvent(584)
                    putExtra("isOpenEditPage", true)
                }
                else{
                    AnalyticsTracker.trackEvent(585)
                }
            }
        startActivityOnUi(intent)
    }

    /**
     * Opens a blank ticket form for the current portal. onNavigate calls this only after
     * canCreateTicket passes.
     */
    private fun openTicketForm() {
        asAppCompatActivity()
        val intent = Intent(this, TicketFormActivity::class.java)
        intent.putExtra("orgId", portalId)
        startActivityOnUi(intent)
    }

    /**
     * Passes the current ticket ids to the approval screen and forwards strictMode and
     * canEditTicket from this screen's own launching intent.
     */
    private fun openApprovalActivity() {
        AnalyticsTracker.trackEvent(611)
        asAppCompatActivity()
        val intent = Intent(this, com.zoho.support.tickets.view.ApprovalActivity::class.java)
        intent.putExtra("orgId", portalId)
        intent.putExtra("entityId", caseId)
        intent.putExtra("departmentid", departmentId)
        intent.putExtra("strictMode", this.intent.getStringExtra("strictMode"))
        intent.putExtra("ticketDetailUpdate",getIntent().getBooleanExtra("canEditTicket",false))
        startActivityOnUi(intent)
    }

    /**
     * Converts caseId and portalId with toLong, so both must be numeric. It is read-only for spam
     * tickets and always opens in browse mode rather than add mode.
     */
    private fun openAttachmentsBrowser(){
        AnalyticsTracker.trackEvent(612)
        asAppCompatActivity()
        val intent = Intent(this, AttachmentsBrowserActivity::class.java)
        intent.putExtra("entityId", caseId.toLong())
        intent.putExtra("orgId", portalId.toLong())
        intent.putExtra("isReadOnly", isSpamTicket())
        intent.putExtra("strictMode", getIntent().getStringExtra("strictMode"))
        intent.putExtra("isAddItemIntent", false)
        intent.putExtra("ticketDetailUpdate", getIntent().getBooleanExtra("canEditTicket", false))
        startActivityOnUi(intent)
    }

    /**
     * Builds a reply for the current ticket with the widget's text as contentFromExtension. It
     * copies the reply context extras from the launching intent, and Compose_Type defaults to 1
     * when absent. The thread-specific extras are copied only when a Thread Id was supplied, so
     * without one the reply is not tied to a thread.
     */
    private fun openComposeActivity(contentFromExtensions:String) {
        asAppCompatActivity()
        val intent = Intent(this, ComposeActivity::class.java)
        intent.putExtra("portalid", portalId)
        intent.putExtra("departmentid", departmentId)
        intent.putExtra("caseid", caseId)
        intent.putExtra("Subject", getIntent()?.getStringExtra("Subject"))
        intent.putExtra("Request Id", getIntent()?.getStringExtra("Request Id"))
        intent.putExtra("CONTACTID", getIntent()?.getStringExtra("CONTACTID"))
        intent.putExtra("Contact Name", getIntent()?.getStringExtra("Contact Name"))
        intent.putExtra("Compose_Type", getIntent()?.getIntExtra("Compose_Type",1))
        intent.putExtra("isTicketLevelReply", getIntent()?.getStringExtra("isTicketLevelReply"))
        intent.putExtra("contentFromExtension", contentFromExtensions)
        // email is forwarded only when present.
        if(getIntent()?.getStringExtra("email")!=null)
            intent.putExtra("email", getIntent()?.getStringExtra("email"))
        if(getIntent()?.getStringExtra("Thread Id")!=null) {
            intent.putExtra("Thread Id", getIntent()?.getStringExtra("Thread Id"))
            intent.putExtra("Message Id", getIntent()?.getStringExtra("Message Id"))
            intent.putExtra("Thread Status", getIntent()?.getStringExtra("Thread Status"))
            intent.putExtra("Sent Time", getIntent()?.getStringExtra("Sent Time"))
            intent.putExtra("isPrivate", getIntent()?.getStringExtra("isPrivate"))
        }
        startActivityOnUi(intent)
    }

    /**
     * Opens a contact (module 1) for the lookup id. The ContactInfo is linked to an AccountInfo
     * that has no id, and both objects are passed. Edit and view log different events, as in
     * openCustomerDetails.
     */
    private fun openContactDetails(
        isEditIntent: Boolean,
        lookupId: String
    ) {
        asAppCompatActivity()
        val intent = Intent(this, CustomerDetailsActivty::class.java)
            .apply {
                putExtra("portalid", portalId)
                putExtra("lookupId", lookupId)
                putExtra("module", 1)
                val contactsInfo=ContactInfo()
                contactsInfo.id=lookupId
                val accountsInfo=AccountInfo()
                contactsInfo.account=accountsInfo
                if(isEditIntent) {
                    AnalyticsTracker.trackEvent(592)
                    putExtra("isOpenEditPage", true)
                }
                else{
                    AnalyticsTracker.trackEvent(593)
                }
                putExtra("contactsInfo",contactsInfo)
                putExtra("accountsInfo",accountsInfo)
            }
        startActivityOnUi(intent)
    }

    /**
     * Opens the resolution editor with the ticket ids and the existing Resolution text taken from
     * the launching intent.
     */
    private fun openResolutionActivity() {
        AnalyticsTracker.trackEvent(611)
        asAppCompatActivity()
        val intent = Intent(this, TicketAddResolutionActivity::class.java)
        intent.putExtra("portalid", portalId)
        intent.putExtra("departmentid", departmentId)
        intent.putExtra("caseid", caseId)
        intent.putExtra("strictMode", this.intent.getStringExtra("strictMode"))
        intent.putExtra("Resolution", this.intent.getStringExtra("Resolution"))
        // Passes true only if the ticket is not spam and the caller allowed ticket edits.
        intent.putExtra("ticketDetailUpdate",!isSpamTicket() && getIntent().getBooleanExtra("canEditTicket",false))
        startActivityOnUi(intent)
    }

    /**
     * Here entityId is the task id from the widget payload and is sent as taskId. The entityId
     * extra is fixed at 0, and departmentId must be numeric for toLong.
     */
    private fun openTaskDetails(
        isEditIntent: Boolean,
        entityId: String
    ) {
        asAppCompatActivity()
        val intent = Intent(this, TaskViewActivity::class.java)
            .apply {
                putExtra("orgId", portalId.toLong())
                putExtra("departmentId", departmentId.toLong())
                putExtra("entityId", 0)
                putExtra("taskId", entityId.toLong())
                if(isEditIntent) {
                    putExtra("isOpenEditPage", true)
                    AnalyticsTracker.trackEvent(594)
                }
                else{
                    AnalyticsTracker.trackEvent(595)
                }

            }
        startActivityOnUi(intent)
    }

    /**
     * Opens the task list of the current ticket (caseId as entityId, screen "List"). Read-only for
     * spam tickets. accountId and contactId/contactName are added only when the launching intent
     * carried ACCOUNTID or CONTACTID.
     */
    private fun openTaskList() {
        asAppCompatActivity()
        val intent = Intent(this, TaskViewActivity::class.java)
            .apply {
                putExtra("orgId", portalId.toLong())
                putExtra("entityId", caseId.toLong())
                putExtra("departmentId", departmentId.toLong())
                putExtra("screen", "List")
                putExtra("isReadOnly", isSpamTicket())
                // Each id is added only when present, so the task screen receives no null account
                // or contact id.
                if (getIntent().getStringExtra("ACCOUNTID") != null) {
                    putExtra("accountId", getIntent().getStringExtra("ACCOUNTID"))
                }
                if (getIntent().getStringExtra("CONTACTID") != null) {
                    putExtra("contactId", getIntent().getStringExtra("CONTACTID"))
                    putExtra("contactName", getIntent().getStringExtra("Contact Name"))
                }
            }
        startActivityOnUi(intent)
    }

    /**
     * Opens the ticket named by the widget payload, not necessarily the current one: caseid comes
     * from the entityId argument, not from the caseId field.
     */
    private fun openTicketDetails(
        isEditIntent: Boolean,
        entityId: String
    ) {
        asAppCompatActivity()
        val intent = Intent(this, DetailViewActivity::class.java)
            .apply {
                putExtra("isFromAppLink", true)
                if(isEditIntent) {
                    AnalyticsTracker.trackEvent(596)
                    putExtra("isOpenEditPage", true)
                }
                else{
                    AnalyticsTracker.trackEvent(597)
                }
                putExtra("portalid",portalId)
                putExtra("caseid", entityId)
                putExtra("module", "tickets")
            }
        startActivityOnUi(intent)
    }

    /**
     * Copies every extra of the launching intent, then adds the page. It starts the screen only
     * after the permission lookup returns data, adding the article and edit permissions. When the
     * response or its data is null, nothing opens. extras!! throws if the launching intent had no
     * extras.
     */
    private fun openTicketInformation(page:TicketDetailsInformationActivity.Page){
        val intent=Intent(this,TicketDetailsInformationActivity::class.java)
        intent.putExtras(getIntent().extras!!)
        intent.putExtra("Page",page)
        PermissionUtil.getPermissions(portalId,object : ResultCallback<PermissionResponse> {
            override fun onResult(response: PermissionResponse?) {
                response?.getData()?.let {
                    intent.putExtra("hasArticlePermission", it.hasArticlePermission())
                    intent.putExtra("ticketDetailUpdate", it.canEditTicket())
                    startActivityOnUi(intent)
                }
            }
        })

    }

    /**
     * Opens time entries for the current ticket. All three ids go through toLong, and the screen
     * is read-only for spam tickets.
     */
    private fun openTimeEntries(){
        asAppCompatActivity()
        val intent= Intent(this, TimeEntryListActivity::class.java)
        intent.putExtra("orgId",portalId.toLong())
        intent.putExtra("entityId",caseId.toLong())
        intent.putExtra("departmentId",departmentId.toLong())
        intent.putExtra("isReadOnly", isSpamTicket())
        startActivityOnUi(intent)
    }

    /**
     * A tap spins the icon once, 360 degrees over 500 ms, and asks the widget fragment to refresh;
     * the refresh does nothing when no widget is open. Alpha and scale are reset to 1 so the icon
     * shows at full size.
     */
    private fun setupRefreshIcon() {
        refreshIcon.setImageResource(R.drawable.ic_settings_refresh_portal)
        refreshIcon.setOnClickListener {
            refreshIcon.animate().setDuration(500).rotationBy(360f).start()
            pluginFragment?.refresh()
        }

        refreshIcon.alpha = 1.0f
        refreshIcon.scaleX = 1.0f
        refreshIcon.scaleY = 1.0f

    }

    /**
     * Widget-mode toolbar state: the icon becomes the refresh control and pull-to-refresh is
     * turned off. Paired with hideRefreshIcon on the way back to the list.
     */
    private fun showRefreshIcon() {
        refreshIcon.visibility = View.VISIBLE
        binding.refreshExtension.isEnabled = false
    }

    /**
     * Only records an analytics event; nothing on screen changes.
     */
    override fun onWidgetInvoked(widgetData: ZDWidgetData) {
        AnalyticsTracker.trackEvent(578)
    }

    fun asAppCompatActivity(): AppCompatActivity {
        return this
    }

    /**
     * Opens the lookup form for accounts (module 3). It sends the department both as "0" under
     * departmentId and as the real id under departmentid, because the two keys differ.
     */
    fun openLookupForAccount() {
        AnalyticsTracker.trackEvent(583)
        asAppCompatActivity()
        val intent = Intent(this, LookupFormActivity::class.java)
        intent.putExtra("orgId", portalId)
        intent.putExtra("module", 3)
        intent.putExtra("departmentId", "0")
        intent.putExtra("departmentid", departmentId)
        startActivityOnUi(intent)
    }

    /**
     * Presenter success path: hides the shimmer and empty view and rebinds the whole adapter with
     * the new list.
     */
    override fun showExtensions(extensionsData: ArrayList<ExtensionData>) {
        binding.extensionsList.visibility = View.VISIBLE
        binding.marketplaceShimmer.visibility = View.GONE
        binding.emptyView.visibility = View.GONE
        extensionsAdapter?.setData(extensionsData)
        extensionsAdapter?.notifyDataSetChanged()
    }

    /**
     * Same as openLookupForAccount but for contacts (module 1).
     */
    fun openLookupForContact() {
        AnalyticsTracker.trackEvent(582)
        asAppCompatActivity()
        val intent = Intent(this, LookupFormActivity::class.java)
        intent.putExtra("orgId", portalId)
        intent.putExtra("module", 1)
        intent.putExtra("departmentId", "0")
        intent.putExtra("departmentid", departmentId)
        startActivityOnUi(intent)
    }

    /**
     * Opens a new task form. orgId goes as a Long, while departmentId stays a String, unlike the
     * other task screens.
     */
    fun openTaskForm() {
        asAppCompatActivity()
        val intent = Intent(this, TaskFormActivity::class.java)
        intent.putExtra("orgId", portalId.toLong())
        intent.putExtra("departmentId", departmentId)
        intent.putExtra("accFrom", "TaskDetailsFragment")
        startActivityOnUi(intent)
    }

    /**
     * Presenter path for a successful load with no extensions. The refresh text slot is reused to
     * show the description, with a leading newline. Its click handler is replaced with
     * NoOpClickListener, so the shown text offers no retry.
     */
    override fun showEmptyView() {
        binding.extensionsList.visibility = View.GONE
        binding.marketplaceShimmer.visibility = View.GONE
        (binding.emptyView.getEmptyTextView(R.id.empty_refresh_text) as VTextView).text = "\n" + getString(R.string.zd_no_extension_found_description)
        (binding.emptyView.getEmptyTextView(R.id.empty_refresh_text) as VTextView).visibility = View.VISIBLE
        (binding.emptyView.getEmptyTextView(R.id.empty_refresh_text) as VTextView).setTextColor(ContextCompat.getColor(this, R.color.no_data_color))
        binding.emptyView.visibility = View.VISIBLE
        (binding.emptyView.getEmptyTextView(R.id.empty_type_text) as VTextView).setTextColor(ContextCompat.getColor(this, R.color.no_data_color))
        (binding.emptyView.getEmptyTextView(R.id.empty_type_text) as VTextView).typeface = FontUtil.getTypeface(FontUtil.Font.BOLD)
        binding.emptyView.setRefreshOnClickListener(NoOpClickListener)
    }

    /**
     * Maps the error to a message: network loss and permission denial each have their own text,
     * and any other code gets the generic error. The refresh text becomes "try again".
     */
    override fun showError(errorCode: ErrorCode) {
        binding.extensionsList.visibility = View.GONE
        binding.marketplaceShimmer.visibility = View.GONE
        binding.emptyView.visibility = View.VISIBLE
        if(errorCode==ErrorCode.NETWORK_UNAVAILABLE) {
            binding.emptyView.setText(getString(R.string.common_no_network_connection))
        }
        else if(errorCode==ErrorCode.PERMISSION_DENIED){
            binding.emptyView.setText(getString(R.string.no_permission_for_marketplace))
        }
        else{
            binding.emptyView.setText(getString(R.string.common_error_occurred))
        }
        // Kept so that a rotation or process restore shows this error again instead of loading
        // again.
        lastErrorCode = errorCode
        (binding.emptyView.getEmptyTextView(R.id.empty_refresh_text) as VTextView).setText(R.string.zd_try_again)
        (binding.emptyView.getEmptyTextView(R.id.empty_refresh_text) as VTextView).visibility = View.VISIBLE
        // Retry swaps the empty view for the shimmer and restarts the presenter, which calls back
        // showExtensions, showEmptyView or showError.
        binding.emptyView.setRefreshOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                binding.emptyView.visibility = View.GONE
                binding.marketplaceShimmer.visibility = View.VISIBLE
                mPresenter?.start()
            }
        })
    }

    /**
     * Every path that closes this screen, including back presses and property actions, goes
     * through here and gets the exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
    }

    /**
     * Reads the widget's payload keys entity, id and page after permissions arrive. Pages "view"
     * and "edit" open an existing record and need a non-empty id. Any other page value is treated
     * as creating a new one. For example, page "edit" with entity "task" opens only when
     * hasTaskPermission(4) is true, while page "view" opens without that check. Unknown entities
     * and a null permission response are ignored.
     */
    override fun onNavigate(widgetData: ZDWidgetData) {
        PermissionUtil.getPermissions(portalId,object : ResultCallback<PermissionResponse> {
            override fun onResult(response: PermissionResponse?) {
                response?.getData()?.let {
                    val payLoad = widgetData.payLoad
                    val entity = payLoad?.get("entity")?.asString
                    val entityId = payLoad?.get("id")?.asString
                    val page = payLoad?.get("page")?.asString

                    // Both page and entity must be present; otherwise the navigation request is
                    // dropped.
                    if (page != null && entity != null) {
                        if (page == "view" || page == "edit") {
                            if (!entityId.isNullOrEmpty()) {
                                // Contacts and accounts open without a permission check. Tasks and
                                // tickets require a permission only for edit.
                                when (entity) {
                                    "contact" -> openContactDetails(page == "edit", entityId)
                                    "task" -> if (page == "view" || it.hasTaskPermission(4)) {
                                        openTaskDetails(page == "edit", entityId)
                                    }
                                    "ticket" -> if (page == "view" || it.canEditTicket()) {
                                        openTicketDetails(page == "edit", entityId)
                                    }
                                    "account" -> openCustomerDetails(page == "edit", entityId)
                                }
                            }
                        } else {
                            // Create branch: ticket and task creation are gated by permissions,
                            // while account and contact lookups are not. The analytics events are
                            // logged even when the permission check then fails.
                            when (entity) {
                                "account" -> openLookupForAccount()
                                "ticket" -> {
                                    AnalyticsTracker.trackEvent(580)
                                    if (it.canCreateTicket()) {
                                        openTicketForm()
                                    }
                                }
                                "task" -> {
                                    AnalyticsTracker.trackEvent(581)
                                    if (it.hasTaskPermission(2)) {
                                        openTaskForm()
                                    }
                                }
                                "contact" -> openLookupForContact()
                            }
                        }
                    }
                }
            }

        })

    }

    /**
     * Opens a reply prefilled with the payload's "value" text. This happens only for non-spam
     * tickets when canReply is true. A payload without "value" is ignored.
     */
    override fun onInsertContent(widgetData: ZDWidgetData) {
        PermissionUtil.getPermissions(portalId,object : ResultCallback<PermissionResponse> {
            override fun onResult(response: PermissionResponse?) {
                response?.getData()?.let {
                    if (!isSpamTicket() && it.canReply()) {
                        val payLoad = widgetData.payLoad
                        if (payLoad != null && payLoad.get("value") != null) {
                            val content = payLoad.get("value").asString
                            openComposeActivity(content)
                        }
                    }
                }

            }

        })
        // Logged as soon as the request arrives, before the asynchronous permission result and
        // whether or not the reply opens.
        AnalyticsTracker.trackEvent(579)
    }

    /**
     * Replaces the presenter reference only; attachView is not called here.
     */
    override fun setPresenter(presenter: ExtensionsPresenter?) {
        mPresenter = presenter
    }

    /**
     * Three properties depend on permission data and are handled in the callback. All others are
     * handled at once. Unlisted property names fall through both when blocks and do nothing.
     */
    override fun onOpenProperty(widgetData: ZDWidgetData) {
        val property = widgetData.property
        if(property.equals("ticket.suggestedArticles") || property.equals("ticket.task") || property.equals("ticket.timeEntry")) {
            PermissionUtil.getPermissions(portalId,object : ResultCallback<PermissionResponse> {
                override fun onResult(response: PermissionResponse?) {
                    response?.getData()?.let {
                        when(property) {
                            "ticket.suggestedArticles" -> {
                                AnalyticsTracker.trackEvent(598)
                                // Suggested articles open only when an intent is present, the
                                // ticket is not spam and article permission is granted.
                                if (intent != null) {
                                    if (!isSpamTicket() && it.hasArticlePermission()) {
                                        openTicketInformation(TicketDetailsInformationActivity.Page.ARTICLES)
                                    }
                                }
                            }
                            "ticket.task" -> {
                                AnalyticsTracker.trackEvent(599)
                                // Task list needs hasTaskPermission(1), and time entries need
                                // hasTimeEntryPermission(1).
                                if (it.hasTaskPermission(1))
                                    openTaskList()
                            }
                            "ticket.timeEntry" -> {
                                AnalyticsTracker.trackEvent(600)
                                if (it.hasTimeEntryPermission(1)){
                                    openTimeEntries()
                                }
                            }
                        }
                    }
                }

            })
        }
        else{
            when(property){
                "ticket.attachments" -> openAttachmentsBrowser()
                "ticket.threads" -> {
                    AnalyticsTracker.trackEvent(610)
                    Intent()
                    // Threads go back to the caller: the intent from getResultIntent gets
                    // showOnlyThreads=true and is returned with RESULT_OK before this screen
                    // closes.
                    val intent = getResultIntent()
                    intent.putExtra("showOnlyThreads", true)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                "ticket.conversation" -> {
                    // Conversation simply closes this screen without setting a result here.
                    AnalyticsTracker.trackEvent(609)
                    finish()
                }
                "ticket.timeline" -> {
                    AnalyticsTracker.trackEvent(601)
                    openTicketInformation(TicketDetailsInformationActivity.Page.TIMELINE)
                }
                "ticket.history" -> {
                    AnalyticsTracker.trackEvent(608)
                    openTicketInformation(TicketDetailsInformationActivity.Page.HISTORY)
                }
                "ticket.approval" -> openApprovalActivity()
                "ticket.resolution" -> openResolutionActivity()
            }
        }
    }

    /**
     * Wraps the single extension in an ExtensionsWrapper and builds a widget fragment for the
     * ticket-detail right-panel location. The fragment gets the department and case ids, with
     * header and footer turned off. A fresh fragment is always assigned to pluginFragment. The
     * transaction block runs only when the activity is not destroyed and the back stack is empty,
     * so a second tap cannot stack another widget.
     */
    override fun openExtension(extension: Extension, position: Int) {
        binding.refreshExtension.isEnabled = true
        binding.marketplaceShimmer.visibility = View.GONE
        binding.emptyView.visibility = View.GONE
        val list = ArrayList<Extension>()
        list.add(extension)
        val builder = ExtensionsWrapper()
        builder.setExtensions(list)
        pluginFragment = MarketplaceWidgetFragment.newInstance(portalId, WidgetLocation.DESK_TICKET_DETAIL_RIGHT_PANEL)
        val portalsBuilder = WidgetParams.Builder()
        portalsBuilder.setDepartmentId(departmentId)
        portalsBuilder.setEntityId(caseId)
        portalsBuilder.setExtensions(builder)
        portalsBuilder.setHeaderEnabled(false)
        portalsBuilder.setFooterEnabled(false)
        val params = portalsBuilder.build()
        pluginFragment?.setParams(params)
        binding.marketplaceFragmentRootLayout.setBackgroundColor(Color.WHITE)
        // The isDestroyed check keeps a late click from running the transaction on a destroyed
        // activity.
        if (!isDestroyed) {
            if (supportFragmentManager.backStackEntryCount == 0) {
                val transaction = supportFragmentManager.i()
                transaction.t(R.id.marketplace_fragment_root_layout, pluginFragment!!, "marketplace")
                // This back stack entry is what onBackPressed and onCreate count to detect widget
                // mode.
                transaction.addToBackStack("marketplace")
                transaction.j()
            }
        }
        // The toolbar shows the extension's title only when ActivityCleaner allows titles.
        // Otherwise the previous title remains.
        if (mPresenter != null) {
            if (ActivityCleaner.canShowTitle()) {
                toolbar?.setTitle(mPresenter!!.getExtensionTitle(extension))
            }
        }
        showRefreshIcon()
    }

    /**
     * runOnUiThread runs the block at once when already on the main thread and otherwise posts it
     * there. This lets the permission callbacks start screens. Every screen opened this way gets
     * the forward transition.
     */
    fun startActivityOnUi(intent: Intent){
        runOnUiThread(object : Runnable {
            override fun run() {
                asAppCompatActivity()
                startActivity(intent)
                asAppCompatActivity()
                overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
            }
        })
    }

    /**
     * When the presenter holds an empty list, finish is called first. With a widget open and a
     * list size other than exactly 1, the widget branch runs and returns without closing. When the
     * count was 1, it also clears pluginFragment and restores the marketplace title. For example,
     * with 3 extensions and one widget open, back returns to the list. With exactly 1 extension,
     * back closes the screen.
     */
    override fun onBackPressed() {
        mPresenter?.let {
            it.getExtensionsData()?.let {
                if (it.size == 0) {
                    finish()
                }
            }
        }
        val fragmentManager = supportFragmentManager
        val backStackCount = fragmentManager.backStackEntryCount
        if (backStackCount >= 1) {
            // A missing presenter or list counts as "not exactly one", so the widget branch still
            // runs.
            if ((mPresenter == null) || mPresenter!!.getExtensionsData() == null || mPresenter!!.getExtensionsData()!!.size != 1) {
                supportFragmentManager.G0()
                binding.marketplaceFragmentRootLayout.setBackgroundColor(resources.getColor(R.color.transparent))
                if (backStackCount == 1) {
                    pluginFragment = null
                    toolbar?.setTitle(getString(R.string.marketplace_label))
                }
                hideRefreshIcon()
                return
            }
        }
        finish()
    }

    /**
     * Setup order matters. The views are bound first, then the SDK is initialized, then the saved
     * title and error are read. The ids must be read from the intent before the presenter and
     * adapter are built with them. The content then loads or is restored at the end.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding=DataBindingUtil.setContentView(this,R.layout.marketplace_layout)
        var title=getString(R.string.marketplace_label)
        toolbar = binding.toolBar.findViewById<Toolbar>(R.id.common_toolbar)
        refreshIcon = binding.toolBar.findViewById<TintableImageView>(R.id.sync_indicator)
        initSdk()
        setupRefreshIcon()
        hideRefreshIcon()
        // On recreation the shimmer is hidden because the content is restored from the bundle
        // rather than loaded.
        if(bundle!=null){
            binding.marketplaceShimmer.visibility = View.GONE
            if (bundle.getString("toolbarTitle") != null) {
                title= bundle.getString("toolbarTitle").toString()
            }
            if (bundle.getString("errorCode",null) != null) {
                val errorCode = bundle.getString("errorCode",null)
                // valueOf throws IllegalArgumentException for a name that is not in ErrorCode.
                lastErrorCode = errorCode?.let { ErrorCode.valueOf(it) }
            }
        }
        setupToolbar(toolbar,title,R.drawable.ic_menu_back_arrow)
        setSupportActionBar(toolbar)
        toolbar?.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })
        if (intent != null) {
            // All three extras are required: each !! throws when the launching intent omits the
            // key.
            portalId= intent.getStringExtra("portalid")!!
            caseId= intent.getStringExtra("caseid")!!
            departmentId= intent.getStringExtra("departmentid")!!
        }
        mPresenter = ExtensionsPresenterImpl(portalId, caseId, departmentId)
        mPresenter?.attachView(this)
        extensionsAdapter = ExtensionsAdapter(this, portalId)
        binding.extensionsList.layoutManager = LinearLayoutManager(this)
        binding.extensionsList.adapter = extensionsAdapter
        binding.refreshExtension.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background)
        binding.refreshExtension.setColorSchemeResources(*ActivityCleaner.getSwipeRefreshColors())
        // Swipe enablement is recomputed from the layout manager on every scroll, and any
        // exception inside the listener is ignored.
        binding.extensionsList.m(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                try {
                    binding.refreshExtension.isEnabled = (recyclerView.getLayoutManager() as LinearLayoutManager).f2() == 0
                    super.onScrolled(recyclerView, dx, dy)
                } catch (e: Exception) {
                }
            }
        })
        // Pull-to-refresh reloads the open widget if there is one, otherwise the extension list.
        // The spinner is cleared at once rather than waiting for the reload to finish.
        binding.refreshExtension.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                if (pluginFragment != null) {
                    pluginFragment?.refresh()
                } else {
                    mPresenter?.refresh()
                }
                binding.refreshExtension.isRefreshing = false
            }
        })

        // Restore priority: a saved error is shown first, then a saved list is handed back to the
        // presenter, and only when neither exists is a fresh load started.
        if (bundle == null) {
            mPresenter?.start()
        } else {
            if (lastErrorCode != null) {
                lastErrorCode?.let { showError(it) }
            } else if (bundle.getParcelableArrayList<Extension>("extensionList") != null) {
                mPresenter?.let {
                    val parcelableArrayList = bundle.getParcelableArrayList<Extension>("extensionList")
                    it.restoreExtensions(parcelableArrayList!!)
                }
            } else {
                mPresenter?.start()
            }

            // The fragment manager brings back the widget entry by itself, so the white
            // background, refresh icon and disabled swipe of widget mode are set again.
            if (supportFragmentManager.backStackEntryCount >= 1) {
                binding.marketplaceFragmentRootLayout.setBackgroundColor(Color.WHITE)
                showRefreshIcon()
                binding.refreshExtension.isEnabled = false
            }
        }
        // Assigned last in onCreate, so a row click that happens before this line would use the
        // empty default.
        deskUrl = OAuthUtil.getTransformUrl("https://desk.zoho.com")
    }

    /**
     * Saves the list, the current title and the error name; the error name is null when there is
     * no error. onCreate reads these three keys back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelableArrayList("extensionList", mPresenter?.getExtensionsData())
        outState.putString("toolbarTitle", toolbar?.title.toString())
        outState.putString("errorCode", lastErrorCode?.name)
        super.onSaveInstanceState(outState)
    }

    /**
     * Acts only in list mode, when the back stack is empty. An unauthorized extension shows a
     * configuration dialog whose confirm action opens deskUrl in a browser. Otherwise the widget
     * opens. Any exception, such as a position outside the list, is swallowed and nothing happens.
     */
    override fun onExtensionClick(position: Int) {
        try {
            if (mPresenter != null) {
                var fragmentManager = supportFragmentManager
                if (fragmentManager.backStackEntryCount == 0) {
                    AnalyticsTracker.trackEvent(577)
                    if (!mPresenter!!.isAuthorized(mPresenter!!.getExtensionsData()!![position])) {
                        DialogUtil.showConfirmDialog(
                            this, getString(R.string.configuration_pending), getString(R.string.extension_no_authorization_description, deskUrl), getString(
                                R.string.configure_now
                            ), getString(R.string.common_cancel)
                        ) { dialog, which ->
                            val i = Intent(Intent.ACTION_VIEW, Uri.parse(deskUrl))
                            startActivity(i)
                        }
                    } else {
                        openExtension(mPresenter!!.getExtensionsData()!![position], position)
                    }
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * The toolbar navigation icon goes through the same back logic as the system back key.
     */
    override fun onNavigationIconClick(view: View?) {
        onBackPressed()
    }

    /**
     * Supplies tokens to the desk SDK. No user id is given.
     */
    class SdkCallback : DeskTokenProvider {
        override fun getUserId(): String? {
            return null
        }
        /**
         * Fetches the account token on AppExecutors. It removes the token-type prefix before
         * passing the token to the SDK. On failure it forwards the description and code in the
         * order the SDK callback expects.
         */
        override fun fetchToken(zdSdkInterface: DeskTokenCallback) {
            AppExecutors.execute(Runnable {
                AccountManager.getInstance().getToken(object : TokenCallback {
                    override fun onTokenFetchComplete(bundle: Bundle) {
                        val token = OAuthUtil.getOAuthToken(bundle)
                        zdSdkInterface.onSuccess(token.replace("Zoho-oauthtoken ", ""))
                    }

                    override fun onTokenFetchFailed(code: Int, description: String) {
                        zdSdkInterface.onFailure(description, code)
                    }

                    // Token fetch start needs no action here.
                    override fun onTokenFetchInitiated() {
                    }
                })
            })
        }


    }
}
