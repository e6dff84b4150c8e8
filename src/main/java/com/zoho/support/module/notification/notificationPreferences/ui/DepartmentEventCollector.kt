/*
 * Turns each RefreshState from the view model's eventUiStateFlow into changes on
 * NotificationPreferencesActivity's spinner, list adapter and toasts. It writes the activity's
 * lateinit views directly, so it relies on setupViews running before collection starts, which
 * onCreate ensures.
 */
package com.zoho.support.module.notification.notificationPreferences.ui

import app.notifications3.RefreshState
import com.zoho.support.util.ToastHelper
import kotlinx.coroutines.flow.FlowCollector

class DepartmentEventCollector(
    private val activity: NotificationPreferencesActivity
) : FlowCollector<RefreshState> {

    /**
     * Idle leaves the spinner unchanged, error hides it and shows a toast, and loading shows it.
     */
    override suspend fun emit(value: RefreshState) {
        when (value) {
            is RefreshState.RefreshIdleState -> {
            }
            is RefreshState.RefreshSuccessState -> {
                // Success also reloads the adapter with a copy of the current full preference
                // list; the safe call skips this while the list has no adapter.
                activity.swipeRefreshLayout.isRefreshing = false
                (activity.notificationList.adapter as NotificationPreferencesAdapter?)
                    ?.updateDepartments(ArrayList(activity.viewModel.allPreferencesFlow.value))
            }

            is RefreshState.RefreshErrorState -> {
                activity.swipeRefreshLayout.isRefreshing = false
                ToastHelper.instance.showToast(value.message)
            }

            is RefreshState.RefreshLoadingState -> {
                activity.swipeRefreshLayout.isRefreshing = true
            }
        }
    }
}
