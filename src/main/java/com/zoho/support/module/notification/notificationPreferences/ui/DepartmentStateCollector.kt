/*
 * Maps each PreferenceUiState from notificationUiStateFlow onto the activity's spinner, adapter
 * and toasts, in the same way DepartmentEventCollector handles refresh events.
 */
package com.zoho.support.module.notification.notificationPreferences.ui

import app.notifications3.PreferenceUiState
import com.zoho.support.util.ToastHelper
import kotlinx.coroutines.flow.FlowCollector

class DepartmentStateCollector(
    private val activity: NotificationPreferencesActivity
) : FlowCollector<PreferenceUiState> {

    override suspend fun emit(value: PreferenceUiState) {
        when (value) {
            is PreferenceUiState.IdleState -> {
                // Here idle turns the spinner on while loading leaves it unchanged, the reverse of
                // how DepartmentEventCollector treats those two states.
                activity.swipeRefreshLayout.isRefreshing = true
            }
            is PreferenceUiState.SuccessState -> {
                activity.swipeRefreshLayout.isRefreshing = false
                (activity.notificationList.adapter as NotificationPreferencesAdapter?)
                    ?.updateDepartments(ArrayList(activity.viewModel.allPreferencesFlow.value))
            }
            is PreferenceUiState.ErrorState -> {
                activity.swipeRefreshLayout.isRefreshing = false
                ToastHelper.instance.showToast(value.message)
            }
            is PreferenceUiState.LoadingState -> {
            }
        }
    }
}
