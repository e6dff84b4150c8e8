/*
 * Shows one account or contact record: a header with avatar, name, email and contact actions,
 * ticket and happiness statistics, a pager of field tabs, and a strip of related-list tabs, and
 * sends each tap to the matching screen. Record data comes from CustomerDetailViewModel's uiState,
 * collected in startCollecting. The idle state starts loadModules, and each loaded state rebinds
 * the header, statistics and tabs, then may ask for a fresh server reload. Related-list tabs are
 * rebuilt in observeRelatedLists from CustomModuleViewModel records plus built-in entries gated by
 * permissions and portal edition, and click positions index into that rebuilt list. Edits, deletes
 * and ticket lists go through result launchers or dialogs whose request codes return via the
 * listener callbacks, and isCustomerEdited tells the host on exit whether the record changed.
 */
package com.zoho.support.customers.view.detail

import app.screenstate.ScreenState
import apptheme.AppTheme
import com.zoho.support.util.AttachmentPreviewFragment
import app.analytics.AnalyticsTracker
import app.analytics.AppHelper
import app.analytics.MailActions
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import ai.result.ModuleFilter
import ai.result.Result2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zoho.im.sdk.core.domain.IMIntegrationServiceId
import com.zoho.support.ToolbarFragment
import com.zoho.support.R
import com.zoho.support.activities.view.ActivitiesListActivity
import com.zoho.support.activities.view.ActivityDetailView
import com.zoho.support.component.OptionDialogFragment
import com.zoho.support.component.RoundedBorderedImageView
import com.zoho.support.component.ShimmerLinearLayout
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.ticketList.TicketStatusType
import com.zoho.support.im.ui.whatsapp.IMSendWhatsappMessageActivity
import com.zoho.support.lookup.view.LookupFormActivity
import com.zoho.support.module.attachments.view.AttachmentsBrowserActivity
import com.zoho.support.multiTicketList.view.MultiTicketsListActivity
import com.zoho.support.ratingList.views.RatingListActivity
import com.zoho.support.timeentry.view.TimeEntryListActivity
import com.zoho.support.util.ActionDialogFragment
import com.zoho.support.view.VTextView
import app.customers.data.CustomerModule
import app.customer.CustomerCrmDataModel
import app.customer.CustomerField
import app.customer.CustomerModel
import app.customer.CustomerRatingsStatistics
import app.customer.CustomerTicketStatistics
import app.customer.CustomersStatisticsModel
import app.customer2.CrmInformationFragment
import app.customer2.CustomerDetailsFilter
import app.customer2.CustomerDetailsFragment
import app.customer2.CustomerInfoPagerAdapter
import app.provider.AppProviders
import entity.PortalEditions
import callbacks.ResultHandler
import app.chat.ChannelsAvailabilityUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.prefs.SessionPrefs
import app.prefs.UsageEvents
import presenter.CustomModuleViewModel
import app.model2.CustomModule
import app.model2.RelatedListItem
import app.colors.SubModule
import app.colors.SubTabContainer
import app.ticket.timeline.RelatedListAdapter
import app.model.SelectableIdName
import app.listener.SelectionSheetBinder
import selection.sheet.SimpleSelectionBottomSheet
import picklist.viewmodel.SetSelectionViewModel as SelectionViewModel
import app.ticket2.MultiTicketListFilter
import analytics.Analytics
import usecase.UseCaseExecutor

