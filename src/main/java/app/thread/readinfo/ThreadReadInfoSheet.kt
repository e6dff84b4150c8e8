/*
 * Shows a full-height bottom sheet with a header for one conversation thread and the list of its
 * read receipts below, plus a toolbar search over those receipts. The Factory packs the thread's
 * details into the fragment arguments. bindThreadItem reads them back to fill the header, and
 * onViewCreated uses threadId and orgId to load receipts and set the adapter's time zone. Receipts
 * arrive through the view model's items LiveData, which drives both the list and the empty view.
 * The view model's searchQuery also serves as saved search state: empty means a plain load, and
 * non-empty makes onViewCreated reopen and rerun the search.
 */
package app.thread.readinfo

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.support.R
import com.zoho.support.component.NoDataLayout
import com.zoho.support.module.tickets.details.ConversationThreadViewItem
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.ToastHelper
import com.zoho.evvevel.resources.FontManager
import app.department.DisabledSelectionCallback
import app.readreceipts.ReadReceiptAdapter
import app.locale2.ThemeHelper
import media.AgentCache
import readreceipts2.ReadReceiptViewModel
import ui.bottomsheet.EdgeToEdgeBottomSheetFragment
import analytics.Analytics

class ThreadReadInfoSheet : EdgeToEdgeBottomSheetFragment() {

    /**
     * These lateinit fields are assigned in onViewCreated, so nothing may read them before the
     * view exists.
     */
    private lateinit var conversationThreadViewItem: ConversationThreadViewItem
    private lateinit var recyclerView: RecyclerView
    private lateinit var readReceiptsAdapter: ReadReceiptAdapter
    private lateinit var threadItemContainer: LinearLayout
    private lateinit var searchItem: MenuItem
    private lateinit var searchView: SearchView
    private lateinit var emptyView: NoDataLayout
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<*>

    /**
     * Scoped to this fragment by viewModels(), so it outlives configuration changes; that is what
     * lets searchQuery carry an active search across a recreated view.
     */
    private val viewModel: ReadReceiptViewModel by viewModels()

