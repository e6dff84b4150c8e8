/*
 * Shows or hides the edit menu item with no access check and no change to its click listener.
 */
package com.zoho.support.customers.view.detail

internal fun CustomerDetailFragment.setEditMenuVisibleLambda(visible: Boolean) {
    editMenu.isVisible = visible
}
