/*
 * Stores each view group it receives as the alert dialog's parentGroup, replacing any earlier one.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import android.view.ViewGroup

internal class ViewGroupCapture(private val fragment: AlertDialogFragment) : (ViewGroup) -> Unit {
    override fun invoke(v: ViewGroup) { fragment.parentGroup = v }
}
