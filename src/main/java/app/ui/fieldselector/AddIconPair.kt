/*
 * Pairs an enabled and a disabled icon adapter; toString labels them DFAddIcon.
 */
package app.ui.fieldselector

import app.dynamicform.ApprovalAdapter

data class AddIconPair(val icon: ApprovalAdapter, val iconDisabled: ApprovalAdapter) {
    override fun toString(): String = "DFAddIcon(icon=$icon, iconDisabled=$iconDisabled)"
}
