/*
 * Shows the module views in a reorderable list where the user can edit, remove and drag them, and
 * saves the result through EditViewsViewModel. onCreate builds the view model from the filter
 * argument plus the injected repository and actions. onViewCreated configures the host toolbar,
 * the list and the Done item, loads the views on a fresh start, and then collects the view model's
 * state for as long as the view lives. Each state passes four handlers, and each handler reacts to
 * one state type: a load error closes the activity, a save error reloads, a save success sets a
 * result and finishes, and a non-empty Loaded state fills the adapter. isSaving tracks a running
 * save so the progress dialog can be shown again after recreation.
 */
package com.zoho.support.obraTia.views

import adapter.EditViewCollectionAdapter
import adapter.EditViewTouchCallback
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ToolbarHost
import ai.result.ModuleFilter
import helpers.EditViewsEvents
import com.zoho.support.util.UiUtils
import injection.ModuleViewsInjector
import kotlinx.coroutines.launch
import listeners.EditViewsListener
import models.ModuleView
import states.EditViewsState
import viewmodels.EditViewsViewModel
import viewmodels.EditViewsViewModelFactory

class EditViewsFragment : Fragment(), EditViewsListener {

    private lateinit var filter: ModuleFilter<ModuleView>

    private var toolbarHost: ToolbarHost? = null
    private lateinit var viewModel: EditViewsViewModel
    private lateinit var viewsListRecyclerView: RecyclerView
    private var progressDialog: Dialog? = null
    private var isSaving: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement ToolbarHost; any other activity makes this cast throw.
        toolbarHost = context as ToolbarHost
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The filter must be set before the factory below reads it; without arguments the lateinit
        // stays unset and that read throws.
        arguments?.let { bundle ->
            filter = bundle.getParcelable(ARG_FILTER)!!
        }
        val viewsRepository = ModuleViewsInjector.provideViewsRepository()
        val actionsDispatcher = ModuleViewsInjector.provideSaveViewActions()
        val factory = EditViewsViewModelFactory(
            filter = filter,
            viewsRepository = viewsRepository,
            actions = actionsDispatcher
        )
        // ViewModelProvider scoped to this fragment returns the same view model across
        // configuration changes, so the factory is used only when none exists yet.
        viewModel = ViewModelProvider(this, factory)[EditViewsViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_edit_views, container, false)
    }

    override fun onDestroyView() {
        // Dismissing here keeps the dialog from outliving the view it was shown over; clearing the
        // reference means a later save creates a new dialog.
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so that onViewCreated can show the progress dialog again when the fragment is
        // recreated while a save is running.
        outState.putBoolean("isDialogShowing", isSaving)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbarHost?.setToolbarConfig(
            getString(R.string.edit_views),
            R.drawable.ic_close_white,
            R.menu.menu_edit_views
        )
        viewsListRecyclerView = view.findViewById(R.id.collectionsListRecyclerView)
        initialiseViewList()
        setupDoneMenuItem()
        // After recreation no load starts here; the list is filled only by what the view model's
        // state flow emits to the new collector below.
        if (savedInstanceState == null) {
            viewModel.loadViews()
        } else {
            // Shows the progress dialog again if a save was running before recreation
            isSaving = savedInstanceState.getBoolean("isDialogShowing", false)
            if (isSaving && isAdded) {
                progressDialog = UiUtils.showProgressDialog(
                    requireContext(),
                    getString(R.string.saving_changes_message)
                )
            }
        }
        // Collecting in the view lifecycle's scope stops when the view is destroyed, so the
        // handlers never touch a released RecyclerView.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                state.forwardLoadError()
                state.forwardSaveError()
                state.forwardSaveSuccess()
                state.forwardViewListUpdate()
            }
        }
    }

    private fun setupDoneMenuItem() {
        // This runs after setToolbarConfig has inflated the menu, so the done item can be found;
        // if the item is missing, no listener is attached.
        toolbarHost?.getToolbarMenu()?.findItem(R.id.done)?.setOnMenuItemClickListener {
            progressDialog = UiUtils.showProgressDialog(
                requireContext(),
                getString(R.string.saving_changes_message)
            )
            isSaving = true
            // The adapter's current order, including any drags, is what gets saved.
            viewModel.saveViews((viewsListRecyclerView.adapter as EditViewCollectionAdapter).getOrderedViews())
            // Returning true marks the click as handled.
            true
        }
    }

    private fun initialiseViewList() {
        viewsListRecyclerView.layoutManager = object : LinearLayoutManager(requireContext()) {
            override fun V1(): Boolean = true
        }
        viewsListRecyclerView.setHasFixedSize(true)
        // One touch helper is shared: the adapter starts drags through it via the callback, and it
        // is attached to the list after the adapter is set.
        val itemTouchHelper = ItemTouchHelper(EditViewTouchCallback())
        val adapter = EditViewCollectionAdapter(
            15,
            fragmentListener = this,
            onViewDragListener = { itemTouchHelper.startDrag(it) }
        )
        viewsListRecyclerView.adapter = adapter
        itemTouchHelper.attachToRecyclerView(viewsListRecyclerView)
    }

    private fun EditViewsState.forwardViewListUpdate() {
        // An empty Loaded list leaves the adapter's current contents in place.
        if (this is EditViewsState.Loaded && views.isNotEmpty()) {
            (viewsListRecyclerView.adapter as EditViewCollectionAdapter).setViews(requireContext(), views)
        }
    }

    private fun EditViewsState.forwardSaveError() {
        if (this is EditViewsState.SaveError) {
            showSaveError(this.error)
        }
    }

    private fun showSaveError(errorResponse: ErrorResponse) {
        progressDialog?.dismiss()
        isSaving = false
        UiUtils.showToast(getString(R.string.edit_views_failure))
        // Reloading after a failed save replaces the shown list with freshly loaded views.
        viewModel.loadViews()
    }

    private fun EditViewsState.forwardSaveSuccess() {
        if (this is EditViewsState.Saved) {
            onSaveSuccess()
        }
    }

    private fun onSaveSuccess() {
        progressDialog?.dismiss()
        isSaving = false
        EditViewsEvents.onChangesSaved()
        // The state can arrive after the fragment has detached; this check keeps requireActivity
        // from throwing.
        if (isAdded) {
            // Tells the caller to reload its views
            requireActivity().setResult(123, Intent().apply {
                putExtra("shouldRefresh", true)
            })
            requireActivity().finish()
        }
    }

    private fun EditViewsState.forwardLoadError() {
        if (this is EditViewsState.LoadError) {
            closeOnError(this.error)
        }
    }

    private fun closeOnError(errorResponse: ErrorResponse) {
        if (isAdded) {
            requireActivity().finish()
        }
    }

    override fun onViewsReordered(order: List<ModuleView>) {
        // The order passed in is not used here; the final order is read from the adapter when Done
        // is tapped.
        viewModel.onOrderChanged()
    }

    override fun onViewChanged(moduleView: ModuleView) {
        viewModel.updateView(moduleView)
    }

    override fun onViewRemoved(moduleView: ModuleView) {
        viewModel.removeView(moduleView)
    }

    /**
     * The activity's back handling calls this to decide whether to ask before closing.
     */
    fun hasUnsavedChanges(): Boolean = viewModel.hasUnsavedChanges()

    companion object {
        private const val ARG_FILTER = "filter"
        internal const val EDIT_VIEWS_FRAGMENT_TAG = "EditViewsFragment"

        // Stores the filter as the argument that onCreate reads, so a recreated fragment gets it
        // again.
        fun newInstance(filter: ModuleFilter<ModuleView>): EditViewsFragment {
            val args = Bundle().apply {
                putParcelable(ARG_FILTER, filter)
            }
            return EditViewsFragment().apply {
                arguments = args
            }
        }
    }
}