class CustomerDetailFragment : ToolbarFragment(), AttachmentPreviewFragment.ConfirmDialogListener,
    OptionDialogFragment.OptionClickListener {

    /**
     * Set in onAttach only when the host activity implements ResultHandler. onViewCreated hands it
     * a callback that receives the toolbar, so title, navigation and menu are set up only when
     * such a host is present.
     */
    private var parentListener: ResultHandler? = null
    /**
     * Read from the arguments in onCreate. Every load, intent and permission check uses its orgId,
     * customerId, departmentId and module, so it must be set before any view work starts.
     */
    lateinit var filter: CustomerDetailsFilter
    /**
     * Read from the "redirectToEdit" argument in readArguments, defaulting to false.
     */
    private var redirectToEdit: Boolean = false
    /**
     * Created in onCreate through a factory wrapping the customer repository, so it belongs to
     * this fragment and survives configuration changes.
     */
    lateinit var viewModel: CustomerDetailViewModel
    /**
     * Holds the deleting dialog of the latest delete request; a second delete replaces the
     * reference.
     */
    private var progressDialog: AlertDialog? = null
    private lateinit var shimmer: ShimmerLinearLayout
    private lateinit var collapsingHeaderLayout: AppBarLayout
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var customerImageView: RoundedBorderedImageView
    private lateinit var paidIconView: ImageView
    private lateinit var customerNameView: TextView
    private lateinit var customerEmailView: TextView
    private lateinit var phoneDetailsIcon: ImageView
    private lateinit var sendWhatsappMessageIcon: ImageView
    private lateinit var mailDetailsIcon: ImageView
    private lateinit var statisticsLayout: View
    private lateinit var openTicketsCountView: TextView
    private lateinit var openTicketsContainer: View
    private lateinit var onHoldTicketsCountView: TextView
    private lateinit var onHoldTicketsContainer: View
    private lateinit var overdueTicketsCountView: TextView
    private lateinit var overdueTicketsContainer: View
    private lateinit var allTicketsCountView: TextView
    private lateinit var allTicketsContainer: View
    private lateinit var happinessLayoutContainer: View
    private lateinit var happinessPercentageView: TextView
    private lateinit var happinessRatingBar: ProgressBar
    private lateinit var customerInfoTabLayout: TabLayout
    private lateinit var customerInfoPager: ViewPager2
    /**
     * Built once in onCreate and used as the background of the mail, phone and WhatsApp icons, so
     * it must exist before bindViews runs; all three views share this one drawable instance.
     */
    private lateinit var accentColorCircleShape: GradientDrawable
    /**
     * Pixel size and text size handed to the letter avatar in bindCustomerImage.
     */
    private val avatarSize = AppHelper.dpToPx(45f)
    private val avatarTextSize = AppHelper.convertDimension(16)
    /**
     * Assigned in setupToolbarMenu. showCustomerInfo also writes editMenu.isVisible, so the
     * toolbar callback must have inflated the menu before the first record is shown, or the
     * lateinit access throws.
     */
    lateinit var editMenu: MenuItem
    lateinit var deleteMenu: MenuItem
    /**
     * Becomes true after a successful edit result or a completed delete. onNavigationClick turns
     * it into a non-null result intent, and it is saved and restored across recreation under the
     * "isCustomerEdited" key.
     */
    private var isCustomerEdited = false
    private lateinit var modulesRecyclerView: RecyclerView
    private lateinit var adapter: RelatedListAdapter
    private lateinit var contactSubtabContainer: ComposeView
    private lateinit var subtabMoreContainer: ViewGroup
    /**
     * Related tabs in display order. onRelatedItemClicked indexes it by the position that the
     * sub-tab strip or adapter reports, so the list and the tabs on screen must come from the same
     * rebuild.
     */
    private var relatedListItems = ArrayList<RelatedListItem>()
    private var isHidden = false
    private var isLimited = false
    /**
     * Shared with the host activity, so results that SimpleSelectionBottomSheet and the mail
     * actions sheet post by request key reach the observers registered in onViewCreated.
     */
    private val selectionViewModel: SelectionViewModel by activityViewModels()
    /**
     * Scoped to this fragment; it supplies the module layouts, the current module and the
     * related-list records.
     */
    private val relatedListViewModel: CustomModuleViewModel by viewModels()
    /**
     * Registered as a field initializer, which satisfies the result API's rule that registration
     * happens before the fragment is created. launchEditCustomer launches it with the ticket form
     * intent, and onAddTicketResult handles what comes back.
     */
    private val editCustomerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onAddTicketResult)
    /**
     * Launched by openEditField; onEditCustomerResult marks the record edited and reloads it.
     */
    private val editFieldLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onEditCustomerResult)
    /**
     * Launched by openMultiTickets; onEditResult reloads only when the returned intent asks for
     * it.
     */
    private val ticketsListLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onEditResult)

    companion object {

        fun newInstance(
            filter: CustomerDetailsFilter,
            redirectToEdit: Boolean
        ): CustomerDetailFragment {
            // Stores the filter and the redirect flag under the "filter" and "redirectToEdit"
            // keys, which readArguments reads back in onCreate.
            return CustomerDetailFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("filter", filter)
                    putBoolean("redirectToEdit", redirectToEdit)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host leaves parentListener null, and the toolbar callback is then never
        // registered.
        if (context is ResultHandler) {
            parentListener = context
        }
    }

    /**
     * Builds the list of tabs for the detail screen: the account or contact info tab,
     * followed by the CRM information tab when CRM data is available.
     */
    private fun buildTabs(hasCrmData: Boolean, module: Module): List<CustomerInfoTab> =
        buildList {
            // The info tab always comes first. With CRM data an account gets [ACCOUNT_INFO,
            // CRM_INFO]; without it the list has one entry, which setupTabs styles as a lone
            // title.
            add(if (module == Module.ACCOUNTS) CustomerInfoTab.ACCOUNT_INFO else CustomerInfoTab.CONTACT_INFO)
            if (hasCrmData) {
                add(CustomerInfoTab.CRM_INFO)
            }
        }

    /** Opens the comments screen for the given related list item. */

    private fun openRelatedListItem(
        mPortalId: String,
        mDeptId: String,
        caseId: String,
        relatedListItem: RelatedListItem
    ) {

        // The permission object carries the viewModel's read-only and delete rights. The last
        // argument is the record's spam flag, and a customer that has not loaded yet counts as not
        // spam.
        startActivity(
            AppHelper.createCommentIntent(
                requireContext(),
                mPortalId,
                mDeptId,
                caseId,
                relatedListItem,
                filter.module.name,
                ActivityDetailView.ModulePermission(
                    true, true,
                    viewModel.isReadOnlyAccess(), viewModel.canDeleteCustomer()
                ),
                viewModel.getCustomer()?.isSpam ?: false
            ))
        // The slide animation is applied after startActivity; when the fragment is detached,
        // activity is null and no animation is set.
        activity?.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }

    /**Sets the title of the toolbar based on whether the module is Accounts or Contacts.
    * */
    private fun setToolbarTitle(toolbar: Toolbar) {
        val toolbarTitle = if (filter.module == Module.ACCOUNTS) {
            getString(R.string.accounts_title)
        } else {
            getString(R.string.contacts_title)
        }
        setToolbarTitle(toolbar, toolbarTitle)
    }

    /**Opens a related module screen based on the provided [relatedListItem].
     */
    private fun openRelatedModuleScreen(
        mPortalId: String,
        mDeptId: String,
        caseId: String,
        relatedListItem: RelatedListItem
    ) {
        if (filter.module == Module.CONTACTS) {
            AnalyticsTracker.INSTANCE.trackOpenEvent()
        } else {
            AnalyticsTracker.INSTANCE.trackCloseEvent()
        }
        // The record's layoutId goes along, or null when the customer has not loaded yet.
        startActivity(
            AppHelper.createRelatedListIntent(
                requireContext(),
                mPortalId,
                mDeptId,
                caseId,
                relatedListItem,
                filter.module.name,
                viewModel.getCustomer()?.layoutId
            )
        )

        activity?.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }

    /**Shows an alert asking the user to add the missing email address*/
    private fun showAddEmailSheet() {

        // Request code 1 marks this prompt. A positive answer reaches onPositiveClick, which opens
        // the edit form when editing is allowed.
        AppHelper.showConfirmationDialog(
            childFragmentManager,
            null,
            getString(R.string.email_add_alert),
            getString(R.string.title_add_data, ""),
            getString(R.string.common_cancel),
            this,
            1
        )
    }

    /** Shows alerts to the user when the phone number or whatsapp number doesn't have country code*/
    private fun checkCountryCode(phoneNumber: String?): Boolean {

        // Only numbers without a leading "+" count as lacking a country code; a null number, or
        // one such as "+441234", returns false and the caller goes on. The customer is read with
        // !!, so a loaded record is required.
        if (phoneNumber != null && !phoneNumber.startsWith("+")) {
            var numberType = "phone"
            val moduleRecord = viewModel.getCustomer()!!
            var count = 0
            // Counts the contact number fields holding exactly this number and keeps the name of
            // the last match, e.g. "mobile"; with no match the type stays "phone".
            moduleRecord.contactNumberFields.forEach { field ->
                if (field.description == phoneNumber) {
                    numberType = field.name
                    count++
                }

            }
            // When the same number sits in two fields, e.g. phone and mobile both "98765", count
            // is 2, a combined message is used and the type is reset to phone. Otherwise the
            // message names phone or mobile from the matched field.
            val message = when {
                count == 2 -> getString(R.string.phone_mobile_no_country_code_error).also {
                    numberType = "phone"
                }

                else -> getString(
                    R.string.no_country_code_for_number,
                    if (numberType == "phone") getString(R.string.common_phone) else getString(R.string.common_mobile)
                )
            }


            // The request code records which field needs editing, 5 for phone and 4 for mobile;
            // onPositiveClick passes it on to onEditRequested.
            AppHelper.showConfirmationDialog(
                childFragmentManager,
                null,
                message,
                getString(R.string.title_edit_contact),
                getString(R.string.common_cancel),
                this,
                if (numberType == "phone") 5 else 4
            )
            // true tells openWhatsapp that an alert has taken over and it must stop.
            return true
        }
        return false
    }

    /** Shows alert to the user to add phone number*/
    private fun showAddPhoneAlert() {
        // Request code 2; onWhatsappClicked reuses the same code for its missing-number prompt.
        AppHelper.showConfirmationDialog(
            childFragmentManager,
            null,
            getString(R.string.phone_add_alert),
            getString(R.string.title_add_data, ""),
            getString(R.string.common_cancel),
            this,
            2
        )
    }

    private fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }

    /**Displays a bottom sheet to choose between the available contact numbers*/
    private fun showContactNumbersSheet(numbers: List<CustomerField>) {
        // Checking for the tag first keeps repeated taps from stacking a second sheet.
        val existing = childFragmentManager.findFragmentByTag("CustomerContactNumberActionSheet")
        if (existing == null) {
            ContactNumberActionSheet.newInstance(numbers)
                .show(childFragmentManager, "CustomerContactNumberActionSheet")
        }
    }

    private fun expandTouchArea(view: View) {
        // Posting defers the measurement until the view has been laid out.
        view.post {
        val rect = Rect().also {
            view.getHitRect(it)
        }
        // Grows the hit rect toward 48 pixels on each short side, split evenly. A 40x30 view gets
        // verticalDelta 18, moving top up 9 and bottom down 9, and horizontalDelta 8, widening
        // each side by 4. Sides already 48 or larger stay unchanged, and an odd delta loses one
        // pixel to integer division.
        val verticalDelta = 48 - view.height
        val horizontalDelta = 48 - view.width
        if (verticalDelta > 0) {
            rect.top -= verticalDelta / 2
            rect.bottom += verticalDelta / 2
        }
        if (horizontalDelta > 0) {
            rect.left -= horizontalDelta / 2
            rect.right += horizontalDelta / 2
        }
        // This requires the view's parent to be a View; the parent gets a TouchDelegate built from
        // the enlarged rect, which passes events it does not handle to the parent's earlier delegate.
        val parent = view.parent as View
        val previous = parent.touchDelegate
        parent.touchDelegate = object : TouchDelegate(rect, view) {
            override fun onTouchEvent(event: MotionEvent): Boolean =
                super.onTouchEvent(event) || previous?.onTouchEvent(event) == true
        }
        }
    }

    /** Shows the bottom sheet for viewing customer statistics and feedback,
     * unless it is already showing*/
    private fun showHappinessSheet(ratingsStatistics: CustomerRatingsStatistics) {
        // The tag check stops a second happiness sheet from opening on repeated taps.
        val existing = childFragmentManager.findFragmentByTag("CustomerHappinessSheet")
        if (existing == null) {
            HappinessSheetFragment.newInstance(ratingsStatistics)
                .show(childFragmentManager, "CustomerHappinessSheet")
        }
    }

    /**
     * With no arguments the filter stays uninitialized and its first use throws; with arguments
     * that lack "filter", the !! throws here.
     */
    private fun readArguments() {
        arguments?.let {
            filter = it.getParcelable("filter")!!
            redirectToEdit = it.getBoolean("redirectToEdit", false)
        }
    }

    private fun openEmailAction(email: String) {
        // The editability check runs inside a coroutine, then the mail actions sheet opens with
        // that flag; its choice returns under the "mail_actions" key observed in onViewCreated.
        lifecycleScope.launch {
            val isEditable = viewModel.isEditable(filter.orgId)
            MailActions.showMailActions(
                childFragmentManager,
                requireContext(),
                email,
                isEditable
            )
        }
    }

    private fun setupToolbar(toolbar: Toolbar) {
        // Runs only when the host calls back with its toolbar, so the edit and delete items exist
        // only after that call.
        setToolbarTitle(toolbar)
        setupNavigation(toolbar)
        setupToolbarMenu(toolbar)

    }

    /**
     * Hides the header and the pager while loading; hideShimmer reverses each of these four
     * changes.
     */
    private fun showShimmer() {
        shimmer.startShimmer()
        shimmer.visibility = View.VISIBLE
        customerInfoPager.visibility = View.GONE
        collapsingHeaderLayout.visibility = View.GONE
    }

    private fun loadModules() {
        showShimmer()
        // Starts the secondary record load, then the module layouts. The second argument to
        // loadCustomModuleDetails is true only while no layouts are held yet, e.g. on the first
        // visit.
        viewModel.reloadWithFilterSecondary(filter)

        relatedListViewModel.apply {
            loadCustomModuleDetails(filter.orgId, relatedListViewModel.layouts.value.isNullOrEmpty())
            // Each new list of layouts goes to onModulesChanged, which picks the module for this
            // record.
            layouts.observe(viewLifecycleOwner) { modules ->
                onModulesChanged(modules)
            }
        }
    }

    private fun hideShimmer() {
        collapsingHeaderLayout.visibility = View.VISIBLE
        customerInfoPager.visibility = View.VISIBLE
        shimmer.stopShimmer()
        shimmer.visibility = View.GONE
    }

    /**
     * Finds the module among [modules] that matches the current [filter] module
     * and loads its details for the current record.
     */
    private fun onModulesChanged(modules: List<CustomModule>) {
        // Matches the API key against the filter's module name ignoring case, so apiKey "Contacts"
        // matches Module.CONTACTS. With no match nothing is published or loaded.
        val currentModule =
            modules.find { it.apiKey.lowercase() == filter.module.name.lowercase() }
        if (currentModule != null) {
            relatedListViewModel.publishCurrentModule(currentModule)

            // The call with false always runs. The call with true runs only when the customer API
            // reports being online, so an offline user gets only the first load.
            relatedListViewModel.loadCustomModuleDetails(
                filter.orgId,
                filter.module.name.lowercase(),
                currentModule.moduleId.toLong(),
                false
            )

            if (CustomerModule.createCustomerApi().isOnline()) {
                relatedListViewModel.loadCustomModuleDetails(
                    filter.orgId,
                    filter.module.name.lowercase(),
                    currentModule.moduleId.toLong(),
                    true
                )
            }
        }
    }


    private fun setupTabs(
        tabList: List<CustomerInfoTab>,
        fields: List<CustomerField>,
        crmData: CustomerCrmDataModel?,
    ) {

        // A single tab drops the indicator and the tab layout shrinks to its content; more tabs
        // fill the width and use the ic_tab indicator. Both branches cast to Toolbar.LayoutParams,
        // so the tab layout must sit inside a Toolbar.
        if (tabList.size == 1) {
            customerInfoTabLayout.setSelectedTabIndicator(null)
            customerInfoTabLayout.layoutParams =
                (customerInfoTabLayout.layoutParams as Toolbar.LayoutParams).apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
        } else {
            customerInfoTabLayout.layoutParams =
                (customerInfoTabLayout.layoutParams as Toolbar.LayoutParams).apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                }
            customerInfoTabLayout.setSelectedTabIndicator(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_tab)
            )
        }
        // Keeps one page on each side of the current one alive.
        customerInfoPager.offscreenPageLimit = 1
        // A new adapter replaces any earlier one and recreates the child pages; bindFields calls
        // this only on the first bind or when the tab count changes.
        customerInfoPager.adapter = CustomerInfoPagerAdapter(
            tabList = tabList,
            orgId = filter.orgId,
            fields = fields,
            crmInfo = crmData,
            fragmentManager = childFragmentManager,
            lifecycle = lifecycle
        )

        // The mediator ties tab titles to pages. A lone tab gets a custom 16sp text view in the
        // primary text color as its title, while several tabs use plain tab text.
        TabLayoutMediator(customerInfoTabLayout, customerInfoPager) { tab, position ->

            if (tabList.size == 1) {
                val tabView = this@CustomerDetailFragment.customerInfoTabLayout.context

                val textView = VTextView(tabView).apply {
                    textSize = 16f
                    setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.primary_text_color
                        )
                    )
                    text = getString(tabList[position].displayString)
                }

                tab.customView = textView

            } else {
                tab.text = getString(tabList[position].displayString)
            }

        }.attach()
    }

    private fun bindViews(view: View) {
        // Looks up each header, statistics and pager view and wires the fixed click listeners.
        // This must run after onCreate has built accentColorCircleShape and before startCollecting
        // or observeRelatedLists touch these fields.
        shimmer = view.findViewById(R.id.customerDetailsShimmer)
        collapsingHeaderLayout = view.findViewById(R.id.headerAndStatisticsLayout)
        swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background)
            setColorSchemeResources(*AppHelper.getSwipeRefreshColors())
        }
        customerImageView = view.findViewById(R.id.customerImage)
        paidIconView = view.findViewById(R.id.paidIconImage)
        customerNameView = view.findViewById(R.id.customerName)
        customerEmailView = view.findViewById(R.id.customerEmail)
        mailDetailsIcon = view.findViewById<ImageView>(R.id.mailDetailsIcon)
            .apply {
                expandTouchArea(this)
                background = accentColorCircleShape
                // Replaces the label that accessibility services read for the click action with a
                // mail description; the click handler itself stays as set elsewhere.
                ViewCompat.replaceAccessibilityAction(
                    this,
                    androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                    getString(R.string.accessibility_mail_action),
                    null
                )
            }
        phoneDetailsIcon = view.findViewById<ImageView>(R.id.phoneDetailsIcon)
            .apply {
                expandTouchArea(this)
                background = accentColorCircleShape
                ViewCompat.replaceAccessibilityAction(
                    this,
                    androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                    getString(R.string.accessibility_phone_action),
                    null
                )
            }
        sendWhatsappMessageIcon = view.findViewById<ImageView>(R.id.sendWhatsappMessageIcon)
            .apply {
                expandTouchArea(this)
                background = accentColorCircleShape
                ViewCompat.replaceAccessibilityAction(
                    this,
                    androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                    getString(R.string.accessibility_open_whatsapp_actions),
                    null
                )
            }
        statisticsLayout = view.findViewById(R.id.statisticsLayout)
        openTicketsCountView = view.findViewById(R.id.openTicketCount)
        onHoldTicketsCountView = view.findViewById(R.id.onHoldTicketCount)
        overdueTicketsCountView = view.findViewById(R.id.overdueTicketCount)
        allTicketsCountView = view.findViewById(R.id.allTicketCount)
        openTicketsContainer = view.findViewById<View>(R.id.openTicketContainer).apply {
            setOnClickListener {
                openMultiTickets(TicketStatusType.OPEN)
            }
        }
        onHoldTicketsContainer = view.findViewById<View>(R.id.onHoldTicketContainer).apply {
            setOnClickListener {
                // Taps are ignored while the refresh spinner is showing; the open tickets
                // container above has no such check.
                if (!swipeRefreshLayout.isRefreshing) {
                    openMultiTickets(TicketStatusType.ON_HOLD)
                }
            }
        }
        overdueTicketsContainer = view.findViewById<View>(R.id.overdueTicketContainer).apply {
            setOnClickListener {
                if (!swipeRefreshLayout.isRefreshing) {
                    openMultiTickets(TicketStatusType.OVERDUE)
                }
            }
        }
        allTicketsContainer = view.findViewById<View>(R.id.allTicketContainer).apply {
            setOnClickListener {
                if (!swipeRefreshLayout.isRefreshing) {
                    openMultiTickets(TicketStatusType.ALL)
                }
            }
        }
        happinessLayoutContainer = view.findViewById(R.id.customerHappinessContainer)
        happinessPercentageView = view.findViewById(R.id.customerHappinessPercentage)
        happinessRatingBar = view.findViewById(R.id.customerHappinessRatingBar)
        customerInfoTabLayout = view.findViewById(R.id.customerInfoTabs)
        customerInfoPager = view.findViewById(R.id.customerInfoPager)
        modulesRecyclerView = view.findViewById(R.id.modulesRecyclerView)
        subtabMoreContainer = view.findViewById(R.id.subtab_more)
        // The adapter reports the clicked module name and position, which onRelatedItemClicked
        // uses to index relatedListItems.
        adapter = RelatedListAdapter { _, position, relatedModuleName ->
            onRelatedItemClicked(relatedModuleName as String, position)
        }
    }

    fun observeRelatedLists() {
        // Each emission rebuilds the list from scratch, built-in entries first and server related
        // lists after, so positions restart at zero on every rebuild. The lambda parameter shadows
        // the field: this.relatedListItems is the field, and the bare name is the new records.
        relatedListViewModel.getRecords().observe(viewLifecycleOwner, Observer { relatedListItems ->
            this.relatedListItems = ArrayList()

            // System items
            if (viewModel.hasTasksPermission() || viewModel.hasEventsPermission() || viewModel.hasCallsPermission()) {
                // Activities appear only when tasks, events or calls are permitted and the portal
                // is not the basic edition.
                if (!PortalEditions.isBasicEdition(filter.orgId.toString()))
                    this.relatedListItems.add(
                        RelatedListItem(
                            "0",
                            "activities",
                            "0",
                            "0",
                            "activities",
                            "activities",
                            getString(R.string.common_activities),
                            "activities"
                        )
                    )
            }
            if (viewModel.hasTicketsPermission()) {
                // Both ticket entries need the tickets permission. The second uses
                // relatedModuleName "tickets", and onRelatedItemClicked tells it apart from server
                // ticket lists by its label.
                this.relatedListItems.add(
                    RelatedListItem(
                        "0",
                        "ticketInteraction",
                        "0",
                        "0",
                        "ticketInteraction",
                        "ticketInteraction",
                        getString(R.string.common_ticket_interaction),
                        "ticketInteraction"
                    )
                )
                this.relatedListItems.add(
                    RelatedListItem(
                        "0",
                        "tickets",
                        "0",
                        "0",
                        "tickets",
                        "tickets",
                        getString(R.string.title_tickets),
                        "tickets"
                    )
                )
            }

            // Time entries need the permission and an edition that is neither hidden nor limited.
            if (!isHidden && !isLimited && viewModel.hasTimeEntryPermission()) {
                this.relatedListItems.add(
                    RelatedListItem(
                        "0",
                        "timeEntry",
                        "0",
                        "0",
                        "timeEntry",
                        "timeEntry",
                        getString(R.string.time_entries),
                        "timeEntry"
                    )
                )
            }


            // Contacts list happiness rating and then accounts, while other modules list contacts
            // and then happiness rating, so tab order differs by module.
            if (filter.module == Module.CONTACTS) {
                if (!isHidden) {
                    this.relatedListItems.add(
                        RelatedListItem(
                            "0",
                            "happinessRating",
                            "0",
                            "0",
                            "happinessRating",
                            "happinessRating",
                            getString(R.string.happiness_rating),
                            "happinessRating"
                        )
                    )
                }
                // Accounts are added only when module access, a non-hidden edition and the
                // accounts permission all hold.
                if (viewModel.hasModuleAccess(Module.ACCOUNTS)) {
                    if (!isHidden) {
                        if (viewModel.hasAccountsPermission()) {
                            this.relatedListItems.add(
                                RelatedListItem(
                                    "0",
                                    "accounts",
                                    "0",
                                    "0",
                                    "accounts",
                                    "accounts",
                                    getString(R.string.title_accounts),
                                    "accounts"
                                )
                            )
                        }
                    }
                }

            } else {
                if (viewModel.hasContactsPermission()) {
                    this.relatedListItems.add(
                        RelatedListItem(
                            "0",
                            "contacts",
                            "0",
                            "0",
                            "contacts",
                            "contacts",
                            getString(R.string.title_contacts),
                            "contacts"
                        )
                    )
                }
                if (!isHidden) {
                    this.relatedListItems.add(
                        RelatedListItem(
                            "0",
                            "happinessRating",
                            "0",
                            "0",
                            "happinessRating",
                            "happinessRating",
                            getString(R.string.happiness_rating),
                            "happinessRating"
                        )
                    )
                }
            }

            if (!isHidden && !isLimited) {
                if (viewModel.hasProductsPermission()) {
                    this.relatedListItems.add(
                        RelatedListItem(
                            "0",
                            "products",
                            "0",
                            "0",
                            "products",
                            "products",
                            getString(R.string.title_products),
                            "products"
                        )
                    )
                }
            }


            // Attachments and comments are added without any permission or edition check.
            this.relatedListItems.add(
                RelatedListItem(
                    "0",
                    "attachments",
                    "0",
                    "0",
                    "attachments",
                    "attachments",
                    getString(R.string.common_attachments),
                    "attachments"
                )
            )

            this.relatedListItems.add(
                RelatedListItem(
                    "0",
                    "comments",
                    "0",
                    "0",
                    "comments",
                    "comments",
                    getString(R.string.conversation_view_option_comments),
                    "comments"
                )
            )

            // Related lists
            (relatedListItems as List<RelatedListItem>).forEach { item ->

                val isCustomModule =
                    item.relatedListName.startsWith("rl_") || item.relatedListName == "conversationsContacts"

                // Only custom related lists pass: names that start with "rl_" or equal
                // "conversationsContacts". Each also needs the permission for its target module,
                // targets of calls, events or tasks are dropped, and unknown targets are kept. For
                // example, an "rl_x" list pointing at "products" is added only with the products
                // permission.
                val shouldAdd = run {
                    if (!isCustomModule) return@run false

                    when (item.relatedModuleName) {
                        "accounts" -> viewModel.hasAccountsPermission()
                        "contacts" -> viewModel.hasContactsPermission()
                        "tickets" -> viewModel.hasTicketsPermission()
                        "products" -> viewModel.hasProductsPermission()
                        "timeEntry" -> viewModel.hasTimeEntryPermission()
                        "calls" -> false
                        "events" -> false
                        "tasks" -> false
                        else -> true
                    }
                }
                if (shouldAdd) {
                    // Related lists for "cm_" modules appear only on the editions that have
                    // custom modules (as CustomModuleFormActivity checks).
                    if (item.relatedModuleName.startsWith("cm_")) {
                        if (PortalEditions.isZohoOneEditionById(filter.orgId))
                            this.relatedListItems.add(item)
                    } else
                        this.relatedListItems.add(item)
                }
            }

            if (this.relatedListItems.isEmpty()) {
                contactSubtabContainer.visibility = View.GONE
            } else {
                contactSubtabContainer.visibility = View.VISIBLE
                adapter.updateItems(this.relatedListItems)
            }


            // The Compose content is replaced on each emission. remember is keyed by the list
            // instance, and each emission creates a new ArrayList, so the labels are mapped again
            // every time.
            contactSubtabContainer.setContent {
                AppTheme {
                    val items = remember(this@CustomerDetailFragment.relatedListItems) {
                        this@CustomerDetailFragment.relatedListItems.map { item ->
                            SubModule(
                                displayLabel = item.relatedListLabel,
                                tag = item.relatedModuleName
                            )
                        }
                    }
                    // The strip reports each tab's tag, which is its relatedModuleName, with its
                    // position, matching what onRelatedItemClicked expects.
                    SubTabContainer(
                        subModules = items,
                        onTabSelected = { relatedModuleName, position ->
                            onRelatedItemClicked(relatedModuleName, position)
                        }
                    )
                }
            }
        })
    }

    private fun setupToolbarMenu(toolbar: Toolbar) {
        toolbar.inflateMenu(R.menu.menu_customer_detail)
        editMenu = toolbar.menu.findItem(R.id.editCustomer)
        deleteMenu = toolbar.menu.findItem(R.id.deleteCustomer)
        // Both actions do nothing until a customer has loaded or while a refresh runs, and they
        // return true so the click counts as handled.
        editMenu.setOnMenuItemClickListener {
            if (viewModel.getCustomer() != null && !swipeRefreshLayout.isRefreshing) openEditField(null, viewModel.getCustomerId())
            true
        }
        deleteMenu.setOnMenuItemClickListener {
            if (viewModel.getCustomer() != null && !swipeRefreshLayout.isRefreshing) onDeleteClicked()
            true
        }
        // Visibility waits for the writability check, so until it finishes the items keep the
        // visibility given by the menu resource. showCustomerInfo can later set edit visibility
        // again, and whichever runs last wins.
        lifecycleScope.launch {
            val canEdit = viewModel.isModuleWritable(filter.orgId, filter.module)
            withContext(Dispatchers.Main) {
                editMenu.title = getEditTitleText()
                editMenu.isVisible = canEdit
                deleteMenu.title = getDeleteTitleText()
                deleteMenu.isVisible = viewModel.canDeleteCustomer()
            }
        }
    }

    /**
     * A negative answer needs no action here.
     */
    override fun onOptionNegative(fromModule: Int) {

    }

    override fun onOptionSelected(fromModule: Int, extras: Bundle) {
        // Request code 3 is the delete confirmation shown by onDeleteClicked; other codes are
        // ignored here. The progress dialog is kept so the EmptyState and FailureState states
        // can dismiss it.
        if (isAdded && fromModule == 3) {

            // Accounts get the account usage event and wording; any other module gets the contact
            // ones.
            progressDialog = if (filter.module == Module.ACCOUNTS) {
                UsageEvents.trackDeleteAccount()
                AppHelper.createAlertDialog(
                    requireContext(), getString(
                        R.string.deleting_account
                    )
                )

            } else {
                UsageEvents.trackDeleteContact()
                AppHelper.createAlertDialog(
                    requireContext(), getString(
                        R.string.deleting_contact
                    )
                )
            }
            // The outcome of the delete returns through uiState.
            viewModel.requestCustomerDelete(filter)
        }
    }

    private fun startCollecting() {
        viewLifecycleOwner.lifecycleScope.launch {
            // `IdleState` starts the first load through loadModules, which shows the shimmer. `LoadedState`
            // and `ErrorState` both stop the refresh spinner and remove the shimmer. `EmptyState` (deleted)
            // marks the customer as edited before navigating back, so the host receives a result
            // intent.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.uiState.collect { state ->
                    when (state) {
                        is ScreenState.IdleState -> loadModules()
                        is ScreenState.LoadedState -> {
                            // Clears the spinner from a pull or a fresh reload and swaps the
                            // shimmer for the content.
                            swipeRefreshLayout.isRefreshing = false
                            hideShimmer()
                            // Binds in order: header, statistics, then the field tabs with the CRM
                            // config.
                            showCustomerInfo(state.customer)
                            updateStatistics(state.statistics)
                            bindFields(state.customer.fields, state.config)
                            // The stored details come first; online, the server's follow.
                            if (state.includeAll && CustomerModule.createCustomerApi().isOnline()) {
                                // The spinner stays on until a later LoadedState or ErrorState
                                // clears it.
                                swipeRefreshLayout.isRefreshing = true
                                viewModel.reloadWithFilterFresh(filter)
                            }
                        }
                        is ScreenState.ErrorState -> {
                            swipeRefreshLayout.isRefreshing = false
                            hideShimmer()
                        }
                        is ScreenState.EmptyState -> {
                            dismissProgressDialog()
                            isCustomerEdited = true
                            // Goes back as if the back arrow were pressed, now reporting the
                            // edited result.
                            onNavigationClick(requireView())
                        }
                        is ScreenState.FailureState -> dismissProgressDialog()
                        else -> Unit
                    }
                }
            }
        }
    }

    private fun setupPagerListener() {
        customerInfoPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {

                // The tag "f" plus the position is how the pager's fragment adapter names its
                // child pages, so this finds the page just selected. A page not yet created gives
                // null and the height is left unchanged.
                val fragmentTag = "f$position"


                val fragment = childFragmentManager.findFragmentByTag(fragmentTag)
                val fragmentView = fragment?.view
                if (fragmentView != null) {
                    // Posting waits until the page is laid out, so its height has been measured.
                    fragmentView.post {
                        resizePager(fragmentView)
                    }
                }
            }

            // Sets the pager's height to the page's height, so each tab takes the space its own
            // content needs.
            private fun resizePager(view: View) {
                val lp = customerInfoPager.layoutParams
                lp.height = view.height
                customerInfoPager.layoutParams = lp
            }
        })
    }

    fun openEditField(fieldToBeHighlighted: String?, layoutId: Long) {
        // Editing needs the network; offline, a toast shows and nothing is launched.
        if (!CustomerModule.createCustomerApi().isOnline()) {
            AppHelper.showNoNetworkToast(requireContext())
            return
        }
        val intent = Intent(requireActivity(), LookupFormActivity::class.java).apply {
            putExtra("orgId", filter.orgId.toString())
            putExtra("entityId", filter.customerId.toString())
            // Converts between the two Module enums by name; valueOf throws if the name has no
            // counterpart.
            putExtra(
                "module", com.zoho.support.base.domain.model.Module.valueOf(
                    filter.module.name
                )
            )
            // Both spellings of the department key receive "0".
            putExtra("departmentId", "0")
            putExtra("departmentid", "0")
            putExtra("isEditMode", true)
            putExtra("layoutId", layoutId.toString())
            // The field to focus is added only when one is given.
            if (fieldToBeHighlighted != null) {
                putExtra("fieldToGetFocused", fieldToBeHighlighted)
            }
        }
        editFieldLauncher.launch(intent)
        requireActivity().overridePendingTransition(
            R.anim.activity_open_translate,
            R.anim.activity_close_scale
        )
        if (filter.module == Module.CONTACTS) {
            UsageEvents.logContactEdit()
        } else {
            UsageEvents.logAccountEdit()

        }
    }

    private fun dialPhone(number: String) {
        // Blank numbers and a detached fragment do nothing. ACTION_DIAL opens the dialer with the
        // number filled in and places no call itself.
        if (number.isBlank() || !isAdded) return
        val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null))
        requireActivity().startActivity(intent)
    }

    private fun openTimeEntries() {
        startActivity(
            Intent(context, TimeEntryListActivity::class.java).apply {
                putExtra("orgId", filter.orgId)
                putExtra("entityId", filter.customerId)
                putExtra("departmentId", filter.departmentId)
                putExtra("module", filter.module.name)
            }
        )
        activity?.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }

    private fun openWhatsapp(number: String?) {
        Analytics.track(1623)
        // Stops when checkCountryCode has shown its alert, which happens for a non-null number
        // without "+".
        if (checkCountryCode(number)) return
        val intent = Intent(activity, IMSendWhatsappMessageActivity::class.java).apply {
            putExtra("portalid", filter.orgId.toString())
            putExtra("contactId", filter.customerId.toString())
            val sessionPrefs = SessionPrefs
            // Department extras are added only when the session holds a nonzero department id.
            if (sessionPrefs.getRequestDepartmentIdLong() != 0L) {
                putExtra("departmentid", sessionPrefs.getRequestDepartmentId())
                putExtra("departmentName", sessionPrefs.getRequestDepartmentName() ?: "")
            }
            putExtra("phoneNumber", number)
        }
        startActivity(intent)
    }

    private fun restoreDialogListeners() {
        // After recreation, the fragment manager brings dialogs back without their listeners. This
        // re-attaches the fragment to the option dialog and the confirmation dialog found by their
        // tags, so delete and edit answers still arrive.
        val singleChoiceFragment =
            childFragmentManager.findFragmentByTag("CHECKABLE_ALERT_DIALOG_BUILDER") as OptionDialogFragment?
        singleChoiceFragment?.setOnOptionClickListener(this)

        val confirmationDialog =
            childFragmentManager.findFragmentByTag("VTOUCHALERTDIALOGBUILDER") as ActionDialogFragment?
        confirmationDialog?.setListener(this)
    }

    private fun bindFields(fields: List<CustomerField>, crmData: CustomerCrmDataModel?) {
        // The CRM tab appears exactly when the config is non-null.
        val showCrmTab = crmData != null
        val tabList = buildTabs(showCrmTab, filter.module)
        // The first bind, or a change in tab count such as CRM data appearing on a fresh load and
        // turning one tab into two, rebuilds the pager. Otherwise the existing pages are updated
        // in place.
        if (customerInfoPager.adapter == null) {
            setupTabs(tabList, fields, crmData)
            return
        }

        val adapter = customerInfoPager.adapter as CustomerInfoPagerAdapter

        if (tabList.size != adapter.itemCount) {
            setupTabs(tabList, fields, crmData)
            return
        }

        for (index in tabList.indices) {

            // Pages are found by the "f" plus index tag; pages not created yet are skipped and
            // will take their data from the adapter when built.
            val fragment = childFragmentManager.findFragmentByTag("f$index")

            when (fragment) {

                is CustomerDetailsFragment -> {
                    fragment.updateFields(fields)
                }

                is CrmInformationFragment -> {
                    if (crmData != null) {

                        // The CRM page shows the default fields followed by the other fields.
                        val crmFields = crmData.defaultFields + crmData.otherFields

                        fragment.updateFields(crmFields)
                    }
                }
            }
        }
    }


    private fun updateStatistics(statistics: CustomersStatisticsModel?) {
        // Without statistics the whole block is hidden, including the ticket counts and the
        // happiness bar.
        if (statistics == null) {
            statisticsLayout.visibility = View.GONE
        } else {
            statisticsLayout.visibility = View.VISIBLE
            updateTicketStatistics(statistics.ticketStatistics)
            bindRatingStatistics(statistics.ratingsStatistics)
        }
    }

    private fun bindRatingStatistics(ratingsStatistics: CustomerRatingsStatistics) {
        // A score of 75 shows "75%", sets the bar's progress to 75 and gives the container the
        // description "75" followed by the rating label.
        val happinessPercentage = "${ratingsStatistics.overAllPercentage}%"
        happinessPercentageView.text = happinessPercentage
        happinessRatingBar.progress = ratingsStatistics.overAllPercentage
        happinessLayoutContainer.contentDescription =
            "${ratingsStatistics.overAllPercentage} ${getString(R.string.happiness_rating)}"
        // The listener is replaced on each bind, so the sheet opens with the latest statistics.
        happinessLayoutContainer.setOnClickListener {
            showHappinessSheet(ratingsStatistics)
        }
    }

    private fun setupWhatsappAction() {
        if (isAdded) {
            // Only contacts check for a WhatsApp channel; for other modules the icon keeps
            // whatever visibility the layout gives it and gets no click listener.
            if (filter.module == Module.CONTACTS) {
                CoroutineScope(Dispatchers.Default).launch {
                    // The channel check runs on the default dispatcher. The icon becomes visible
                    // only for a Success result and is hidden for any other, with the view change
                    // switched to the main thread.
                    val channelsResponse = UseCaseExecutor.instance.execute(
                        AppProviders.provideCheckIMChannel(),
                        ChannelsAvailabilityUseCase.RequestValues(
                            ModuleFilter(
                                filter.orgId,
                                filter.customerId,
                                0L,
                                Module.IM
                            ),
                            false,
                            true,
                            IMIntegrationServiceId.WHATSAPP.value,
                            true
                        )
                    )
                    when (channelsResponse) {
                        is Result2.Success<*> -> withContext(Dispatchers.Main) {
                            sendWhatsappMessageIcon.visibility = View.VISIBLE
                        }
                        else -> withContext(Dispatchers.Main) {
                            sendWhatsappMessageIcon.visibility = View.GONE
                        }
                    }
                }
                // The listener is set at once, before the channel check has finished.
                sendWhatsappMessageIcon.setOnClickListener { onWhatsappClicked() }
            }
        }

    }


    private fun onWhatsappClicked() {
        try {
            // With no phone or mobile number, the prompt uses request code 2, whose positive
            // answer leads to the edit form.
            if (!hasPhoneNumbers()) {
                // Show "No phone numbers available" alert
                AppHelper.showConfirmationDialog(
                    childFragmentManager,
                    null,
                    getString(R.string.no_phone_or_mobile_number_alert),
                    getString(R.string.title_add_data, ""),
                    getString(R.string.common_cancel),
                    this,
                    2
                )
                return
            }

            if (viewModel.getCustomer()?.contactNumberFields != null) {
                // Check if there are multiple phone numbers
                if (!viewModel.getCustomer()?.contactNumberFields.isNullOrEmpty() &&
                    viewModel.getCustomer()!!.contactNumberFields.size > 1
                ) {
                    // Collects distinct non-null numbers from fields named "mobile" or "phone";
                    // SelectableIdName equality decides what counts as a duplicate.
                    val phoneNumbers = ArrayList<SelectableIdName>()

                    viewModel.getCustomer()!!.contactNumberFields.forEach { contactNumberField ->
                        if (contactNumberField.description != null &&
                            (contactNumberField.name == "mobile" || contactNumberField.name == "phone") &&
                            !phoneNumbers.contains(SelectableIdName(contactNumberField.description))) {
                            phoneNumbers.add(SelectableIdName(contactNumberField.description))
                        }
                    }

                    // Two or more distinct numbers open the picker, whose choice arrives under
                    // "number_picker_tag" and goes to openWhatsapp. One distinct number, e.g. the
                    // same value in both phone and mobile, opens WhatsApp directly.
                    if (phoneNumbers.size > 1) {
                        // Show multi-number picker dialog
                        val title = getString(R.string.choose_the_number)
                        SimpleSelectionBottomSheet.newInstance(
                            title = title,
                            requestKey = "number_picker_tag",
                            items = phoneNumbers
                        ).show(childFragmentManager, "SimpleSelectionBottomSheet")
                        return
                    }

                    if (phoneNumbers.isNotEmpty()) {
                        openWhatsapp(phoneNumbers[0].displayName)
                    }
                    return
                }

                // Normal single send flow
                if (viewModel.getCustomer()!!.contactNumberFields[0].description != null) {
                    openWhatsapp(viewModel.getCustomer()!!.contactNumberFields[0].description)
                }
            }
        } catch (e: Exception) {
        }
    }
    private fun hasPhoneNumbers(): Boolean {
        // True when the loaded customer has at least one non-null number in a field named "mobile"
        // or "phone"; false when no customer is loaded or when an exception occurs.
        return try {
            val phoneNumbers = ArrayList<String>()

            // Collect phone numbers from customer
            viewModel.getCustomer()?.let { module ->
                module.contactNumberFields.forEach { contactNumberField ->
                    if (contactNumberField.description != null &&
                        (contactNumberField.name == "mobile" || contactNumberField.name == "phone") &&
                        !phoneNumbers.contains(contactNumberField.description)) {
                        phoneNumbers.add(contactNumberField.description)
                    }
                }
            }

            phoneNumbers.size > 0
        } catch (e: Exception) {
            false
        }
    }
    private fun onMailClicked(customer: CustomerModel, view: View) {
        // Taps are ignored while a refresh runs.
        if (swipeRefreshLayout.isRefreshing) {
            return
        }
        lifecycleScope.launch {
            val email = customer.primaryEmailId
            // A null or blank primary email prompts to add one with request code 1; any other
            // value opens the mail actions sheet.
            if (email.isNullOrBlank()) {
                showAddEmailSheet()
            } else {
                openEmailAction(email)
            }
        }
    }

    private fun onPhoneClicked(customer: CustomerModel, view: View) {

        if (swipeRefreshLayout.isRefreshing) {
            return
        }
        // One number is dialed at once and must have a non-null description. Several numbers open
        // the chooser sheet, and none prompts to add a phone with request code 2.
        if (customer.contactNumberFields.isNotEmpty()) {
            if (customer.contactNumberFields.size == 1) {
                val number =
                    customer.contactNumberFields.first().description!!
                dialPhone(number)
            } else {
                showContactNumbersSheet(customer.contactNumberFields)
            }
        } else {
            showAddPhoneAlert()
        }
    }

    private fun showCustomerInfo(r: CustomerModel) {
            // The paid badge shows when the type equals "paid user" in any letter case.
            paidIconView.visibility =
                if (r.type.equals("paid user", ignoreCase = true))
                    View.VISIBLE
                else
                    View.GONE

            // The avatar uses the trimmed name, so a name made only of spaces falls back to the
            // module icon.
            bindCustomerImage(r.customerId, r.name.trim(), r.module)

            // An empty name shows the module's placeholder text instead.
            if (r.name.isNotEmpty()) {
                customerNameView.text = r.name
                customerNameView.contentDescription =
                    if (r.module == Module.ACCOUNTS)
                        getString(R.string.talkback_account_name, r.name)
                    else
                        getString(R.string.talkback_contact_name, r.name)
            } else {
                customerNameView.setText(
                    if (r.module == Module.ACCOUNTS)
                        R.string.no_account_name
                    else
                        R.string.common_no_contact_name
                )
            }
            if (r.primaryEmailId.isNullOrBlank()) {
                customerEmailView.visibility = View.GONE
            } else {
                customerEmailView.visibility = View.VISIBLE
                customerEmailView.text = r.primaryEmailId
                customerEmailView.contentDescription =
                    getString(R.string.talkback_email, r.primaryEmailId)
            }
            // Listeners are replaced on each bind, so they act on the latest record.
            mailDetailsIcon.setOnClickListener {
                onMailClicked(r, it)
            }
            phoneDetailsIcon.setOnClickListener {
                onPhoneClicked(r, it)
            }
        // Spam and anonymous records never show Edit. For others, visibility follows whether the
        // module is enabled, checked off the main thread, and may overwrite what setupToolbarMenu
        // set.
        if (!r.isSpam && !r.isAnonymous)  {
            lifecycleScope.launch(Dispatchers.Default) {
                val isModuleEnabled = viewModel.isModuleEnabled(filter.orgId, r.module)
                withContext(Dispatchers.Main) {
                    editMenu.isVisible = isModuleEnabled

                }
            }
        } else {
            editMenu.isVisible = false

        }
    }

    private fun updateTicketStatistics(ticketStatistics: CustomerTicketStatistics) {
        // Counts are shown as plain numbers, and each container's description pairs its count with
        // a label for accessibility services.
        openTicketsCountView.text = ticketStatistics.openTickets.toString()
        onHoldTicketsCountView.text = ticketStatistics.onHoldTickets.toString()
        overdueTicketsCountView.text = ticketStatistics.overdueTickets.toString()
        allTicketsCountView.text = ticketStatistics.allTickets.toString()
        openTicketsContainer.contentDescription =
            "${ticketStatistics.openTickets} ${getString(R.string.common_open_ticket)}"
        onHoldTicketsContainer.contentDescription =
            "${ticketStatistics.onHoldTickets} ${getString(R.string.accessibility_onHold_tickets)}"
        overdueTicketsContainer.contentDescription =
            "${ticketStatistics.overdueTickets} ${getString(R.string.accessibility_overdue_tickets)}"
        allTicketsContainer.contentDescription =
            "${ticketStatistics.allTickets} ${getString(R.string.all_tickets)}"
    }

    private fun bindCustomerImage(id: Long, name: String, module: Module) {
        // A non-empty name draws a letter avatar from the name and the id; an empty one falls back
        // to the account icon or the generic user icon.
        if (name.isNotEmpty()) {
            customerImageView.setImageBitmap(
                AppHelper.getContactLetterImage2(
                    name,
                    id.toString(),
                    avatarSize,
                    avatarTextSize
                )
            )
        } else {
            when (module) {
                Module.ACCOUNTS -> customerImageView.setImageResource(R.drawable.ic_no_user_account)
                else -> customerImageView.setImageResource(R.drawable.comments_user_icon)
            }
        }
    }

    private fun launchEditCustomer() {
        // Reached from the mail actions' ticket path; it builds the ticket form for this customer
        // and does nothing when detached or before the customer has loaded.
        val customer = viewModel.getCustomer()
        if (isAdded && customer != null) {
            val intent = AppHelper.createTicketFormIntent(requireContext(), filter, customer)
            editCustomerLauncher.launch(intent)
            requireActivity().overridePendingTransition(
                R.anim.activity_open_translate,
                R.anim.activity_close_scale
            )
        }
    }

    private fun onAddTicketResult(result: ActivityResult) {
        // An OK result with data requests an update, shows the spinner and shows a success
        // snackbar, which is skipped if the fragment is detached. Cancelled or data-less results
        // are ignored.
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            swipeRefreshLayout.isRefreshing = true
            viewModel.requestCustomerUpdate(filter, true)
            if (isAdded) {
                AppHelper.showShortSnackbar(
                    requireView(),
                    getString(R.string.add_ticket_success)
                )
            }
        }
    }

    private fun onEditResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            // Only an explicit "shouldRefresh" of true triggers a fresh reload with the spinner.
            if (result.data!!.getBooleanExtra("shouldRefresh", false)) {
                swipeRefreshLayout.isRefreshing = true
                viewModel.reloadWithFilterFresh(filter)
            }
        }
    }

    private fun onEditCustomerResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            // Marks the record as edited so that leaving reports it, then reloads.
            isCustomerEdited = true
            viewModel.reloadWithFilter(filter)
        }
    }

    fun onRelatedItemClicked(relatedModuleName: String, position: Int) {
        // The position must be a valid index into relatedListItems, or this throws.
        val item = relatedListItems[position]
        when (relatedModuleName) {
            "accounts", "ticketInteraction", "products", "contacts" ->
                openRelatedModuleScreen(
                    filter.orgId.toString(),
                    filter.departmentId.toString(),
                    filter.customerId.toString(),
                    item
                )


            "tickets" -> {
                // The built-in tickets tab carries the title_tickets label and opens the
                // all-tickets list; a server related list that targets tickets under another label
                // opens the related list screen.
                if (item.relatedListLabel == getString(R.string.title_tickets)) {
                    openMultiTickets(TicketStatusType.ALL)
                } else {
                    openRelatedModuleScreen(
                        filter.orgId.toString(),
                        filter.departmentId.toString(),
                        filter.customerId.toString(),
                        item
                    )
                }
            }

            "attachments" -> openAttachments()
            "comments" -> openRelatedListItem(
                filter.orgId.toString(),
                filter.departmentId.toString(),
                filter.customerId.toString(),
                item
            )

            "timeEntry" -> openTimeEntries()
            "happinessRating" -> openRatingList()
            "activities" -> openActivitiesList()
            else -> openRelatedModuleScreen(
                filter.orgId.toString(),
                filter.departmentId.toString(),
                filter.customerId.toString(),
                item
            )
        }
    }

    private fun setupNavigation(toolbar: Toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_menu_back_arrow)
        toolbar.setNavigationContentDescription(R.string.accessibility_content_nav_back_arrow)
        toolbar.setNavigationOnClickListener { onNavigationClick(it) }
    }

    override fun onNavigationClick(view: View) {
        try {
            // RESULT_OK is set in both cases, but only an edited or deleted record adds an intent,
            // so the host can look for non-null data. Exceptions, such as having no activity, are
            // swallowed.
            requireActivity().setResult(
                Activity.RESULT_OK,
                if (isCustomerEdited) Intent() else null
            )
            requireActivity().onBackPressedDispatcher.onBackPressed()
        } catch (e: Exception) {
            // no-op
        }
    }

    private fun openActivitiesList() {
        if (context != null) {
            val intent = Intent(context, ActivitiesListActivity::class.java)
            intent.putExtra("orgId", filter.orgId)
            intent.putExtra("entityId", filter.customerId)
            intent.putExtra("screen", "List")
            // The spam flag is sent both as isReadOnly and as isSpamTicket.
            intent.putExtra("isReadOnly", viewModel.getCustomer()?.isSpam ?: false)
            intent.putExtra("departmentId", filter.departmentId)

            if (filter.module == Module.ACCOUNTS) {
                intent.putExtra("removeContactInfo", true)
            }
            intent.putExtra("isSpamTicket", viewModel.getCustomer()?.isSpam ?: false)
            if (filter.module == Module.CONTACTS) {
                intent.putExtra("contactId", filter.customerId)
                // The name comes from the name view's text, which may be the placeholder when the
                // record has no name.
                intent.putExtra("contactName", customerNameView.text.toString())
            } else if (filter.module == Module.ACCOUNTS) {
                intent.putExtra("accountId", filter.customerId)
                intent.putExtra("accountName", customerNameView.text.toString())
            }
            intent.putExtra("relatedModuleName", filter.module.name)
            // Tabs follow permissions in a fixed order; with tasks and calls permitted the list is
            // ["TASKS", "CALLS"].
            val tabs = ArrayList<String>().apply {
                if (viewModel.hasTasksPermission()) {
                    add("TASKS")
                }
                if (viewModel.hasEventsPermission()) {
                    add("EVENTS")
                }
                if (viewModel.hasCallsPermission()) {
                    add("CALLS")
                }
            }
            intent.putExtra("modules", tabs)

            startActivity(intent)
            if (isAdded && activity != null) {
                activity?.overridePendingTransition(
                    R.anim.left_to_right_enter,
                    R.anim.left_to_right_exit
                )
            }
        }
    }

    private fun openMultiTickets(statusType: TicketStatusType) {

        val customer = viewModel.getCustomer()

        // Nothing opens until a customer has loaded.
        if (customer != null) {
            ticketsListLauncher.launch(
                Intent(requireActivity(), MultiTicketsListActivity::class.java).apply {
                    putExtra(
                        "FILTER",
                        MultiTicketListFilter(
                            orgId = filter.orgId,
                            departmentId = filter.departmentId,
                            entityId = filter.customerId,
                            module = filter.module
                        )
                    )
                    putExtra("STATUS_TYPE", statusType.name)
                    putExtra("SHOW_SPAM_TICKET_OPTION", true)

                    // The loaded customer travels with the intent.
                    putExtra("CUSTOMER", viewModel.getCustomer())

                }
            )
            activity?.overridePendingTransition(
                R.anim.left_to_right_enter,
                R.anim.left_to_right_exit
            )
        }
    }

    override fun onPositiveClick(fromModule: Int) {
        // The request code is not used, so every confirmation shown here leads to the same edit
        // check.
        onEditRequested(fromModule)
    }

    fun onEditRequested(fromModule: Int) {
        // Opens the form only when the module is enabled and a loaded record is neither spam nor
        // anonymous, using that record's layoutId.
        lifecycleScope.launch {
            val customer = viewModel.getCustomer()
            val isModuleEnabled = viewModel.isModuleEnabled(filter.orgId, filter.module)
            val isSpam = customer?.isSpam ?: false
            val isAnonymous = customer?.isAnonymous ?: false
            withContext(Dispatchers.Main) {
                if (isModuleEnabled && !isSpam && !isAnonymous && customer != null) {
                    openEditField(null, customer.layoutId)
                }
            }
        }
    }

    override fun onNeutralClick(fromModule: Int) {

    }

    fun onDeleteClicked() {
        // Deleting needs the network; offline, a toast shows and no dialog opens.
        if (!CustomerModule.createCustomerApi().isOnline()) {
            AppHelper.showNoNetworkToast(requireContext())
            return
        }
        val title = getString(
            if (filter.module == Module.CONTACTS) R.string.delete_contact else R.string.delete_account
        )
        val message = getString(
            if (filter.module == Module.CONTACTS) R.string.delete_contact_confirmation
            else R.string.delete_account_confirmation
        )
        val alertMessage = getString(
            if (filter.module == Module.CONTACTS) R.string.delete_contact_confirmation_alert
            else R.string.delete_account_confirmation_alert
        )
        // Request code 3 ties this dialog's answer to onOptionSelected, which starts the delete.
        AppHelper.showCheckableAlertDialog(
            childFragmentManager,
            title,
            message,
            null,
            alertMessage,
            getString(R.string.common_delete),
            null,
            this,
            null,
            3
        )
    }

    fun openAttachments() {
        startActivity(
            Intent(context, AttachmentsBrowserActivity::class.java).apply {
                putExtra("entityId", filter.customerId)
                putExtra("orgId", filter.orgId)
                putExtra("module", filter.module.name)
                // Passes whether customers of this module may be edited.
                putExtra(
                    "ticketDetailUpdate",
                    viewModel.canEditCustomers(filter.module)
                )
            }
        )
        activity?.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }


    fun openRatingList() {
        val intent = Intent(activity, RatingListActivity::class.java)
        intent.putExtra("orgId", filter.orgId.toString())
        intent.putExtra("entityId", filter.customerId.toString())
        intent.putExtra("module", filter.module.name)
        // The department comes from the session preferences, not from the filter.
        intent.putExtra(
            "departmentId",
            SessionPrefs.getRequestDepartmentId()
        )
        startActivity(intent)
        activity?.overridePendingTransition(
            R.anim.left_to_right_enter,
            R.anim.left_to_right_exit
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments()
        // These edition flags decide which related items are built. `isHidden` drops time entries,
        // happiness rating, accounts and products. `isLimited` (an unpaid edition) drops time entries and products.
        isHidden = PortalEditions.isFreeCoreEdition(filter.orgId.toString())
        isLimited = !PortalEditions.isPaidEditionById(filter.orgId)

        // An oval with a light tinted fill and a half-dp tinted stroke.
        accentColorCircleShape =
            GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(
                    AppHelper.getTintedColor(15)
                )
                setStroke(
                    AppHelper.dpToPx(0.5f),
                    AppHelper.getTintedColor(60)
                )
            }
        // The factory injects the customer repository; ViewModelProvider returns the existing
        // instance after recreation.
        viewModel = ViewModelProvider(
            this,
            CustomerDetailViewModel.createFactory(
                CustomerModule.createCustomerRepository()
            )
        )[CustomerDetailViewModel::class.java]
        if (savedInstanceState != null) {
            // Restores the edited flag so a rotation does not lose the result owed to the host.
            isCustomerEdited = savedInstanceState.getBoolean("isCustomerEdited", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_customer_details, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isCustomerEdited", isCustomerEdited)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Found before observeRelatedLists, which sets its visibility and content.
        contactSubtabContainer = view.findViewById(R.id.contactSubtabView)
        // The host calls back with its toolbar, which setupToolbar then configures.
        parentListener?.setResultCallback { toolbar: Toolbar -> setupToolbar(toolbar) }
        bindViews(view)
        setupPagerListener()
        collapseHeader()
        setupRefresh()
        // Collection starts after the views are bound and listeners set, since the first states
        // touch those views.
        startCollecting()
        setupWhatsappAction()
        observeRelatedLists()
        // Listener restoration is needed only when the fragment was recreated.
        if (savedInstanceState != null) restoreDialogListeners()
        // A number picked in the WhatsApp picker reaches openWhatsapp; an empty selection does
        // nothing.
        SelectionSheetBinder.observe(viewLifecycleOwner, selectionViewModel, "number_picker_tag") { result ->
            result.selectedItems.firstOrNull()?.let { openWhatsapp(it.displayName) }
        }
        // Results from the mail actions sheet arrive under this tag; the create-ticket action opens
        // the ticket form through launchEditCustomer.
        SelectionSheetBinder.observe(viewLifecycleOwner, selectionViewModel, "mail_actions") { result ->
            MailActions.handleMailAction(requireContext(), result) { launchEditCustomer() }
        }
    }

    private fun collapseHeader() {
        // Pull-to-refresh is enabled only while the header is fully expanded, at offset 0.
        collapsingHeaderLayout.addOnOffsetChangedListener { _, verticalOffset ->
            swipeRefreshLayout.isEnabled = verticalOffset == 0
        }
    }

    private fun setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener {
            refreshRelatedList()
        }
    }

    private fun refreshRelatedList() {
        // Reloads the record from the server, then the current module's related lists only if a
        // module has been published, with the online state as the last argument.
        viewModel.reloadWithFilterFresh(filter)
        relatedListViewModel.getCustomModuleFields().value?.let { module ->
            relatedListViewModel.loadCustomModuleDetails(
                filter.orgId,
                filter.module.name.lowercase(),
                module.moduleId.toLong(),
                CustomerModule.createCustomerApi().isOnline()
            )
        }

    }
    private fun getDeleteTitleText(): String {
        // Accounts get the delete-account title, every other module the delete-contact title.
        return getString(
            if (filter.module == Module.ACCOUNTS) {
                R.string.delete_account
            } else {
                R.string.delete_contact
            }
        )

    }
    private fun getEditTitleText(): String {
        // Accounts get the edit-account title, every other module the edit-contact title.
        return getString(
            if (filter.module == Module.ACCOUNTS) {
                R.string.title_edit_account
            } else {
                R.string.title_edit_contact
            }
        )

    }
}
