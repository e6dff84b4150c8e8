package com.zoho.support.module.notification.notificationPreferences.ui

import app.notifications3.SaveState
import com.zoho.support.util.ToastHelper
import kotlinx.coroutines.flow.FlowCollector

class RefreshStateCollector(
    private val activity: NotificationPreferencesActivity
) : FlowCollector<SaveState> {

    /**
     * Loading shows the spinner, success and error hide it, and idle leaves it unchanged. An error
     * also shows its message as a toast.
     */
    override suspend fun emit(value: SaveState) {
        when (value) {
            is SaveState.SaveSuccessState -> {
                activity.swipeRefreshLayout.isRefreshing = false
            }

            is SaveState.SaveIdleState -> {
            }

            is SaveState.SaveErrorState -> {
                activity.swipeRefreshLayout.isRefreshing = false
                ToastHelper.instance.showToast(value.message)
            }

            is SaveState.SaveLoadingState -> {
                activity.swipeRefreshLayout.isRefreshing = true
            }
        }
    }
}
