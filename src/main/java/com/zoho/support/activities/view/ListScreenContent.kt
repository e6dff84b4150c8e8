/*
 * Renders the activity list screen in Compose from the fragment's view model state and routes each
 * list callback back to the fragment or its view model. Content observes loadingState and
 * hasSelection as Compose state and reads the activities and selectedIds state values during
 * composition, so a change to any of them recomposes the screen. ReadyState shows a shimmer
 * placeholder, and LoadingState shows either the empty layout or the full ActivityList. The
 * private handlers below are passed in as lambdas, and each one captures the fragment, so all
 * shared state lives on the fragment's viewModel.
 */
package com.zoho.support.activities.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier

import activities.list.compose.ActivityList
import activities.list.compose.ActivityListShimmer
import activities.list.compose.NoDataLayout

import app.prefs.SessionPrefs

import com.zoho.support.R
import com.zoho.support.base.domain.model.Module
import com.zoho.support.util.AttachmentUtils

import app.activity2.ActivityRecord
import model.ActivityConverter

import androidx.compose.foundation.layout.fillMaxSize

import analytics.Analytics

import network.NetworkUtils

class ListScreenContent(private val fragment: ActivityListItemsFragment) {

    @Composable
    fun Content() {
        // ReadyState is used until loadingState first emits, so the shimmer is what shows first.
        val uiState = fragment.viewModel.loadingState.observeAsState(ViewState.ReadyState)
        val activities = fragment.viewModel.activities
        // Holds hasSelection, false until its first emission. The State object itself goes to the
        // tap handlers, so they read selection mode at click time rather than at composition.
        val isLoading = fragment.viewModel.hasSelection.observeAsState(false)
        val selectedIds = fragment.viewModel.selectedIds

        // Any ViewState other than these two renders nothing here.
        when (uiState.unwrapUiState) {
            ViewState.ReadyState -> ActivityListShimmer()
            ViewState.LoadingState -> {
                // In LoadingState an empty list shows the no-data layout, built for whether a
                // custom view is active.
                if (activities.unwrapList.isEmpty()) {
                    NoDataLayout(fragment.buildEmptyStateFor(fragment.isCustomViewActive))
                } else {
                    // Arguments are positional, so their order must match ActivityList's
                    // parameters. The Spam flag is true when the module view's name contains
                    // "Spam" (case-sensitive), and the owner flag is SessionPrefs.isZeroId on the
                    // filter's ownerId.
                    ActivityList(
                        Modifier.fillMaxSize(),
                        activities.unwrapList,
                        selectedIds.value,
                        fragment.viewModel.updatingState.value,
                        isLoading.isSelectionActive,
                        { onItemTap(fragment, isLoading, it) },
                        { onItemDetailsClicked(fragment, it) },
                        true,
                        SessionPrefs.isZeroId(fragment.filter.ownerId),
                        { onItemActionClicked(fragment, it) },
                        { onItemSelectedForSheet(fragment, it) },
                        fragment.viewModel.moduleView.name.contains("Spam"),
                        fragment.viewModel.isLoadingState.value,
                        { refreshAll(fragment) },
                        { onItemClicked(fragment, isLoading, it) },
                        fragment.callsData,
                        fragment.tasksData,
                        fragment.eventsData,
                        { onFabClicked(fragment) }
                    )
                }

            }
        }
    }


    //Utility Functions
    private val State<ViewState>.unwrapUiState: ViewState
        get() = this.value
    private val MutableState<List<ActivityRecord>>.unwrapList: List<ActivityRecord>
        get() = this.value


    private val State<Boolean>.isSelectionActive: Boolean
        get() = this.value

    /**
     * Used as the callback handed to markModuleRead in onItemActionClicked; it toggles the
     * record's status through the fragment.
     */
    private fun retryItemAction(fragment: ActivityListItemsFragment, record: ActivityRecord) {
        fragment.toggleActivityStatus(record)
    }

    /**
     * Stores the record as the view model's selectedActivity before opening the assign UI, so the
     * view model already holds it when that UI opens.
     */
    private fun onItemSelectedForSheet(fragment: ActivityListItemsFragment, it: ActivityRecord) {
        Analytics.logEvent(819)
        fragment.viewModel.selectedActivity = it
        fragment.openAssignActivityFromUi(it)
    }

