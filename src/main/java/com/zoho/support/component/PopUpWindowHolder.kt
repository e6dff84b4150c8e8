/*
 * Holds one shared PopupWindow reference at class level and offers helpers to check whether it is
 * showing and to dismiss it.
 */
package com.zoho.support.component

import android.widget.PopupWindow

abstract class PopUpWindowHolder {
    companion object {
        private var popUpWindow: PopupWindow? = null
        fun getPopUpWindow(): PopupWindow? {
            return popUpWindow
        }
        fun dismissPopUp() {
            val popupWindow = getPopUpWindow()
            if (popupWindow != null && popupWindow.isShowing) {
                popupWindow.dismiss()
            }
        }
        /** Dismisses a showing popup; true when there was one (back then only closes it). */
        fun dismissIfShowing(): Boolean {
            // Read before dismissing, because after dismissPopUp the window no longer reports that
            // it is showing.
            val showing = isPopUpShowing()
            dismissPopUp()
            return showing
        }
        fun isPopUpShowing() : Boolean {
            return getPopUpWindow()?.isShowing == true
        }
    }
}
