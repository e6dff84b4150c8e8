/*
 * Handles a tap on a level of a nested pick list, moving the selection back to that level.
 */
package com.zoho.desk.asap.asap_tickets.databinders

class NestedPickListSelectionHandler(
    private val binder: AddTicketNestedPickListBinder
) : (Number) -> Unit
{

    override fun invoke(selectedPosition: Number) {
        val position = selectedPosition.toInt()
        // Only a position before the last entry goes back a level; a tap on the last entry does
        // nothing. Position 0 clears every selected value. For example, position 2 sets nextIndex
        // to 3 and drops the values from index 3 onward.
        if (position< binder.currentSelectedArray.size - 1) {
            var selectedItem: String? = null
            when (position) {
                0 -> {
                    binder.nextIndex = 1
                    binder.clearCurrentSelectedValues()
                }

                else -> {
                    binder.nextIndex = position + 1
                    selectedItem = binder.currentSelectedArray[position]
                    binder.removeSubCurrentValuesSublist(binder.nextIndex)
                }
            }

            // At level 1 there is always a choice. Otherwise the value at nextIndex-2 must equal
            // the tapped item; for nextIndex 3, that is selectedValuesArr[1]. The size check keeps
            // that index in range.
            binder.hasSelectedValue = if (binder.nextIndex == 1) true
            else if (binder.selectedValuesArr.size >= (binder.nextIndex - 1)) {
               binder.selectedValuesArr[binder.nextIndex - 2] == selectedItem
            } else false
            binder.checkAndChangeValues(selectedItem)
            binder.uiHandler?.refresh()
        }

    }
}