    /**
     * Sets isLoadingState to true, which ActivityList receives as its refreshing flag, then
     * refreshes the current module view. The completion lambda resets the flag through
     * clearLoading.
     */
    private fun refreshAll(fragment: ActivityListItemsFragment) {
        fragment.viewModel.isLoadingState.value = true
        fragment.viewModel.refreshModuleByState(
            fragment.viewModel.moduleView,
            true, false
        ) { clearLoading(fragment) }
    }

    private fun clearLoading(fragment: ActivityListItemsFragment) {
        fragment.viewModel.isLoadingState.value = false
    }

    /**
     * Does nothing while selection mode is active. Otherwise it opens assignment unless the record
     * is assign- or reassign-restricted. In that case a snackbar names the type: "Calls" gives the
     * call string, and any other type, including "Tasks", gives the event string, lowercased into
     * the message.
     */
    private fun onItemClicked(fragment: ActivityListItemsFragment, selectionActive: State<Boolean>, it: ActivityRecord) {
        if (!selectionActive.isSelectionActive) {
            Analytics.logEvent(823)
            if (!ActivityConverter.isAssignRestricted(it) && !ActivityConverter.isReassignRestricted(it)) {
                fragment.viewModel.selectedActivity = it
                fragment.openAssignActivityFromUi(it)
            } else {
                val restrictedMessage = R.string.activity_assign_restricted_message
                val typeName = if (it.activityType == "Calls") {
                    fragment.getString(R.string.common_call)
                } else {
                    fragment.getString(R.string.common_event)
                }
                fragment.showSnackbar(fragment.getString(restrictedMessage, typeName.lowercase()))
            }
        }
    }

    /**
     * With more to load and a connection, it sets updatingState to true and loads activities for
     * the module. Offline, it shows a toast and leaves updatingState unchanged. With nothing more
     * to load, it resets updatingState to false.
     */
    private fun onFabClicked(fragment: ActivityListItemsFragment) {
        if (fragment.viewModel.hasMore) {
            if (NetworkUtils.isConnected()) {
                fragment.viewModel.updatingState.value = true
                fragment.viewModel.loadActivitiesForModule()
            } else
                AttachmentUtils.showErrorToast(R.string.common_no_network_connection)
        } else {
            fragment.viewModel.updatingState.value = false
        }
    }

    /**
     * In selection mode a tap toggles the record's selection by activityId; otherwise it logs the
     * event and opens the detail screen.
     */
    private fun onItemTap(fragment: ActivityListItemsFragment, selectionActive: State<Boolean>, it: ActivityRecord) {
        if (selectionActive.isSelectionActive) {
            fragment.viewModel.toggleSelection(it.activityId)
        } else {
            Analytics.logEvent(818)
            fragment.openActivityDetailFromUi(it)
        }
    }

    /**
     * Toggles selection whether or not selection mode is active, unlike onItemTap.
     */
    private fun onItemDetailsClicked(fragment: ActivityListItemsFragment, it: ActivityRecord) {
        Analytics.logEvent(1556)
        fragment.viewModel.toggleSelection(it.activityId)
    }

    /**
     * When the filter's owner id is zero, it marks the module read for the record's type: "Calls"
     * and "Tasks" map to their modules, and any other type maps to EVENTS, with departmentId
     * passed through toLong(). Otherwise it toggles the status directly.
     */
    private fun onItemActionClicked(fragment: ActivityListItemsFragment, it: ActivityRecord) {
        if (SessionPrefs.isZeroId(fragment.filter.ownerId)) {
            fragment.viewModel.markModuleRead(
                when (it.activityType) {
                    "Calls" -> {
                        Module.CALLS
                    }
                    "Tasks" -> {
                        Module.TASKS
                    }
                    else -> {
                        Module.EVENTS
                    }
                }, it.departmentId.toLong(), { retryItemAction(fragment, it) }
            )
        } else {
            fragment.toggleActivityStatus(it)
        }
    }
}
