/*
 * Collects the view model's uiState flow and applies each ScreenState to the customer details
 * fragment. A loaded state fills the view and may start a filtered reload. An error state either
 * retries or shows a toast and closes the screen. An empty state navigates away, and a failure
 * state shows a delete-error toast. An idle state checks whether the module is writable. The
 * branches share fragment state such as redirectToEdit, isCustomerEdited and the swipe-refresh
 * spinner, so a flag set in one state can be consumed by a later one.
 */
package com.zoho.support.customers.view.detail

import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import app.provider.TaskExecutor
import kotlinx.coroutines.CoroutineScope
import app.customers.data.CustomerModule
import app.screenstate.ScreenState
import app.analytics.AppHelper

internal class ViewStateCollectLambda(private val fragment: CustomerDetailsFragment) {
    /**
     * Exit path shared by the error branch and the permission-denied message.
     */
    private fun closeDetails() {
        fragment.onNavigationClick(null)
    }

    suspend operator fun invoke(scope: CoroutineScope) {
        with(fragment) {
            // collect suspends until the flow ends or the scope is cancelled, so states are
            // handled one at a time, in the order they are emitted.
            viewModel.uiState.collect { screenState ->
                when (screenState) {
                    is ScreenState.LoadedState -> {
                        // The loading indicator is cleared first. The customer, statistics and
                        // fields then come from the same state, and the fields use that state's
                        // config.
                        onLoadingDone()
                        onCustomerChanged(screenState.customer)
                        onStatisticsChanged(screenState.statistics)
                        onFieldsChanged(screenState.customer.fields, screenState.config)

                        // isIncludeAll asks for a second, filtered load. Online, the spinner is
                        // switched on and stays on until a later state stops it. Offline, only a
                        // toast is shown and the spinner is left as it is.
                        if (screenState.isIncludeAll) {
                            val api = CustomerModule.createCustomerApi()
                            if (api.isOnline()) {
                                swipeRefreshLayout.isRefreshing = true
                                viewModel.reloadWithFilter(filter)
                            } else {
                                AppHelper.showNoNetworkToast(requireContext())
                            }
                        } else {
                            swipeRefreshLayout.isRefreshing = false
                        }

                        // redirectToEdit is one-shot. It is cleared before the editor opens, so a
                        // later LoadedState does not open the editor again.
                        if (redirectToEdit) {
                            redirectToEdit = false
                            openEditField(null, screenState.customer.layoutId)
                        }
                    }

                    is ScreenState.ErrorState -> {

                        val error = screenState.error
                        // A retry happens only when the state allows it and the device is online.
                        // Otherwise the user may get a toast and the screen closes.
                        if (screenState.isRetryable && CustomerModule.createCustomerApi()
                                .isOnline()
                        ) {
                            viewModel.reloadWithFilter(filter)
                        } else {
                            if (error.errorCode == ErrorResponse.ErrorCode.PERMISSION_DENIED) {
                                AppHelper.showToast(
                                    requireContext(),
                                    if (filter.module == Module.CONTACTS) {
                                        getString(R.string.contacts_no_permission)
                                    } else {
                                        getString(R.string.common_account_no_permission_message)
                                    }
                                )
                            } else if (error.errorCode != ErrorResponse.ErrorCode.FORBIDDEN_MOBILE_ACCESS) {
                                AppHelper.showToast(
                                    requireContext(),
                                    if (filter.module == Module.CONTACTS) {
                                        getString(R.string.action_contact_deleted_or_moved)
                                    } else {
                                        getString(R.string.action_account_deleted_or_moved)
                                    }
                                )
                            }
                            // Closing is posted rather than run at once, so it happens after this
                            // state's handling has returned.
                            AppHelper.postDelayed {
                                closeDetails()
                            }
                        }
                    }

                    is ScreenState.EmptyState -> {
                        dismissProgress()
                        // The flag is set before navigating away, so it is already in place when
                        // the navigation handler runs.
                        isCustomerEdited = true
                        onNavigationClick(null)
                    }

                    is ScreenState.FailureState -> {
                        dismissProgress()
                        // The screen stays open. Only the toast text depends on the module.
                        if (filter.module == Module.CONTACTS) {
                            AppHelper.showToast(
                                requireContext(),
                                getString(R.string.common_error_while_deleting_contact)
                            )
                        } else {
                            AppHelper.showToast(
                                requireContext(),
                                getString(R.string.common_error_while_deleting_account)
                            )
                        }
                    }

                    is ScreenState.IdleState -> {
                        // With write access, the modules are reloaded. If an edit redirect is
                        // pending, a toast announces the editor, and the flag stays set for the
                        // next LoadedState to consume.
                        if (viewModel.isModuleWritable(filter.orgId, filter.module)) {
                            reloadModules()
                            if (redirectToEdit && isAdded) {
                                AppHelper.showToast(
                                    requireContext(),
                                    getString(
                                        R.string.edit_screen_opening_message,
                                        if (filter.module == Module.ACCOUNTS) getString(R.string.common_account)
                                        else getString(R.string.common_contact)
                                    )
                                )
                            }
                        } else {
                            // Without write access, the message waits 500 ms and is skipped if the
                            // fragment has been detached in the meantime.
                            TaskExecutor.postDelayed(
                                {
                                    if (isAdded) showPermissionDeniedMessage()
                                }, 500L
                            )
                        }
                    }

                    is ScreenState.StatisticsState -> {
                        // This is a statistics-only update. It stops the spinner, for example the
                        // one started by an isIncludeAll reload.
                        swipeRefreshLayout.isRefreshing = false
                        onStatisticsChanged(screenState.statistics)
                    }
                }
            }
        }
    }

    /**
     * ACCOUNTS gets the account message and any other module gets the contact message. The screen
     * then closes.
     */
    private fun showPermissionDeniedMessage() {
        AppHelper.showToast(
            fragment.requireContext(),
            if (fragment.filter.module == Module.ACCOUNTS)
                fragment.getString(R.string.common_account_no_permission_message)
            else fragment.getString(R.string.common_contact_no_permission_message)
        )
        closeDetails()
    }
}