    override fun getTheme() = R.style.BottomSheetDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ThreadReadInfoDialog(requireContext(), theme)
    }

    /**
     * Declared inner so the back callback can reach the outer fragment's searchItem.
     */
    private inner class ThreadReadInfoDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            onBackPressedDispatcher.addCallback(backCallback)
        }

        /**
         * Created enabled, so it handles every back press on this dialog: the first press closes
         * an open search, and a later one dismisses the sheet.
         */
        private val backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (searchItem.isActionViewExpanded) {
                    searchItem.collapseActionView()
                } else {
                    dismiss()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.thread_read_info_bottom_sheet, container, false)
        // Asks the window to show the soft keyboard when it gains focus.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return view
    }

    override fun onStart() {
        super.onStart()
        // Let the sheet container fill the full height
        (dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet))?.let {
            val params = it.layoutParams
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.layoutParams = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.attributes?.windowAnimations = R.style.DeskBottomSheetAnimation

        // The inflated view's parent is the dialog's sheet container, which carries the
        // BottomSheetBehavior configured further down.
        bottomSheetBehavior = BottomSheetBehavior.from(view.parent as View)
        val toolbar = view.findViewById<Toolbar>(R.id.read_receipt_toolbar)
        threadItemContainer = view.findViewById(R.id.thread_container)
        conversationThreadViewItem = view.findViewById(R.id.thread_item)
        recyclerView = view.findViewById(R.id.read_receipt_recyclerview)
        emptyView = view.findViewById(R.id.empty_view)

        bindThreadItem()

        // An empty query means no search was active, so the full list for threadId is loaded. When
        // a search is being restored, this load is skipped and the search at the end of this
        // method runs instead.
        if (viewModel.searchQuery == "") {
            arguments?.let {
                val threadId = it.getLong("threadId")
                viewModel.loadReceipts(threadId)
            }
        }

        toolbar.setBackgroundColor(ThemeHelper.primaryColor)
        toolbar.title = getString(R.string.thread_read_info_sheet_title)
        toolbar.setTitleTextColor(Color.WHITE)
        toolbar.setNavigationIcon(R.drawable.ic_close_black)
        toolbar.navigationContentDescription =
            getString(R.string.accessibility_close_bottom_sheet)
        toolbar.navigationIcon?.colorFilter =
            PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        toolbar.setNavigationOnClickListener {
            Analytics.trackEvent(1110)
            dismiss()
        }

        toolbar.inflateMenu(R.menu.thread_read_info_menu)
        val titleView = ToastHelper.findToolbarTitleView(toolbar)
        titleView?.typeface = FontManager.b(FontManager.Font.REGULAR)

        searchItem = toolbar.menu.findItem(R.id.action_search)
        searchView = searchItem.actionView as SearchView
        // Text input with the email-address variation, so the keyboard suits typing addresses.
        searchView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        val searchSrcText = searchView.findViewById<View>(androidx.appcompat.R.id.search_src_text)
        // The type check guards the cast, since the view found by this id is only used if it
        // really is a TextView.
        if (searchSrcText is TextView) {
            searchSrcText.typeface = FontManager.b(FontManager.Font.REGULAR)
            searchSrcText.customSelectionActionModeCallback = DisabledSelectionCallback()
        }

        // The search view fills the toolbar, and opening it widens it again to full width.
        searchView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        searchView.setOnSearchClickListener { v ->
            v.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Searching runs only on submit. Returning true marks the submit as handled.
            override fun onQueryTextSubmit(query: String?): Boolean {
                query?.let {
                    // The query is stored before searching so it can be restored if the view is
                    // recreated.
                    viewModel.searchQuery = it
                    viewModel.search(it)
                }
                return true
            }

            // Returning false leaves typing to the default handling, so changing the text does not
            // trigger a search.
            override fun onQueryTextChange(query: String?): Boolean {
                return false
            }
        })

        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            // While searching, the thread header is hidden and dragging is locked, so the list
            // gets the whole sheet and list swipes don't move the sheet. Returning true lets the
            // expansion proceed.
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                Analytics.trackEvent(1108)
                threadItemContainer.visibility = View.GONE
                bottomSheetBehavior.setDraggable(false)
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // Clearing the query marks that no search is active, which is what the emptiness
                // checks in onViewCreated rely on.
                viewModel.searchQuery = ""
                threadItemContainer.visibility = View.VISIBLE
                bottomSheetBehavior.setDraggable(true)
                return true
            }
        })

        // Together these open the sheet at full height with no top offset: fitToContents false, a
        // near-zero half-expanded ratio and skipCollapsed leave almost no intermediate stop, and a
        // max width of -1 removes the width cap.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        bottomSheetBehavior.setMaxWidth(-1)
        bottomSheetBehavior.setExpandedOffset(0)
        bottomSheetBehavior.setFitToContents(false)
        bottomSheetBehavior.setHalfExpandedRatio(0.001f)
        bottomSheetBehavior.setSkipCollapsed(true)

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        readReceiptsAdapter = ReadReceiptAdapter()
        // The time zone is looked up from the orgId argument, which can be null if the argument is
        // missing.
        readReceiptsAdapter.setTimeZone(AgentCache.getTimeZone(arguments?.getString("orgId")))
        recyclerView.adapter = readReceiptsAdapter

        // Drop the search focus when the list is touched
        recyclerView.setOnTouchListener { _, _ ->
            searchView.clearFocus()
            // Returning false lets the touch pass on to the RecyclerView, so scrolling still
            // works.
            false
        }

        viewModel.items.observe(viewLifecycleOwner) { receipts ->
            readReceiptsAdapter.setItems(receipts)
            // The whole list is redrawn on each emission, without any diffing.
            readReceiptsAdapter.notifyDataSetChanged()
            // For example, a search that matches nothing emits an empty list, which hides nothing
            // and shows the empty view with the no-recipients text.
            if (receipts.isNotEmpty()) {
                emptyView.visibility = View.GONE
            } else {
                emptyView.setText(R.string.no_recipients_found)
                emptyView.visibility = View.VISIBLE
            }
        }

        // Restore UI state if an active search exists
        if (viewModel.searchQuery != "") {
            // The order matters. Expanding the action view runs the expand listener, which hides
            // the header and locks dragging. setQuery with false fills the text without firing the
            // submit listener, so the search is started directly after the observer is already
            // registered.
            searchView.isIconified = false
            searchItem.expandActionView()
            searchView.setQuery(viewModel.searchQuery, false)
            searchView.isFocusable = true
            viewModel.search(viewModel.searchQuery)
        }
    }

    private fun bindThreadItem() {
        // Each key read here must match a key written in Factory.create; a missing argument yields
        // null text.
        conversationThreadViewItem.summaryView.text = arguments?.getString("summary")
        conversationThreadViewItem.timeView.text =
            DateTimeUtil.normalizeAmPm(arguments?.getString("conversationTime"))
        conversationThreadViewItem.setThreadStatus(arguments?.getString("threadStatus"))
        conversationThreadViewItem.nameView.text = arguments?.getString("senderName")
        AgentCache.loadPhotoView(
            context,
            arguments?.getString("senderName"),
            arguments?.getString("photoURL"),
            conversationThreadViewItem.avatarView
        )
        // The attachment icon is only made visible here and is never hidden in this code, so the
        // default comes from the layout.
        if (arguments?.getBoolean("hasAttachments") == true) {
            conversationThreadViewItem.attachmentIcon.visibility = View.VISIBLE
        }
    }

    companion object Factory {
        /**
         * Bundles the arguments that onViewCreated and bindThreadItem read by these same string
         * keys, so renaming a key means changing both sides. A null photoUrl is stored as null.
         */
        fun create(
            orgId: String, threadId: Long,
            senderName: String, summary: String, conversationTime: String,
            photoUrl: String?, hasAttachments: Boolean, threadStatus: String,
        ): ThreadReadInfoSheet {
            val instance = ThreadReadInfoSheet()
            val args = Bundle()
            args.putString("orgId", orgId)
            args.putLong("threadId", threadId)
            args.putString("senderName", senderName)
            args.putString("summary", summary)
            args.putString("conversationTime", conversationTime)
            args.putString("photoURL", photoUrl)
            args.putBoolean("hasAttachments", hasAttachments)
            args.putString("threadStatus", threadStatus)
            instance.arguments = args
            return instance
        }
    }
}
