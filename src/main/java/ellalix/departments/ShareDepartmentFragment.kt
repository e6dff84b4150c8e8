package ellalix.departments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.support.R
import com.zoho.support.ToolbarFragment
import com.zoho.support.assign.views.AssignTabActivity
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.ellalix.view.EllaLixActivity
import com.zoho.support.util.ActionDialogFragment
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.TicketUiUtils
import com.zoho.support.util.ViewUtils
import com.zoho.evvevel.resources.FontManager
import analytics.Analytics
import app.base.ErrorResult
import app.department.DisabledSelectionCallback
import app.department.ui.DepartmentAdapter
import app.locale2.EdgeToEdgeUtils
import app.databinding.TicketFormBinding
import app.provider.Presenter
import app.provider.Reloadable
import app.selectable.LanguageOption
import app.sharing.SelectionGroup
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ellalix.contract.ShareDepartmentPresenter
import ellalix.contract.ShareDepartmentView
import app.ellalix.SharedDepartmentPresenter
import ui.selection.SharedDepartmentAdapter

class ShareDepartmentFragment : ToolbarFragment(), SharedDepartmentAdapter.ActionListener,
    Toolbar.OnMenuItemClickListener, ShareDepartmentView,
    SharedAccessTypeSelectionBottomSheet.SharedAccessTypeSelectionListener, Reloadable {
    private var departmentId: String? = null
    private var departmentName: String? = null
    /**
     * Only readArguments assigns this, so a fragment created without arguments must not reach
     * onRemove, which reads it.
     */
    private lateinit var mPortalId: String
    private var caseId: String? = null
    private lateinit var departmentSelectionAdapter: DepartmentAdapter
    private var searchJob: Job? = null
    private var departmentCount = 0
    private var sharedDepartmentList = ArrayList<String>()
    var startActivityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            handleDepartmentPickerResult(result)
        }
    lateinit var presenter: SharedDepartmentPresenter
    private lateinit var sharedDepartmentsAdapter: SharedDepartmentAdapter
    private var selectedPosition = 0
    lateinit var binding: TicketFormBinding
    private var isReadOnly = false
    private var maxShareCount = 10
    private var progressDialog: AlertDialog? = null


    private fun readArguments() {
        if (arguments != null) {
            val args = requireArguments()
            // Missing ids default to "0" and a missing name to empty. Without arguments, all
            // fields keep their initial values.
            departmentId = args.getString("departmentid", "0")
            departmentName = args.getString("departmentName", "")
            mPortalId = args.getString("portalid", "0")
            caseId = args.getString("caseid", "0")
            isReadOnly = args.getBoolean("isReadOnly", false)
            // presenter is lateinit, so if it has not been attached before the view is created
            // this throws UninitializedPropertyAccessException.
            sharedDepartmentList =
                presenter.parseTransitionOwners(args.getString("blueprintDetails"))
        }
    }

    private fun initDepartmentAdapter() {
        // A new adapter is created each time the view is created, and the count starts at zero.
        departmentSelectionAdapter = DepartmentAdapter(requireContext())
        departmentCount = 0
    }

    private fun setupListeners() {
        // Setup text watcher
        binding.subjectInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString()?.trim() ?: ""
                searchText = text

                // Cancels before checking the new text, so clearing the field also drops a search
                // whose delay has not yet run out.
                searchJob?.cancel()

                if (text.isEmpty()) {
                    // Hide dropdown by setting empty list
                    departments = emptyList()
                    departmentSelectionAdapter.updateItems(emptyList(), "")
                } else {
                    if (!ViewUtils.isOnline(AppConstants.instance)) {
                        AttachmentUtils.showToast(getString(R.string.common_no_network_connection))
                    } else {
                        searchJob = viewLifecycleOwner.lifecycleScope.launch {
                            delay(debounceDelay)
                            // Search runs only if no newer text change cancelled this job
                            presenter.searchDepartments(text)
                        }
                    }
                }
            }
        })

        binding.subjectInput.onItemClickListener = onItemClickListener
        binding.subjectInput.customSelectionActionModeCallback = DisabledSelectionCallback()
        binding.refreshLayout.setOnRefreshListener { refreshSharedDepartments() }
    }

    /**
     * Sets up the toolbar title, navigation icon and menu.
     */
    private fun setupToolbar() {
        val toolbar = binding.headerView.findViewById<Toolbar>(R.id.common_toolbar)
        toolbar.title = resources.getString(R.string.title_share_ticket)
        // Read-only mode shows the sharing-info title with no menu, so add_request cannot be
        // clicked.
        if (isReadOnly) {
            setToolbarWithNavIcon(
                binding.headerView.findViewById(R.id.common_toolbar),
                getString(R.string.common_sharing_info),
                R.drawable.ic_menu_back_arrow,
                R.string.accessibility_content_nav_back_arrow
            )
        } else
            setupToolbar(
                binding.headerView.findViewById(R.id.common_toolbar),
                getString(R.string.title_share_ticket),
                R.drawable.ic_menu_back_arrow,
                R.string.accessibility_content_nav_back_arrow, R.menu.request_add_menu
            )
        // Menu clicks are routed to onMenuItemClick.
        binding.headerView.findViewById<Toolbar>(R.id.common_toolbar)
            .setOnMenuItemClickListener(this)
    }

    override fun onStart() {
        super.onStart()
        // The presenter is attached only while the fragment is started, and detached in onStop.
        presenter.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreate(savedInstanceState)
        // Inflate the layout using DataBinding
        binding = DataBindingUtil.inflate<TicketFormBinding>(inflater, R.layout.share_ticket_list_layout, container, false)
        // This order is required. readArguments calls presenter, so attachPresenter must already
        // have run. setupToolbar reads isReadOnly. setupAdapters binds departmentSelectionAdapter,
        // which initDepartmentAdapter creates, and it also passes the sharedDepartmentList and
        // isReadOnly read from arguments.
        readArguments()
        setupToolbar()
        initDepartmentAdapter()
        setupListeners()
        setupAdapters()
        if (savedInstanceState != null) {
            val searchText: String? = savedInstanceState.getString("searchedString")
            binding.subjectInput.setText(searchText)
            // Both keys are written in onSaveInstanceState. The !! throws if either list was saved
            // as null.
            presenter.savedDepartments = (
                savedInstanceState.getParcelableArrayList("shareDepartmentListInServer")!!
            )
            presenter.sharedDepartments = (
                savedInstanceState.getParcelableArrayList("shareDepartmentList")!!
            )
            // -1 restores the list with no department marked as currently edited.
            onSharedDepartmentsUpdated(presenter.sharedDepartments, false, -1)
        } else {
            // In track-events mode the list comes from the fragment arguments and not from the
            // server. Changes are returned to the caller through finishWithResult and are not
            // saved here.
            if(presenter.trackEvents){
                argumentDepartmentList = presenter.restoreState(arguments)
                sharedDepartmentsAdapter.departments = (argumentDepartmentList)
                sharedDepartmentsAdapter.notifyDataSetChanged()
                presenter.sharedDepartments = (argumentDepartmentList)
                updateDepartmentCount(argumentDepartmentList.size)
            } else {
                // Otherwise the shared departments are loaded from the server.
                presenter.loadSharedDepartments(true, true)
            }

        }

        binding.refreshLayout.setColorSchemeResources(*ViewUtils.getDefaultColorPalette())
        binding.refreshLayout.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background)

        if (isReadOnly) {
            binding.attachLayout.visibility = View.GONE
            binding.footerLayout.visibility = View.VISIBLE
            binding.titleText.typeface = FontManager.getTypeface(FontManager.Font.MEDIUM)
            if (departmentName != null) binding.titleText.text = departmentName
            binding.descriptionText.visibility = View.GONE
            ViewUtils.hideKeyboard(activity)
        } else {
            // Auto-open keyboard
            binding.subjectInput.postDelayed({
                ViewUtils.showKeyboard(requireContext(), binding.subjectInput)
            }, 300)
        }
        // Scrolling hides the keyboard and clears focus from the search field. Any exception from
        // onChanged is ignored.
        binding.scrollView.setOnScrollChangeListener { _, _, _, _, _ ->
            try {
                onChanged()
            } catch (e: Exception) {
            }
        }
        // The adapter is switched to blueprint mode only when hosted by EllaLixActivity.
        if (activity is EllaLixActivity) {
            sharedDepartmentsAdapter.blueprint = true
        }

        // This is set after the list is set up, but before any suggestion click can check it.
        if(presenter.trackEvents) {
            maxShareCount = 3
        }
        EdgeToEdgeUtils.applyHorizontalPadding(binding.refreshLayout)

        return binding.root

    }

    /**
     * Performs the appropriate action on clicking toolbar items.
     *
     * @param item the item.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // In track-events mode the list is returned without saving, with actionPerformed false.
        // Otherwise unsaved changes are saved, and the activity finishes later in onShareSuccess.
        // With no changes it finishes without setting a result.
        if(item.itemId==R.id.add_request){
            if(presenter.trackEvents){
                finishWithResult(departmentCount, false)
            } else if(presenter.hasUnsavedChanges()){
                presenter.saveChanges()
            } else {
                activity?.finish()
            }
            return true
        }
        return false
    }

    /**
     * Handles navigation click from toolbar.
     *
     * @param view the view.
     */
    override fun onNavigationClick(view: View) {
        handleBackNavigation()
    }

    /**
     * Saves instance state as required.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read back in onCreateView.
        outState.putString("searchedString", binding.subjectInput.text.toString())
        outState.putParcelableArrayList(
            "shareDepartmentList",
            sharedDepartmentsAdapter.departments
        )
        outState.putParcelableArrayList(
            "shareDepartmentListInServer",
            presenter.savedDepartments
        )
    }

    /**
     * Hides the soft keyboard and clears focus from the search field.
     */
    override fun onChanged() {
        ViewUtils.hideSoftKeyboard(binding.refreshLayout.context, binding.refreshLayout)
        binding.subjectInput.clearFocus()
    }

    /**
     * Shows searched departments.
     *
     * @param departments the list of departments that match the search string.
     * @param searchText the search text.
     */
    fun showDepartments(departments: List<LanguageOption>, searchText: String) {
        // The existing adapter is updated in place. Indexes in departments line up with dropdown
        // positions used by handleDepartmentSuggestionClick.
        this.departments = departments
        // Update the adapter instead of creating a new one
        departmentSelectionAdapter.updateItems(departments, searchText)
    }

    /**
     * Handles the result from the agent and team selection screen.
     * @param result the returned activity result.
     */
    private fun handleDepartmentPickerResult(result: ActivityResult) {
        // A picker closed without data or extras leaves the shared list unchanged.
        if (result.data == null || result.data!!.extras == null) {
            return
        }

        Analytics.trackEvent(1043)
        val data = result.data
        val extras = data!!.extras
        // A missing agent or team list is passed to the presenter as empty, never null.
        var selectedAgentList = extras!!.getParcelableArrayList<Parcelable>("selectedAgentList")
        if (selectedAgentList == null) {
            selectedAgentList = ArrayList()
        }
        var selectedTeamList = extras.getParcelableArrayList<Parcelable>("selectedTeamList")
        if (selectedTeamList == null) {
            selectedTeamList = ArrayList()
        }
        presenter.updateAgentsAndTeams(sharedDepartmentsAdapter.departments, selectedPosition, selectedAgentList as ArrayList<String>, selectedTeamList as ArrayList<String>)
    }

    /**
     * Called to update share department count.
     *
     * @param count the updated value.
     */
    override fun updateDepartmentCount(count: Int) {
        departmentCount = count
        if (count == 0) {
            binding.descriptionText.visibility = View.GONE
        } else {
            // The description is never shown in read-only mode. onCreateView hides it there.
            if (binding.descriptionText.visibility == View.GONE && !isReadOnly) {
                binding.descriptionText.visibility = View.VISIBLE
            }
            if (count == 1) {
                // One department uses the singular label, e.g. "… - 1". Any other count uses the
                // plural, e.g. "… - 4". Zero hides the text.
                binding.descriptionText.text = getString(R.string.common_department) + " - " + count
            } else {
                binding.descriptionText.text =
                    getString(R.string.department_lookup_title) + " - " + count
            }
        }
    }

    /**
     * Called when there is a request to remove a department from the shared department list.
     *
     * @param view the share department layout item view.
     *
     * @param sharedDepartmentList the updated shared department list.
     * @param removedPosition the position of the removed department.
     */
    override fun onDepartmentRemoved(
        view: View,
        sharedDepartmentList: ArrayList<SelectionGroup>,
        removedPosition: Int
    ) {
        // The count and the adapter's list are replaced before notifyItemRemoved, so the adapter's
        // size already matches the removal.
        updateDepartmentCount(sharedDepartmentList.size)
        sharedDepartmentsAdapter.departments = (sharedDepartmentList)
        sharedDepartmentsAdapter.notifyItemRemoved(removedPosition)
    }

    /**
     * Called when the departments have been shared successfully.
     *
     * @param sharedDepartmentCount the number of departments shared.
     */
    override fun onShareSuccess(sharedDepartmentCount: Int) {
        // The progress dialog from showProgress is dismissed before finishing, so it does not
        // outlive the activity.
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        finishWithResult(sharedDepartmentCount, true)
    }

    override fun onRetry() {
        handleBackNavigation()
    }

    /**
     * Handles back navigation - shows discard dialog if there are unsaved changes, otherwise finishes activity.
     */
    fun handleBackNavigation() {
        // In track-events mode, unsaved changes mean a difference from the "sharedDepartments"
        // argument, not the presenter's saved state.
        if(presenter.trackEvents) {
            val currentDepartments = sharedDepartmentsAdapter.departments
            val originalDepartments =
                arguments?.getParcelableArrayList<SelectionGroup>("sharedDepartments")
            if (presenter.areListsDifferent(currentDepartments, originalDepartments)) {
                showDiscardDialog()
                return
            }
            activity?.finish()
            activity?.overridePendingTransition(
                R.anim.right_to_left_enter,
                R.anim.right_to_left_exit
            )
        } else {
            // Check if there are unsaved changes
            if (presenter.hasUnsavedChanges()) {
                showDiscardDialog()
                return
            }
            activity?.finish()
        }
    }

    /**
     * Shows discard dialog for back navigation.
     */
    private fun showDiscardDialog() {
        val bundle = Bundle()
        bundle.putString("dialog_content", getString(R.string.compose_draft_discard_content))
        bundle.putInt("dialog_button_count", 3)
        bundle.putString("positive_content", getString(R.string.common_discard))
        bundle.putString("negative_content", getString(R.string.common_cancel))
        val dialogFragment = ActionDialogFragment.newInstance(bundle)
        dialogFragment.setListener(object : ActionDialogFragment.DialogActionListener {
            override fun onPositiveClick(position: Int) {
                activity?.overridePendingTransition(
                    R.anim.right_to_left_enter,
                    R.anim.right_to_left_exit
                )
                activity?.finish()
            }

            override fun onOptionNegative(position: Int) {
                dialogFragment.dismiss()
            }

            override fun onNeutralClick(position: Int) {
                // Not used
            }
        })
        dialogFragment.isCancelable = true
        dialogFragment.show(childFragmentManager, "VTOUCHALERTDIALOGBUILDER")
    }

    /**
     * Show shared details to edit the access type of department.
     *
     * @param departmentId the id of selected department
     *
     * @param departmentName the name of selected department
     *
     * @param adapterPosition the index of selected department in shared department list.
     *
     * @param selectedAccessType the current access type of selected department
     *
     */
    override fun onAccessChosen(
        departmentId: String,
        departmentName: String,
        adapterPosition: Int,
        selectedAccessType: String
    ) {
        val sharedDetailsBottomSheet = SharedAccessTypeSelectionBottomSheet.newInstance(
            departmentId,
            adapterPosition,
            departmentName,
            selectedAccessType
        )
        sharedDetailsBottomSheet.show(childFragmentManager, "SharedAccessTypeSelectionBottomSheet")
    }

    /**
     * Showing confirmation dialog.
     */
    private fun showRefreshDialog() {
        // The spinner stops before the dialog appears. A reload happens only if the user picks
        // refresh.
        binding.refreshLayout.setRefreshing(false)
        val bundle = Bundle()
        bundle.putString("dialog_content", getString(R.string.share_department_refresh_text))
        bundle.putInt("dialog_button_count", 2)
        bundle.putString("positive_content", getString(R.string.common_refresh))
        bundle.putString("negative_content", getString(R.string.common_cancel))
        val dialogFragment: ActionDialogFragment = ActionDialogFragment.newInstance(bundle)
        dialogFragment.setListener(object : ActionDialogFragment.DialogActionListener {

            override fun onPositiveClick(position: Int) {
                if(presenter.trackEvents) {
                    // Discards local edits by rebuilding the list from the fragment arguments.
                    sharedDepartmentsAdapter.departments = (presenter.restoreState(arguments))
                    presenter.sharedDepartments = (sharedDepartmentsAdapter.departments!!)
                    updateDepartmentCount(presenter.sharedDepartments.size)
                    sharedDepartmentsAdapter.notifyDataSetChanged()

                } else
                    presenter.loadSharedDepartments(true, true)
            }

            override fun onNeutralClick(position: Int) {}
            override fun onOptionNegative(position: Int) {
                dialogFragment.dismiss()
            }
        })
        dialogFragment.setCancelable(true)
        dialogFragment.show(childFragmentManager, "VTOUCHALERTDIALOGBUILDER")
    }

    /**
     *  To refresh the sharedDepartment list with saved data in server.
     */
    private fun refreshSharedDepartments() {
        // Track-events mode restores from arguments, so it needs no network. When nothing differs,
        // only the spinner is stopped.
        if(presenter.trackEvents) {
            val currentDepartments = sharedDepartmentsAdapter.departments
            val originalDepartments =
                arguments?.getParcelableArrayList<SelectionGroup>("sharedDepartments")
            if (presenter.areListsDifferent(currentDepartments, originalDepartments)) {
                showRefreshDialog()
            } else {
                binding.refreshLayout.setRefreshing(false)
            }
        }
        else if (ViewUtils.isNetworkConnected()) {
            // Reloading would overwrite local edits, so the user must confirm first.
            if (presenter.hasUnsavedChanges()) {
                showRefreshDialog()
            } else {
                presenter.loadSharedDepartments(true, true)
            }
        } else {
            ViewUtils.showSnackbar(
                binding.recyclerView,
                getString(R.string.common_no_network_connection),
                0
            )
            binding.refreshLayout.setRefreshing(false)
        }
    }

    /**
     * To show the updated shared departments.
     *
     * @param sharedDepartmentList updated department list.
     *
     * @param isRefreshedData whether the list comes from a refresh.
     *
     * @param currentlyEditedPosition the position of the currently edited department.
     */
    override fun onSharedDepartmentsUpdated(
        sharedDepartmentList: ArrayList<SelectionGroup>,
        isRefreshedData: Boolean,
        currentlyEditedPosition: Int
    ) {
        // Clearing the field fires the text watcher with empty text, which cancels any pending
        // search and empties the suggestion dropdown.
        binding.subjectInput.setText("")
        binding.refreshLayout.setRefreshing(false)
        updateDepartmentCount(sharedDepartmentList.size)
        // The whole list is replaced, so a full notifyDataSetChanged is needed rather than an
        // item-level change.
        sharedDepartmentsAdapter.departments = (sharedDepartmentList)
        sharedDepartmentsAdapter.selectedPosition = (currentlyEditedPosition)
        sharedDepartmentsAdapter.notifyDataSetChanged()
    }

    /**
     * Setup the adapters for department suggestions and shared department list.
     */
    private fun setupAdapters() {
        // Setup search adapter
        binding.subjectInput.setAdapter(departmentSelectionAdapter)

        // Setup shared department recycler view
        binding.recyclerView.setLayoutManager(LinearLayoutManager(requireContext()))
        sharedDepartmentsAdapter =
            SharedDepartmentAdapter(requireContext(), ArrayList(), sharedDepartmentList, isReadOnly, this)
        binding.recyclerView.setAdapter(sharedDepartmentsAdapter)
    }

    /**
     * Opens the agent and team selection screen for a shared department.
     *
     * @param position the position of the department.
     */
    override fun onRemove(position: Int) {
        // Stored so handleDepartmentPickerResult applies the picker's result to this department.
        // The result arrives after the picker closes, not here.
        selectedPosition = position
        val intent = Intent(activity, AssignTabActivity::class.java)
        intent.putExtra("orgId", mPortalId)
        val updatedDepartments = sharedDepartmentsAdapter.departments
        val departmentId = updatedDepartments?.get(position)?.departmentId
        intent.putExtra("departmentId", departmentId)
        intent.putExtra("module", Module.TICKETS)
        intent.putExtra("isMultiSelect", true)
        intent.putExtra("hideUnassign", true)
        intent.putExtra("showTransitions", true)
        intent.putExtra("showEmptyTeams", true)
        // Current agents and teams are passed only when present, so the picker opens with them
        // already selected.
        if (updatedDepartments?.get(position)?.agents != null) {
            intent.putExtra("selectedAgentList", updatedDepartments!![position].agents)
        }
        if (updatedDepartments?.get(position)?.teams != null) {
            intent.putExtra("selectedTeamList", updatedDepartments!![position].teams)
        }
        // The !! throws if the department at position, or its id, is null.
        val allowedNumberOfSelection = presenter.getRemainingSlots(updatedDepartments, updatedDepartments?.get(position)?.departmentId!!)
        intent.putExtra("allowedNumberOfSelection", allowedNumberOfSelection)
        startActivityResult.launch(intent)
        activity?.overridePendingTransition(
            R.anim.left_to_right_enter,
            R.anim.left_to_right_exit
        )
        Analytics.trackEvent(1046)
    }

    /**
     * Called when a department item is added in the shared department list.
     *
     * @param sharedDepartmentList the updated departments.
     */
    override fun onDepartmentAdded(sharedDepartmentList: ArrayList<SelectionGroup>) {
        // notifyItemInserted(0) relies on the presenter placing the new department at the top of
        // the list.
        binding.subjectInput.setText("")
        updateDepartmentCount(sharedDepartmentList.size)
        sharedDepartmentsAdapter.departments = (sharedDepartmentList)
        sharedDepartmentsAdapter.notifyItemInserted(0)
    }

    /**
     * Called to indicate the start of a network operation.
     */
    override fun showProgress() {
        // Replaces any earlier reference. onShareSuccess and onError dismiss the dialog held here.
        progressDialog = TicketUiUtils.showProgressDialog(requireContext(), getString(R.string.share_department_save))
    }

    /**
     * Called when an error occurs in setup and share.
     */
    override fun onError(errorResponse: ErrorResult) {
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }

        // Only PERMISSION_DENIED gets its own message. Every other error code shows the generic
        // one.
        if (errorResponse.errorCode == ErrorCode.PERMISSION_DENIED) {
            ViewUtils.showMessage(requireContext(), getString(R.string.common_unauthorised))
        } else {
            ViewUtils.showMessage( requireContext(), getString(R.string.common_error_occurred))
        }
    }

    /**
     * Called when a department is to be removed from the shared department list.
     *
     * @param view              the share department layout item view.
     * @param departmentId      the id of the department.
     * @param adapterPosition   the position of the department.
     * @param isLastViewRemoved whether the removed item is the last one.
     */
    override fun onAgentsClick(
        view: View,
        departmentId: String,
        adapterPosition: Int,
        isLastViewRemoved: Boolean
    ) {
        // Removal is handled by the presenter. This view only updates through onDepartmentRemoved.
        presenter.removeDepartment(view, departmentId, adapterPosition, isLastViewRemoved)
    }

    /**
     * Called when the user changes data.
     *
     * @param shareDepartmentList the updated department list.
     *
     * @param adapterPosition position of updated department.
     */
    override fun onDepartmentChanged(
        shareDepartmentList: ArrayList<SelectionGroup>,
        adapterPosition: Int
    ) {
        // Only the changed row is redrawn.
        sharedDepartmentsAdapter.departments = (shareDepartmentList)
        sharedDepartmentsAdapter.notifyItemChanged(adapterPosition)
    }

    /**
     * Called when an update has been chosen from the access type bottom sheet.
     *
     * @param departmentId the id of the department to be updated.
     *
     * @param adapterPosition the position of the department to be updated.
     *
     * @param selectedAccessType the new access type of the department.
     */
    override fun onAccessTypeSelected(departmentId: String, adapterPosition: Int, selectedAccessType: String) {
        presenter.updateAccessType(departmentId, adapterPosition, selectedAccessType)
    }

    /**
     * Finishes activity with result.
     *
     * @param departmentCount number of departments shared.
     */
    private fun finishWithResult(departmentCount: Int, isSuccess: Boolean) {
        val returnIntent = Intent()
        // Callers read "sharedCount" and "actionPerformed". In track-events mode the edited list
        // is added under "sharedDepartments".
        returnIntent.putExtra("sharedCount", departmentCount)
        returnIntent.putExtra("actionPerformed", isSuccess)
        if(presenter.trackEvents){
            Analytics.trackEvent(1042)
            returnIntent.putExtra("sharedDepartments",presenter.sharedDepartments)
        }
        // The result is set before finish so the caller receives it.
        activity?.setResult(Activity.RESULT_OK, returnIntent)
        activity?.finish()
        activity?.overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
    }

    /**
     * Updates the current presenter of this view.
     *
     * @param presenterToAttach The new presenter instance to attach to the view.
     */
    override fun onPresenterAttached(presenterToAttach: Presenter) {
        // This throws ClassCastException if the presenter is not a ShareDepartmentPresenter.
        attachPresenter(presenterToAttach as ShareDepartmentPresenter)
    }

    /**
     * Attaches the presenter to the view.
     *
     * @param shareDepartmentPresenter the presenter instance.
     */
    override fun attachPresenter(shareDepartmentPresenter: ShareDepartmentPresenter) {
        // This throws ClassCastException unless the presenter is a SharedDepartmentPresenter.
        presenter = shareDepartmentPresenter as SharedDepartmentPresenter
    }

    /**
     * Sets the back press listener for handling the back navigation of fragment.
     *
     * @param onBackPressListener the back press listener instance.
     */
    fun setBackPressListener(onBackPressListener: Reloadable) {
        // Not required.
    }

    private fun handleDepartmentSuggestionClick(position: Int) {
        binding.subjectInput.setText(searchText)
        val selectedCount = presenter.sharedDepartments.size

        // The limit is checked before adding. With maxShareCount 10, a list of 9 accepts one more
        // and a list of 10 shows the alert. In track-events mode the limit is 3.
        if (selectedCount < maxShareCount) {
            // Guards against a click position that falls outside the result list held in
            // departments.
            if (position >= 0 && position < departments.size) {
                val selectedDepartment = departments[position]
                // New shares always start with access type "READ_WRITE". onAccessChosen opens the
                // bottom sheet that changes it.
                presenter.addDepartment(selectedDepartment.id.toString(), "READ_WRITE", selectedDepartment.name?:"")
            }
        } else {
            ViewUtils.showMessage(requireContext(), getString(R.string.share_department_max_alert_message, maxShareCount.toString()))
            binding.subjectInput.setText("")
        }
    }

    private val onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
        handleDepartmentSuggestionClick(position)
    }

    // Search and debounce
    var searchText = ""
    /**
     * Holds the latest search results, so click positions from the dropdown index into this list.
     */
    var departments: List<LanguageOption> = emptyList()
    /**
     * Typing must pause this long before a search starts.
     */
    private val debounceDelay = 500L // Delay in milliseconds

    companion object
    private var argumentDepartmentList = ArrayList<SelectionGroup>()
}
