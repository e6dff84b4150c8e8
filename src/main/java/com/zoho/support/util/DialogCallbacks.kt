package com.zoho.support.util

/** The button answers of a confirm dialog, by the dialog's "from" code. */
interface DialogCallbacks {

    interface DialogActionListener {
        fun onNeutralClick(from: Int)

        fun onNegativeClick(from: Int)

        fun onPositiveClick(from: Int)
    }
}
