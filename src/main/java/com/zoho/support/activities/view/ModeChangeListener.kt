/*
 * Dialog listener that opens the assign filter on a positive click only when built with enabled
 * false; neutral and negative actions do nothing.
 */
package com.zoho.support.activities.view

import com.zoho.support.util.ActionDialogFragment

class ModeChangeListener(
    private val enabled: Boolean,
    private val fragment: ActivityListFragment
) : ActionDialogFragment.DialogActionListener {
    override fun onPositiveClick(id: Int) {
        if (!enabled) fragment.openAssignFilterFromUi()
    }
    override fun onNeutralClick(id: Int) {}
    override fun onOptionNegative(selectedPosition: Int) {}

}
