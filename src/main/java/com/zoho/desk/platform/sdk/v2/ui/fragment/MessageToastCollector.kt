/*
 * Shows each message as a short toast; requireContext throws when the sheet fragment is detached.
 */
package com.zoho.desk.platform.sdk.v2.ui.fragment

import android.widget.Toast

class MessageToastCollector(private val fragment: ScreenBottomSheetFragment) {

    suspend operator fun invoke(message: String) {
        Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}
