/*
 * Records the rendered edit list's container view on the fragment before telling the view model
 * that the list is rendered.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import android.view.ViewGroup

internal class ListRenderedCallback(
    private val owner: EditListFragment,
) : (ViewGroup) -> Unit {
    override fun invoke(view: ViewGroup) {
        owner.containerView = view
        owner.viewModel.onListRendered()
    }
}
