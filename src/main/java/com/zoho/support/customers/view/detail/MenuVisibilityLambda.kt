/*
 * Sets the edit and delete menu items from the user's access. Titles are reapplied, and each item
 * is shown only if access allows that action for the screen's module. A null access hides both
 * items.
 */
package com.zoho.support.customers.view.detail

import permissions.AccessContext
import com.zoho.support.coroutinebase.domain.model.Module

internal fun CustomerDetailFragment.menuVisibilityLambda(access: AccessContext?) {
    editMenu.title = editTitle
    deleteMenu.title = deleteTitle

    editMenu.isVisible = if (filter.module == Module.ACCOUNTS)
        access?.canEditAccount() ?: false else
        access?.canEditContact() ?: false
    // Listeners are attached only to visible items. They ignore taps until a customer is loaded or
    // while a refresh runs, yet still report the click as consumed.
    if (editMenu.isVisible) {
        editMenu.setOnMenuItemClickListener {
            if (viewModel.getCustomer() != null && !swipeRefreshLayout.isRefreshing)
                // Passes no requested field type, unlike the per-field calls in
                // detailEditAlertLambda.
                openEditField(requestedFieldType = null, id = viewModel.getCustomerId())
            true
        }
    }

    deleteMenu.isVisible = if (filter.module == Module.ACCOUNTS)
        access?.canDeleteAccount() ?: false else
        access?.canDeleteContact() ?: false
    if (deleteMenu.isVisible) {
        deleteMenu.setOnMenuItemClickListener {
            if (viewModel.getCustomer() != null && !swipeRefreshLayout.isRefreshing) {
                onDeleteClicked()
            }
            true
        }
    }
}
