/*
 * Declares only a private three-value enum describing status cell visibility states.
 */
package com.zoho.displayfields

class StatusCellHandlerD {
    private enum class StatusCellVisibilityState{
        INITIAL, VISIBLE, GONE
    }
}
