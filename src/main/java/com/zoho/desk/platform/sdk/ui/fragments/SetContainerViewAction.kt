/*
 * Stores the given view group as the screen fragment's container view, replacing any earlier one.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import android.view.ViewGroup

internal class SetContainerViewAction(
    private val owner: PlatformScreenFragment,
) : (ViewGroup) -> Unit {
    override fun invoke(view: ViewGroup) {
        owner.containerView = view
    }
}
